/*
 * Serialises general gameplay requests into the upload buffer: shop, crafting, trade, personal
 * shop, storage, locks and settings. Each is queued with 127 and 3 plus its own action number.
 * Arguments are written in wire order before enqueue. Fields sent as bytes are narrowed by a cast,
 * so values outside -128..127 wrap; a slot of 300 is sent as 44. Some calls show the loading
 * screen: with 90000 for the two lock requests and sendFlagC, and with 60000 for the others.
 */
package unnamed;

import core.MapCell;
import core.PlayerProfile;

public final class NetSender {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    /**
     * The shop id is sent as an int, but the slot and count go out as single bytes, so a count
     * above 127 wraps negative.
     */
    public static void buyItem(final int shopId, final int itemSlot, final int count) {
        out.writeInt(shopId);
        out.writeByte((byte) itemSlot);
        out.writeByte((byte) count);
        ConnectionManager.enqueue(127, 3, 0, NetSender.out);
    }

    /**
     * Same layout as repair and decompose: one count byte, then one byte per slot. An empty array
     * sends only a zero count.
     */
    public static void craft(final int[] slots) {
        out.writeByte((byte) slots.length);
        for (int i = 0; i < slots.length; ++i) {
            out.writeByte((byte) slots[i]);
        }
        ConnectionManager.enqueue(127, 3, 1, NetSender.out);
    }

    public static void useCardSkill(final int card, final int skill) {
        out.writeByte((byte) card);
        out.writeByte((byte) skill);
        ConnectionManager.enqueue(127, 3, 2, NetSender.out);
    }

    public static void viewItem(final int petSlot, final int itemSlot) {
        out.writeByte((byte) petSlot);
        out.writeByte((byte) itemSlot);
        ConnectionManager.enqueue(127, 3, 3, NetSender.out);
    }

    public static void viewWornItem(final int slot) {
        out.writeByte((byte) slot);
        ConnectionManager.enqueue(127, 3, 5, NetSender.out);
    }

    public static void viewMagic(final int petSlot, final int magicSlot) {
        out.writeByte((byte) petSlot);
        out.writeByte((byte) magicSlot);
        ConnectionManager.enqueue(127, 3, 6, NetSender.out);
    }

    public static void startAutoBattle(final byte[] settings) {
        out.writeBytes(settings);
        ConnectionManager.enqueue(127, 3, 7, NetSender.out);
    }

    public static void stopAutoBattle() {
        ConnectionManager.enqueue(127, 3, 8, NetSender.out);
    }

    // The index argument is not sent; -1 is always written.
    public static void openMall(final int index) {
        out.writeInt(-1);
        ConnectionManager.enqueue(127, 3, 9, NetSender.out);
    }

    /**
     * Each MapCell adds type byte 0, its slot and its quantity. Each PlayerProfile adds type byte
     * 1, its slot and a fixed quantity of 1. Any other object is skipped and not counted. For
     * example, [MapCell, String, PlayerProfile] gives a count of 2 with two entries, followed by
     * the money int.
     */
    public static void offerTrade(final Object[] offer, final int money) {
        // Placeholder for the entry count, overwritten once the entries are written.
        out.writeInt(0);
        int count = 0;
        for (int i = 0; i < offer.length; ++i) {
            if (offer[i] instanceof MapCell) {
                NetSender.out.writeByte((byte) 0);
                out.writeInt(((MapCell) offer[i]).getSlot());
                out.writeInt(((MapCell) offer[i]).getQuantity());
                ++count;
            } else if (offer[i] instanceof PlayerProfile) {
                NetSender.out.writeByte((byte) 1);
                out.writeInt(((PlayerProfile) offer[i]).getSlot());
                out.writeInt(1);
                ++count;
            }
        }
        out.overwriteIntAt(0, count);
        out.writeInt(money);
        ConnectionManager.enqueue(127, 3, 10, NetSender.out);
    }

    public static void confirmTrade() {
        ConnectionManager.enqueue(127, 3, 11, NetSender.out);
    }

    public static void cancelTrade() {
        ConnectionManager.enqueue(127, 3, 12, NetSender.out);
    }

