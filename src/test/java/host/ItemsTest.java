package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** Jobs 13, 14, 15, 21 and 22: player info, backpack, pets and transport, quests, settings. */
public class ItemsTest {
    private static GameServer server;
    private GameHost game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    /** Quick start, a new character, into the world with it. */
    private void enterWorld(String name) throws Exception {
        game = GameHost.start();
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        game.key(GameHost.FIRE);
        game.waitFor("the character creation", () -> "CharacterCreateScreen".equals(game.screen()));
        for (int i = 0; i < 3; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        game.waitFor("the name form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter(name, "ok");
        game.frames(3);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the new list", () -> "CharacterSelectScreen".equals(game.screen())
                && ((Object[]) game.get(game.top(2), "slots"))[0] != null);
        game.key(GameHost.FIRE);
        waitForMap();
    }

    private void waitForMap() {
        game.waitFor("the map with the player", () -> game.call("unnamed.CharacterScreen", "getGameState") != null
                && game.page(2) == null && game.page(4) == null
                && !(Boolean) game.get("unnamed.LocationScreen", "isClosed") && !(Boolean) game.get("unnamed.LocationScreen", "isAnimatingOpen")
                && game.get("unnamed.ShopScreen", "items") != null
                && ((Object[]) game.get("unnamed.CharacterScreen", "itemSlots"))[4] != null);
    }

    /** Game menu (left soft key on the map), its item, and the entry of the submenu it opens (-1: none). */
    private void gameMenu(int item, int entry) {
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the game menu", () -> "MainMenu".equals(game.screen()));
        for (int i = 0; i < item; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.LEFT_SOFT);
        if (entry >= 0) {
            game.waitFor("the submenu", () -> "ChoiceMenu".equals(game.screen()));
            choose(entry);
        }
    }

    /** Picks an entry of the ChoiceMenu / ListMenu shown now. */
    private void choose(int entry) {
        for (int i = 0; i < entry; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
    }

    private int[] ints(String cls, String field) {
        return (int[]) game.get(cls, field);
    }

    private Object[] tabs(Object screen) {
        return (Object[]) game.get(game.get(screen, "tabs"), "pages");
    }

    private String name(Object cell) {
        return cell == null ? null : String.valueOf(game.call(cell, "getIcon"));
    }

    private void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            game.key(key);
        }
    }

    private void waitScreen(String name) {
        game.waitFor(name, () -> name.equals(game.screen()));
    }

    /** Right soft key menu > bots > the NPC: the player walks to it and its dialog opens; then picks an option. */
    private void talkTo(String npc, int option) {
        game.waitFor(npc + " on the map", () -> npcIndex(npc) >= 0);
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ChoiceMenu");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        keys(GameHost.DOWN, npcIndex(npc));
        game.key(GameHost.FIRE);
        waitScreen("ItemListScreen");
        keys(GameHost.DOWN, option);
        game.key(GameHost.FIRE);
    }

    private int npcIndex(String npc) {
        Object[] all = (Object[]) game.call("unnamed.WorldMap", "getAllObjects");
        for (int i = 0; i < all.length; i++) {
            if (npc.equals(game.call(all[i], "getName"))) {
                return i;
            }
        }
        return -1;
    }

    /** The bag cell in this slot (null if empty). */
    private Object bag(int slot) {
        return ((Object[]) game.get("unnamed.ShopScreen", "items"))[slot];
    }

    private int count(int slot) {
        return bag(slot) == null ? 0 : (Integer) game.call(bag(slot), "getFrame");
    }

    private int location() {
        return (Integer) game.call("unnamed.LocationScreen", "getCurrentLocation");
    }

    private int money() {
        return ints("unnamed.CharacterScreen", "statArrayA")[0];
    }

