package unnamed;

final class Farm
{
    public String name;
    public int level;
    public int rows;
    public int cols;
    public int cost;
    public int attackStage;
    public long plantTime;
    public byte[][] tileTypes;
    public Crop[][] cells;
    public byte[][] tileFlags;
    public String[][] topLabels;
    public String[][] bottomLabels;
    public String[][] messages;
    public String[][] hints;
    public int[][] messageCounts;

    public Farm(FarmScreen world, PacketBuffer r)
    {
        this.topLabels = new String[4][4];
        this.bottomLabels = new String[4][4];
        this.messages = new String[4][4];
        this.hints = new String[4][4];
        this.messageCounts = new int[4][4];

        this.name = r.readUtf16();
        this.level = r.readInt();
        this.rows = r.readInt();
        this.cols = r.readInt();
        this.cost = r.readInt();
        this.attackStage = r.readInt();
        this.plantTime = r.readLong();

        this.tileTypes = new byte[4][4];
        this.tileFlags = new byte[4][4];

        byte[] arrayOfByte = r.readBytes();
        int typeCount = Math.min(arrayOfByte.length, 16);
        for (int i = 0; i < typeCount; i++)
        {
            this.tileTypes[i / 4][i % 4] = arrayOfByte[i];
        }

        this.cells = new Crop[4][4];
        int i = r.readInt();
        for (int j = 0; j < i; j++)
        {
            Crop localTreesFarm = new Crop(world, r);
            if (localTreesFarm.slot < 0 || localTreesFarm.slot >= 16)
            {
                continue;
            }
            this.cells[localTreesFarm.slot / 4][localTreesFarm.slot % 4] = localTreesFarm;
        }
    }

    public final void showExperience(int paramInt1, int paramInt2)
    {
        this.messages[(paramInt1 / 4)][(paramInt1 % 4)] = new StringBuffer("Опыт: +").append(paramInt2).toString();
        this.messageCounts[(paramInt1 / 4)][(paramInt1 % 4)] = 0;
    }
}
