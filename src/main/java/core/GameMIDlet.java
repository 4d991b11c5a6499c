/*
 * Runs the whole client from startApp. It loads the three menu images and sizes the world map
 * viewport and the screen regions from the display size and the width of the background image. It
 * then registers the main menu and location pages and loops until the shared running flag is
 * cleared. Each pass takes packets from ConnectionManager and routes them by flags, the category,
 * and by sequence, the message within it, to static handlers on screens, menus, sprites and the
 * world map. It then runs the per-frame steps and sleeps to fill out the frame. destroyApp and
 * stop only clear the flag, and the loop itself does the shutdown.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.Battle;
import unnamed.BattleMenu;
import unnamed.Cell;
import unnamed.ChatCategoryMenu;
import unnamed.ChatHandler;
import unnamed.ClanScreen;
import unnamed.ConfirmPopup;
import unnamed.ConnectionManager;
import unnamed.Crop;
import unnamed.DrawHelper;
import unnamed.FarmScreen;
import unnamed.ArmyMenu;
import unnamed.ForgeScreen;
import unnamed.FriendList;
import unnamed.GameEventHandler;
import unnamed.GameScreen;
import unnamed.GridPathFinder;
import unnamed.GroupMenu;
import unnamed.InventoryMenu2;
import unnamed.ItemListScreen;
import unnamed.ItemListScreen3;
import unnamed.ListMenu;
import unnamed.LocationScreen;
import unnamed.MainMenuScreen;
import unnamed.MessageBox;
import unnamed.NetCommands;
import unnamed.PacketBuffer;
import unnamed.PacketParser;
import unnamed.PngImage;
import unnamed.QuestMenu;
import unnamed.ScreenBase;
import unnamed.SettingsScreen;
import unnamed.ShopScreen;
import unnamed.ShopScreen2;
import unnamed.Shop;
import unnamed.SlotListScreen;
import unnamed.SmithScreen;
import unnamed.StorageMenu;
import unnamed.StyledText;
import unnamed.TextInputScreen;
import unnamed.TradeScreen;
import unnamed.Unit;
import unnamed.WarehouseScreen;
import unnamed.WorldMap;
import unnamed.CharacterScreen;

/**
 * MIDP 应用程序入口, 负责资源初始化、 布局计算以及主循环.
 * <p>
 * 主循环以 50ms 为周期: 先读取并分发服务器数据包, 再执行每帧更新,
 * 提交输入, 上传缓冲数据并清理资源.
 */
public class GameMIDlet extends MIDlet {
    /**
     * Set once in startApp; used only after the loop ends, to clear the current displayable.
     */
    private static Display display = null;
    /**
     * Holds this instance in a static field so the shutdown code after the loop can call
     * notifyDestroyed on it.
     */
    private static MIDlet midlet = null;
    public static boolean newlyRegistered = false;
    /**
     * Read only through getServerAddress; nothing in this class assigns it again.
     */
    private static String serverAddress = "server.example:3100";
    /**
     * Volatile because destroyApp or stop can clear it from a thread other than the one looping in
     * startApp, and the loop must see that write at its next check.
     */
    private static volatile boolean running = true;
    /**
     * Time in milliseconds spent on the current pass's work, measured just before the sleep; the
     * sleep length is derived from it.
     */
    private static long frameTime = 0;

