/*
 * Holds the player's character data in static fields filled from server packets and builds a
 * tabbed screen over it. loadState must run first: it creates the player sprite and sizes the
 * status, derivedStats and statPoints arrays from byte length prefixes. loadStatus,
 * loadDerivedStats and loadStatPoints then overwrite those arrays in place, using their existing
 * lengths. The constructors hand these arrays to the tab panels, so in-place updates reach an open
 * screen, while a new loadState or loadItemSlots creates fresh arrays that only later screens
 * receive. Input events are forwarded to the PagedMenu holding the tabs.
 */
package unnamed;

/**
 * Character sheet with four tabs: status, equipment, stats and magic.
 */
public final class CharacterScreen extends ChainNode {
    /**
     * Nine equipment slots, indexed by each item's own getSlot value, which must fall in 0..8.
     */
    private static core.MapCell[] itemSlots = new core.MapCell[9];
    /**
     * Four magic card slots indexed by getCardIndex; this same array object is shared with every
     * PartyPanel built from it.
     */
    private static InventoryMenu2[] cardSlots = new InventoryMenu2[4];
    private static core.ActorSprite player;
    private static int playerId;
    /**
     * Indexes as the getters read them: 0 money, 1 real money, 2 experience needed, 3 experience,
     * 4 life, 5 mana.
     */
    private static int[] status;
    private static int[] derivedStats;
    /**
     * Allocated points per stat; StatsPanel treats index 6 as the pool of free points.
     */
    private static int[] statPoints;
    private PagedMenu tabs;

    public static void loadState(PacketBuffer buf) {
        playerId = buf.readInt();
        core.Buddy buddy = new core.Buddy(buf);
        player = new core.ActorSprite(playerId, buddy);

        // A flag byte of 1 means an overlay message follows; any other value means there is none.
        if (buf.readByte() == 1) {
            player.setOverlay(buf.readMessage());
        }

        LocationScreen.setPlayer(player);

        // Each array's length comes from a single byte before its ints, so this packet fixes how
        // many entries the later update methods read.
        status = new int[buf.readByte()];
        for (int i = 0; i < status.length; i++) {
            status[i] = buf.readInt();
        }

        derivedStats = new int[buf.readByte()];
        for (int i = 0; i < derivedStats.length; i++) {
            derivedStats[i] = buf.readInt();
        }

        statPoints = new int[buf.readByte()];
        for (int i = 0; i < statPoints.length; i++) {
            statPoints[i] = buf.readInt();
        }
    }

    public static void loadItemSlots(PacketBuffer buf) {
        // A new array is built on each call, so slots missing from the packet end up null instead
        // of keeping their old items.
        itemSlots = new core.MapCell[9];
        for (int count = buf.readByte(), i = 0; i < count; i++) {
            core.MapCell item = new core.MapCell(buf);
            itemSlots[item.getSlot()] = item;
        }
    }

    public static void loadCardSlots(PacketBuffer buf) {
        // Unlike loadItemSlots, the array is not cleared first, so slots not named in the packet
        // keep their earlier cards.
        int count = buf.readByte();
        for (int i = 0; i < count; i++) {
            InventoryMenu2 card = new InventoryMenu2(buf);
            cardSlots[card.getCardIndex()] = card;
        }
    }

    public static void setCardSlot(InventoryMenu2 card) {
        cardSlots[card.getCardIndex()] = card;
    }

    public static void clearCardSlot(int index) {
        cardSlots[index] = null;
    }

    public static void loadStatus(PacketBuffer buf) {
        for (int i = 0; i < status.length; i++) {
            status[i] = buf.readInt();
        }
    }

    public static void setStatus(int index, int value) {
        status[index] = value;
    }

    public static void loadDerivedStats(PacketBuffer buf) {
        for (int i = 0; i < derivedStats.length; i++) {
            derivedStats[i] = buf.readInt();
        }
    }

    public static void loadStatPoints(PacketBuffer buf) {
        for (int i = 0; i < statPoints.length; i++) {
            statPoints[i] = buf.readInt();
        }
        // The stat values are followed by one extra int that carries the player's level.
        int level = buf.readInt();
        player.setLevel(level);
    }

    public static int getLife() {
        return status[4];
    }

    public static int getMana() {
        return status[5];
    }

    public static int getExp() {
        return status[3];
    }

    public static int getExpToLevel() {
        return status[2];
    }

    public static int getMaxLife() {
        return derivedStats[0];
    }

    public static int getMaxMana() {
        return derivedStats[1];
    }

    public static int getPlayerLevel() {
        return player.getLevel();
    }

    public static int getRealMoney() {
        return status[1];
    }

    public static int getMoney() {
        return status[0];
    }

    public static void setItemSlot(core.MapCell item) {
        itemSlots[item.getSlot()] = item;
    }

    public static core.ActorSprite getPlayer() {
        return player;
    }

    public CharacterScreen() {
        super(2);
        // InventoryPanel and StatsPanel receive the shared arrays by reference, but
        // EquipmentScreen2 gets the max and current life and mana as ints copied at this moment.
        tabs = new PagedMenu(new String[]{"статус", "снаряга", "статы", "магия"},
                new ChainNode[]{
                        new InventoryPanel(player.getName(), status),
                        new EquipmentScreen2(player, itemSlots, derivedStats[0], derivedStats[1], status[4], status[5]),
                        new StatsPanel(player, derivedStats, statPoints),
                        new PartyPanel(cardSlots)
                });
    }

    public CharacterScreen(int tab) {
        super(2);
        tabs = new PagedMenu(new String[]{"статус", "снаряга", "статы", "магия"},
                new ChainNode[]{
                        new InventoryPanel(player.getName(), status),
                        new EquipmentScreen2(player, itemSlots, derivedStats[0], derivedStats[1], status[4], status[5]),
                        new StatsPanel(player, derivedStats, statPoints),
                        new PartyPanel(cardSlots)
                });
        // Selects the starting tab once the menu is built; 0 to 3 follow the order of the tab
        // array above.
        tabs.setIndex(tab);
    }

    /**
     * Builds only the equipment and stats tabs for a given sprite; when that sprite is not the
     * registered player, StatsPanel's confirm key sends nothing.
     */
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

    /**
     * Back closes the whole screen instead of being passed to the current tab.
     */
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
