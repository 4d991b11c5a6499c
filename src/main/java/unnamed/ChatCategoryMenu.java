package unnamed;

import core.Buddy;
import java.util.Vector;

/** Chat log of one category (friends, private, world, nearby, clan, group, GM). */
public final class ChatCategoryMenu extends ScreenBase {
    /** Category names; the index is the channel of 1/2 and 1/3. */
    public static final String[] categoryNames = {"друзья", "лич", "мир", "рядом", "клан", "группа", "GM"};
    /** Per category the last 20 lines "sender: text", newest first. */
    private static final Vector[] lines = new Vector[7];
    /** Per category the sender names of those lines, same order. */
    private static final Vector[] senders = new Vector[7];

    /**
     * Index into categoryNames and lines; 0 lists friends rather than a log.
     */
    private int category;
    private Object[] items;
    private PickList list;

    static {
        for (int i = 0; i < lines.length; ++i) {
            lines[i] = new Vector();
            senders[i] = new Vector();
        }
    }

    public ChatCategoryMenu(int category) {
        super(2);
        this.category = category;
        this.load();
    }

    public static void pushEntry(int category, Buddy sender, StyledText text) {
        add(category, sender.name, text);
    }

    public static void pushEntry(int category, StyledText sender, StyledText text) {
        add(category, sender.toString(), text);
    }

    private static void add(int category, String sender, StyledText text) {
        if (category < 0 || category >= lines.length) {
            return;
        }
        // The line keeps the colour of the message text, not of the sender.
        String line = new StringBuffer(sender).append(": ").append(text.toString()).toString();
        lines[category].insertElementAt(new StyledText(text.getColor(), 0, line.toCharArray()), 0);
        senders[category].insertElementAt(sender, 0);
        // Newest lines sit at index 0, so removing index 20 drops the oldest. Both vectors are
        // trimmed together so a line and its sender keep the same index.
        if (lines[category].size() > 20) {
            lines[category].removeElementAt(20);
            senders[category].removeElementAt(20);
        }
    }

    public static void showCategory(int category) {
        new ChatCategoryMenu(category).register();
    }

    // rebuilds the list of the current category
    private void load() {
        // The friends category has no log of its own; it shows the Buddy entries of FriendList.
        if (this.category == 0) {
            this.items = FriendList.getItems();
        } else {
            this.items = new Object[lines[this.category].size()];
            lines[this.category].copyInto(this.items);
        }
        this.list = new PickList(categoryNames[this.category], this.items, 1, true);
    }

    public final void onDraw() {
        // a line arrived since the list was built
        Vector categoryLines = lines[this.category];
        // Compares the newest element by identity. Any new line is inserted at 0 and changes
        // firstElement, which triggers a rebuild. Category 0 never rebuilds here.
        if (this.category != 0 && !categoryLines.isEmpty() && (this.items.length == 0 || this.items[0] != categoryLines.firstElement())) {
            this.load();
        }
        this.list.onDraw();
        drawFooter(null, "+", "назад");
    }

    public final void onUp() {
        this.list.onUp();
    }

    public final void onDown() {
        this.list.onDown();
    }

    public final void onLeft() {
        // Adding length - 1 before the modulo keeps the result non-negative: from 0 it goes to 6.
        this.category = (this.category + categoryNames.length - 1) % categoryNames.length;
        this.load();
    }

    public final void onRight() {
        this.category = (this.category + 1) % categoryNames.length;
        this.load();
    }

    public final void onFire() {
        Object item = this.list.getCurrentItem();
        if (this.category == 0) {
            if (item != null) {
                ((Buddy) item).showMenu();
            }
        } else if (this.category == 1) {
            int i;
            // Finds the line's position so the sender at the same index in senders can be the
            // reply target.
            if (item != null && (i = lines[1].indexOf(item)) >= 0) {
                MessageBox.open((String) senders[1].elementAt(i), 1);
            }
        } else {
            // Other channels open the message box with no target name.
            MessageBox.open(null, this.category);
        }
    }

    public final void onTapSelected() {
        this.onFire();
    }

    public final void onBack() {
        this.unlink();
    }

    public final void onPointer(int x, int y) {
        if (!ScreenBase.handleFooterTap(x, y)) {
            this.list.onPointer(x, y);
        }
    }
}