    /** 入口点: 平台调用此方法启动应用程序 */
    protected void startApp() {
        // startApp does not return while the game runs: the whole loop lives on the calling
        // thread. One try covers setup and the loop, so an exception from any handler ends the
        // loop, skips disconnect and notifyDestroyed, and jumps to the catch at the end.
        try {
            midlet = this;
            display = Display.getDisplay(this);
            // GameScreen.start gets the midlet and display before anything below calls
            // GameScreen.getInstance for the screen size.
            GameScreen.start(this, display);
            // The new instance is not stored.
            new Sprites();
            // All three images go to MainMenuScreen. Index 0, the background, also picks the
            // viewport sizes below and is used to centre the menu.
            PngImage[] menuImages = new PngImage[] {PngImage.load("/10/back.png"), PngImage.load("/10/button1.png"), PngImage.load("/10/button2.png")};
            int width = GameScreen.getInstance().getWidth();
            int height = GameScreen.getInstance().getHeight();
            // The default footer height is one ninth of the screen width, with integer division: a
            // width of 240 gives 26.
            int footerHeight = width / 9;
            // Tall-screen test in integer percent: 240x400 gives 166, which is at least 150, so
            // the tall branch runs. 240x320 gives 133, so the else branch runs.
            if (height * 100 / width >= 150) {
                // On a tall screen the map and panel area is 1.2 times the width, so a width of
                // 240 gives 288, not the full height.
                int panelHeight = width * 120 / 100;
                // Caps the footer at a fifteenth of the panel height: with a panel of 288, the
                // limit is 19, so a footer of 26 becomes 19.
                if (footerHeight > panelHeight / 15) {
                    footerHeight = panelHeight / 15;
                }
                // The background width picks the last two setViewport arguments: 176 gives 16, 240
                // gives 20, and any other width gives 32.
                if (menuImages[0].getWidth() == 176) {
                    WorldMap.setViewport(width, panelHeight, 16, 16);
                    // The pairs passed are the full screen size, the panel size and the footer
                    // size; all three share the screen width.
                    ScreenBase.setScreenSize(width, height, width, panelHeight, width, footerHeight);
                } else if (menuImages[0].getWidth() == 240) {
                    WorldMap.setViewport(width, panelHeight, 20, 20);
                    ScreenBase.setScreenSize(width, height, width, panelHeight, width, footerHeight);
                } else {
                    WorldMap.setViewport(width, panelHeight, 32, 32);
                    ScreenBase.setScreenSize(width, height, width, panelHeight, width, footerHeight);
                }
            } else {
                // A screen that is not tall caps the footer at a fifteenth of the full height:
                // 240x320 gives min(26, 21) = 21.
                if (footerHeight > height / 15) {
                    footerHeight = height / 15;
                }
                if (menuImages[0].getWidth() == 176) {
                    // Here the panel takes the full screen height, so the same value is passed for
                    // both heights.
                    WorldMap.setViewport(width, height, 16, 16);
                    ScreenBase.setScreenSize(width, height, width, height, width, footerHeight);
                } else if (menuImages[0].getWidth() == 240) {
                    WorldMap.setViewport(width, height, 20, 20);
                    ScreenBase.setScreenSize(width, height, width, height, width, footerHeight);
                } else {
                    WorldMap.setViewport(width, height, 32, 32);
                    ScreenBase.setScreenSize(width, height, width, height, width, footerHeight);
                }
            }
            // A new InputBatcher becomes the world map's listener before the map is reset below.
            WorldMap.setListener(new InputBatcher());
            // Mode is loaded before the loop first asks ConnectionManager for packets.
            ConnectionManager.loadMode();
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Same three steps as showMainMenu: reset the map, lay out the screen from the
            // background image, then register a centred main menu.
            WorldMap.reset();
            ScreenLayout.setupLayout(menuImages[0]);
            // Centred by integer division: a 240-wide screen with a 176-wide background gives an x
            // of (240 - 176) / 2 = 32.
            GameScreen.registerPage(new MainMenuScreen((ScreenBase.getScreenWidth() - menuImages[0].getWidth()) / 2, (ScreenBase.getScreenHeight() - menuImages[0].getHeight()) / 2, menuImages));
            // Registered after the main menu page, in the same order on every start.
            GameScreen.registerPage(new LocationScreen());
            // The flag is tested once per pass, so a stop request takes effect only after the
            // current pass and its sleep.
            while (running) {
                // Taken before packet handling, so the frame time below covers dispatch and all
                // per-frame steps.
                long frameStart = System.currentTimeMillis();
                // 只分发类型为 127 的数据包, 其余情况结束本帧的分发
                for (PacketParser packet = ConnectionManager.nextPacket(); packet != null && packet.getType() == 127; packet = ConnectionManager.nextPacket()) {
                    // Flags pick the category: 0 world objects, 3 dialogs and trade, 7 farm, 1
                    // chat, 2 character and pets, 6 battle, 126 the whole packet to
                    // GameEventHandler. Other flags match no case and the packet is not handled.
                    switch (packet.getFlags()) {
                        case 0:
                            // In each category, a sequence with no matching case reads nothing and
                            // does nothing.
                            PacketBuffer worldData = packet.getBuffer();
                            switch (packet.getSequence()) {
                                case 0: {
                                    // The mover id comes first, then a step count, then two shorts
                                    // per waypoint. If no mover has that id, the waypoint pairs
                                    // stay unread; nothing more is read from this buffer.
                                    ActorSprite actor = (ActorSprite)WorldMap.getMover(worldData.readInt());
                                    int steps = worldData.readByte();
                                    if (actor != null)
                                        for (int i = 0; i < steps; i++)
                                            actor.addWaypoint(worldData.readShort(), worldData.readShort());

                                    break;
                                }

                                case 1:
                                    // The new actor reads itself from the rest of the buffer and
                                    // is queued through LocationScreen, not put on the map here.
                                    LocationScreen.enqueueEvent(new ActorSprite(worldData));
                                    break;

                                case 10: {
                                    // NPCs are looked up through getObject, apart from movers,
                                    // which use getMover. Likewise removal uses removeObject in
                                    // case 4 and removeMover in case 3.
                                    Npc npc = (Npc)WorldMap.getObject(worldData.readInt());
                                    if (npc != null)
                                        npc.clearDialog();
                                    break;
                                }

                                case 13: {
                                    int id = worldData.readInt();
                                    // A non-zero presence byte means a message follows. Zero
                                    // passes null, which leaves the actor with no overlay. The
                                    // message is read before the lookup, so it is consumed even
                                    // for an unknown id.
                                    StyledText overlay = worldData.readByte() != 0 ? worldData.readMessage() : null;
                                    ActorSprite actor = (ActorSprite)WorldMap.getMover(id);
                                    if (actor != null)
                                        actor.setOverlay(overlay);
                                    break;
                                }

                                case 2:
                                    // Queued the same way as new actors in case 1.
                                    LocationScreen.enqueueEvent(new Npc(worldData));
                                    break;

                                case 3:
                                    // Removes a mover by id; case 4 removes from the object side.
                                    WorldMap.removeMover(worldData.readInt());
                                    break;

                                case 17:
                                    // Adds one applicant read from the buffer; case 18 resets the
                                    // group menu and case 19 replaces the member list.
                                    GroupMenu.addApplicant(new Buddy(worldData));
                                    break;

                                case 4:
                                    WorldMap.removeObject(worldData.readInt());
                                    break;

                                case 18:
                                    GroupMenu.reset();
                                    break;

                                case 19: {
                                    // A count byte sizes the array, then that many Buddy records
                                    // follow one after another; a count of zero sets an empty
                                    // list.
                                    Buddy members[] = new Buddy[worldData.readByte()];
                                    for (int i = 0; i < members.length; i++)
                                        members[i] = new Buddy(worldData);

                                    GroupMenu.setMembers(members);
                                    break;
                                }

                                case 5: {
                                    int id = worldData.readInt();
                                    // The look bytes are read before the lookup and applied to the
                                    // actor's contact only if the mover exists.
                                    byte look[] = worldData.readBytes();
                                    ActorSprite actor = (ActorSprite)WorldMap.getMover(id);
                                    if (actor != null)
                                        actor.getContact().setLook(look);
                                    break;
                                }

                                case 6: {
                                    int id = worldData.readInt();
                                    byte flags[] = worldData.readBytes();
                                    ActorSprite actor = (ActorSprite)WorldMap.getMover(id);
                                    if (actor != null)
                                        actor.getContact().setFlags(flags);
                                    break;
                                }

                                // The location is loaded and the panel marked open before
                                // NetCommands.sendSelf runs.
                                case 7:
                                    LocationScreen.loadLocation(worldData);
                                    LocationScreen.isPanelOpen = true;
                                    NetCommands.sendSelf();
                                    break;

                                case 8:
                                    // Portal data for the current location.
                                    LocationScreen.loadPortals(worldData);
                                    break;

                                case 9:
                                    // Mode 0 of ItemListScreen; cases 3, 6 and 22 of category 3
                                    // use modes 1, 2 and 3.
                                    new ItemListScreen(worldData, 0);
                                    break;

                                case 11:
                                    // A map sprite is queued through the same LocationScreen path
                                    // as actors and NPCs.
                                    LocationScreen.enqueueEvent(new MapSprite(worldData));
                                    break;
                            }
                            break;

                        case 3:
                            PacketBuffer miscData = packet.getBuffer();
                            switch (packet.getSequence()) {
                                case 0:
                                    // Sequences 0 to 5, 22, 23 and 25 close the loading indicator
                                    // before opening their screen; the others leave it alone.
                                    GameScreen.closeLoading();
                                    // The shop reads its contents from the buffer and then
                                    // registers itself.
                                    new Shop(miscData).register();
                                    break;

                                case 1:
                                    GameScreen.closeLoading();
                                    ShopScreen.openSell();
                                    break;

                                case 2:
                                    GameScreen.closeLoading();
                                    SmithScreen.open();
                                    break;

                                case 3:
                                    GameScreen.closeLoading();
                                    // Unlike mode 0 in category 0, this mode 1 list is registered
                                    // at once.
                                    new ItemListScreen(miscData, 1).register();
                                    break;

                                case 4:
                                    GameScreen.closeLoading();
                                    ChatHandler.openPrompt(miscData);
                                    break;

                                case 5:
                                    GameScreen.closeLoading();
                                    ItemListScreen3.fromStream(miscData);
                                    break;

                                case 6: {
                                    // The dialog's level picks the page slot. With no page there
                                    // it becomes the page; otherwise it is appended as a child of
                                    // the page already there.
                                    ItemListScreen dialog = new ItemListScreen(miscData, 2);
                                    if (GameScreen.getPage(dialog.getLevel()) == null)
                                        GameScreen.registerPage(dialog);
                                    else
                                        GameScreen.getPage(dialog.getLevel()).appendChild(dialog);
                                    break;
                                }

                                case 7:
                                    // Sequences 7, 8 and 9 build a ClanScreen with first arguments
                                    // 2, 1 and 0, each reading the same buffer.
                                    new ClanScreen(2, miscData).register();
                                    break;

                                case 8:
                                    new ClanScreen(1, miscData).register();
                                    break;

                                case 9:
                                    new ClanScreen(0, miscData).register();
                                    break;

                                case 10:
                                    // Sequences 10 and 11 control BattleMenu; 11 carries one int
                                    // for beginFight.
                                    BattleMenu.cancelBattle();
                                    break;

                                case 11:
                                    BattleMenu.beginFight(miscData.readInt());
                                    break;

                                case 12:
                                    // Sequence 12 shows a trade message, 13 loads trade data, and
                                    // 14 shows a UTF-16 message and then closes the trade screen.
                                    TradeScreen.show(miscData.readMessage());
                                    break;

                                case 13:
                                    TradeScreen.load(miscData);
                                    break;

                                case 14:
                                    ListMenu.showMessage(miscData.readUtf16());
                                    TradeScreen.close();
                                    break;

                                case 15:
                                    ShopScreen2.openShop();
                                    break;

                                case 16:
                                    // Sequence 16 builds the warehouse from the full buffer, while
                                    // 18 builds it from a single int; 17 and 19 do the same for
                                    // StorageMenu.
                                    new WarehouseScreen(miscData).register();
                                    break;

                                case 17:
                                    new StorageMenu(miscData).register();
                                    break;

                                case 18:
                                    new WarehouseScreen(miscData.readInt()).register();
                                    break;

                                case 19:
                                    new StorageMenu(miscData.readInt()).register();
                                    break;

                                case 20:
                                    // Sequences 20, 21 and 24 go to three separate Cell loaders.
                                    Cell.loadFirst(miscData);
                                    break;

                                case 21:
                                    Cell.loadSecond(miscData);
                                    break;

                                case 22:
                                    GameScreen.closeLoading();
                                    new ItemListScreen(miscData, 3).register();
                                    break;

                                case 23: {
                                    GameScreen.closeLoading();
                                    // The header is read before the detail; swapping the two reads
                                    // would swap the texts, since they sit in that order in the
                                    // buffer.
                                    StyledText header = miscData.readMessage();
                                    StyledText detail = miscData.readMessage();
                                    ItemListScreen3.showDetail(header, detail);
                                    break;
                                }

                                case 24:
                                    Cell.loadThird(miscData);
                                    break;

                                case 25:
                                    GameScreen.closeLoading();
                                    ForgeScreen.open();
                                    break;
                            }
                            break;

                        case 7:
                            // Every farm message except 0, 17 and 20 acts only if page 2 holds a
                            // FarmScreen; otherwise the message is dropped.
                            PacketBuffer farmData = packet.getBuffer();
                            FarmScreen farm;
                            switch (packet.getSequence()) {
                                case 0:
                                    // Reuses the FarmScreen already at page 2 if there is one,
                                    // else makes a new one. Both paths load the data and register
                                    // the page.
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.load(farmData);
                                        GameScreen.registerPage(farm);
                                    } else {
                                        farm = new FarmScreen();
                                        farm.load(farmData);
                                        GameScreen.registerPage(farm);
                                    }
                                    break;

                                case 1: {
                                    // Both ints are read before the page check, so they are
                                    // consumed even when no farm page is open.
                                    int stat = farmData.readInt();
                                    int value = farmData.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.setFarmStat(stat, value);
                                    }
                                    break;
                                }

                                case 2: {
                                    int dogType = farmData.readInt();
                                    // The dog's food time comes as a long, read right after the
                                    // dog type.
                                    long dogFoodUntil = farmData.readLong();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.setDog(dogType, dogFoodUntil);
                                    }
                                    break;
                                }

                                // Placement inside the switch does not matter. Sequences 3, 7, 11,
                                // 12, 14 and any above 20 end here and read nothing.
                                default:
                                    break;

                                case 4: {
                                    // The Cell is read from the buffer whether or not a farm page
                                    // exists, and the loading indicator is closed in both cases.
                                    Cell goods = new Cell(farmData);
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.setCell(goods);
                                    }
                                    GameScreen.closeLoading();
                                    break;
                                }

                                case 5:
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.loadOwnGoods(farmData);
                                    }
                                    break;

                                case 6: {
                                    // Row, column and count are read in that order before the page
                                    // check; the loading indicator is closed even without a farm
                                    // page.
                                    int row = farmData.readInt();
                                    int col = farmData.readInt();
                                    int count = farmData.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.updateCell(row, col, count);
                                    }
                                    GameScreen.closeLoading();
                                    break;
                                }

