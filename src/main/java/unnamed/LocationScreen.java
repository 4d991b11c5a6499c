/*
 * Runs the in-location screen: a two-phase black-box animation reveals the map, then each frame
 * renders the map, status bars and party icons, and each tick scrolls a message ticker and a chat
 * overlay and walks the player along computed paths. Travel between locations goes hop by hop:
 * travelTo picks a chain of locations from the adjacency table, and onTick walks to the link point
 * for the next hop. It then waits until enterLocation or loadLocation changes the location and
 * loadPortals supplies the new links. All state is static; setPlayer must run before any method
 * that uses the player. Menu choices return through accept, keyed by menuMode.
 */
package unnamed;

import core.ActorSprite;
import core.Buddy;
import core.GameMIDlet;
import core.InputBatcher;
import core.Npc;
import core.PlayerProfile;
import core.ScreenLayout;
import core.SpriteCache;
import core.Sprites;

import javax.microedition.lcdui.Graphics;

/**
 * Screen instance whose callbacks read and write the class-wide static state; as a Listener,
 * accept receives the index picked in whichever menu onBack or accept itself last opened.
 */
public final class LocationScreen extends ScreenBase implements Listener
{
    /**
     * Display names indexed by location id, with the same 28 entries as the adjacency table; menu
     * mode 3 looks up link targets here and falls back to a placeholder label for ids outside the
     * range.
     */
    private static String[] locationNames = {"\u0433\u043b\u0430\u0432\u043d\u044b\u0439 \u0433\u043e\u0440\u043e\u0434",
            "(\u0434\u0435\u0440\u0435\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 5-10 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 10-15 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 35-40 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 25-30 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 25-30 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 10-15 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 60-65 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 5-10 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 65-70 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 40-45 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 55-60 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 35-40 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f  65-70 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 80-85 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "\u043f\u0440\u043e\u0440\u0443\u0431\u0438",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 90-95 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 90-95 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f  10-15 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 70-75 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 75-80 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 65-70 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 65-70 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 80-85 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "(\u043b\u043e\u043a\u0430\u0446\u0438\u044f 40-45 \u0443\u0440\u043e\u0432\u043d\u044f)",
            "\u043a\u043b\u0430\u043d", "\u0440\u044b\u043d\u043e\u043a"};
    // Neighbouring locations of each location, indexed by location id.
    private static final int[][] adjacency = {
            {2, 3, 26, 27}, {2}, {0, 1}, {0, 4, 5}, {3}, {3, 6, 11, 13, 19},
            {5, 7}, {6}, {11, 9}, {8, 10}, {9}, {5, 8, 12}, {11},
            {5, 14, 25}, {13, 15}, {14, 16, 17}, {15}, {15, 18}, {17},
            {5, 20, 22}, {19, 21}, {20}, {19, 23}, {22, 24}, {23}, {13},
            {0}, {0}};
    /**
     * Snapshot of WorldMap objects taken when menu mode 1 or 2 opens, so a chosen index still maps
     * to the same object; it is dropped after the choice.
     */
    private static MapObject[] mapItems;
    /**
     * The objects listed in menu mode 1, in label order, so choice i maps straight to
     * selectableItems[i].
     */
    private static Npc[] selectableItems;
    /**
     * Frame counter, 0 to 12, for the growing black box drawn while the screen is closed.
     */
    private static int openStep = 0;
    /**
     * Frame counter, 0 to 12, for the shrinking black box that reveals the map after it loads.
     */
    private static int closeStep = 0;
    /**
     * True until the opening animation finishes and the map for currentLocation is loaded; while
     * true, queues are not drained and input is ignored.
     */
    private static boolean isClosed = true;
    /**
     * True while the reveal animation runs after loading; input handlers refuse to act during it.
     */
    private static boolean isAnimatingOpen = false;
    private static ActorSprite player;
    /**
     * Stays -1 until a location is entered; onDraw does not load a map while it is negative.
     */
    private static int currentLocation = -1;
    private static StyledText locationInfo;
    
    /**
     * One row {x, y, targetLocation} per link out of the current location, built by loadPortals;
     * null after each location change, which pauses route-following in onTick until new links
     * arrive.
     */
    private static int[][] locationLinks;
    /**
     * Remaining location ids still to visit on a multi-hop trip; onTick takes them from the front
     * one at a time.
     */
    private static int[] pendingPath;
    /**
     * Flat list of x,y pairs for the walk inside the current location; while it is non-null,
     * onTick follows it and skips route planning.
     */
    private static int[] currentPath;
    /**
     * The location the player is currently heading for; -1 means none is chosen yet.
     */
    private static int pendingLocation = -1;
    /**
     * Final target inside the destination location, walked to once pendingPath is used up; -1 in
     * either coordinate means no target.
     */
    private static int pendingX = -1;
    private static int pendingY = -1;
    /**
     * Index of the next x in currentPath; it always moves by 2 because the entries come in pairs.
     */
    private static int pathIndex = 0;
    
    /**
     * Map objects and dialogs arrive here from other code and are applied in onDraw only once the
     * map is open; when a queue is full, new items are dropped.
     */
    private static RingBuffer eventQueue = new RingBuffer(1024);
    private static RingBuffer dialogQueue = new RingBuffer(128);
    
    /**
     * Records which menu is on screen so accept can read the choice: 0 main list, 1 marked
     * objects, 2 all objects, 3 location links, 4 exit confirmation.
     */
    private static int menuMode = 0;
    /**
     * Ring of 20 ticker messages; messageIndex is the one scrolling now, and addMessage fills the
     * first free slot after it.
     */
    private static StyledText[] messageQueue = new StyledText[20];
    /**
     * X position of the scrolling ticker text; it starts at the right edge and moves left each
     * tick.
     */
    private static int messageOffset = ScreenBase.getPanelWidth();
    private static int messageIndex;
    
