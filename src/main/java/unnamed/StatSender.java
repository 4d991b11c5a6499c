package unnamed;

public final class StatSender {
    private static PacketBuffer out;
    private static int mode;
    private static int valueA;
    private static int valueB;
    private static int action;
    private static int valueC;
    private static int valueD;

    static {
        StatSender.out = ConnectionManager.uploadBuffer;
        StatSender.mode = -1;
        StatSender.valueA = -1;
        StatSender.valueB = -1;
        StatSender.action = -1;
        StatSender.valueC = -1;
        StatSender.valueD = -1;
    }

    public static void sendSingle(final int value) {
        StatSender.mode = 0;
        StatSender.valueA = value;
        Battle.openMenu();
    }

    public static void sendPair(final int first, final int second) {
        StatSender.mode = 1;
        StatSender.valueA = first;
        StatSender.valueB = second;
        Battle.openMenu();
    }

    public static void sendModeTwo(final int first, final int second) {
        StatSender.mode = 2;
        StatSender.valueA = first;
        StatSender.valueB = second;
        Battle.openMenu();
    }

    public static void sendModeThree(final int value) {
        StatSender.mode = 3;
        StatSender.valueA = value;
        Battle.openMenu();
    }

    public static void sendModeFour() {
        StatSender.mode = 4;
        Battle.openMenu();
    }

    public static void sendModeFive() {
        StatSender.mode = 5;
        Battle.openMenu();
    }

    public static void sendActionSix(final int value) {
        StatSender.action = 6;
        StatSender.valueC = value;
        flushStats();
        Battle.closeMenu();
    }

    public static void sendActionSeven(final int first, final int second) {
        StatSender.action = 7;
        StatSender.valueC = first;
        StatSender.valueD = second;
        flushStats();
        Battle.closeMenu();
    }

    public static void sendActionEight(final int first, final int second) {
        StatSender.action = 8;
        StatSender.valueC = first;
        StatSender.valueD = second;
        flushStats();
        Battle.closeMenu();
    }

    public static void sendActionNine() {
        StatSender.action = 9;
        flushStats();
        Battle.closeMenu();
    }

    public static void flushStats() {
        StatSender.out.writeInt(StatSender.mode);
        StatSender.out.writeInt(StatSender.valueA);
        StatSender.out.writeInt(StatSender.valueB);
        StatSender.out.writeInt(StatSender.action);
        StatSender.out.writeInt(StatSender.valueC);
        StatSender.out.writeInt(StatSender.valueD);
        ConnectionManager.enqueue(127, 6, 0, StatSender.out);
        StatSender.valueD = -1;
        StatSender.valueC = -1;
        StatSender.action = -1;
        StatSender.valueB = -1;
        StatSender.valueA = -1;
        StatSender.mode = -1;
    }

    public static void sendText(final String string) {
        StatSender.out.writeUtf16(string);
        ConnectionManager.enqueue(127, 6, 10, StatSender.out);
    }
}
