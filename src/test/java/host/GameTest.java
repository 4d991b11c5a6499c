package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.GameServer;

/**
 * A test class against the stand-in: the server started once for the class, the MIDlet (game) and the second
 * players (peer) ended after each test, and the steps many tests share.
 */
public abstract class GameTest {
    /**
     * One static server is shared by every test of the class and is started once per class.
     */
    private static GameServer server;
    protected GameHost game;
    private final List<RawPlayer> peers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @After
    public void stopGameAndPeers() throws Exception {
        // JUnit makes a new instance for each test, so this list holds only the current test's
        // peers.
        for (RawPlayer p : peers) {
            p.close();
        }
        // game is null when a test fails before enterWorld assigns it. stop() is called only while
        // the MIDlet thread still runs.
        if (game != null && game.isRunning()) {
            game.stop();
        }
    }

    /** A second player on a raw connection, in the world with a new character of this name; closed after the test. */
    protected RawPlayer peer(String name) throws Exception {
        return closedAfterTest(new RawPlayer(name));
    }

    protected <P extends RawPlayer> P closedAfterTest(P player) {
        peers.add(player);
        return player;
    }

    // ------------------------------------------------------------------ the title and the world

    /** Title menu: down to this item, fire. */
    protected void titleItem(int item) {
        keys(GameHost.DOWN, item);
        game.key(GameHost.FIRE);
    }

    /** Quick start, a new character with this name, into the world; waits until the map takes input. */
    protected void enterWorld(String name) throws Exception {
        game = GameHost.start();
        titleItem(0);
        createAndEnter(name);
    }

    /** On the character list: a new character with this name, and into the world with it. */
    protected void createAndEnter(String name) {
        waitScreen("CharacterSelectScreen");
        game.key(GameHost.FIRE);
        waitScreen("CharacterCreateScreen");
        keys(GameHost.DOWN, 3);
        game.key(GameHost.FIRE);
        game.waitFor("the name form", () -> game.shown() instanceof Form);
        game.enter(name, "ok");
        game.frames(3);
        game.key(GameHost.LEFT_SOFT);
        // Waits until slot 0 of the list holds the new character, then FIRE enters the world with
        // it.
        game.waitFor("the new list", () -> "CharacterSelectScreen".equals(game.screen())
                && ((Object[]) game.get(game.top(2), "slots"))[0] != null);
        game.key(GameHost.FIRE);
        waitForMap();
    }

    /** Waits until the map is open with the player on it and nothing over it. */
    protected void waitForMap() {
        game.waitFor("the map", this::mapOpen);
    }

    protected boolean mapOpen() {
        // The map takes input only when all of these hold: a player exists, pages 2 and 4 are
        // closed, and the location is neither closed nor still opening.
        return game.call("unnamed.CharacterScreen", "getPlayer") != null && game.page(2) == null && game.page(4) == null
                && !(Boolean) game.get("unnamed.LocationScreen", "isClosed")
                && !(Boolean) game.get("unnamed.LocationScreen", "isAnimatingOpen");
    }

    protected int location() {
        return (Integer) game.call("unnamed.LocationScreen", "getCurrentLocation");
    }

    /** The NPC of the current map with this name, or null. */
    protected Object npc(String name) {
        for (Object o : (Object[]) game.call("unnamed.WorldMap", "getAllObjects")) {
            if (name.equals(game.call(o, "getName"))) {
                return o;
            }
        }
        return null;
    }

    /** The names of the other players near the player on the map. */
    protected List<String> nearby() {
        List<String> out = new ArrayList<>();
        for (Object o : (Object[]) game.call("unnamed.WorldMap", "getNearbyMovers")) {
            if (o != null) {
                out.add((String) game.call(o, "getName"));
            }
        }
        return out;
    }

    /** The client's friend list (its Buddy entries). */
    protected Object[] friends() {
        return (Object[]) game.call("unnamed.FriendList", "getItems");
    }

    /** This player nearby > the people list (fire on the map) > its menu. */
    protected void playerMenu(String name) {
        // Waits until the player is listed nearby before pressing FIRE on the map.
        game.waitFor(name + " nearby", () -> nearby().contains(name));
        game.key(GameHost.FIRE);
        waitScreen("MainMenuScreen2");
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
    }

    /** Right soft key menu > bots > the NPC: the player walks to it and its dialog opens; then picks an option. */
    protected void talkTo(String npc, int option) {
        game.waitFor(npc + " on the map", () -> npc(npc) != null);
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ChoiceMenu");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the bots list", () -> "ChoiceMenu".equals(game.screen()) && bots().contains(npc));
        // The row index comes from the labels shown now, so the NPC's place in the list can
        // change.
        keys(GameHost.DOWN, bots().indexOf(npc));
        game.key(GameHost.FIRE);
        waitScreen("ItemListScreen");
        keys(GameHost.DOWN, option);
        game.key(GameHost.FIRE);
    }

    /** The rows of the bots list shown now. */
    private List<String> bots() {
        // The bots list is at the tail of page 5.
        return Arrays.asList((String[]) game.get(game.top(5), "labels"));
    }

    /** Game menu (left soft key on the map) > its item (0-7, from the top), opened with the left soft key. */
    protected void gameMenu(int item) {
        game.key(GameHost.LEFT_SOFT);
        waitScreen("MainMenu");
        keys(GameHost.DOWN, item);
        // Items of this menu open with the left soft key, not FIRE.
        game.key(GameHost.LEFT_SOFT);
        waitScreen("ChoiceMenu");
    }

    /** Game menu > its item > the submenu's entry. */
    protected void gameMenu(int item, int entry) {
        gameMenu(item);
        keys(GameHost.DOWN, entry);
        game.key(GameHost.FIRE);
    }

    /** The bag cell in this slot (null if empty). */
    protected Object bag(int slot) {
        // The bag's cells are read from ShopScreen's static items array. An empty slot is null.
        return ((Object[]) game.get("unnamed.ShopScreen", "items"))[slot];
    }

    /** The name of the item in a bag or equipment cell (null if empty). */
    protected String itemName(Object cell) {
        return cell == null ? null : String.valueOf(game.call(cell, "getName"));
    }

    // ------------------------------------------------------------------ keys and screens

    protected void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            game.key(key);
        }
    }

    /** Waits until the screen that gets the input is the one of this class name. */
    protected void waitScreen(String name) {
        game.waitFor(name, () -> name.equals(game.screen()));
    }
}
