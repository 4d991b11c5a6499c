package unnamed;

/** A farm goods entry: seed shop, farm warehouse. */
public final class Cell {
    private int row;
    private int col;
    private int type;
    private int id;
    private String name;
    private int count;
    private int price;

    public Cell(PacketBuffer in) {
        this.row = in.readInt();
        this.col = in.readInt();
        this.type = in.readInt();
        this.id = in.readInt();
        this.name = in.readUtf16();
        this.count = in.readInt();
        this.price = in.readInt();
    }

    /** Page: 0 seeds, 1 fruit, 2 fertilizer. */
    public final int getRow() {
        return this.row;
    }

    public final int getCol() {
        return this.col;
    }

    /** 2 and 3 are priced in real money. */
    public final int getType() {
        return this.type;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void adjustCount(int delta) {
        this.count += delta;
    }

    public final int getPrice() {
        return this.price;
    }

    /** 3/20, 3/21, 3/24: no reader exists in the client, the bodies are ignored. */
    public static void loadFirst(PacketBuffer in) {
    }

    public static void loadSecond(PacketBuffer in) {
    }

    public static void loadThird(PacketBuffer in) {
    }
}
