/*
 * Parses a 4x4 farm from a PacketBuffer: header values, up to sixteen tile types, and crops placed
 * by slot number, plus per-cell text grids for display.
 */
package unnamed;

final class Farm
{
    public String name;
    public int level;
    public int money;
    public int experience;
    public int nextLevelExperience;
    public int dogType;
    public long dogFoodUntil;
    public byte[][] tileTypes;
    public Crop[][] cells;
    public byte[][] tileFlags;
    public String[][] topLabels;
    public String[][] bottomLabels;
    public String[][] messages;
    public String[][] hints;
    /**
     * Every grid is indexed [slot / 4][slot % 4], e.g. slot 9 is row 2, column 1.
     */
    public int[][] messageCounts;

    public Farm(FarmScreen farmScreen, PacketBuffer r)
    {
        this.topLabels = new String[4][4];
        this.bottomLabels = new String[4][4];
        this.messages = new String[4][4];
        this.hints = new String[4][4];
        this.messageCounts = new int[4][4];

        this.name = r.readUtf16();
        this.level = r.readInt();
        this.money = r.readInt();
        this.experience = r.readInt();
        this.nextLevelExperience = r.readInt();
        this.dogType = r.readInt();
        this.dogFoodUntil = r.readLong();

        this.tileTypes = new byte[4][4];
        this.tileFlags = new byte[4][4];

        byte[] types = r.readBytes();
        // Only the first 16 type bytes are used; with fewer, the remaining tiles keep type 0.
        int typeCount = Math.min(types.length, 16);
        for (int i = 0; i < typeCount; i++)
        {
            this.tileTypes[i / 4][i % 4] = types[i];
        }

        this.cells = new Crop[4][4];
        int cropCount = r.readInt();
        for (int j = 0; j < cropCount; j++)
        {
            // Each crop is read even when its slot is out of range, which keeps the buffer aligned
            // for the next one; a later crop with the same slot replaces the earlier one.
            Crop crop = new Crop(farmScreen, r);
            if (crop.slot < 0 || crop.slot >= 16)
            {
                continue;
            }
            this.cells[crop.slot / 4][crop.slot % 4] = crop;
        }
    }

    public final void showExperience(int slot, int amount)
    {
        // slot must lie in 0..15, or the array access throws.
        this.messages[(slot / 4)][(slot % 4)] = new StringBuffer("Опыт: +").append(amount).toString();
        this.messageCounts[(slot / 4)][(slot % 4)] = 0;
    }
}
