/*
 * Builds one battle turn in two steps and sends it as a single request. A player choose method
 * records the action and opens the battle menu. A pet choose method then records the pet action,
 * sends the turn and closes the menu. All six fields are sent together and then reset to -1, so
 * any field not chosen is sent as -1.
 */
package unnamed;

public final class StatSender {
    private static PacketBuffer out;
    /**
     * Player action codes 0 to 5 are kept in mode, and pet action codes 6 to 9 in petAction. Both
     * are -1 when nothing is chosen.
     */
    private static int mode;
    private static int target;
    private static int choice;
    private static int petAction;
    private static int petTarget;
    private static int petChoice;

    static {
        StatSender.out = ConnectionManager.uploadBuffer;
        StatSender.mode = -1;
        StatSender.target = -1;
        StatSender.choice = -1;
        StatSender.petAction = -1;
        StatSender.petTarget = -1;
        StatSender.petChoice = -1;
    }

    public static void chooseAttack(final int target) {
        StatSender.mode = 0;
        StatSender.target = target;
        Battle.openMenu();
    }

    public static void chooseMagic(final int target, final int skill) {
        StatSender.mode = 1;
        StatSender.target = target;
        StatSender.choice = skill;
        Battle.openMenu();
    }

    public static void chooseItem(final int target, final int itemSlot) {
        StatSender.mode = 2;
        StatSender.target = target;
        StatSender.choice = itemSlot;
        Battle.openMenu();
    }

    public static void chooseSwitchPet(final int petSlot) {
        StatSender.mode = 3;
        StatSender.target = petSlot;
        Battle.openMenu();
    }

    public static void chooseDefend() {
        StatSender.mode = 4;
        Battle.openMenu();
    }

    public static void chooseFlee() {
        StatSender.mode = 5;
        Battle.openMenu();
    }

    public static void choosePetAttack(final int target) {
        StatSender.petAction = 6;
        StatSender.petTarget = target;
        sendTurn();
        Battle.closeMenu();
    }

    public static void choosePetMagic(final int target, final int skill) {
        StatSender.petAction = 7;
        StatSender.petTarget = target;
        StatSender.petChoice = skill;
        sendTurn();
        Battle.closeMenu();
    }

    public static void choosePetItem(final int target, final int itemSlot) {
        StatSender.petAction = 8;
        StatSender.petTarget = target;
        StatSender.petChoice = itemSlot;
        sendTurn();
        Battle.closeMenu();
    }

    public static void choosePetDefend() {
        StatSender.petAction = 9;
        sendTurn();
        Battle.closeMenu();
    }

    /**
     * Writes mode, target, choice, petAction, petTarget and petChoice as six ints under 127, 6, 0.
     * For example, chooseAttack(3) followed by choosePetDefend() sends 0, 3, -1, 9, -1, -1.
     * Resetting afterwards stops an old choice from carrying into the next turn.
     */
    public static void sendTurn() {
        StatSender.out.writeInt(StatSender.mode);
        StatSender.out.writeInt(StatSender.target);
        StatSender.out.writeInt(StatSender.choice);
        StatSender.out.writeInt(StatSender.petAction);
        StatSender.out.writeInt(StatSender.petTarget);
        StatSender.out.writeInt(StatSender.petChoice);
        ConnectionManager.enqueue(127, 6, 0, StatSender.out);
        StatSender.petChoice = -1;
        StatSender.petTarget = -1;
        StatSender.petAction = -1;
        StatSender.choice = -1;
        StatSender.target = -1;
        StatSender.mode = -1;
    }

    /**
     * Independent of the turn fields: it neither reads nor clears them.
     */
    public static void requestFight(final String name) {
        StatSender.out.writeUtf16(name);
        ConnectionManager.enqueue(127, 6, 10, StatSender.out);
    }
}
