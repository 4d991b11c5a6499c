package unnamed;

import core.MapCell;
import core.PlayerProfile;

public final class NetSender {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    public static void sendTriple(final int value, final int first, final int second) {
        out.writeInt(value);
        out.writeByte((byte) first);
        out.writeByte((byte) second);
        ConnectionManager.enqueue(127, 3, 0, NetSender.out);
    }

    public static void sendIntArray(final int[] array) {
        out.writeByte((byte) array.length);
        for (int i = 0; i < array.length; ++i) {
            out.writeByte((byte) array[i]);
        }
        ConnectionManager.enqueue(127, 3, 1, NetSender.out);
    }

    public static void sendPair(final int first, final int second) {
        out.writeByte((byte) first);
        out.writeByte((byte) second);
        ConnectionManager.enqueue(127, 3, 2, NetSender.out);
    }

    public static void sendFlaggedPair(final int first, final int second) {
        out.writeByte((byte) first);
        out.writeByte((byte) second);
        ConnectionManager.enqueue(127, 3, 3, NetSender.out);
    }

    public static void sendByte(final int value) {
        out.writeByte((byte) value);
        ConnectionManager.enqueue(127, 3, 5, NetSender.out);
    }

    public static void sendCoords(final int first, final int second) {
        out.writeByte((byte) first);
        out.writeByte((byte) second);
        ConnectionManager.enqueue(127, 3, 6, NetSender.out);
    }

    public static void sendBytes(final byte[] array) {
        out.writeBytes(array);
        ConnectionManager.enqueue(127, 3, 7, NetSender.out);
    }

    public static void sendAck() {
        ConnectionManager.enqueue(127, 3, 8, NetSender.out);
    }

    // The index argument is not sent; -1 is always written.
    public static void sendIndex(final int index) {
        out.writeInt(-1);
        ConnectionManager.enqueue(127, 3, 9, NetSender.out);
    }

    public static void sendObjects(final Object[] array, final int value) {
        // Placeholder for the entry count, overwritten once the entries are written.
        out.writeInt(0);
        int count = 0;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] instanceof MapCell) {
                NetSender.out.writeByte((byte) 0);
                out.writeInt(((MapCell) array[i]).getSlot());
                out.writeInt(((MapCell) array[i]).getQuantity());
                ++count;
            } else if (array[i] instanceof PlayerProfile) {
                NetSender.out.writeByte((byte) 1);
                out.writeInt(((PlayerProfile) array[i]).getSlot());
                out.writeInt(1);
                ++count;
            }
        }
        out.overwriteIntAt(0, count);
        out.writeInt(value);
        ConnectionManager.enqueue(127, 3, 10, NetSender.out);
    }

    public static void sendNextStep() {
        ConnectionManager.enqueue(127, 3, 11, NetSender.out);
    }

    public static void sendFlush() {
        ConnectionManager.enqueue(127, 3, 12, NetSender.out);
    }

    public static void sendString(final String string) {
        out.writeUtf16(string);
        ConnectionManager.enqueue(127, 3, 13, NetSender.out);
    }

    public static void sendName(final String string) {
        out.writeUtf16(string);
        ConnectionManager.enqueue(127, 3, 14, NetSender.out);
    }

    public static void sendDual(final int first, final int second) {
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 3, 15, NetSender.out);
    }

    public static void sendReset() {
        ConnectionManager.enqueue(127, 3, 16, NetSender.out);
    }

    public static void sendSwap(final int first, final int second) {
        out.writeInt(first);
        out.writeInt(second);
        ConnectionManager.enqueue(127, 3, 17, NetSender.out);
    }

    public static void sendCount(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 3, 18, NetSender.out);
    }

    public static void sendLevel(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 3, 19, NetSender.out);
    }

    public static void sendLabel(final String string) {
        out.writeUtf16(string);
        ConnectionManager.enqueue(127, 3, 20, NetSender.out);
    }

    public static void sendFlag(final int value, final boolean flag) {
        LoadingScreen.showLoading(90000L);
        out.writeInt(value);
        out.writeBoolean(flag);
        ConnectionManager.enqueue(127, 3, 21, NetSender.out);
    }

    public static void sendFlagB(final int value, final boolean flag) {
        LoadingScreen.showLoading(90000L);
        out.writeInt(value);
        out.writeBoolean(flag);
        ConnectionManager.enqueue(127, 3, 22, NetSender.out);
    }

    public static void sendBuffer(final byte[] array) {
        out.writeSizedBytes(array);
        ConnectionManager.enqueue(127, 3, 23, NetSender.out);
    }

    public static void sendStop(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 3, 24, NetSender.out);
    }

    public static void sendIntArrayB(final int[] array) {
        out.writeByte((byte) array.length);
        for (int i = 0; i < array.length; ++i) {
            out.writeByte((byte) array[i]);
        }
        ConnectionManager.enqueue(127, 3, 25, NetSender.out);
    }

    public static void sendFlagC(final int value, final boolean flag) {
        LoadingScreen.showLoading(90000L);
        out.writeInt(value);
        out.writeBoolean(flag);
        ConnectionManager.enqueue(127, 3, 26, NetSender.out);
    }

    public static void sendQuit() {
        LoadingScreen.showLoading(60000L);
        ConnectionManager.enqueue(127, 3, 27, NetSender.out);
    }

    public static void sendWait(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 3, 29, NetSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendWaitAll() {
        ConnectionManager.enqueue(127, 3, 30, NetSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendDelay(final int value) {
        out.writeInt(value);
        ConnectionManager.enqueue(127, 3, 31, NetSender.out);
        LoadingScreen.showLoading(60000L);
    }

    public static void sendIntArrayC(final int[] array) {
        out.writeByte((byte) array.length);
        for (int i = 0; i < array.length; ++i) {
            out.writeByte((byte) array[i]);
        }
        ConnectionManager.enqueue(127, 3, 32, NetSender.out);
    }

    public static void sendPing() {
        ConnectionManager.enqueue(127, 3, 33, NetSender.out);
    }

    public static void sendClose() {
        ConnectionManager.enqueue(127, 3, 34, NetSender.out);
    }
}
