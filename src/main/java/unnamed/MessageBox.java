/*
 * Lets the player type a chat line in a text box and hands the result to the game thread. open()
 * builds the box and attaches a listener that remembers the target, channel and screen to go back
 * to. On send, the listener stores a non-empty line in shared static fields. On the smiley
 * command, it stores the box itself. submit() must then be polled: it opens the smiley picker or
 * sends the line, clearing each field so each request is handled once.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** Text box for writing a chat line; the line is sent from the game thread by submit(). */
public final class MessageBox implements CommandListener {
    private static final Command sendCommand = new Command("отправить", Command.OK, 1);
    private static final Command smileCommand = new Command("смайлы", Command.SCREEN, 2);
    private static final Command backCommand = new Command("назад", Command.BACK, 3);
    /** Box that asked for the smiley picker, null if none. */
    private static TextBox pickerBox;
    /** Line waiting to be sent, null if none. */
    private static String pendingText;
    private static String pendingTarget;
    private static int pendingChannel;

    private TextBox textBox;
    private String target;
    private int channel;
    private Displayable returnScreen;

    private MessageBox(TextBox textBox, String target, int channel, Displayable returnScreen) {
        this.textBox = textBox;
        this.target = target;
        this.channel = channel;
        this.returnScreen = returnScreen;
    }

    public static void open(String target, int channel) {
        // With a null target the title is the category name indexed by channel, so channel must
        // then be a valid index; input is capped at 100 characters.
        TextBox box = new TextBox(target != null ? target : ChatCategoryMenu.categoryNames[channel], "", 100, TextField.ANY);
        box.addCommand(sendCommand);
        box.addCommand(smileCommand);
        box.addCommand(backCommand);
        box.setCommandListener(new MessageBox(box, target, channel, GameScreen.getDisplayable()));
        GameScreen.show(box);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == sendCommand) {
            String text = this.textBox.getString();
            if (text != null && text.length() > 0) {
                // Channel and target are set before the text because submit() checks only
                // pendingText; a second send before submit() replaces the first.
                pendingChannel = this.channel;
                pendingTarget = this.target;
                pendingText = text;
            }
            GameScreen.show(this.returnScreen);
        } else if (command == smileCommand) {
            pickerBox = this.textBox;
            // Goes back to the game canvas; the picker for this box opens there on the next
            // submit().
            GameScreen.show(GameScreen.getInstance());
        } else {
            GameScreen.show(this.returnScreen);
        }
    }

    // called every frame on the game thread
    public static void submit() {
        if (pickerBox != null) {
            TextEntryScreen.open(pickerBox);
            pickerBox = null;
        }
        if (pendingText != null) {
            String text = pendingText;
            // Cleared before sending, so each stored line goes out once.
            pendingText = null;
            GameActions.sendMessage(pendingChannel, pendingTarget, text);
        }
    }
}
