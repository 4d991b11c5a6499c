/*
 * Encodes world requests (flag 0, sequences 0 to 6) and chat and social requests (flag 1,
 * sequences 0 to 14) into the shared upload buffer. Each request is queued through
 * ConnectionManager.enqueue. Every method clears the buffer, writes its body and then enqueues.
 * sendText takes the flag as a parameter because answerPrompt sends text under flag 0 while the
 * other text requests use flag 1. sendEmpty and sendOption have their flags fixed at 1 and 0.
 */
package unnamed;

/** World (flag 0) and chat / social (flag 1) requests. */
public final class GameActions {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    /**
     * Body: the location as a short, count as one byte, then count x,y pairs as shorts. xs and ys
     * must hold at least count entries, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static void sendSteps(final int location, final int count, final int[] xs, final int[] ys) {
        out.clear();
        out.writeShort((short) location);
        out.writeByte((byte) count);
        for (int i = 0; i < count; i++) {
            out.writeShort((short) xs[i]);
            out.writeShort((short) ys[i]);
        }
        ConnectionManager.enqueue(127, 0, 0, out);
    }

    public static void sendPosition(final int x, final int y) {
        out.clear();
        out.writeShort((short) x);
        out.writeShort((short) y);
        ConnectionManager.enqueue(127, 0, 1, out);
    }

    /**
     * Body: the NPC id as an int, then the chosen option as one byte.
     */
    public static void answerNpc(final int npcId, final int option) {
        out.clear();
        out.writeInt(npcId);
        out.writeByte((byte) option);
        ConnectionManager.enqueue(127, 0, 2, out);
    }

    public static void answerDialog(final int option) {
        sendOption(3, option);
    }

    public static void answerPoll(final int option) {
        sendOption(4, option);
    }

    /**
     * answerDialog (3) and answerPoll (4) share this one-byte body and differ only in sequence
     * number.
     */
    private static void sendOption(final int seq, final int option) {
        out.clear();
        out.writeByte((byte) option);
        ConnectionManager.enqueue(127, 0, seq, out);
    }

    /**
     * Two ints, the NPC id and then the value.
     */
    public static void completeTutorial(final int npcId, final int value) {
        out.clear();
        out.writeInt(npcId);
        out.writeInt(value);
        ConnectionManager.enqueue(127, 0, 5, out);
    }

    public static void answerPrompt(final String text) {
        sendText(0, 6, text);
    }

    public static void sendMessage(final int channel, final String target, final String text) {
        out.clear();
        out.writeByte((byte) channel);
        // A null target is still written as a string field, so the message body has the same
        // layout on every channel.
        out.writeUtf16(target == null ? "" : target);
        out.writeUtf16(text);
        ConnectionManager.enqueue(127, 1, 0, out);
    }

    public static void addFriend(final String name) {
        sendText(1, 1, name);
    }

    public static void createGroup() {
        sendEmpty(2);
    }

    public static void requestJoin(final String leader) {
        sendText(1, 3, leader);
    }

    public static void acceptApplicant(final String name) {
        sendText(1, 4, name);
    }

    public static void expelMember(final String name) {
        sendText(1, 5, name);
    }

    public static void changeLeader(final String name) {
        sendText(1, 6, name);
    }

    public static void leaveGroup() {
        sendEmpty(7);
    }

    public static void inviteToGroup(final String name) {
        sendText(1, 8, name);
    }

    public static void openClan(final String clan) {
        sendText(1, 9, clan);
    }

    public static void joinClan(final String clan) {
        sendText(1, 10, clan);
    }

    public static void acceptMember(final String name) {
        sendText(1, 11, name);
    }

    public static void leaveClan() {
        sendEmpty(12);
    }

    public static void dismissMember(final String name) {
        sendText(1, 13, name);
    }

    /**
     * The only clan request with two fields: the member's name, then the role as one byte.
     */
    public static void setRole(final String name, final int role) {
        out.clear();
        out.writeUtf16(name);
        out.writeByte((byte) role);
        ConnectionManager.enqueue(127, 1, 14, out);
    }

    private static void sendText(final int flag, final int seq, final String text) {
        out.clear();
        out.writeUtf16(text);
        ConnectionManager.enqueue(127, flag, seq, out);
    }

    /**
     * Empty body under flag 1, used by createGroup, leaveGroup and leaveClan.
     */
    private static void sendEmpty(final int seq) {
        out.clear();
        ConnectionManager.enqueue(127, 1, seq, out);
    }
}
