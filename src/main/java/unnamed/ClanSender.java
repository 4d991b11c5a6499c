package unnamed;

public final class ClanSender {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    public static void sendNameRequest(final String owner) {
        out.writeUtf16(owner);
        ConnectionManager.enqueue(127, 7, 0, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendRequestEmpty() {
        ConnectionManager.enqueue(127, 7, 1, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntPair(final int seedId, final int cell) {
        out.writeInt(seedId);
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 2, ClanSender.out);
    }

    public static void sendIntPairB(final int itemId, final int cell) {
        out.writeInt(itemId);
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 3, ClanSender.out);
    }

    public static void sendNamedPair(final String farmName, final int cell, final int markType) {
        out.writeUtf16(farmName);
        out.writeInt(cell);
        out.writeInt(markType);
        ConnectionManager.enqueue(127, 7, 4, ClanSender.out);
    }

    public static void sendBlank() {
        ConnectionManager.enqueue(127, 7, 5, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendTriplet(final int type, final int id, final int count) {
        out.writeInt(type);
        out.writeInt(id);
        out.writeInt(count);
        ConnectionManager.enqueue(127, 7, 6, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendNamedArray(final String farmName, final int[] cells, final int count) {
        out.writeUtf16(farmName);
        out.writeInt(count);
        for (int i = 0; i < count; ++i) {
            out.writeInt(cells[i]);
        }
        ConnectionManager.enqueue(127, 7, 7, ClanSender.out);
    }

    public static void sendBlankC() {
        ConnectionManager.enqueue(127, 7, 8, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntPairC(final int type, final int id) {
        out.writeInt(type);
        out.writeInt(id);
        ConnectionManager.enqueue(127, 7, 9, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntPairD(final int id, final int count) {
        out.writeInt(id);
        out.writeInt(count);
        ConnectionManager.enqueue(127, 7, 10, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendBlankD() {
        ConnectionManager.enqueue(127, 7, 11, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendInt(final int cell) {
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 12, ClanSender.out);
    }

    public static void sendBlankE() {
        ConnectionManager.enqueue(127, 7, 13, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntB(final int cell) {
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 14, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntC(final int cell) {
        out.writeInt(cell);
        ConnectionManager.enqueue(127, 7, 15, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }
}