    /** The bag in sell mode (the buyer's dialog), the cursor moved to this slot, the count typed, ok. */
    private void sell(int slot, int qty) {
        talkTo("Скупщик", 0);
        game.waitFor("the bag in sell mode", () -> "ShopScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "state") == 3);
        keys(GameHost.RIGHT, slot % 7);
        keys(GameHost.DOWN, slot / 7);
        game.key(GameHost.FIRE);
        game.waitFor("the count picker", () -> game.get(game.top(2), "picker") != null);
        keys(GameHost.DOWN, qty);
        game.key(GameHost.LEFT_SOFT);
    }

    private boolean hasQuest(String key) {
        for (Object k : (Object[]) game.get("unnamed.QuestMenu", "slotKeys")) {
            if (k != null && key.equals(k.toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playerInfoShowsTheCharacterAndSpendsPointsAndTakesOffEquipment() throws Exception {
        enterWorld("Info");
        gameMenu(0, 0);
        waitScreen("CharacterScreen");
        Object[] pages = tabs(game.top(2));
        assertEquals("Info", game.get(pages[0], "title"));
        assertEquals(100, ((int[]) game.get(pages[0], "counts"))[0]);
        Object[] worn = (Object[]) game.get(pages[1], "slots");
        assertEquals("Деревянный меч", name(worn[4]));
        assertEquals(13, ints("unnamed.CharacterScreen", "statArrayB")[2]);
        assertEquals("Карта огня", String.valueOf(game.call(((Object[]) game.get("unnamed.CharacterScreen", "cardSlots"))[0], "getOwner")));

        game.key(GameHost.RIGHT);
        keys(GameHost.DOWN, 4);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the sword back in the bag", () -> bag(8) != null && ints("unnamed.CharacterScreen", "statArrayB")[2] == 10);
        assertEquals("Деревянный меч", name(bag(8)));
        assertNull(worn[4]);

        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the life point", () -> ints("unnamed.CharacterScreen", "statArrayC")[0] == 1 && game.page(4) == null);
        assertEquals(110, ints("unnamed.CharacterScreen", "statArrayB")[0]);
        assertEquals(4, ints("unnamed.CharacterScreen", "statArrayC")[6]);
        game.key(GameHost.RIGHT_SOFT);

        game.key('#');
        waitScreen("ShopScreen");
        game.key(GameHost.DOWN);
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the sword worn again", () -> ((Object[]) game.get("unnamed.CharacterScreen", "itemSlots"))[4] != null
                && bag(8) == null && ints("unnamed.CharacterScreen", "statArrayB")[2] == 13);
    }

    /** A second player, as a bare socket client of the stand-in: quick account, a character, into the world. */
    private static final class Player implements AutoCloseable {
        private final Socket socket = new Socket("127.0.0.1", GameHost.PORT);
        private final DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        Player(String name) throws IOException {
            InputStream in = socket.getInputStream();
            Thread drain = new Thread(() -> {
                try {
                    while (in.read(new byte[4096]) >= 0) {
                        // replies are not needed
                    }
                } catch (IOException closed) {
                    // done
                }
            });
            drain.setDaemon(true);
            drain.start();
            send(126, 16, new byte[0]);
            byte[] n = utf16(name);
            byte[] create = new byte[n.length + 2];
            System.arraycopy(n, 0, create, 0, n.length);
            send(126, 1, create);
            byte[] enter = new byte[n.length + 4];
            System.arraycopy(n, 0, enter, 0, n.length);
            send(126, 2, enter);
        }

        private static byte[] utf16(String s) {
            byte[] b = new byte[2 + 2 * s.length()];
            b[1] = (byte) (2 * s.length());
            for (int i = 0; i < s.length(); i++) {
                b[2 + 2 * i] = (byte) (s.charAt(i) >> 8);
                b[3 + 2 * i] = (byte) s.charAt(i);
            }
            return b;
        }

        private void send(int flag, int seq, byte[] body) throws IOException {
            out.writeByte(0x7F);
            out.writeByte(flag);
            out.writeByte(seq);
            out.writeInt(body.length);
            out.write(body);
            out.writeInt(body.length);
            out.flush();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    @Test
    public void anotherPlayersMenuViewShowsThatPlayer() throws Exception {
        enterWorld("Vera");
        try (Player other = new Player("Oleg")) {
            game.waitFor("the other player on the map", () -> ((Object[]) game.call("unnamed.WorldMap", "getNearbyMovers")).length > 0
                    && ((Object[]) game.call("unnamed.WorldMap", "getNearbyMovers"))[0] != null);
            game.key(GameHost.FIRE);
            game.waitFor("the people list", () -> "MainMenuScreen2".equals(game.screen()));
            game.key(GameHost.FIRE);
            game.waitFor("the player's menu", () -> "ChoiceMenu".equals(game.screen()));
            choose(1);
            game.waitFor("the other player's sheet", () -> "CharacterScreen".equals(game.screen()));
            Object[] pages = tabs(game.top(2));
            assertEquals(2, pages.length);
            assertEquals("Oleg", game.call(game.get(pages[0], "owner"), "getName"));
            assertEquals("Деревянный меч", name(((Object[]) game.get(pages[0], "slots"))[4]));
            assertEquals(13, ((int[]) game.get(pages[1], "baseStats"))[2]);
        }
    }

    @Test
    public void backpackUsesLocksDiscardsAndSellsForTheSellPrice() throws Exception {
        enterWorld("Bag");
        game.key('#');
        waitScreen("ShopScreen");
        assertEquals("Зелье жизни", name(bag(0)));
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("a potion used", () -> count(0) == 4 && ints("unnamed.CharacterScreen", "statArrayA")[4] == 100);
        keys(GameHost.RIGHT, 3);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the pet list", () -> (Integer) game.get(game.top(2), "state") == 1);
        game.key(GameHost.FIRE);
        game.waitFor("the pet fed", () -> count(3) == 4 && ((int[]) game.call(pet(0), "getStats"))[8] == 50);
        keys(GameHost.RIGHT, 3);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(2);
        game.waitFor("the hide locked", () -> (Boolean) game.call(bag(6), "isFlag") && game.page(4) == null);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(3);
        game.closeMessage("заблокирован");
        assertTrue(bag(6) != null);

        game.key(GameHost.RIGHT);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(3);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the rock discarded", () -> bag(7) == null);
        game.key(GameHost.RIGHT_SOFT);

        assertTrue(hasQuest("Продажа"));
        talkTo("Скупщик", 0);
        game.waitFor("the bag in sell mode", () -> "ShopScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "state") == 3);
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        game.waitFor("the count picker", () -> game.get(game.top(2), "picker") != null);
        game.key(GameHost.LEFT_SOFT);
        game.closeMessage("не может быть 0");
        keys(GameHost.DOWN, 2);
        game.key(GameHost.LEFT_SOFT);
        game.closeMessage("продано");
        assertEquals(1, count(1));
        assertEquals(100 + 2 * 5 + 50, money());
        assertTrue("the sale quest is done", !hasQuest("Продажа"));
    }

    @Test
    public void aLockedItemIsNotSoldAndASaleAddsItsSellPrice() throws Exception {
        enterWorld("Sel");
        sell(2, 1);
        game.closeMessage("продано");
        game.key(GameHost.RIGHT_SOFT);
        int before = money();
        sell(6, 3);
        game.closeMessage("продано");
        game.key(GameHost.RIGHT_SOFT);
        assertEquals(before + 3 * 7, money());
        assertEquals(7, count(6));

        game.key('#');
        waitScreen("ShopScreen");
        keys(GameHost.RIGHT, 6);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(2);
        game.waitFor("the hide locked", () -> (Boolean) game.call(bag(6), "isFlag") && game.page(4) == null);
        game.key(GameHost.RIGHT_SOFT);
        sell(6, 1);
        game.closeMessage("под замком");
        assertEquals(before + 3 * 7, money());
        assertEquals(7, count(6));
    }

    private Object pet(int slot) {
        return game.call("unnamed.ArmyMenu", "getSlot", slot);
    }

    @Test
    public void petsAreShownLockedSentToBattleStoredTakenAndATransportTravels() throws Exception {
        enterWorld("Pets");
        gameMenu(2, 0);
        waitScreen("ArmyMenu");
        assertEquals("Волчонок", String.valueOf(game.call(pet(0), "getPortrait")));
        assertEquals("Совёнок", String.valueOf(game.call(pet(1), "getPortrait")));

        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(0);
        waitScreen("CharacterInfoMenu");
        Object[] pages = tabs(game.top(2));
        assertEquals("Клык-амулет", name(((Object[]) game.get(pages[1], "items"))[1]));
        assertEquals("Укус", String.valueOf(game.call(((Object[]) game.get(pages[3], "items"))[0], "getImage")));
        keys(GameHost.RIGHT, 2);
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the pet's life point", () -> ((int[]) game.call(pet(0), "getItems"))[0] == 1 && game.page(4) == null);
        assertEquals(70, ((int[]) game.call(pet(0), "getExtra"))[0]);
        assertEquals(2, ((int[]) game.call(pet(0), "getItems"))[6]);
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ArmyMenu");

        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(2);
        game.waitFor("the wolf locked", () -> (Boolean) game.call(pet(0), "isVip") && game.page(4) == null);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the owl in battle", () -> game.call("unnamed.ArmyMenu", "findSelected") == pet(1));
        game.key(GameHost.RIGHT_SOFT);

        talkTo("Смотритель питомцев", 0);
        waitScreen("StorageMenu");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the owl stored", () -> pet(1) == null);
        game.key(GameHost.RIGHT_SOFT);
        talkTo("Смотритель питомцев", 1);
        waitScreen("StorageMenu");
        game.key(GameHost.FIRE);
        game.waitFor("the owl taken back", () -> pet(1) != null);
        assertEquals("Совёнок", String.valueOf(game.call(pet(1), "getPortrait")));
        game.key(GameHost.RIGHT_SOFT);

        gameMenu(2, 1);
        waitScreen("SlotListScreen");
        Object horse = game.call(game.top(2), "getSelectedSlot");
        assertEquals("Конь", String.valueOf(game.call(horse, "getPortrait")));
        game.key(GameHost.FIRE);
        waitScreen("DepartureMenu");
        game.key(GameHost.FIRE);
        game.waitFor("the ride to the field", () -> location() == 2 && game.page(4) == null);
        assertEquals(40, game.call(game.call("unnamed.SlotListScreen", "getSlot", 1), "getAttack"));
    }

    @Test
    public void questsListCancelAndTakeAScheduledOneThatLeadsThere() throws Exception {
        enterWorld("Quest");
        game.key('0');
        waitScreen("QuestMenu");
        assertTrue(hasQuest("Продажа") && hasQuest("Питомцы"));
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ListMenu");
        choose(1);
        game.waitFor("the pet quest cancelled", () -> !hasQuest("Питомцы"));
        assertTrue(hasQuest("Продажа"));

        keys(GameHost.RIGHT, 3);
        game.key(GameHost.FIRE);
        game.waitFor("the new quest's offer", () -> "ListMenu".equals(game.screen()) && hasQuest("Охота"));
        game.key(GameHost.FIRE);
        game.key(GameHost.RIGHT_SOFT);
        for (int i = 0; i < 2 && location() != 2; i++) {
            try {
                game.waitFor("the way to the quest", () -> location() == 2);
            } catch (AssertionError stillWalking) {
                // through the portal to the next location: a longer way
            }
        }
        assertEquals(2, location());
    }

    private byte[] settings() {
        return (byte[]) game.get("unnamed.SettingsScreen", "settings");
    }

    @Test
    public void settingsAreSavedAndComeBackAtTheNextEntryAndSecurityIsAnswered() throws Exception {
        enterWorld("Set");
        assertEquals(20, settings()[0]);
        gameMenu(7, 1);
        waitScreen("SettingsScreen");
        game.key(GameHost.FIRE);
        keys(GameHost.DOWN, 5);
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT);
        waitScreen("LocationScreen");

        gameMenu(7, 1);
        waitScreen("SettingsScreen");
        keys(GameHost.RIGHT, 2);
        game.key(GameHost.FIRE);
        game.closeMessage("пароль на замок установлен");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.closeMessage("пароль с замка снят");
        game.key(GameHost.RIGHT_SOFT);

        game = game.restart();
        assertEquals(0, settings()[5]);
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        game.key(GameHost.FIRE);
        waitForMap();
        assertEquals(0, settings()[0]);
        assertEquals(1, settings()[5]);
    }
}