    /**
     * chatMessages and chatSources are parallel rings of 10: the source draws the header line and
     * the message draws wrapped below it.
     */
    private static StyledText[] chatMessages = new StyledText[10];
    private static Object[] chatSources = new Object[10];
    /**
     * head == tail means empty, so at most 9 entries are held; addChat pushes the head forward
     * when the tail catches up.
     */
    private static int chatHead = 0;
    private static int chatTail = 0;
    /**
     * While true, the chat moves up one pixel per tick; it stops once the newest entry has fully
     * scrolled into view.
     */
    private static boolean chatScrollable = true;
    private static int chatScroll = 0;
    /**
     * Set to 200 by addChat and counted down once scrolling stops; on short screens the chat
     * overlay is drawn only while it is positive.
     */
    private static int chatTimer = 0;
    /**
     * When true, onTick draws the chat area.
     */
    public static boolean isPanelOpen = false;
    
    public LocationScreen()
    {
        super(0);
    }
    public static int getCurrentLocation()
    {
        return currentLocation;
    }
    /**
     * Queues a map object for onDraw to add to the WorldMap on the drawing path; it is dropped
     * silently if all 1024 slots are taken.
     */
    public static void enqueueEvent(MapObject object)
    {
        if (eventQueue.remainingCapacity() > 0) {
            eventQueue.offer(object);
        }
    }
    /**
     * Queues a dialog to be attached to its owner Npc in onDraw; it is dropped if the 128-slot
     * queue is full.
     */
    public static void enqueueDialog(ItemListScreen dialog)
    {
        if (dialogQueue.remainingCapacity() > 0) {
            dialogQueue.offer(dialog);
        }
    }
    /**
     * Switches to a location and places the player at x,y, then resets the screen to its closed
     * state so onDraw replays the open animation and loads the new map. pendingPath,
     * pendingLocation and pendingX/Y are left as they are, so a multi-hop trip carries over into
     * the next location.
     */
    public static void enterLocation(int location, int x, int y)
    {
        GameScreen.closeLoading();
        WorldMap.clearTarget();
        currentLocation = location;
        player.place(x, y);
        // Links belong to the old location; clearing them stops onTick from routing until
        // loadPortals runs for the new one.
        locationLinks = null;
        WorldMap.reset();
        currentPath = null;
        isClosed = true;
        isAnimatingOpen = false;
        openStep = 0;
        closeStep = 0;
        pathIndex = 0;
        // Queued objects and dialogs refer to the previous map, so they are discarded rather than
        // added to the new one.
        eventQueue.clear();
        dialogQueue.clear();
        SpriteCache.clearCache();
        InputBatcher.resetQueue();
    }
    /**
     * Same reset as enterLocation, with the data read from the buffer in this fixed order: an info
     * message, then location id, x and y as shorts.
     */
    public static void loadLocation(PacketBuffer buffer)
    {
        GameScreen.closeLoading();
        WorldMap.clearTarget();
        locationInfo = buffer.readMessage();
        int location = buffer.readShort();
        int x = buffer.readShort();
        int y = buffer.readShort();
        player.place(x, y);
        locationLinks = null;
        WorldMap.reset();
        currentPath = null;
        isClosed = true;
        isAnimatingOpen = false;
        openStep = 0;
        closeStep = 0;
        currentLocation = location;
        pathIndex = 0;
        eventQueue.clear();
        dialogQueue.clear();
        SpriteCache.clearCache();
        InputBatcher.resetQueue();
    }
    /**
     * Starts a trip to x,y in the given location. It only stores targets; the actual pathfinding
     * happens on later ticks in onTick. Any earlier route is cancelled first, even if the request
     * is then refused.
     */
    public static void travelTo(int location, int x, int y)
    {
        clearPath();
        WorldMap.clearTarget();
        // A player whose group role is 2 cannot travel; the earlier clearPath still stops any walk
        // in progress.
        if (player.getContact().getGroupRole() == 2) {
            return;
        }
        if (location != currentLocation) {
            // Finds a chain of locations through the adjacency table; location 0, for example,
            // reaches 6 through 3 and 5. A null result means no route, and since clearPath has
            // already reset pendingX/Y, nothing further happens.
            pendingPath = GridPathFinder.findRoute(adjacency, currentLocation, location);
            if (pendingPath == null) {
                ListMenu.showMessage("\u043D\u0435\u043B\u044C\u0437\u044F \u0438\u0434\u0442\u0438 ");
                return;
            }
        } else {
            // Same location: no hops are needed, so onTick goes straight to pathfinding towards
            // pendingX/Y.
            pendingPath = null;
        }
        pendingX = x;
        pendingY = y;
        // A null currentPath makes onTick take the planning branch on its next run.
        currentPath = null;
        pathIndex = 0;
    }
    /**
     * Reads the current location's link table. Each of the rowCount records is five shorts;
     * columns 0 and 1 are the walk target and column 2 is the destination location. Full rows go
     * to WorldMap, and a condensed {x, y, target} list goes to locationLinks.
     */
    public static void loadPortals(PacketBuffer buffer)
    {
        locationInfo = buffer.readMessage();
        int rowCount = buffer.readShort();
        int[][] rows = new int[rowCount][];
        int row = 0;
        while (row < rows.length) {
            // Every record has exactly five shorts, read in order; a short buffer would stop the
            // loop partway through.
            rows[row] = new int[5];
            int column = 0;
            while (column < rows[row].length) {
                rows[row][column] = buffer.readShort();
                column++;
            }
            row++;
        }
        // Rows are grouped by target location; keep the first row of each group.
        int linkCount = 0;
        int lastTarget = -1;
        row = 0;
        while (row < rows.length) {
            // Only neighbouring rows are merged: targets 3,3,5,3 give three links (3, 5, 3), each
            // keeping the coordinates of the first row in its run.
            if (lastTarget != rows[row][2]) {
                lastTarget = rows[row][2];
                linkCount++;
            }
            row++;
        }
        // The second pass repeats the same grouping test, so linkIdx ends exactly at linkCount.
        locationLinks = new int[linkCount][3];
        int linkIdx = 0;
        lastTarget = -1;
        row = 0;
        while (row < rows.length) {
            if (lastTarget != rows[row][2]) {
                lastTarget = rows[row][2];
                locationLinks[linkIdx][0] = rows[row][0];
                locationLinks[linkIdx][1] = rows[row][1];
                locationLinks[linkIdx][2] = rows[row][2];
                linkIdx++;
            }
            row++;
        }
        // All rows, including the ones merged away above, are passed on to WorldMap.
        WorldMap.setBlockedRegions(rows);
    }
    public static void setPlayer(ActorSprite player)
    {
        LocationScreen.player = player;
    }
    public static StyledText getLocationInfo()
    {
        return locationInfo;
    }
    /**
     * Called each frame. While closed, it plays a 12-frame growing black box and then loads the
     * map; once open, it drains the queues and draws the map and HUD, and for 12 more frames
     * overlays a shrinking black box to reveal the map.
     */
    public final void onDraw() {
        if (!isClosed) {
            // Kind 1 and 2 objects are added in two different ways, and kind 0 is cast to a Mover;
            // any other kind is taken off the queue and dropped.
            while (eventQueue.size() > 0) {
                MapObject object = (MapObject) eventQueue.poll();
                if (object.getKind() == 1) {
                    WorldMap.addObject(object);
                } else if (object.getKind() == 0) {
                    WorldMap.addMover((Mover) object);
                } else if (object.getKind() == 2) {
                    WorldMap.insertObject(object);
                }
            }
            // Each dialog carries an owner id; it is linked both ways with the Npc of that id, and
            // it is dropped if no such object is on the map.
            while (dialogQueue.size() > 0) {
                ItemListScreen dialog = (ItemListScreen) dialogQueue.poll();
                Npc npc = (Npc) WorldMap.getObject(dialog.getOwnerId());
                if (npc != null) {
                    dialog.setOwner(npc);
                    npc.setDialog(dialog);
                }
            }
            // When page 1 or 2 covers the screen, the map and HUD are not drawn, but the queues
            // above have still been drained.
            if (GameScreen.getPage(2) != null
                    || GameScreen.getPage(1) != null) {
                return;
            }
            WorldMap.render();
            if (BattleMenu.isManualBattle()) {
                // The banner height is one sixth of the panel width, for example 40 px on a 240 px
                // panel; it sits above the footer with a 6 px red inset on each side.
                int bannerHeight = ScreenBase.getPanelWidth() / 6;
                ScreenBase.drawPanel(0, ScreenBase.getPanelHeight() - bannerHeight
                        - ScreenBase.getFooterHeight(), ScreenBase
                        .getPanelWidth(), bannerHeight + ScreenBase.getFooterHeight());
                ScreenBase.drawRedPanel(6, ScreenBase.getPanelHeight() - bannerHeight
                        + 6 - ScreenBase.getFooterHeight(), ScreenBase
                        .getPanelWidth() - 12, bannerHeight - 12);
                DrawHelper.drawOutlineString("долгий автобой", ScreenBase
                        .getPanelWidth()
                        / 2, ScreenBase.getPanelHeight()
                        - bannerHeight / 2 - ScreenBase.getFooterHeight(), Graphics.HCENTER | Graphics.VCENTER, 0,
                        16777215);
                // The right footer slot shows the popup icon first, then the applicant icon, then
                // text; onBack checks the same order, so the icon shows what the back key will
                // open.
                if (ConfirmPopup.getPendingCount() > 0) {
                    drawFooter("меню", "отмена", Sprites.iconImages[3]);
                } else if (GroupMenu.getApplicantCount() > 0) {
                    drawFooter("меню", "отмена", Sprites.iconImages[4]);
                } else {
                    drawFooter("меню", "отмена", "выход");
                }
            } else if (ShopScreen2.opened) {
                int bannerHeight = ScreenBase.getPanelWidth() / 6;
                ScreenBase.drawPanel(0, ScreenBase.getPanelHeight() - bannerHeight,
                        ScreenBase.getPanelWidth(), bannerHeight);
                ScreenBase.drawRedPanel(6, ScreenBase.getPanelHeight() - bannerHeight
                        + 6, ScreenBase.getPanelWidth() - 12, bannerHeight - 12);
                DrawHelper.drawOutlineString("открытый", ScreenBase.getPanelWidth()
                        / 2, ScreenBase.getPanelHeight() - bannerHeight / 2, Graphics.HCENTER | Graphics.VCENTER, 0,
                        16777215);
                if (ConfirmPopup.getPendingCount() > 0) {
                    drawFooter("меню", "изменить", Sprites.iconImages[3]);
                } else if (GroupMenu.getApplicantCount() > 0) {
                    drawFooter("меню", "изменить", Sprites.iconImages[4]);
                } else {
                    drawFooter("меню", "изменить", "закрыть");
                }
            } else if (ConfirmPopup.getPendingCount() > 0) {
                drawFooter("меню", "люди", Sprites.iconImages[3]);
            } else if (GroupMenu.getApplicantCount() > 0) {
                drawFooter("меню", "люди", Sprites.iconImages[4]);
            } else {
                drawFooter("меню", "люди", "навигация");
            }
            // Each bar length is its width scaled by a current/maximum ratio from CharacterScreen;
            // the third divides both values by 10 before dividing.
            int hpLength = ScreenLayout.hpBarWidth * CharacterScreen.getLife()
                    / CharacterScreen.getMana();
            int mpLength = ScreenLayout.mpBarWidth * CharacterScreen.getExp()
                    / CharacterScreen.getExpToLevel();
            int expLength = ScreenLayout.expBarWidth
                    * (CharacterScreen.getMaxLife() / 10)
                    / (CharacterScreen.getMaxMana() / 10);
            int hpBarX = ScreenLayout.hpBarX;
            int hpBarHeight = ScreenLayout.hpBarHeight;
            int mpBarX = ScreenLayout.mpBarX;
            int mpBarHeight = ScreenLayout.mpBarHeight;
            int expBarX = ScreenLayout.expBarX;
            int expBarHeight = ScreenLayout.expBarHeight;
            // Each 1 px row of the bar is darker than the last, since the colour value shrinks by
            // a fixed step per row, giving a vertical gradient.
            int color = 16711680; // 0xff0000
            for (int i = 0; i < hpBarHeight; i++) {
                DrawHelper.fillRect(hpBarX, ScreenLayout.hpBarY + i, hpLength, 1, color);
                color -= 1441792; // 0x160000
            }
            color = 4487167; // 0x4477ff
            for (int i = 0; i < mpBarHeight; i++) {
                DrawHelper.fillRect(mpBarX, ScreenLayout.mpBarY + i, mpLength, 1, color);
                color -= 397585; // 0x061111
            }
            color = 65280; // 0xff00
            for (int i = 0; i < expBarHeight; i++) {
                DrawHelper.fillRect(expBarX, ScreenLayout.expBarY + i, expLength, 1, color);
                color -= 4096; // 0x1000
            }
            PlayerProfile pet;
            // The pet panel appears only when a pet is active and the screen is at least 240 px
            // wide; it draws the whole state image and the pet's bars one playerStateWidth to the
            // right of the player's.
            if ((pet = ArmyMenu.findActive()) != null
                    && ScreenBase.getScreenWidth() >= 240) {
                DrawHelper.drawImage(Sprites.playerStateImage, 0, 1, Graphics.TOP | Graphics.LEFT);
                int petHpLength = ScreenLayout.hpBarWidth * pet.getHp()
                        / pet.getMaxHp();
                int petMpLength = ScreenLayout.mpBarWidth * pet.getMp()
                        / pet.getMaxMp();
                int petBarX = ScreenLayout.hpBarX + ScreenLayout.playerStateWidth;
                int petBarY = ScreenLayout.hpBarY;
                color = 16711680; // 0xff0000
                for (int i = 0; i < hpBarHeight; i++) {
                    DrawHelper.fillRect(petBarX, petBarY + i, petHpLength, 1, color);
                    color -= 1441792; // 0x160000
                }
                petBarY = ScreenLayout.expBarY;
                color = 4487167; // 0x4477ff
                for (int i = 0; i < mpBarHeight; i++) {
                    DrawHelper.fillRect(petBarX, petBarY + i, petMpLength, 1, color);
                    color -= 397585; // 0x061111
                }
                DrawHelper.drawNumber(pet.getLevel(),
                        Sprites.smallNumberImages, ScreenLayout.levelX
                                + ScreenLayout.playerStateWidth, ScreenLayout.levelY,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // Without a pet, only the left playerStateWidth of the state image is drawn,
                // leaving out the pet half.
                DrawHelper.drawRegion(Sprites.playerStateImage, 0, 0, ScreenLayout.playerStateWidth,
                        Sprites.playerStateImage.getHeight(), 0, 0, 1, Graphics.TOP | Graphics.LEFT);
            }
            DrawHelper.drawImage(Sprites.iconHighlightImages[player.getFace()],
                    ScreenLayout.faceX, ScreenLayout.faceY, Graphics.TOP | Graphics.LEFT);
            DrawHelper.drawNumber(CharacterScreen.getPlayerLevel(),
                    Sprites.smallNumberImages,
                    ScreenLayout.levelX,
                    ScreenLayout.levelY, Graphics.HCENTER | Graphics.VCENTER);
            // Members are stacked below the state image, one icon height plus 1 px apart; the
            // level of member i is anchored bottom-right at the bottom of its icon. For i = 0, the
            // icon top is the state height + 2 and the number's bottom is the state height + icon
            // height + 3.
            Buddy[] members;
            if ((members = GroupMenu.getMembers()) != null) {
                for (int i = 0; i < members.length; i++) {
                    if (members[i] != null) {
                        DrawHelper.drawImage(
                                Sprites.iconHighlightImages[members[i]
                                        .getFace()], 2,
                                        Sprites.playerStateImage.getHeight() + 2
                                        + i
                                        * (Sprites.iconHighlightImages[0]
                                                .getHeight() + 1),
                                                Graphics.TOP | Graphics.LEFT);
                        DrawHelper.drawNumber(members[i].getLevel(), Sprites.smallNumberImages,
                                Sprites.iconHighlightImages[0].getWidth()
                                + 2, Sprites.playerStateImage.getHeight()
                                + (Sprites.iconHighlightImages[0]
                                        .getHeight() + 1) * (i + 1) + 2, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
            }
            // The player's x and y are drawn in yellow digits, one above the other, inside the xy
            // image at the top right.
            DrawHelper.drawImage(Sprites.xyImage, ScreenBase.getPanelWidth(), 0,
                    Graphics.TOP | Graphics.RIGHT);
            DrawHelper.drawNumber(player.getX(), Sprites.yellowNumberImages, ScreenBase
                    .getPanelWidth() - ScreenLayout.coordsInset, 0, Graphics.TOP | Graphics.HCENTER);
            DrawHelper.drawNumber(player.getY(), Sprites.yellowNumberImages, ScreenBase
                    .getPanelWidth() - ScreenLayout.coordsInset, ScreenLayout.coordsSecondRowY, Graphics.TOP | Graphics.HCENTER);
        } else if (openStep < 12) {
            // The black box grows from the centre in twelfths of the screen; on a 240 px wide
            // screen, step 6 gives width 120 at x = 60.
            openStep++;
            DrawHelper.fillRect((ScreenBase
                    .getScreenWidth() - ScreenBase.getScreenWidth() / 12
                    * openStep) / 2, (ScreenBase.getScreenHeight() - ScreenBase
                    .getScreenHeight() / 12 * openStep) / 2,
                    ScreenBase.getScreenWidth() / 12 * openStep, ScreenBase
                    .getScreenHeight() / 12 * openStep, 0);
        } else if (currentLocation >= 0) {
            // After 12 frames the map is loaded and the reveal phase begins; with no location yet,
            // the screen stays closed.
            SpriteCache.loadMap(currentLocation);
            isClosed = false;
            isAnimatingOpen = true;
            openStep = 0;
            closeStep = 0;
        }
        // This runs in the same frame the map opens, so the reveal starts right away.
        if (isAnimatingOpen && !isClosed) {
            if (closeStep < 12) {
                closeStep++;
                // The box starts at full size and loses a twelfth per frame; on 240 px, step 1
                // gives x = 10 and width 220, and step 12 leaves width 0.
                DrawHelper.fillRect(ScreenBase.getScreenWidth() / 12
                        * closeStep / 2, ScreenBase.getScreenHeight() / 12
                        * closeStep / 2,
                        ScreenBase.getScreenWidth() - ScreenBase
                        .getScreenWidth() / 12 * closeStep,
                        ScreenBase.getScreenHeight() - ScreenBase
                        .getScreenHeight() / 12 * closeStep, 0);
            } else {
                // Clearing the flag lets the input handlers work again.
                isAnimatingOpen = false;
                closeStep = 0;
            }
        }
    }
    /**
     * Per-tick work: it scrolls the ticker and the chat overlay, then either walks the current
     * path or plans the next piece of a trip, and finally updates the movers.
     */
    public final void onTick() {
        // The ticker sits under the state image unless page 2 is shown, where it moves to the top.
        if (messageQueue[messageIndex] != null) {
            int tickerY = GameScreen.getPage(2) == null ? Sprites.playerStateImage
                    .getHeight() : 0;
            DrawHelper.drawOutlineChars(messageQueue[messageIndex].getChars(),
                    messageOffset, tickerY, Graphics.TOP | Graphics.LEFT,
                    16776960, 0);
            // The step is 1/40 of the panel width, for example 6 px per tick on 240 px.
            messageOffset -= ScreenBase.getPanelWidth() / 40;
            // Once the text has fully left the left edge, its slot is freed and the next slot,
            // wrapping at 20, is shown next.
            if (messageOffset < -messageQueue[messageIndex].getWidth()) {
                messageQueue[messageIndex] = null;
                messageOffset = ScreenBase.getPanelWidth();
                messageIndex = (messageIndex + 1) % messageQueue.length;
            }
        }
        if (LocationScreen.isPanelOpen) {
            int chatX, chatY, chatWidth, chatHeight;
            // With more than 60 px below the panel, the chat gets its own framed area there and
            // stays visible; otherwise it overlays the band starting a third of the way up from
            // the panel bottom.
            if (ScreenBase.getScreenHeight() - ScreenBase.getPanelHeight() > 60) {
                chatX = 4;
                chatY = ScreenBase.getPanelHeight() + 4;
                chatWidth = ScreenBase.getPanelWidth() - 8;
                chatHeight = ScreenBase.getScreenHeight() - ScreenBase.getPanelHeight() - 8;
                ScreenBase.drawPanel(0, chatY - 4, chatWidth + 8, chatHeight + 8);
                ScreenBase.drawTealPanel(4, chatY, chatWidth, chatHeight);
            } else {
                chatX = 0;
                chatY = ScreenBase.getPanelHeight() - ScreenBase.getPanelHeight() / 3;
                chatWidth = ScreenBase.getPanelWidth();
                chatHeight = ScreenBase.getPanelHeight() / 7;
                
                // The tiled background in the overlay covers only the part that chat has already
                // scrolled into, from chatHeight - chatScroll down, clamped at the top of the
                // band.
                if (chatTimer > 0) {
                    int tileSize = Sprites.tileImage.getWidth();
                    DrawHelper.setClip(0, chatY, chatWidth, chatHeight);
                    int startY = chatHeight - LocationScreen.chatScroll;
                    if (startY < 0)
                        startY = 0;
                    for (int y = chatY + startY; y < chatHeight + chatY; y += tileSize) {
                        for (int x = 0; x < chatWidth; x += tileSize) {
                            DrawHelper.drawImage(Sprites.tileImage, x, y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    DrawHelper.resetClip();
                }
            }
            
            // Chat text is drawn in the separate area at all times, but in the overlay only while
            // the timer runs.
            if (chatTimer > 0
                    || ScreenBase.getScreenHeight()
                    - ScreenBase.getPanelHeight() > 60) {
                
                if (LocationScreen.chatScrollable) {
                    LocationScreen.chatScroll++;
                }
                DrawHelper.setClip(chatX, chatY, chatWidth, chatHeight);
                
                // Entries are laid out top-down from head, starting chatScroll pixels above the
                // bottom edge; each takes a header line plus the height of its wrapped text.
                int curY = chatY + chatHeight - LocationScreen.chatScroll;
                int idx = LocationScreen.chatHead;
                while (curY < chatY + chatHeight && idx != LocationScreen.chatTail) {
                    // A Buddy source or a StyledText source draws the header line; any other
                    // source leaves the header blank.
                    if (chatSources[idx] instanceof Buddy) {
                        ((Buddy) chatSources[idx]).draw(chatX, curY);
                    } else if (chatSources[idx] instanceof StyledText) {
                        ((StyledText) chatSources[idx]).draw(chatX, curY, Graphics.TOP | Graphics.LEFT, true);
                    }
                    chatMessages[idx].drawWrapped(chatX + 4, curY
                            + DrawHelper.getFontHeight(), chatWidth, 2046, 0, false, false);
                    curY += chatMessages[idx].getHeight()
                            + DrawHelper.getFontHeight();
                    // An entry that ends above the top edge is freed, and chatScroll shrinks by
                    // its height so the entries below stay where they were.
                    if (curY < chatY) {
                        LocationScreen.chatScroll -= chatMessages[idx]
                                .getHeight()
                                + DrawHelper.getFontHeight();
                        chatSources[idx] = null;
                        chatMessages[idx] = null;
                        LocationScreen.chatHead = (++LocationScreen.chatHead)
                                % chatMessages.length;
                    }
                    idx++;
                    idx %= chatMessages.length;
                }
                // Reaching tail with space left below means the newest entry is fully visible, so
                // scrolling stops and the timer counts down.
                if (curY < chatY + chatHeight) {
                    LocationScreen.chatScrollable = false;
                    LocationScreen.chatTimer--;
                }
                DrawHelper.resetClip();
            }
        }
        // A step is taken only when the player's move timer is 0 and page 1 is closed, so each
        // pair is sent after the previous move has finished.
        if (LocationScreen.currentPath != null) {
            if ((player.getMoveTimer() == 0)
                    && (GameScreen.getPage(1) == null)) {
                // A path shorter than one pair is treated as arrival at the current position.
                if (LocationScreen.currentPath.length < 2) {
                    WorldMap.moveTo(player.getX(),
                            player.getY(), true);
                    LocationScreen.currentPath = null;
                    LocationScreen.pathIndex = 0;
                } else if (LocationScreen.pathIndex < LocationScreen.currentPath.length - 2) {
                    // Pairs with a negative x are skipped without a move.
                    if (LocationScreen.currentPath[LocationScreen.pathIndex] >= 0) {
                        WorldMap.moveTo(
                                LocationScreen.currentPath[LocationScreen.pathIndex],
                                LocationScreen.currentPath[LocationScreen.pathIndex + 1],
                                false);
                    }
                    // For {3,4, 5,4, 6,5}: index 0 sends (3,4), index 2 sends (5,4), and index 4
                    // falls through to send the last pair (6,5) with the final flag, then the path
                    // clears.
                    LocationScreen.pathIndex += 2;
                } else {
                    // The last pair is sent with true, unlike the steps before it.
                    WorldMap.moveTo(
                            LocationScreen.currentPath[LocationScreen.currentPath.length - 2],
                            LocationScreen.currentPath[LocationScreen.currentPath.length - 1],
                            true);
                    LocationScreen.currentPath = null;
                    LocationScreen.pathIndex = 0;
                }
            }
        } else if ((LocationScreen.locationLinks != null)
                && (WorldMap.getWalkMap() != null)) {
            // Planning needs both the current location's links and a walk map.
            if (LocationScreen.pendingPath != null) {
                GridPathFinder finder;
                // A new hop is taken only when none is chosen yet or the chosen one has been
                // reached; while still on the way, nothing is done here.
                if ((LocationScreen.pendingLocation < 0)
                        || (LocationScreen.pendingLocation == currentLocation)) {
                    // With no hops left, the trip ends; on the next tick pendingX/Y, if set, are
                    // walked to inside this location.
                    if (LocationScreen.pendingPath.length <= 0) {
                        LocationScreen.pendingPath = null;
                        LocationScreen.pendingLocation = -1;
                        return;
                    } else {
                        // Takes the front id as the next hop and shortens pendingPath by one
                        // element.
                        LocationScreen.pendingLocation = LocationScreen.pendingPath[0];
                        int[] remaining = new int[LocationScreen.pendingPath.length - 1];
                        System.arraycopy(LocationScreen.pendingPath, 1,
                                remaining, 0, remaining.length);
                        LocationScreen.pendingPath = remaining;
                        
                        // The first link whose target is that hop gives the point to walk to
                        // inside the current location.
                        for (int linkIdx = 0; linkIdx < LocationScreen.locationLinks.length; linkIdx++) {
                            if (LocationScreen.locationLinks[linkIdx][2] == LocationScreen.pendingLocation) {
                                finder = new GridPathFinder(
                                        WorldMap.getWalkMap());
                                LocationScreen.currentPath = finder
                                        .findPath(
                                                player.getX(),
                                                player.getY(),
                                                LocationScreen.locationLinks[linkIdx][0],
                                                LocationScreen.locationLinks[linkIdx][1]);
                                return;
                            }
                        }
                        // No link leads to the next hop; the message is shown, and pendingLocation
                        // remains set to that unreached hop.
                        ListMenu.showMessage("\u043D\u0435\u043B\u044C\u0437\u044F \u0438\u0434\u0442\u0438 ");
                    }
                }
            } else if ((LocationScreen.pendingX >= 0)
                    && (LocationScreen.pendingY >= 0)) {
                // Walks within the current location to the final target.
                GridPathFinder finder;
                finder = new GridPathFinder(WorldMap.getWalkMap());
                LocationScreen.currentPath = finder.findPath(
                        player.getX(),
                        player.getY(),
                        LocationScreen.pendingX, LocationScreen.pendingY);
                // The target is consumed right away, so a failed search is not retried.
                LocationScreen.pendingX = -1;
                LocationScreen.pendingY = -1;
            }
        }
        // Movers are updated on every tick, whichever branch ran above.
        WorldMap.updateMovers();
    }
    /**
     * Manual step up-left, allowed only when the map is open, not revealing, the group role is not
     * 2, and there is no manual battle or open shop; it cancels any route and target so the
     * auto-walk does not fight the key.
     */
    public final void onHoldUpLeft() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveUpLeft();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping up-right.
     */
    public final void onHoldUpRight() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveUpRight();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping down-left.
     */
    public final void onHoldDownLeft() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveDownLeft();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping down-right.
     */
    public final void onHoldDownRight() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveDownRight();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping up.
     */
    public final void onHoldUp() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveUp();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping down.
     */
    public final void onHoldDown() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveDown();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping left.
     */
    public final void onHoldLeft() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveLeft();
        }
    }
    /**
     * Same guard and cancelling as onHoldUpLeft, stepping right.
     */
    public final void onHoldRight() {
        if (!isClosed
                && !isAnimatingOpen
                && player.getContact()
                .getGroupRole() != 2
                && !BattleMenu.isManualBattle()
                && !ShopScreen2.opened) {
            clearPath();
            WorldMap.clearTarget();
            WorldMap.tryMoveRight();
        }
    }
    /**
     * Opens the main menu once the map is fully shown.
     */
    public final void onLeftSoft() {
        if (isClosed || isAnimatingOpen) return;
        new MainMenu().register();
    }
    /**
     * The back key checks in priority order: pending popups, then group applicants, then exit
     * confirmation in manual battle, then closing the shop, then the location menu.
     */
    public final void onBack() {
        if (isClosed || isAnimatingOpen) return;
        if (ConfirmPopup.getPendingCount() > 0) {
            ConfirmPopup.showPopup();
        } else if (GroupMenu.getApplicantCount() > 0) {
            GroupMenu.openApplicantsMenu();
        } else if (BattleMenu.isManualBattle()) {
            // Mode 4 makes accept treat index 1, the second option, as confirming the exit.
            menuMode = 4;
            ListMenu.open(
                    new StyledText("\u0432\u044B\u0445\u043E\u0434 \u0438\u0437 \u0438\u0433\u0440\u044B"),
                    new StyledText[] {
                            new StyledText(
                                    "\u043D\u0435\u0442"),
                                    new StyledText("ok") },
                                    this);
        } else if (ShopScreen2.opened) {
            // The local flag is cleared before the close request is sent, so the next frame
            // already drops the shop banner.
            ShopScreen2.opened = false;
            NetSender.closeOwnShop();
        } else {
            // Five options; accept handles indices 0 to 3, and the last index matches no branch,
            // so it just closes.
            menuMode = 0;
            ChoiceMenu.show(new String[] {
                    "\u0437\u0430\u0434\u0430\u043D\u0438\u044F",
                    ">>\u0431\u043E\u0442\u044B<<",
                    "\u043B\u043E\u043A\u0430\u0446\u0438\u0439",
                    "\u043A\u0430\u0440\u0442\u0430",
                    "\u043D\u0430\u0437\u0430\u0434" }, this);
        }
    }
    /**
     * The fire key stops the auto battle and shows loading, opens the shop, or opens
     * MainMenuScreen2, depending on the mode.
     */
    public final void onFire() {
        if (isClosed || isAnimatingOpen) return;
        if (BattleMenu.isManualBattle()) {
            NetSender.stopAutoBattle();
            LoadingScreen.showLoading(90000L);
        } else if (ShopScreen2.opened) {
            ShopScreen2.openShop();
        } else {
            new MainMenuScreen2().register();
        }
    }
    /**
     * Unlike the other keys, onStar, onPound and onKey0 run even while the screen is closed or
     * animating.
     */
    public final void onStar() {
        ChatCategoryMenu.showCategory(2);
    }
    public final void onPound() {
        ShopScreen.openBrowse();
    }
    public final void onKey0() {
        QuestMenu.open();
    }
    /**
     * A value of -1,-1 resets the pending tap target in WorldMap.
     */
    public final void onTapSelected() {
        WorldMap.setPendingTarget(-1, -1);
    }
    /**
     * Scans from messageIndex, wrapping at 20, for the first free slot; if all 20 are taken, the
     * text is dropped.
     */
    public static void addMessage(StyledText text)
    {
        GameScreen.closeLoading();
        int offset = 0;
        while (offset < messageQueue.length) {
            int slot = (messageIndex + offset) % messageQueue.length;
            if (messageQueue[slot] == null) {
                messageQueue[slot] = text;
                return;
            }
            offset++;
        }
    }
    /**
     * Appends at tail and restarts both scrolling and the 200-tick display timer.
     */
    public static void addChat(Object source, StyledText text)
    {
        LocationScreen.chatScrollable = true;
        LocationScreen.chatTimer = 200;
        LocationScreen.chatSources[LocationScreen.chatTail] = source;
        chatMessages[LocationScreen.chatTail] = text;
        LocationScreen.chatTail = (++LocationScreen.chatTail)
                % chatMessages.length;
        // When tail reaches head, the ring is full, so the oldest entry is dropped; with tail 9
        // and head 0, tail wraps to 0 and head moves to 1.
        if (LocationScreen.chatTail == LocationScreen.chatHead) {
            LocationScreen.chatHead = (++LocationScreen.chatHead)
                    % chatMessages.length;
        }
    }
    /**
     * Resets every piece of travel state, both the inter-location hops and the in-location path,
     * to "no target".
     */
    private static void clearPath()
    {
        LocationScreen.pendingPath = null;
        LocationScreen.currentPath = null;
        LocationScreen.pendingLocation = -1;
        LocationScreen.pendingX = -1;
        LocationScreen.pendingY = -1;
        LocationScreen.pathIndex = 0;
    }
    /**
     * A tap on the footer is handled there first; otherwise a tap on the map, when movement is
     * allowed, cancels the route and hands the screen point to WorldMap as the pending target.
     */
    public final void onPointer(int x, int y)
    {
        if (ScreenBase.handleFooterTap(x, y)) return;
        
        if ((player.getContact().getGroupRole() == 2)
                || (BattleMenu.isManualBattle()) || ShopScreen2.opened) {
            return;
        }
        clearPath();
        if (WorldMap.getTileMap() != null) {
            WorldMap.setPendingTarget(x, y);
            GameScreen.requestTapSelected();
        }
    }
    /**
     * Handles a menu choice according to menuMode; modes 0 to 2 open a further list, and modes 1
     * to 3 end in a travelTo within the current location.
     */
    public final void accept(int i) {
        int count;
        if (menuMode == 0) {
            // Lists objects with state 1 or 2, with a different marker appended to each, followed
            // by a final label whose index equals selectableItems.length.
            if (i == 0) {
                menuMode = 1;
                mapItems = WorldMap.getAllObjects();
                count = 0;
                // Every map object is cast to Npc here and in mode 2.
                for (int itemIdx = 0; itemIdx < mapItems.length; itemIdx++) {
                    if (((Npc) mapItems[itemIdx]).getState() != 0) count++;
                }
                selectableItems = new Npc[count];
                String[] labels = new String[count + 1];
                count = 0;
                for (int itemIdx = 0; itemIdx < mapItems.length; itemIdx++) {
                    Npc npc;
                    if ((npc = (Npc) mapItems[itemIdx]).getState() == 1) {
                        selectableItems[count] = npc;
                        labels[count] = new StringBuffer(
                                String.valueOf(npc.getName())).append(">>>!<<<")
                                .toString();
                        count++;
                    } else if (npc.getState() == 2) {
                        selectableItems[count] = npc;
                        labels[count] = new StringBuffer(
                                String.valueOf(npc.getName())).append(">>?<<")
                                .toString();
                        count++;
                    }
                }
                labels[labels.length - 1] = "\u043D\u0430\u0437\u0430\u0434";
                ChoiceMenu.show(labels, this);
                return;
            }
            // Lists all map objects by name, with no extra final label.
            if (i == 1) {
                menuMode = 2;
                mapItems = WorldMap.getAllObjects();
                String[] names = new String[mapItems.length];
                for (i = 0; i < names.length; i++) {
                    names[i] = ((Npc) mapItems[i]).getName();
                }
                ChoiceMenu.show(names, this);
                return;
            }
            // Lists one label per link, plus a final label; since count always equals i, label i
            // names locationLinks[i].
            if (i == 2) {
                menuMode = 3;
                String[] labels;
                if (locationLinks == null) {
                    labels = new String[1];
                } else {
                    labels = new String[locationLinks.length + 1];
                }
                for (i = 0, count = 0; i < labels.length - 1; i++) {
                    // Targets outside the 28-entry name table get a fixed placeholder label.
                    if ((locationLinks[i][2] < 0)
                            || (locationLinks[i][2] >= locationNames.length)) {
                        if (labels[count] == null) {
                            labels[count] = "\u043C\u0435\u0441\u0442\u043E\u043F\u043E\u043B\u043E\u0436\u0435\u043D\u0438\u0435";
                            count++;
                        }
                    } else if (labels[count] == null) {
                        labels[count] = locationNames[locationLinks[i][2]];
                        count++;
                    }
                }
                labels[labels.length - 1] = "\u043D\u0430\u0437\u0430\u0434";
                ChoiceMenu.show(labels, this);
                return;
            }
            // Index 3 opens the world map screen without changing menuMode.
            if (i == 3) {
                WorldMapScreen.open();
                return;
            }
        } else if (menuMode == 1) {
            // The final label fails the bounds check, and objects on another plane are ignored;
            // otherwise the player walks to the object.
            if ((i < selectableItems.length)
                    && (selectableItems[i].getPlane() == currentLocation)) {
                travelTo(currentLocation, selectableItems[i].getX(),
                        selectableItems[i].getY());
            }
            mapItems = null;
            selectableItems = null;
            return;
        } else if (menuMode == 2) {
            // Only objects on the current plane are walked to.
            if ((i < mapItems.length)
                    && (mapItems[i].getPlane() == currentLocation)) {
                travelTo(currentLocation, mapItems[i].getX(),
                        mapItems[i].getY());
            }
            mapItems = null;
            return;
        } else if (menuMode == 3) {
            // Walks to the link point inside the current location; it does not plan the hop beyond
            // it.
            if ((locationLinks != null) && (i < locationLinks.length)) {
                travelTo(currentLocation, locationLinks[i][0],
                        locationLinks[i][1]);
            }
            menuMode = 0;
            return;
        } else if (menuMode == 4) {
            // Index 1 confirms and stops the application; any other choice just resets the mode.
            if (i == 1) {
                GameMIDlet.stop();
            }
            menuMode = 0;
            return;
        }
    }
}
