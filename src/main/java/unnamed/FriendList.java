/*
 * Keeps the friend list as a vector of Buddy. loadItems rebuilds it from a byte count followed by
 * that many Buddy records. updateItem replaces the entry whose name matches or appends one.
 * getItems returns a new array of the current entries.
 */
package unnamed;

import core.Buddy;

import java.util.Vector;

/** The friend list: 2/46 replaces it, 1/4 adds or replaces one friend. */
public final class FriendList {
    private static Vector items = new Vector();

    public static void loadItems(PacketBuffer in) {
        items.removeAllElements();
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            items.addElement(new Buddy(in));
        }
    }

    public static void updateItem(Buddy friend) {
        for (int i = 0; i < items.size(); i++) {
            if (((Buddy) items.elementAt(i)).name.equals(friend.name)) {
                items.setElementAt(friend, i);
                return;
            }
        }
        items.addElement(friend);
    }

    public static Buddy[] getItems() {
        Buddy[] result = new Buddy[items.size()];
        items.copyInto(result);
        return result;
    }
}
