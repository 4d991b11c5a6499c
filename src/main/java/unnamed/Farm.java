package unnamed;

final class Farm
{
    public String name;
    public int level;
    public int farmX;
    public int farmY;
    public int experience;
    public int money;
    public long plantTime;
    public byte[][] b_type;
    public Crop[][] farm;
    public byte[][] b_status;
    public String[][] totop;
    public String[][] en1;
    public String[][] messages;
    public String[][] situation;
    public int[][] coolDownGrow;

    public Farm(FarmScreen world, DataReader r)
    {
        this.totop = new String[4][4];
        this.en1 = new String[4][4];
        this.messages = new String[4][4];
        this.situation = new String[4][4];
        this.coolDownGrow = new int[4][4];

        this.name = r.readUtf16();
        this.level = r.readInt();
        this.farmX = r.readInt();
        this.farmY = r.readInt();
        this.experience = r.readInt();
        this.money = r.readInt();
        this.plantTime = r.readLong();

        this.b_type = new byte[4][4];
        this.b_status = new byte[4][4];

        byte[] arrayOfByte = r.readBytes();
        int typeCount = Math.min(arrayOfByte.length, 16);
        for (int i = 0; i < typeCount; i++)
        {
            this.b_type[i / 4][i % 4] = arrayOfByte[i];
        }

        this.farm = new Crop[4][4];
        int i = r.readInt();
        for (int j = 0; j < i; j++)
        {
            Crop localTreesFarm = new Crop(world, r);
            if (localTreesFarm.cropId2 < 0 || localTreesFarm.cropId2 >= 16)
            {
                continue;
            }
            this.farm[localTreesFarm.cropId2 / 4][localTreesFarm.cropId2 % 4] = localTreesFarm;
        }
    }

    public final void showExperience(int paramInt1, int paramInt2)
    {
        this.messages[(paramInt1 / 4)][(paramInt1 % 4)] = new StringBuffer("Опыт: +").append(paramInt2).toString();
        this.coolDownGrow[(paramInt1 / 4)][(paramInt1 % 4)] = 0;
    }
}
