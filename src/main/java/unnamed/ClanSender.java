/*
 * Builds and queues farm requests. Each method writes its arguments into the upload buffer in the
 * order the server reads them, then passes the buffer to ConnectionManager.enqueue with 127 and 7
 * followed by an action number from 0 to 15, different for each method. Requests that wait for an
 * answer, such as opening a farm, the seed shop or selling, also show the loading screen.
 * Planting, fertilizing, clearing marks, harvesting and removing plants do not show it.
 */
package unnamed;

public final class ClanSender {
    /**
     * Set once, at class initialisation, from ConnectionManager.uploadBuffer, which NetSender and
     * StatSender also write to. A request must be fully written and enqueued before another sender
     * starts writing, or the payloads mix.
     */
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    public static void openFarm(final String owner) {
        out.writeUtf16(owner);
        ConnectionManager.enqueue(127, 7, 0, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void requestOwnGoods() {
        ConnectionManager.enqueue(127, 7, 1, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void plant(final int seedId, final int cell) {
        out.writeInt(seedId);
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 2, ClanSender.out);
    }

    public static void fertilize(final int itemId, final int cell) {
        out.writeInt(itemId);
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 3, ClanSender.out);
    }

    public static void clearMark(final String farmName, final int cell, final int markType) {
        out.writeUtf16(farmName);
        out.writeInt(cell);
        out.writeInt(markType);
        ConnectionManager.enqueue(127, 7, 4, ClanSender.out);
    }

    public static void requestSeedShop() {
        ConnectionManager.enqueue(127, 7, 5, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    /**
     * Sent as three ints in the order type, id, count. No range check is done here.
     */
    public static void buySeeds(final int type, final int id, final int count) {
        out.writeInt(type);
        out.writeInt(id);
        out.writeInt(count);
        ConnectionManager.enqueue(127, 7, 6, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    /**
     * Sends the farm name, then count, then the first count entries of cells. cells must hold at
     * least count values. A count of 0 sends only the name and the zero.
     */
    public static void harvest(final String farmName, final int[] cells, final int count) {
        out.writeUtf16(farmName);
        out.writeInt(count);
        for (int i = 0; i < count; ++i) {
            out.writeInt(cells[i]);
        }
        ConnectionManager.enqueue(127, 7, 7, ClanSender.out);
    }

    public static void requestFriends() {
        ConnectionManager.enqueue(127, 7, 8, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void requestItemInfo(final int type, final int id) {
        out.writeInt(type);
        out.writeInt(id);
        ConnectionManager.enqueue(127, 7, 9, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sellFruit(final int id, final int count) {
        out.writeInt(id);
        out.writeInt(count);
        ConnectionManager.enqueue(127, 7, 10, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sellAll() {
        ConnectionManager.enqueue(127, 7, 11, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void removePlant(final int cell) {
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 12, ClanSender.out);
    }

    public static void requestFarmInfo() {
        ConnectionManager.enqueue(127, 7, 13, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void expandLand(final int cell) {
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 14, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void upgradeLand(final int cell) {
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 15, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }
}
