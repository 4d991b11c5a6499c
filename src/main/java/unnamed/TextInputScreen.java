/*
 * Gets a line of text through one static system Form. show sets the field's label and length and
 * stores the callback. It also remembers the current screen and switches to the form. OK with
 * non-empty text returns to that screen and keeps the value; exit clears the value and callback
 * and returns as well. The callback is not run here: confirm must be called later to deliver the
 * value once.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputScreen implements CommandListener {
    private static final Command okCommand = new Command("ok", Command.OK, 1);
    private static final Command exitCommand = new Command("выход", Command.EXIT, 1);
    /**
     * Starts at 15 characters; show resets the limit on each call.
     */
    private static TextField inputField = new TextField("", "", 15, TextField.ANY);
    private static Form form;
    private static Displayable returnScreen;
    private static InputCallback callback;
    private static String value;

    public static void show(String label, int maxLength, InputCallback inputCallback) {
        inputField.setString("");
        inputField.setLabel(label);
        inputField.setMaxSize(maxLength);
        callback = inputCallback;
        // Remembered so both commands can return to the screen that asked for input.
        returnScreen = GameScreen.getDisplayable();
        GameScreen.show(form);
    }

    public static String getValue() {
        return value;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            value = inputField.getString();
            // Empty text shows an error alert over the form and leaves an empty value, which
            // confirm ignores.
            if (value != null && value.length() != 0) {
                GameScreen.show(returnScreen);
            } else {
                GameScreen.showAlert(new Alert("ошибка", "не может быть пустым", null, AlertType.ERROR), form);
            }
        } else {
            // Cancelling clears both, so a later confirm does nothing.
            value = null;
            callback = null;
            GameScreen.show(returnScreen);
        }

    }

    // delivers a non-empty entered value to the waiting callback once
    public static void confirm() {
        if (value != null && value.length() > 0 && callback != null) {
            callback.onInput();
            // Cleared after the call, so a repeated confirm does not send the value again.
            value = null;
            callback = null;
        }

    }

    static {
        form = new Form("");
        value = null;
        form.addCommand(okCommand);
        form.addCommand(exitCommand);
        // One listener instance, registered when the class loads, serves every call since the form
        // is static.
        form.setCommandListener(new TextInputScreen());
        form.append(inputField);
    }
}