    public static void requestTrade(final String name) {
        out.writeUtf16(name);
        ConnectionManager.enqueue(127, 3, 13, NetSender.out);
    }

    public static void openOwnShop(final String shopName) {
        out.writeUtf16(shopName);
        ConnectionManager.enqueue(127, 3, 14, NetSender.out);
    }

    public static void setShopPrice(final int itemSlot, final int price) {
        out.writeInt(itemSlot);
        out.writeInt(price);
        ConnectionManager.enqueue(127, 3, 15, NetSender.out);
    }

    public static void closeOwnShop() {
        ConnectionManager.enqueue(127, 3, 16, NetSender.out);
    }

    public static void sellItem(final int itemSlot, final int count) {
        out.writeInt(itemSlot);
        out.writeInt(count);
        ConnectionManager.enqueue(127, 3, 17, NetSender.out);
    }

    public static void storePet(final int petSlot) {
        out.writeInt(petSlot);
        ConnectionManager.enqueue(127, 3, 18, NetSender.out);
    }

    public static void takePet(final int index) {
        out.writeInt(index);
        ConnectionManager.enqueue(127, 3, 19, NetSender.out);
    }

    public static void setStorageName(final String name) {
        out.writeUtf16(name);
        ConnectionManager.enqueue(127, 3, 20, NetSender.out);
    }

    /**
     * Shows the loading screen before writing the payload, as lockPet and sendFlagC do.
     * joinSchedule, requestReset and sendListChoice show it after enqueue instead.
     */
    public static void lockItem(final int itemSlot, final boolean lock) {
        LoadingScreen.showLoading(90000L);
        out.writeInt(itemSlot);
        out.writeBoolean(lock);
        ConnectionManager.enqueue(127, 3, 21, NetSender.out);
    }

    public static void lockPet(final int petSlot, final boolean lock) {
        LoadingScreen.showLoading(90000L);
        out.writeInt(petSlot);
        out.writeBoolean(lock);
        ConnectionManager.enqueue(127, 3, 22, NetSender.out);
    }

    /**
     * Uses writeSizedBytes, while startAutoBattle writes its settings array with writeBytes.
     */
    public static void saveSettings(final byte[] settings) {
        out.writeSizedBytes(settings);
        ConnectionManager.enqueue(127, 3, 23, NetSender.out);
    }

    public static void setLockPassword(final int row) {
        out.writeInt(row);
        ConnectionManager.enqueue(127, 3, 24, NetSender.out);
    }

    public static void repair(final int[] slots) {
        out.writeByte((byte) slots.length);
        for (int i = 0; i < slots.length; ++i) {
            out.writeByte((byte) slots[i]);
        }
        ConnectionManager.enqueue(127, 3, 25, NetSender.out);
    }

    public static void sendFlagC(final int value, final boolean flag) {
        LoadingScreen.showLoading(90000L);
        out.writeInt(value);
        out.writeBoolean(flag);
        ConnectionManager.enqueue(127, 3, 26, NetSender.out);
    }

    public static void requestTopUpRecord() {
        LoadingScreen.showLoading(60000L);
        ConnectionManager.enqueue(127, 3, 27, NetSender.out);
    }

    public static void joinSchedule(final int index) {
        out.writeInt(index);
        ConnectionManager.enqueue(127, 3, 29, NetSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void requestReset() {
        ConnectionManager.enqueue(127, 3, 30, NetSender.out);
        LoadingScreen.showLoading(60000L);
    }

    /**
     * ReplyHandler calls this from accept, so any list menu that uses a ReplyHandler sends the
     * picked row here.
     */
    public static void sendListChoice(final int choice) {
        out.writeInt(choice);
        ConnectionManager.enqueue(127, 3, 31, NetSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void decompose(final int[] slots) {
        out.writeByte((byte) slots.length);
        for (int i = 0; i < slots.length; ++i) {
            out.writeByte((byte) slots[i]);
        }
        ConnectionManager.enqueue(127, 3, 32, NetSender.out);
    }

    public static void lockIngots() {
        ConnectionManager.enqueue(127, 3, 33, NetSender.out);
    }

    public static void unlockIngots() {
        ConnectionManager.enqueue(127, 3, 34, NetSender.out);
    }
}