                                case 8:
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        // The Crop constructor reads its part of the buffer first,
                                        // so the experience int must be read after it. Without a
                                        // farm page neither is read.
                                        Crop crop = new Crop(farm, farmData);
                                        int experience = farmData.readInt();
                                        farm.setCrop(crop, experience);
                                    }
                                    break;

                                case 9: {
                                    // Six fields are read in a fixed order: name, remaining, slot,
                                    // amount, value and experience. They are passed on in that
                                    // order only when a farm page is open.
                                    String farmName = farmData.readUtf16();
                                    int remaining = farmData.readInt();
                                    int slot = farmData.readInt();
                                    int amount = farmData.readInt();
                                    int value = farmData.readInt();
                                    int experience = farmData.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.applyHarvest(farmName, remaining, slot, amount, value, experience);
                                    }
                                    break;
                                }

                                case 10: {
                                    // The name, slot, value and mark type are read before the page
                                    // check and reach clearMarks only when page 2 is a FarmScreen.
                                    String farmName = farmData.readUtf16();
                                    int slot = farmData.readInt();
                                    int value = farmData.readInt();
                                    int markType = farmData.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.clearMarks(farmName, slot, value, markType);
                                    }
                                    break;
                                }

                                case 13: {
                                    // The label is read as a UTF-16 string after the slot; all
                                    // three fields are consumed even when no farm page is open.
                                    String farmName = farmData.readUtf16();
                                    int slot = farmData.readInt();
                                    String label = farmData.readUtf16();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.setLabel(farmName, slot, label);
                                    }
                                    break;
                                }

                                case 15:
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.loadShopGoods(farmData);
                                    }
                                    break;

                                case 16:
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.loadFriends(farmData);
                                    }
                                    break;

                                case 17: {
                                    // These texts come as raw chars wrapped in StyledText, unlike
                                    // category 3 sequence 23, which reads formatted messages. They
                                    // are shown with or without a farm page.
                                    StyledText header = new StyledText(farmData.readChars());
                                    StyledText detail = new StyledText(farmData.readChars());
                                    ItemListScreen3.showDetail(header, detail);
                                    break;
                                }

                                case 18:
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        farm.removeCrop(farmData.readInt());
                                    }
                                    break;

                                case 19:
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        farm = (FarmScreen)GameScreen.getPage(2);
                                        // Java evaluates arguments left to right, so the first int
                                        // read becomes setTileType's first argument.
                                        farm.setTileType(farmData.readInt(), farmData.readInt());
                                    }
                                    break;

                                case 20:
                                    // Handled by GridPathFinder directly, with no farm page check.
                                    GridPathFinder.showNews(farmData);
                                    break;
                            }
                            break;

                        case 1:
                            PacketBuffer chatData = packet.getBuffer();
                            switch (packet.getSequence()) {
                                case 0:
                                    // Sequence 0 wraps raw chars in StyledText; sequence 1 reads a
                                    // ready message. Both open ListMenu with the other two
                                    // arguments null.
                                    ListMenu.open(new StyledText(chatData.readChars()), null, null);
                                    break;

                                case 1:
                                    ListMenu.open(chatData.readMessage(), null, null);
                                    break;

                                case 2: {
                                    // Channel 1 goes only to ConfirmPopup; the Buddy is built
                                    // before the message is read, because arguments are evaluated
                                    // left to right.
                                    byte channel = chatData.readByte();
                                    if (channel == 1)
                                        ConfirmPopup.addEntry(new Buddy(chatData), chatData.readMessage());
                                    else {
                                        Buddy sender = new Buddy(chatData);
                                        StyledText text = chatData.readMessage();
                                        ChatCategoryMenu.pushEntry(channel, sender, text);
                                        // Other channels index categoryNames directly. The chat
                                        // line uses a new Buddy named "(" + category name + ")" +
                                        // sender name, built with 65280 and the original sender. A
                                        // category named C and sender S show as (C)S.
                                        LocationScreen.addChat(new Buddy((new StringBuffer()).append("(").append(ChatCategoryMenu.categoryNames[channel]).append(")").append(sender.name).toString(), 65280, sender), text);
                                    }
                                    break;
                                }

                                case 3: {
                                    // This form carries the sender as a styled message, not a
                                    // Buddy, and feeds both the category list and the location
                                    // chat.
                                    byte channel = chatData.readByte();
                                    StyledText sender = chatData.readMessage();
                                    StyledText text = chatData.readMessage();
                                    ChatCategoryMenu.pushEntry(channel, sender, text);
                                    LocationScreen.addChat(sender, text);
                                    break;
                                }

                                case 4:
                                    // Replaces or adds one friend entry read from the buffer.
                                    FriendList.updateItem(new Buddy(chatData));
                                    break;

                                case 5:
                                    // A plain text line is added to the location message area.
                                    LocationScreen.addMessage(new StyledText(chatData.readChars()));
                                    break;
                            }
                            break;

                        case 2:
                            // Sequences are grouped by target but listed out of numeric order;
                            // order in a switch has no effect.
                            PacketBuffer characterData = packet.getBuffer();
                            switch (packet.getSequence()) {
                                case 4:
                                    // Two bytes are read left to right as the first and second
                                    // arguments to setCount.
                                    ShopScreen.setCount(characterData.readByte(), characterData.readByte());
                                    break;

                                case 3:
                                    ShopScreen.setItem(new MapCell(characterData));
                                    break;

                                case 40:
                                    // Full character state is loaded first, then open menus and
                                    // the loading indicator are closed.
                                    CharacterScreen.loadState(characterData);
                                    GameScreen.closeMenus();
                                    GameScreen.closeLoading();
                                    break;

                                case 41:
                                    ArmyMenu.load(characterData);
                                    break;

                                case 42:
                                    CharacterScreen.loadCardSlots(characterData);
                                    break;

                                case 50:
                                    CharacterScreen.loadStatus(characterData);
                                    break;

                                case 52:
                                    CharacterScreen.loadDerivedStats(characterData);
                                    break;

                                case 43:
                                    ShopScreen.loadItems(characterData);
                                    break;

                                case 45:
                                    SlotListScreen.loadTransports(characterData);
                                    break;

                                case 47:
                                    CharacterScreen.loadItemSlots(characterData);
                                    break;

                                case 48:
                                    SettingsScreen.loadSettings(characterData);
                                    break;

                                case 51:
                                    CharacterScreen.setStatus(characterData.readByte(), characterData.readInt());
                                    break;

                                case 44:
                                    QuestMenu.loadSlots(characterData);
                                    break;

                                case 46:
                                    FriendList.loadItems(characterData);
                                    break;

                                case 61: {
                                    // The pet slot byte is read first. If no pet is in that slot,
                                    // the stat byte and int are left unread.
                                    PlayerProfile pet = ArmyMenu.getPet(characterData.readByte());
                                    if (pet != null)
                                        pet.setStat(characterData.readByte(), characterData.readInt());
                                    break;
                                }

                                case 53:
                                    CharacterScreen.loadStatPoints(characterData);
                                    break;

                                case 7:
                                    CharacterScreen.setItemSlot(new MapCell(characterData));
                                    break;

                                case 60: {
                                    PlayerProfile pet = ArmyMenu.getPet(characterData.readByte());
                                    if (pet != null)
                                        pet.readStats(characterData);
                                    break;
                                }

                                case 5:
                                    // A whole pet profile is read and handed to ArmyMenu.
                                    ArmyMenu.put(new PlayerProfile(characterData));
                                    break;

                                case 9: {
                                    byte slot = characterData.readByte();
                                    // The item is read before the pet lookup, so the buffer is
                                    // consumed even when the slot is empty.
                                    MapCell item = new MapCell(characterData);
                                    PlayerProfile pet = ArmyMenu.getPet(slot);
                                    if (pet != null)
                                        pet.setItem(item);
                                    break;
                                }

                                case 62: {
                                    PlayerProfile pet = ArmyMenu.getPet(characterData.readByte());
                                    if (pet != null)
                                        pet.readExtra(characterData);
                                    break;
                                }

                                case 12:
                                    // A card slot is set from an InventoryMenu2 read from the
                                    // buffer, then the loading indicator is closed.
                                    CharacterScreen.setCardSlot(new InventoryMenu2(characterData));
                                    GameScreen.closeLoading();
                                    break;

                                case 15:
                                    // Only an int is read to clear a card slot; sequence 13 does
                                    // the same for an ArmyMenu slot.
                                    CharacterScreen.clearCardSlot(characterData.readInt());
                                    break;

                                case 63: {
                                    PlayerProfile pet = ArmyMenu.getPet(characterData.readByte());
                                    if (pet != null)
                                        pet.readStatPoints(characterData);
                                    break;
                                }

                                case 13:
                                    ArmyMenu.clearSlot(characterData.readInt());
                                    break;

                                case 14:
                                    // Sequence 14 adds a transport, 23 removes one by int id, and
                                    // 70 sets a stat on the transport at the given slot byte.
                                    SlotListScreen.putTransport(new Creature(characterData));
                                    break;

                                case 23:
                                    SlotListScreen.removeTransport(characterData.readInt());
                                    break;

                                case 70: {
                                    Creature transport = SlotListScreen.getTransport(characterData.readByte());
                                    if (transport != null)
                                        transport.setStat(characterData.readByte(), characterData.readInt());
                                    break;
                                }

                                case 20:
                                    // Sequence 20 adds a quest slot from the buffer; 21 removes
                                    // one matched by a raw char string.
                                    QuestMenu.addSlot(characterData);
                                    break;

                                case 21:
                                    QuestMenu.removeSlot(characterData.readChars());
                                    break;

                                case 22:
                                    ArmyMenu.setActive(characterData.readInt());
                                    break;

                                case 71:
                                    // Titles, the player sheet and pet magic are loaded by static
                                    // methods on PacketParser from this category's buffer.
                                    PacketParser.loadTitles(characterData);
                                    break;

                                case 24:
                                    PacketParser.showPlayerSheet(characterData);
                                    break;

                                case 80:
                                    // Sequences 80, 81 and 82 load tasks, experience and schedule
                                    // into QuestMenu.
                                    QuestMenu.loadTasks(characterData);
                                    break;

                                case 81:
                                    QuestMenu.loadExperience(characterData);
                                    break;

                                case 82:
                                    QuestMenu.loadSchedule(characterData);
                                    break;

                                case 11:
                                    PacketParser.loadPetMagic(characterData);
                                    break;
                            }
                            break;

                        case 6:
                            PacketBuffer battleData = packet.getBuffer();
                            switch (packet.getSequence()) {
                                case 0:
                                    // Battle sequence 0 reads units in a batch, 1 queues battle
                                    // data, 2 reads skill lists and 3 marks one id as ordered.
                                    Unit.readBatch(battleData);
                                    break;

                                case 1:
                                    Battle.enqueue(battleData);
                                    break;

                                case 2:
                                    Battle.readSkillLists(battleData);
                                    break;

                                case 3:
                                    Battle.markOrdered(battleData.readInt());
                                    break;
                            }
                            break;

                        case 126:
                            // This category gets the packet itself, not its buffer, so the handler
                            // can read the header fields too.
                            GameEventHandler.handleEvent(packet);
                            break;
                    }
                }

                // Runs once per pass, after all packets taken this pass have been handled.
                GameScreen.processTick();
                // Text input and message box results are committed before
                // ConnectionManager.flushUpload, in the same pass.
                TextInputScreen.confirm();
                MessageBox.submit();
                ConnectionManager.flushUpload();
                // Expired sprite cache entries are dropped last, after everything that could draw
                // or use them this pass.
                SpriteCache.evictExpired();
                try {
                    // Sleeps out the rest of a 50 ms frame: 30 ms of work sleeps 20 ms, while 60
                    // ms of work skips the sleep and starts the next pass at once.
                    frameTime = System.currentTimeMillis() - frameStart;
                    if (50L - frameTime > 0L)
                        Thread.sleep(50L - frameTime);
                } catch (Exception exception) {
                    // An interrupted or failed sleep is only printed; the loop goes on with the
                    // next pass.
                    exception.printStackTrace();
                }
            }
            // Reached only when running becomes false: the connection is closed, the platform is
            // told the app is destroyed, and the display is cleared.
            ConnectionManager.disconnect();
            midlet.notifyDestroyed();
            display.setCurrent(null);
        } catch (Exception exception) {
            // Any exception from setup or a handler lands here. Its text goes to
            // GameScreen.showMessage and startApp returns without the shutdown steps.
            GameScreen.showMessage(exception.toString());
            exception.printStackTrace();
        }
    }

    /** 重置地图并注册主菜单页面 */
    public static void showMainMenu() {
        // The three images are loaded fresh on each call, in the same order as in startApp, so
        // index 0 is the background again.
        PngImage menuImages[] = null;
        try {
            menuImages = new PngImage[] {PngImage.load("/10/back.png"), PngImage.load("/10/button1.png"), PngImage.load("/10/button2.png")};
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The map is reset before the layout is rebuilt and a new centred main menu is registered.
        WorldMap.reset();
        ScreenLayout.setupLayout(menuImages[0]);
        GameScreen.registerPage(new MainMenuScreen((ScreenBase.getScreenWidth() - menuImages[0].getWidth()) / 2, (ScreenBase.getScreenHeight() - menuImages[0].getHeight()) / 2, menuImages));
    }

    /** 返回当前服务器地址 ({@code host:port} 格式) */
    public static String getServerAddress() {
        return serverAddress;
    }

    /**
     * Empty, so pausing the application neither stops nor slows the loop in startApp.
     */
    protected void pauseApp() {
    }

    protected void destroyApp(boolean flag) {
        // Only clears the flag; disconnecting and notifyDestroyed happen on the loop thread once
        // it sees the change.
        running = false;
    }

    public static void stop() {
        // Game code ends the loop through the same flag: the current pass and its sleep finish,
        // then the shutdown steps run.
        running = false;
    }
}
