package unnamed;

/** Warehouse item requests (flag 3). */
public final class Actions {
    private static PacketBuffer out = ConnectionManager.uploadBuffer;

    /** Bag item into the warehouse. */
    public static void storageRequest(final int itemSlot) {
        out.clear();
        out.writeInt(itemSlot);
        ConnectionManager.enqueue(127, 3, 4, out);
    }

    /** Warehouse item into the bag. */
    public static void takeRequest(final int itemSlot) {
        out.clear();
        out.writeInt(itemSlot);
        ConnectionManager.enqueue(127, 3, 28, out);
    }
}
