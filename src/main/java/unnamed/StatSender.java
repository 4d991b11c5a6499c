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

    public static void sendSingle(final int target) {
        StatSender.mode = 0;
        StatSender.valueA = target;
        Battle.openMenu();
    }

    public static void sendPair(final int target, final int skill) {
        StatSender.mode = 1;
        StatSender.valueA = target;
        StatSender.valueB = skill;
        Battle.openMenu();
    }

    public static void sendModeTwo(final int target, final int itemSlot) {
        StatSender.mode = 2;
        StatSender.valueA = target;
        StatSender.valueB = itemSlot;
        Battle.openMenu();
    }

    public static void sendModeThree(final int petSlot) {
        StatSender.mode = 3;
        StatSender.valueA = petSlot;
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

    public static void sendActionSix(final int target) {
        StatSender.action = 6;
        StatSender.valueC = target;
        flushStats();
        Battle.closeMenu();
    }

    public static void sendActionSeven(final int target, final int skill) {
        StatSender.action = 7;
        StatSender.valueC = target;
        StatSender.valueD = skill;
        flushStats();
        Battle.closeMenu();
    }

    public static void sendActionEight(final int target, final int itemSlot) {
        StatSender.action = 8;
        StatSender.valueC = target;
        StatSender.valueD = itemSlot;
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

    public static void requestFight(final String name) {
        StatSender.out.writeUtf16(name);
        ConnectionManager.enqueue(127, 6, 10, StatSender.out);
    }
}
