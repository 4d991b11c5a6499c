package core;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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
import unnamed.MapObject;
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
    private static Display display = null;
    private static MIDlet midlet = null;
    public static boolean newlyRegistered = false;
    private static String serverAddress = "server.example:3100";
    private static volatile boolean running = true;
    private static long frameTime = 0;

    /** 入口点: 平台调用此方法启动应用程序 */
    protected void startApp() {
        try {
            midlet = this;
            display = Display.getDisplay(this);
            GameScreen.start(this, display);
            new Sprites();
            PngImage[] pngimage = new PngImage[] {PngImage.load("/10/back.png"), PngImage.load("/10/button1.png"), PngImage.load("/10/button2.png")};
            int i = ((Displayable) GameScreen.getInstance()).getWidth();
            int j = ((Displayable) GameScreen.getInstance()).getHeight();
            int k = i / 9;
            if (j * 100 / i >= 150) {
                int l = i * 120 / 100;
                if (k > l / 15) {
                    k = l / 15;
                }
                if (pngimage[0].getWidth() == 176) {
                    WorldMap.setViewport(i, l, 16, 16);
                    ScreenBase.setScreenSize(i, j, i, l, i, k);
                } else if (pngimage[0].getWidth() == 240) {
                    WorldMap.setViewport(i, l, 20, 20);
                    ScreenBase.setScreenSize(i, j, i, l, i, k);
                } else {
                    WorldMap.setViewport(i, l, 32, 32);
                    ScreenBase.setScreenSize(i, j, i, l, i, k);
                }
            } else {
                if (k > j / 15) {
                    k = j / 15;
                }
                if (pngimage[0].getWidth() == 176) {
                    WorldMap.setViewport(i, j, 16, 16);
                    ScreenBase.setScreenSize(i, j, i, j, i, k);
                } else if (pngimage[0].getWidth() == 240) {
                    WorldMap.setViewport(i, j, 20, 20);
                    ScreenBase.setScreenSize(i, j, i, j, i, k);
                } else {
                    WorldMap.setViewport(i, j, 32, 32);
                    ScreenBase.setScreenSize(i, j, i, j, i, k);
                }
            }
            WorldMap.setListener(new InputBatcher());
            ConnectionManager.loadMode();
            DrawHelper.setFont(Font.getFont(0, 0, 8));
            PngImage[] pngimage1 = pngimage;
            WorldMap.reset();
            ScreenLayout.setupLayout(pngimage1[0]);
            GameScreen.registerPage(new MainMenuScreen((ScreenBase.getScreenWidth() - pngimage1[0].getWidth()) / 2, (ScreenBase.getScreenHeight() - pngimage1[0].getHeight()) / 2, pngimage1));
            GameScreen.registerPage(new LocationScreen());
            while (running) {
                long l1 = System.currentTimeMillis();
                // 只分发类型为 127 的数据包, 其余情况结束本帧的分发
                for (PacketParser packetparser = ConnectionManager.nextPacket(); packetparser != null && packetparser.getType() == 127; packetparser = ConnectionManager.nextPacket()) {
                    switch (packetparser.getFlags()) {
                        case 0: // '\0'
                            PacketParser packetparser1 = packetparser;
                            PacketBuffer packetbuffer = packetparser1.getBuffer();
                            switch (packetparser1.getSequence()) {
                                case 0: // '\0'
                                    ActorSprite actorsprite15 = (ActorSprite)WorldMap.getMover(packetbuffer.readInt());
                                    int l7 = packetbuffer.readByte();
                                    if (actorsprite15 != null)
                                        for (int i2 = 0; i2 < l7; i2++)
                                            actorsprite15.addWaypoint(packetbuffer.readShort(), packetbuffer.readShort());

                                    break;

                                case 1: // '\001'
                                    LocationScreen.enqueueEvent((MapObject) new ActorSprite(packetbuffer));
                                    break;

                                case 10: // '\n'
                                    Npc npc8 = (Npc)WorldMap.getObject(packetbuffer.readInt());
                                    if (npc8 != null)
                                        npc8.clearDialog();
                                    break;

                                case 13: // '\r'
                                    int i8 = packetbuffer.readInt();
                                    StyledText styledtext = packetbuffer.readByte() != 0 ? packetbuffer.readMessage() : null;
                                    ActorSprite actorsprite16 = (ActorSprite)WorldMap.getMover(i8);
                                    if (actorsprite16 != null)
                                        actorsprite16.setOverlay(styledtext);
                                    break;

                                case 2: // '\002'
                                    LocationScreen.enqueueEvent(new Npc(packetbuffer));
                                    break;

                                case 3: // '\003'
                                    WorldMap.removeMover(packetbuffer.readInt());
                                    break;

                                case 17: // '\021'
                                    Buddy buddy11 = new Buddy(packetbuffer);
                                    GroupMenu.addApplicant(buddy11);
                                    break;

                                case 4: // '\004'
                                    WorldMap.removeObject(packetbuffer.readInt());
                                    break;

                                case 18: // '\022'
                                    GroupMenu.reset();
                                    break;

                                case 19: // '\023'
                                    Buddy buddy12[] = new Buddy[packetbuffer.readByte()];
                                    for (int j2 = 0; j2 < buddy12.length; j2++)
                                        buddy12[j2] = new Buddy(packetbuffer);

                                    GroupMenu.setMembers(buddy12);
                                    break;

                                case 5: // '\005'
                                    int i7 = packetbuffer.readInt();
                                    byte abyte0[] = packetbuffer.readBytes();
                                    ActorSprite actorsprite13 = (ActorSprite)WorldMap.getMover(i7);
                                    if (actorsprite13 != null)
                                        actorsprite13.getContact().setLook(abyte0);
                                    break;

                                case 6: // '\006'
                                    int j7 = packetbuffer.readInt();
                                    byte abyte1[] = packetbuffer.readBytes();
                                    ActorSprite actorsprite14 = (ActorSprite)WorldMap.getMover(j7);
                                    if (actorsprite14 != null)
                                        actorsprite14.getContact().setFlags(abyte1);
                                    break;

                                case 7: // '\007'
                                    LocationScreen.loadSave(packetbuffer);
                                    LocationScreen.isPanelOpen = true;
                                    NetCommands.sendSelf();
                                    break;

                                case 8: // '\b'
                                    LocationScreen.loadMap(packetbuffer);
                                    break;

                                case 9: // '\t'
                                    new ItemListScreen(packetbuffer, 0);
                                    break;

                                case 11: // '\013'
                                    LocationScreen.enqueueEvent(new MapSprite(packetbuffer));
                                    break;
                            }
                            break;

                        case 3: // '\003'
                            PacketParser packetparser2 = packetparser;
                            PacketBuffer packetbuffer1 = packetparser2.getBuffer();
                            switch (packetparser2.getSequence()) {
                                case 0: // '\0'
                                    GameScreen.clearSlot4();
                                    new Shop(packetbuffer1).register();
                                    break;

                                case 1: // '\001'
                                    GameScreen.clearSlot4();
                                    ShopScreen.openSell();
                                    break;

                                case 2: // '\002'
                                    GameScreen.clearSlot4();
                                    SmithScreen.open();
                                    break;

                                case 3: // '\003'
                                    GameScreen.clearSlot4();
                                    new ItemListScreen(packetbuffer1, 1).register();
                                    break;

                                case 4: // '\004'
                                    GameScreen.clearSlot4();
                                    ChatHandler.openChat(packetbuffer1);
                                    break;

                                case 5: // '\005'
                                    GameScreen.clearSlot4();
                                    ItemListScreen3.fromStream(packetbuffer1);
                                    break;

                                case 6: // '\006'
                                    ItemListScreen itemlist4 = new ItemListScreen(packetbuffer1, 2);
                                    if (GameScreen.getPage(itemlist4.getLevel()) == null)
                                        GameScreen.registerPage(itemlist4);
                                    else
                                        GameScreen.getPage(itemlist4.getLevel()).appendChild(itemlist4);
                                    break;

                                case 7: // '\007'
                                    new ClanScreen(2, packetbuffer1).register();
                                    break;

                                case 8: // '\b'
                                    new ClanScreen(1, packetbuffer1).register();
                                    break;

                                case 9: // '\t'
                                    new ClanScreen(0, packetbuffer1).register();
                                    break;

                                case 10: // '\n'
                                    BattleMenu.cancelBattle();
                                    break;

                                case 11: // '\013'
                                    BattleMenu.beginFight(packetbuffer1.readInt());
                                    break;

                                case 12: // '\f'
                                    TradeScreen.show(packetbuffer1.readMessage());
                                    break;

                                case 13: // '\r'
                                    TradeScreen.load(packetbuffer1);
                                    break;

                                case 14: // '\016'
                                    ListMenu.showMessage(packetbuffer1.readUtf16());
                                    TradeScreen.close();
                                    break;

                                case 15: // '\017'
                                    ShopScreen2.openShop();
                                    break;

                                case 16: // '\020'
                                    new WarehouseScreen(packetbuffer1).register();
                                    break;

                                case 17: // '\021'
                                    new StorageMenu(packetbuffer1).register();
                                    break;

                                case 18: // '\022'
                                    int k4 = packetbuffer1.readInt();
                                    new WarehouseScreen(k4).register();
                                    break;

                                case 19: // '\023'
                                    int l4 = packetbuffer1.readInt();
                                    new StorageMenu(l4).register();
                                    break;

                                case 20: // '\024'
                                    Cell.loadFirst(packetbuffer1);
                                    break;

                                case 21: // '\025'
                                    Cell.loadSecond(packetbuffer1);
                                    break;

                                case 22: // '\026'
                                    GameScreen.clearSlot4();
                                    ItemListScreen itemlist5 = new ItemListScreen(packetbuffer1, 3);
                                    itemlist5.register();
                                    break;

                                case 23: // '\027'
                                    GameScreen.clearSlot4();
                                    StyledText styledtext1 = packetbuffer1.readMessage();
                                    StyledText styledtext2 = packetbuffer1.readMessage();
                                    ItemListScreen3.showDetail(styledtext1, styledtext2);
                                    break;

                                case 24: // '\030'
                                    Cell.loadThird(packetbuffer1);
                                    break;

                                case 25: // '\031'
                                    GameScreen.clearSlot4();
                                    ForgeScreen.open();
                                    break;
                            }
                            break;

                        case 7: // '\007'
                            PacketParser packetparser3 = packetparser;
                            PacketBuffer packetbuffer2 = packetparser3.getBuffer();
                            FarmScreen screen2;
                            switch (packetparser3.getSequence()) {
                                case 0: // '\0'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        screen2 = (FarmScreen)GameScreen.getPage(2);
                                        screen2.load(packetbuffer2);
                                        GameScreen.registerPage(screen2);
                                    } else {
                                        screen2 = new FarmScreen();
                                        screen2.load(packetbuffer2);
                                        GameScreen.registerPage(screen2);
                                    }
                                    break;

                                case 1: // '\001'
                                    int k5 = packetbuffer2.readInt();
                                    int j6 = packetbuffer2.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        screen2 = (FarmScreen)GameScreen.getPage(2);
                                        screen2.setFarmStat(k5, j6);
                                    }
                                    break;

                                case 2: // '\002'
                                    int l5 = packetbuffer2.readInt();
                                    long l6 = packetbuffer2.readLong();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        screen2 = (FarmScreen)GameScreen.getPage(2);
                                        screen2.setAttack(l5, l6);
                                    }
                                    break;

                                default:
                                    break;

                                case 4: // '\004'
                                    Cell cell = new Cell(packetbuffer2);
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        screen2 = (FarmScreen)GameScreen.getPage(2);
                                        screen2.setCell(cell);
                                    }
                                    GameScreen.clearSlot4();
                                    break;

                                case 5: // '\005'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        screen2 = (FarmScreen)GameScreen.getPage(2);
                                        screen2.loadCellsFirst(packetbuffer2);
                                    }
                                    break;

                                case 6: // '\006'
                                    int i6 = packetbuffer2.readInt();
                                    int i5 = packetbuffer2.readInt();
                                    int i6x = packetbuffer2.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen1 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen1.updateCell(i6, i5, i6x);
                                    }
                                    GameScreen.clearSlot4();
                                    break;

                                case 8: // '\b'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen2 = (FarmScreen)GameScreen.getPage(2);
                                        Crop crop = new Crop(farmscreen2, packetbuffer2);
                                        int j1 = packetbuffer2.readInt();
                                        farmscreen2.setCrop(crop, j1);
                                    }
                                    break;

                                case 9: // '\t'
                                    String s1 = packetbuffer2.readUtf16();
                                    int k6 = packetbuffer2.readInt();
                                    int k7 = packetbuffer2.readInt();
                                    int j8 = packetbuffer2.readInt();
                                    int j9 = packetbuffer2.readInt();
                                    int j10 = packetbuffer2.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen3 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen3.applyExperience(s1, k6, k7, j8, j9, j10);
                                    }
                                    break;

                                case 10: // '\n'
                                    String s2 = packetbuffer2.readUtf16();
                                    int l7x = packetbuffer2.readInt();
                                    int k8 = packetbuffer2.readInt();
                                    int k9 = packetbuffer2.readInt();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen4 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen4.clearMarks(s2, l7x, k8, k9);
                                    }
                                    break;

                                case 13: // '\r'
                                    String s6 = packetbuffer2.readUtf16();
                                    int j9a = packetbuffer2.readInt();
                                    String s7 = packetbuffer2.readUtf16();
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen5 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen5.setLabel(s6, j9a, s7);
                                    }
                                    break;

                                case 15: // '\017'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen6 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen6.loadCellsSecond(packetbuffer2);
                                    }
                                    break;

                                case 16: // '\020'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen7 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen7.loadLabels(packetbuffer2);
                                    }
                                    break;

                                case 17: // '\021'
                                    StyledText styledtext3 = new StyledText(packetbuffer2.readChars());
                                    StyledText styledtext4 = new StyledText(packetbuffer2.readChars());
                                    ItemListScreen3.showDetail(styledtext3, styledtext4);
                                    break;

                                case 18: // '\022'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen8 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen8.removeCrop(packetbuffer2.readInt());
                                    }
                                    break;

                                case 19: // '\023'
                                    if (GameScreen.getPage(2) instanceof FarmScreen) {
                                        FarmScreen farmscreen9 = (FarmScreen)GameScreen.getPage(2);
                                        farmscreen9.setTileType(packetbuffer2.readInt(), packetbuffer2.readInt());
                                    }
                                    break;

                                case 20: // '\024'
                                    GridPathFinder.showNews(packetbuffer2);
                                    break;
                            }
                            break;

                        case 1: // '\001'
                            PacketParser packetparser4 = packetparser;
                            PacketBuffer packetbuffer3 = packetparser4.getBuffer();
                            switch (packetparser4.getSequence()) {
                                case 0: // '\0'
                                    ListMenu.open(new StyledText(packetbuffer3.readChars()), null, null);
                                    break;

                                case 1: // '\001'
                                    ListMenu.open(packetbuffer3.readMessage(), null, null);
                                    break;

                                case 2: // '\002'
                                    byte l = packetbuffer3.readByte();
                                    if (l == 1)
                                        ConfirmPopup.addEntry(new Buddy(packetbuffer3), packetbuffer3.readMessage());
                                    else {
                                        Buddy buddy = new Buddy(packetbuffer3);
                                        StyledText styledtext5 = packetbuffer3.readMessage();
                                        ChatCategoryMenu.pushEntry(l, buddy, styledtext5);
                                        LocationScreen.addChat(new Buddy((new StringBuffer()).append("(").append(ChatCategoryMenu.categoryNames[l]).append(")").append(buddy.name).toString(), 65280, buddy), styledtext5);
                                    }
                                    break;

                                case 3: // '\003'
                                    byte k1 = packetbuffer3.readByte();
                                    StyledText styledtext6 = packetbuffer3.readMessage();
                                    StyledText styledtext7 = packetbuffer3.readMessage();
                                    ChatCategoryMenu.pushEntry(k1, styledtext6, styledtext7);
                                    LocationScreen.addChat(styledtext6, styledtext7);
                                    break;

                                case 4: // '\004'
                                    FriendList.updateItem(new Buddy(packetbuffer3));
                                    break;

                                case 5: // '\005'
                                    LocationScreen.addMessage(new StyledText(packetbuffer3.readChars()));
                                    break;
                            }
                            break;

                        case 2: // '\002'
                            PacketParser packetparser5 = packetparser;
                            PacketBuffer packetbuffer4 = packetparser5.getBuffer();
                            switch (packetparser5.getSequence()) {
                                case 4: // '\004'
                                    ShopScreen.setCount(packetbuffer4.readByte(), packetbuffer4.readByte());
                                    break;

                                case 3: // '\003'
                                    MapCell cell1 = new MapCell(packetbuffer4);
                                    ShopScreen.setItem(cell1);
                                    break;

                                case 40: // '('
                                    CharacterScreen.loadState(packetbuffer4);
                                    GameScreen.clearSlot2();
                                    GameScreen.clearSlot4();
                                    break;

                                case 41: // ')'
                                    ArmyMenu.load(packetbuffer4);
                                    break;

                                case 42: // '*'
                                    CharacterScreen.loadCardSlots(packetbuffer4);
                                    break;

                                case 50: // '2'
                                    CharacterScreen.loadStatA(packetbuffer4);
                                    break;

                                case 52: // '4'
                                    CharacterScreen.loadStatB(packetbuffer4);
                                    break;

                                case 43: // '+'
                                    ShopScreen.loadItems(packetbuffer4);
                                    break;

                                case 45: // '-'
                                    SlotListScreen.loadSlots(packetbuffer4);
                                    break;

                                case 47: // '/'
                                    CharacterScreen.loadItemSlots(packetbuffer4);
                                    break;

                                case 48: // '0'
                                    SettingsScreen.loadSettings(packetbuffer4);
                                    break;

                                case 51: // '3'
                                    CharacterScreen.setStatA(packetbuffer4.readByte(), packetbuffer4.readInt());
                                    break;

                                case 44: // ','
                                    QuestMenu.loadSlots(packetbuffer4);
                                    break;

                                case 46: // '.'
                                    FriendList.loadItems(packetbuffer4);
                                    break;

                                case 61: // '='
                                    PlayerProfile playerprofile5 = ArmyMenu.getSlot(packetbuffer4.readByte());
                                    if (playerprofile5 != null)
                                        playerprofile5.setStat(packetbuffer4.readByte(), packetbuffer4.readInt());
                                    break;

                                case 53: // '5'
                                    CharacterScreen.loadStatC(packetbuffer4);
                                    break;

                                case 7: // '\007'
                                    MapCell mapcell1 = new MapCell(packetbuffer4);
                                    CharacterScreen.setItemSlot(mapcell1);
                                    break;

                                case 60: // '<'
                                    PlayerProfile playerprofile4 = ArmyMenu.getSlot(packetbuffer4.readByte());
                                    if (playerprofile4 != null)
                                        playerprofile4.readStats(packetbuffer4);
                                    break;

                                case 5: // '\005'
                                    PlayerProfile playerprofile3 = new PlayerProfile(packetbuffer4);
                                    ArmyMenu.put(playerprofile3);
                                    break;

                                case 9: // '\t'
                                    byte i3 = packetbuffer4.readByte();
                                    MapCell mapcell3 = new MapCell(packetbuffer4);
                                    PlayerProfile playerprofile2 = ArmyMenu.getSlot(i3);
                                    if (playerprofile2 != null)
                                        playerprofile2.setItem(mapcell3);
                                    break;

                                case 62: // '>'
                                    PlayerProfile playerprofile6 = ArmyMenu.getSlot(packetbuffer4.readByte());
                                    if (playerprofile6 != null)
                                        playerprofile6.readExtra(packetbuffer4);
                                    break;

                                case 12: // '\f'
                                    InventoryMenu2 inventorymenu2 = new InventoryMenu2(packetbuffer4);
                                    CharacterScreen.setCardSlot(inventorymenu2);
                                    GameScreen.clearSlot4();
                                    break;

                                case 15: // '\017'
                                    CharacterScreen.clearCardSlot(packetbuffer4.readInt());
                                    break;

                                case 63: // '?'
                                    PlayerProfile playerprofile7 = ArmyMenu.getSlot(packetbuffer4.readByte());
                                    if (playerprofile7 != null)
                                        playerprofile7.readStatPoints(packetbuffer4);
                                    break;

                                case 13: // '\r'
                                    ArmyMenu.clearSlot(packetbuffer4.readInt());
                                    break;

                                case 14: // '\016'
                                    Creature creature = new Creature(packetbuffer4);
                                    SlotListScreen.setSlot(creature);
                                    break;

                                case 23: // '\027'
                                    SlotListScreen.clearSlot(packetbuffer4.readInt());
                                    break;

                                case 70: // 'F'
                                    Creature creature1 = SlotListScreen.getSlot(packetbuffer4.readByte());
                                    if (creature1 != null)
                                        creature1.setStat(packetbuffer4.readByte(), packetbuffer4.readInt());
                                    break;

                                case 20: // '\024'
                                    QuestMenu.addSlot(packetbuffer4);
                                    break;

                                case 21: // '\025'
                                    QuestMenu.removeSlot(packetbuffer4.readChars());
                                    break;

                                case 22: // '\026'
                                    ArmyMenu.selectSlot(packetbuffer4.readInt());
                                    break;

                                case 71: // 'G'
                                    PacketParser.handleList(packetbuffer4);
                                    break;

                                case 24: // '\030'
                                    PacketParser.handleSchedule(packetbuffer4);
                                    break;

                                case 80: // 'P'
                                    QuestMenu.loadTasks(packetbuffer4);
                                    break;

                                case 81: // 'Q'
                                    QuestMenu.loadExperience(packetbuffer4);
                                    break;

                                case 82: // 'R'
                                    QuestMenu.loadSchedule(packetbuffer4);
                                    break;

                                case 11: // '\013'
                                    PacketParser.handleGroups(packetbuffer4);
                                    break;
                            }
                            break;

                        case 6: // '\006'
                            PacketParser packetparser6 = packetparser;
                            PacketBuffer packetbuffer5 = packetparser6.getBuffer();
                            switch (packetparser6.getSequence()) {
                                case 0: // '\0'
                                    Unit.readBatch(packetbuffer5);
                                    break;

                                case 1: // '\001'
                                    Battle.enqueue(packetbuffer5);
                                    break;

                                case 2: // '\002'
                                    Battle.readGroups(packetbuffer5);
                                    break;

                                case 3: // '\003'
                                    Battle.selectUnit(packetbuffer5.readInt());
                                    break;
                            }
                            break;

                        case 126: // '~'
                            GameEventHandler.handleEvent(packetparser);
                            break;
                    }
                }

                GameScreen.processTick();
                TextInputScreen.confirm();
                MessageBox.submit();
                ConnectionManager.flushUpload();
                SpriteCache.evictExpired();
                try {
                    frameTime = System.currentTimeMillis() - l1;
                    if (50L - frameTime > 0L)
                        Thread.sleep(50L - frameTime);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            ConnectionManager.disconnect();
            midlet.notifyDestroyed();
            display.setCurrent(null);
        } catch (Exception exception4) {
            GameScreen.showMessage(exception4.toString());
            exception4.printStackTrace();
        }
    }

    /** 重置地图并注册主菜单页面 */
    public static void showMainMenu() {
        PngImage apng[] = null;
        try {
            apng = new PngImage[] {PngImage.load("/10/back.png"), PngImage.load("/10/button1.png"), PngImage.load("/10/button2.png")};
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        WorldMap.reset();
        ScreenLayout.setupLayout(apng[0]);
        GameScreen.registerPage(new MainMenuScreen((ScreenBase.getScreenWidth() - apng[0].getWidth()) / 2, (ScreenBase.getScreenHeight() - apng[0].getHeight()) / 2, apng));
    }

    /** 返回当前服务器地址 ({@code host:port} 格式) */
    public static String getServerAddress() {
        return serverAddress;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean flag) {
        running = false;
    }

    public static void stop() {
        running = false;
    }
}
