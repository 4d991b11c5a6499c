package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * Job 19: a battle against the stand-in's monsters (a monster's dialog) or a player (the player's menu, 6/10), the
 * choices of a turn and the scripts they give, the ends of a battle (won, fled, lost), and auto battle.
 */
public class BattleTest {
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

    @Test
    public void fightAMonsterToTheEnd() throws Exception {
        enterWorld("Ivan");
        int money = stat(0), experience = stat(3);
        talkTo("Крысы", 0);
        waitScreen("Battle");
        assertEquals("{0=Крыса, 1=Крыса, 8=Волчонок, 9=Ivan}", units().toString());

        for (int turn = 0; turn < 10 && turn(0, 0); turn++) {
            // each turn the player and its pet attack the first rat still standing
        }
        waitScreen("LocationScreen");
        assertEquals("experience of two rats", experience + 16, stat(3));
        assertEquals(money + 10, stat(0));
    }

    @Test
    public void spellItemPetSwitchAndFlightEachPlayTheirScript() throws Exception {
        enterWorld("Olga");
        int mana = stat(5), experience = stat(3);
        talkTo("Крысы", 0);
        waitScreen("Battle");

        pick("mainMenu", 1);
        game.waitFor("the spells (6/2)", () -> "ItemListScreen2".equals(name(tail())));
        game.key(GameHost.FIRE);
        game.waitFor("the target", () -> "SlotSelectScreen".equals(name(tail())));
        game.key(GameHost.FIRE);
        petTurn(3);
        waitTurn("mainMenu");
        assertEquals("the fire spell felled the first rat", "{1=Крыса, 8=Волчонок, 9=Olga}", units().toString());
        assertEquals(mana - 8, stat(5));

        pick("mainMenu", 2);
        game.waitFor("the bag", () -> "ShopScreen".equals(name(tail())));
        game.key(GameHost.FIRE);
        petTurn(3);
        game.waitFor("a life potion used up (2/4)", () -> (Integer) game.call(bag(0), "getFrame") == 4);

        pick("mainMenu", 3);
        game.waitFor("the pets", () -> "ArmyMenu".equals(name(tail())));
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        petTurn(3);
        waitTurn("mainMenu");
        assertEquals("{1=Крыса, 8=Совёнок, 9=Olga}", units().toString());

        turn(6, 3);
        waitScreen("LocationScreen");
        assertEquals("no experience for a flight", experience, stat(3));
    }

    @Test
    public void aFasterMonsterCannotBeFledAndWinsTheBattle() throws Exception {
        enterWorld("Boris");
        int money = stat(0), experience = stat(3);
        talkTo("Медведь", 0);
        waitScreen("Battle");

        turn(6, 3);
        waitTurn("mainMenu");
        assertNotNull("the flight failed: the battle goes on", game.page(1));

        for (int turn = 0; turn < 10 && turn(0, 0); turn++) {
            // the bear fells the pet and the player
        }
        waitScreen("LocationScreen");
        assertEquals("back with half the life", (Integer) game.call("unnamed.CharacterScreen", "getGroupB0") / 2, stat(4));
        assertEquals(experience, stat(3));
        assertEquals(money, stat(0));
    }

    @Test
    public void autoBattleAndLongAutoBattleFightUntilStopped() throws Exception {
        enterWorld("Anna");
        int experience = stat(3);
        settings(2);
        waitScreen("BattleMenu");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("auto battle on (3/11)", () -> (Boolean) game.get("unnamed.BattleMenu", "autoBattle") && game.page(4) == null);
        talkTo("Крысы", 0);
        waitScreen("Battle");
        waitLong("the battle fought by itself", () -> game.page(1) == null);
        assertEquals(experience + 16, stat(3));

        settings(3);
        waitScreen("BattleMenu");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("long auto battle on (3/11)", () -> (Boolean) game.get("unnamed.BattleMenu", "manualBattle"));
        game.waitFor("a battle started by itself", () -> game.page(1) != null);
        waitLong("its end", () -> game.page(1) == null);
        assertEquals(experience + 32, stat(3));
        game.waitFor("the next battle", () -> game.page(1) != null);

        game.key(GameHost.RIGHT_SOFT);
        game.closeMessage("автобой отменился");
        assertFalse((Boolean) game.get("unnamed.BattleMenu", "autoBattle"));
        turn(6, 3);
        waitScreen("LocationScreen");
        game.frames(60);
        assertEquals("no more battles", null, game.page(1));
    }

    @Test
    public void aPlayersMenuFightIsWonWhenTheOtherFlees() throws Exception {
        Raw petr = new Raw("Petr");
        try {
            enterWorld("Gleb");
            int experience = stat(3);
            game.waitFor("Petr nearby", () -> ((Object[]) game.call("unnamed.WorldMap", "getNearbyMovers")).length > 0);
            game.key(GameHost.FIRE);
            waitScreen("MainMenuScreen2");
            game.key(GameHost.FIRE);
            waitScreen("ChoiceMenu");
            keys(GameHost.DOWN, 4);
            game.key(GameHost.FIRE);
            waitScreen("Battle");
            assertEquals("{0=Волчонок, 1=Petr, 8=Волчонок, 9=Gleb}", units().toString());
            assertEquals("Petr's own unit", 1, petr.await(6, 0)[0]);

            petr.send(6, 0, new int[] {5, -1, -1, 9, -1, -1});
            game.waitFor("Petr marked as ordered (6/3)", () -> (Boolean) game.get(unit(1), "selected"));
            turn(0, 0);
            waitScreen("LocationScreen");
            assertNotNull("Petr's script", petr.await(6, 1));
            assertEquals("no experience from a player", experience, stat(3));
        } finally {
            petr.close();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Quick start, a new character with this name, into the world. */
    private void enterWorld(String name) throws Exception {
        game = GameHost.start();
        game.key(GameHost.FIRE);
        waitScreen("CharacterSelectScreen");
        game.key(GameHost.FIRE);
        waitScreen("CharacterCreateScreen");
        keys(GameHost.DOWN, 3);
        game.key(GameHost.FIRE);
        game.waitFor("the name form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter(name, "ok");
        game.frames(3);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the new list", () -> "CharacterSelectScreen".equals(game.screen())
                && ((Object[]) game.get(game.top(2), "slots"))[0] != null);
        game.key(GameHost.FIRE);
        game.waitFor("the map", () -> game.call("unnamed.CharacterScreen", "getGameState") != null && game.page(2) == null
                && !(Boolean) game.get("unnamed.LocationScreen", "isClosed")
                && !(Boolean) game.get("unnamed.LocationScreen", "isAnimatingOpen"));
    }

    /** Waits up to a minute (an auto battle takes its time). */
    private void waitLong(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            game.frames(1);
        }
        game.waitFor(what, condition);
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
        game.waitFor(npc + " on the map", () -> index(npc) >= 0);
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ChoiceMenu");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the bots list", () -> "ChoiceMenu".equals(game.screen()) && bots().contains(npc));
        keys(GameHost.DOWN, bots().indexOf(npc));
        game.key(GameHost.FIRE);
        waitScreen("ItemListScreen");
        keys(GameHost.DOWN, option);
        game.key(GameHost.FIRE);
    }

    /** The rows of the bots list shown now. */
    private List<String> bots() {
        return Arrays.asList((String[]) game.get(game.top(5), "labels"));
    }

    private int index(String npc) {
        Object[] all = (Object[]) game.call("unnamed.WorldMap", "getAllObjects");
        for (int i = 0; i < all.length; i++) {
            if (npc.equals(game.call(all[i], "getName"))) {
                return i;
            }
        }
        return -1;
    }

    /** Game menu > settings > this entry (2 auto battle, 3 long auto battle). */
    private void settings(int entry) {
        game.key(GameHost.LEFT_SOFT);
        waitScreen("MainMenu");
        game.key(GameHost.UP);
        game.key(GameHost.LEFT_SOFT);
        waitScreen("ChoiceMenu");
        keys(GameHost.DOWN, entry);
        game.key(GameHost.FIRE);
    }

    private int stat(int index) {
        return (Integer) game.call("unnamed.CharacterScreen", "getStat" + index);
    }

    private Object bag(int slot) {
        return ((Object[]) game.get("unnamed.ShopScreen", "items"))[slot];
    }

    private static String name(Object o) {
        return o == null ? null : o.getClass().getSimpleName();
    }

    /** The battle's units: id -> name. */
    private Map<Integer, String> units() {
        Map<Integer, String> m = new TreeMap<>();
        for (Object u : (Object[]) game.get("unnamed.Battle", "units")) {
            if (u != null) {
                m.put((Integer) game.call(u, "getId"), String.valueOf(game.call(u, "getSprite")));
            }
        }
        return m;
    }

    private Object unit(int id) {
        for (Object u : (Object[]) game.get("unnamed.Battle", "units")) {
            if (u != null && (Integer) game.call(u, "getId") == id) {
                return u;
            }
        }
        return null;
    }

    /** The end of the battle's menu chain: the screen its keys go to. */
    private Object tail() {
        Object node = game.get("unnamed.Battle", "current");
        for (Object next = node; next != null; next = game.call(node, "getNext")) {
            node = next;
        }
        return node;
    }

    /** Waits until the script is played and this turn menu (mainMenu: the player's, subMenu: the pet's) is up, or the battle is over. */
    private void waitTurn(String menu) {
        game.waitFor("the turn menu " + menu, () -> game.page(1) == null || tail() == game.get("unnamed.Battle", menu)
                && (Boolean) game.get("unnamed.Battle", "busy"));
    }

    /** Picks this row of the turn menu (row 0, attack: on the first target offered); false if the battle is over. */
    private boolean pick(String menu, int row) {
        waitTurn(menu);
        if (game.page(1) == null) {
            return false;
        }
        int at = (Integer) game.call(game.get("unnamed.Battle", menu), "getIndex");
        keys(row < at ? GameHost.UP : GameHost.DOWN, Math.abs(row - at));
        game.key(GameHost.FIRE);
        if (row == 0) {
            game.waitFor("the target", () -> "SlotSelectScreen".equals(name(tail())));
            game.key(GameHost.FIRE);
        }
        return true;
    }

    /** After the player's choice: the pet's row, if the pet still stands (else the choice is sent at once). */
    private void petTurn(int row) {
        game.waitFor("the pet's menu, or the choices sent", () -> tail() == game.get("unnamed.Battle", "subMenu")
                || game.get("unnamed.Battle", "current") == null);
        if (game.get("unnamed.Battle", "current") != null) {
            pick("subMenu", row);
        }
    }

    /** A turn by the menus: the player's row, then its pet's; false if the battle is over. */
    private boolean turn(int row, int petRow) {
        if (!pick("mainMenu", row)) {
            return false;
        }
        petTurn(petRow);
        return true;
    }

    /** A second player speaking the protocol directly: quick account, a character, into the world. */
    private static final class Raw {
        private final Socket socket;
        private final DataOutputStream out;
        private final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();

        Raw(String name) throws Exception {
            socket = new Socket("127.0.0.1", GameHost.PORT);
            out = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(this::read, "raw-reader");
            reader.setDaemon(true);
            reader.start();
            send(126, 16, new byte[0]);
            await(126, 0);
            send(126, 1, concat(utf16(name), new byte[] {0, 0}));
            await(126, 0);
            send(126, 2, concat(utf16(name), new byte[4]));
            await(0, 7);
        }

        private void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    in.readByte();
                    int flag = in.readByte() & 255, seq = in.readByte() & 255;
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    in.readInt();
                    frames.add(new Object[] {flag, seq, b});
                }
            } catch (IOException closed) {
                // the test is over
            }
        }

        void send(int flag, int seq, byte[] body) throws IOException {
            out.writeByte(0x7F);
            out.writeByte(flag);
            out.writeByte(seq);
            out.writeInt(body.length);
            out.write(body);
            out.writeInt(body.length);
            out.flush();
        }

        void send(int flag, int seq, int[] ints) throws IOException {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            for (int v : ints) {
                d.writeInt(v);
            }
            send(flag, seq, b.toByteArray());
        }

        /** The body of the next frame flag/seq (earlier ones are skipped). */
        byte[] await(int flag, int seq) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                Object[] f = frames.poll(100, TimeUnit.MILLISECONDS);
                if (f != null && (Integer) f[0] == flag && (Integer) f[1] == seq) {
                    return (byte[]) f[2];
                }
            }
            throw new AssertionError("no frame " + flag + "/" + seq);
        }

        void close() throws IOException {
            socket.close();
        }

        private static byte[] utf16(String s) throws IOException {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeShort(s.length() * 2);
            d.writeChars(s);
            return b.toByteArray();
        }

        private static byte[] concat(byte[] a, byte[] b) {
            byte[] c = new byte[a.length + b.length];
            System.arraycopy(a, 0, c, 0, a.length);
            System.arraycopy(b, 0, c, a.length, b.length);
            return c;
        }
    }
}
