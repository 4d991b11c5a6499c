package unnamed;

/**
 * Character sheet with four tabs: status, equipment, stats and magic.
 */
public final class CharacterScreen extends ChainNode {
    private static core.MapCell[] itemSlots = new core.MapCell[9];
    private static InventoryMenu2[] cardSlots = new InventoryMenu2[4];
    private static core.ActorSprite player;
    private static int playerId;
    private static int[] statArrayA;
    private static int[] statArrayB;
    private static int[] statArrayC;
    private PagedMenu tabs;

    public static void loadState(PacketBuffer buf) {
        playerId = buf.readInt();
        core.Buddy buddy = new core.Buddy(buf);
        player = new core.ActorSprite(playerId, buddy);

        if (buf.readByte() == 1) {
            player.setOverlay(buf.readMessage());
        }

        LocationScreen.setPlayer(player);

        statArrayA = new int[buf.readByte()];
        for (int i = 0; i < statArrayA.length; i++) {
            statArrayA[i] = buf.readInt();
        }

        statArrayB = new int[buf.readByte()];
        for (int i = 0; i < statArrayB.length; i++) {
            statArrayB[i] = buf.readInt();
        }

        statArrayC = new int[buf.readByte()];
        for (int i = 0; i < statArrayC.length; i++) {
            statArrayC[i] = buf.readInt();
        }
    }

    public static void loadItemSlots(PacketBuffer buf) {
        itemSlots = new core.MapCell[9];
        for (int count = buf.readByte(), i = 0; i < count; i++) {
            core.MapCell item = new core.MapCell(buf);
            itemSlots[item.getSlot()] = item;
        }
    }

    public static void loadCardSlots(PacketBuffer buf) {
        int count = buf.readByte();
        for (int i = 0; i < count; i++) {
            InventoryMenu2 card = new InventoryMenu2(buf);
            cardSlots[card.getItemCount()] = card;
        }
    }

    public static void setCardSlot(InventoryMenu2 card) {
        cardSlots[card.getItemCount()] = card;
    }

    public static void clearCardSlot(int index) {
        cardSlots[index] = null;
    }

    public static void loadStatA(PacketBuffer buf) {
        for (int i = 0; i < statArrayA.length; i++) {
            statArrayA[i] = buf.readInt();
        }
    }

    public static void setStatA(int index, int value) {
        statArrayA[index] = value;
    }

    public static void loadStatB(PacketBuffer buf) {
        for (int i = 0; i < statArrayB.length; i++) {
            statArrayB[i] = buf.readInt();
        }
    }

    public static void loadStatC(PacketBuffer buf) {
        for (int i = 0; i < statArrayC.length; i++) {
            statArrayC[i] = buf.readInt();
        }
        int level = buf.readInt();
        player.setLevel(level);
    }

    public static int getStat4() {
        return statArrayA[4];
    }

    public static int getStat5() {
        return statArrayA[5];
    }

    public static int getStat3() {
        return statArrayA[3];
    }

    public static int getStat2() {
        return statArrayA[2];
    }

    public static int getGroupB0() {
        return statArrayB[0];
    }

    public static int getGroupB1() {
        return statArrayB[1];
    }

    public static int getGameCount() {
        return player.getLevel();
    }

    public static int getStat1() {
        return statArrayA[1];
    }

    public static int getStat0() {
        return statArrayA[0];
    }

    public static void setItemSlot(core.MapCell item) {
        itemSlots[item.getSlot()] = item;
    }

    public static core.ActorSprite getGameState() {
        return player;
    }

    public CharacterScreen() {
        super(2);
        tabs = new PagedMenu(new String[]{"статус", "снаряга", "статы", "магия"},
                new ChainNode[]{
                        new InventoryPanel(player.getName(), statArrayA),
                        new EquipmentScreen2(player, itemSlots, statArrayB[0], statArrayB[1], statArrayA[4], statArrayA[5]),
                        new StatsPanel(player, statArrayB, statArrayC),
                        new PartyPanel(cardSlots)
                });
    }

    public CharacterScreen(int tab) {
        super(2);
        tabs = new PagedMenu(new String[]{"статус", "снаряга", "статы", "магия"},
                new ChainNode[]{
                        new InventoryPanel(player.getName(), statArrayA),
                        new EquipmentScreen2(player, itemSlots, statArrayB[0], statArrayB[1], statArrayA[4], statArrayA[5]),
                        new StatsPanel(player, statArrayB, statArrayC),
                        new PartyPanel(cardSlots)
                });
        tabs.setIndex(tab);
    }

    public CharacterScreen(core.ActorSprite sprite, core.MapCell[] slots, int maxLife, int maxMana, int life, int mana, int[] baseStats, int[] originalStats) {
        super(2);
        tabs = new PagedMenu(new String[]{"снаряга", "статы"},
                new ChainNode[]{
                        new EquipmentScreen2(sprite, slots, maxLife, maxMana, life, mana),
                        new StatsPanel(sprite, baseStats, originalStats)
                });
    }

    public static void main() {
        new CharacterScreen().register();
    }

    public final void onDraw() {
        tabs.onDraw();
    }

    public final int getIndex() {
        return tabs.getIndex();
    }

    public final void onLeft() {
        tabs.onLeft();
    }

    public final void onRight() {
        tabs.onRight();
    }

    public final void onUp() {
        tabs.onUp();
    }

    public final void onDown() {
        tabs.onDown();
    }

    public final void onLeftSoft() {
        tabs.onLeftSoft();
    }

    public final void onBack() {
        unlink();
    }

    public final void onFire() {
        tabs.onFire();
    }

    public final void onTapSelected() {
        tabs.onTapSelected();
    }

    public final void onPointer(int x, int y) {
        tabs.onPointer(x, y);
    }
}
