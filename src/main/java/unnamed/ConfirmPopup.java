/*
 * Buffers incoming private messages in two parallel queues capped at ten, and shows the oldest one
 * as a list menu with reply and back choices. addEntry fills both queues and also pushes the
 * message to the chat category menu. showPopup takes one pair off the front and opens the menu
 * with a new instance that keeps the sender's name, and accept opens a message box to that name
 * when the first choice is picked.
 */
package unnamed;

import core.Buddy;
import java.util.Vector;

/** Queue of unread private messages (1/2 channel 1), shown one by one with a reply choice. */
public final class ConfirmPopup implements Listener {
    /** Senders and messages waiting to be shown, oldest first. */
    private static final Vector senders = new Vector();
    private static final Vector messages = new Vector();

    /** Who the shown popup replies to. */
    private final String name;

    private ConfirmPopup(String name) {
        this.name = name;
    }

    public static void addEntry(Buddy sender, StyledText message) {
        // Both vectors are trimmed together, so index i in each still names the same message; an
        // eleventh entry drops the oldest pair first.
        if (senders.size() >= 10) {
            senders.removeElementAt(0);
            messages.removeElementAt(0);
        }
        senders.addElement(sender);
        messages.addElement(message);
        ChatCategoryMenu.pushEntry(1, sender, message);
    }

    public static int getPendingCount() {
        return senders.size();
    }

    public static void showPopup() {
        if (senders.isEmpty()) {
            return;
        }
        Buddy sender = (Buddy) senders.elementAt(0);
        StyledText message = (StyledText) messages.elementAt(0);
        senders.removeElementAt(0);
        messages.removeElementAt(0);
        String text = new StringBuffer(sender.name).append(": ").append(message.toString()).toString();
        ListMenu.open(new StyledText(message.getColor(), 0, text.toCharArray()),
                new StyledText[]{new StyledText("ответить"), new StyledText("назад")},
                new ConfirmPopup(sender.name));
    }

    public final void accept(int choice) {
        if (choice == 0) {
            MessageBox.open(this.name, 1);
        }
    }
}
