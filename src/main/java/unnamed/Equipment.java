/*
 * Builds flag-2 requests in the upload buffer shared with ConnectionManager and queues each one
 * through ConnectionManager.enqueue, with its own sequence number from 0 to 17. Every public
 * method clears the buffer, writes its arguments in parameter order and then calls send. The
 * sendInts helpers cover the one-int and two-int bodies. writeDeltas appends six ints without
 * clearing, so a caller must clear first. Other request builders also write into this buffer,
 * which is why each request starts with clear() and never relies on what is already there.
 */
package unnamed;

/** Character, pet, item and transport requests (flag 2). */
public final class Equipment {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    public static void viewPlayer(final String name) {
        out.clear();
        out.writeUtf16(name);
        send(0);
    }

    public static void requestBag() {
        out.clear();
        // The bag request has an empty body; only the sequence number tells the server what is
        // asked.
        send(1);
    }

    public static void useItem(final int itemSlot) {
        sendInts(2, itemSlot);
    }

    public static void useOnPet(final int itemSlot, final int petSlot) {
        sendInts(3, itemSlot, petSlot);
    }

    public static void useOnTransport(final int itemSlot, final int transportId) {
        sendInts(4, itemSlot, transportId);
    }

    public static void discard(final int itemSlot) {
        sendInts(5, itemSlot);
    }

    public static void unequip(final int slot) {
        sendInts(6, slot);
    }

    /**
     * This overload takes the pet slot before the item slot and goes out as sequence 7, while the
     * one-argument unequip is sequence 6.
     */
    public static void unequip(final int petSlot, final int itemSlot) {
        sendInts(7, petSlot, itemSlot);
    }

    public static void setPetFighting(final int petSlot, final boolean fight) {
        out.clear();
        out.writeInt(petSlot);
        out.writeBoolean(fight);
        send(8);
    }

    public static void renamePet(final int petSlot, final String name) {
        out.clear();
        out.writeInt(petSlot);
        out.writeUtf16(name);
        send(9);
    }

    public static void releasePet(final int petSlot) {
        sendInts(10, petSlot);
    }

    public static void removeMagic(final int petSlot, final int magicSlot) {
        sendInts(11, petSlot, magicSlot);
    }

    /**
     * Body: the pet slot, then the six deltas in argument order; applyStatDeltas sends the same
     * six ints without a slot, as sequence 13.
     */
    public static void applyPetStatDeltas(final int petSlot, final int d0, final int d1, final int d2, final int d3, final int d4, final int d5) {
        out.clear();
        out.writeInt(petSlot);
        writeDeltas(d0, d1, d2, d3, d4, d5);
        send(12);
    }

    public static void applyStatDeltas(final int d0, final int d1, final int d2, final int d3, final int d4, final int d5) {
        out.clear();
        writeDeltas(d0, d1, d2, d3, d4, d5);
        send(13);
    }

    public static void setTransportDestination(final int transportId, final int location, final int x, final int y) {
        out.clear();
        out.writeInt(transportId);
        out.writeInt(location);
        out.writeInt(x);
        out.writeInt(y);
        send(14);
    }

    public static void travel(final int transportId) {
        sendInts(15, transportId);
    }

    /**
     * Only the task's text form goes out, as a UTF-16 string.
     */
    public static void cancelQuest(final StyledText task) {
        out.clear();
        out.writeUtf16(task.toString());
        send(16);
    }

    public static void chooseTitle(final String title) {
        out.clear();
        out.writeUtf16(title);
        send(17);
    }

    /**
     * Does not clear, so a caller can write a prefix first, as applyPetStatDeltas does with the
     * pet slot.
     */
    private static void writeDeltas(final int d0, final int d1, final int d2, final int d3, final int d4, final int d5) {
        out.writeInt(d0);
        out.writeInt(d1);
        out.writeInt(d2);
        out.writeInt(d3);
        out.writeInt(d4);
        out.writeInt(d5);
    }

    private static void sendInts(final int seq, final int first) {
        out.clear();
        out.writeInt(first);
        send(seq);
    }

    private static void sendInts(final int seq, final int first, final int second) {
        out.clear();
        out.writeInt(first);
        out.writeInt(second);
        send(seq);
    }

    /**
     * The flag is fixed at 2 for every request in this class; only seq varies.
     */
    private static void send(final int seq) {
        ConnectionManager.enqueue(127, 2, seq, out);
    }
}
