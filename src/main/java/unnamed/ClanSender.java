package unnamed;

public final class ClanSender {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    public static void sendNameRequest(final String string) {
        out.writeUtf16(string);
        ConnectionManager.enqueue(127, 7, 0, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendRequestEmpty() {
        ConnectionManager.enqueue(127, 7, 1, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntPair(final int first, final int second) {
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 7, 2, ClanSender.out);
    }

    public static void sendIntPairB(final int first, final int second) {
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 7, 3, ClanSender.out);
    }

    public static void sendNamedPair(final String string, final int first, final int second) {
        out.writeUtf16(string);
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 7, 4, ClanSender.out);
    }

    public static void sendBlank() {
        ConnectionManager.enqueue(127, 7, 5, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendTriplet(final int first, final int second, final int third) {
        out.writeInt(first);
        out.writeInt(second);
        out.writeInt(third);
        ConnectionManager.enqueue(127, 7, 6, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendNamedArray(final String string, final int[] array, final int count) {
        out.writeUtf16(string);
        out.writeInt(count);
        for (int i = 0; i < count; ++i) {
            out.writeInt(array[i]);
        }
        ConnectionManager.enqueue(127, 7, 7, ClanSender.out);
    }

    public static void sendBlankC() {
        ConnectionManager.enqueue(127, 7, 8, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntPairC(final int first, final int second) {
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 7, 9, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntPairD(final int first, final int second) {
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 7, 10, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendBlankD() {
        ConnectionManager.enqueue(127, 7, 11, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendInt(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 7, 12, ClanSender.out);
    }

    public static void sendBlankE() {
        ConnectionManager.enqueue(127, 7, 13, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntB(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 7, 14, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntC(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 7, 15, ClanSender.out);
        LoadingScreen.showLoading(60000L);
    }
}
