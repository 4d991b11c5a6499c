package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * Jobs 16, 17, 18, 23 and 24: the NPC shop and warehouse, the own shop and the item mall, trade with a second
 * player, the smith and forge, the refused card top-up, and leaving the game. The second player is a raw protocol
 * connection (MicroEmulator runs one MIDlet per JVM).
 */
public class TradeTest {
    private static GameServer server;
    private static int names;
    private GameHost game;
    private final List<Peer> peers = new ArrayList<>();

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
        for (Peer p : peers) {
            p.close();
        }
        if (game != null && game.isRunning()) {
            game.stop();
        }
    }

    // ---------------------------------------------------------------- the MIDlet

    /** Quick start, a new character, into the world; waits until the map takes input. */
    private void enterWorld() throws Exception {
        game = GameHost.start();
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        game.key(GameHost.FIRE);
        game.waitFor("the character creation", () -> "CharacterCreateScreen".equals(game.screen()));
        for (int i = 0; i < 3; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        game.waitFor("the name form", () -> game.shown() instanceof Form);
        game.enter("Hero" + (++names), "ok");
        game.frames(3);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the new list", () -> ((Object[]) game.get(game.top(2), "slots"))[0] != null);
        game.key(GameHost.FIRE);
        game.waitFor("the map", () -> game.call("unnamed.CharacterScreen", "getGameState") != null && game.page(2) == null
                && (Integer) game.call("unnamed.LocationScreen", "getCurrentLocation") == 1
                && !(Boolean) game.get("unnamed.LocationScreen", "isClosed")
                && !(Boolean) game.get("unnamed.LocationScreen", "isAnimatingOpen"));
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
        game.waitFor(npc + " on the map", () -> onMap(npc));
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ChoiceMenu");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the list of " + npc, () -> "ChoiceMenu".equals(game.screen())
                && Arrays.asList((Object[]) game.get(game.top(5), "labels")).contains(npc));
        List<?> labels = Arrays.asList((Object[]) game.get(game.top(5), "labels"));
        int at = labels.indexOf(npc), all = labels.size();
        if (at <= all / 2) {
            keys(GameHost.DOWN, at);
        } else {
            keys(GameHost.UP, all - at);
        }
        game.key(GameHost.FIRE);
        waitScreen("ItemListScreen");
        keys(GameHost.DOWN, option);
        game.key(GameHost.FIRE);
    }

    private boolean onMap(String npc) {
        for (Object o : (Object[]) game.call("unnamed.WorldMap", "getAllObjects")) {
            if (npc.equals(game.call(o, "getName"))) {
                return true;
            }
        }
        return false;
    }

    /** Game menu (left soft key) > its item (0-7, from the top) > the submenu's entry. */
    private void gameMenu(int item, int entry) {
        game.key(GameHost.LEFT_SOFT);
        waitScreen("MainMenu");
        keys(GameHost.DOWN, item);
        game.key(GameHost.LEFT_SOFT);
        waitScreen("ChoiceMenu");
        keys(GameHost.DOWN, entry);
        game.key(GameHost.FIRE);
    }

    private Object bag(int slot) {
        return ((Object[]) game.get("unnamed.ShopScreen", "items"))[slot];
    }

    private String name(Object cell) {
        return cell == null ? null : String.valueOf(game.call(cell, "getIcon"));
    }

    private int count(Object cell) {
        return (Integer) game.call(cell, "getFrame");
    }

    private int money(int index) {
        return (Integer) game.call("unnamed.CharacterScreen", index == 0 ? "getStat0" : "getStat1");
    }

    /** The bag slot of the first cell of this item, or -1. */
    private int slotOf(String item) {
        for (int i = 0; i < 35; i++) {
            if (item.equals(name(bag(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** In a 7-column grid with the cursor on cell 0: moves to a cell. */
    private void toCell(int cell) {
        keys(GameHost.RIGHT, cell % 7);
        keys(GameHost.DOWN, cell / 7);
    }

    /** The shop keeper sells 2 ore (20 each); the bag slot they went to. */
    private int buyTwoOre() {
        talkTo("Торговец", 0);
        waitScreen("Shop");
        toCell(2);
        game.key(GameHost.FIRE);
        keys(GameHost.DOWN, 2);
        game.key(GameHost.FIRE);
        game.closeMessage("куплено");
        game.key(GameHost.RIGHT_SOFT);
        int ore = slotOf("Руда");
        assertEquals(2, count(bag(ore)));
        return ore;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void buyFromTheShopKeeperStoreAtTheWarehouseAndTakeBack() throws Exception {
        enterWorld();
        int money = money(0);
        int ore = buyTwoOre();
        assertEquals(money - 40, money(0));

        talkTo("Кладовщик", 0);
        waitScreen("WarehouseScreen");
        toCell(ore);
        game.key(GameHost.FIRE);
        game.waitFor("the ore out of the bag", () -> bag(ore) == null);
        game.key(GameHost.RIGHT_SOFT);

        talkTo("Кладовщик", 1);
        game.waitFor("the warehouse with the ore", () -> "WarehouseScreen".equals(game.screen())
                && "Руда".equals(name(((Object[]) game.get(game.top(2), "slots"))[0])));
        game.key(GameHost.FIRE);
        game.waitFor("the ore back in the bag", () -> slotOf("Руда") >= 0 && count(bag(slotOf("Руда"))) == 2);
    }

    @Test
    public void ownShopIsOpenedUnderANameSeenAroundAndClosedAndTheMallSellsForRealMoney() throws Exception {
        Peer other = peer("Сосед");
        enterWorld();
        gameMenu(6, 0);
        game.waitFor("the shop name form", () -> game.shown() instanceof Form);
        game.enter("Лавка", "ok");
        waitScreen("ShopScreen2");
        Frame shown = other.await(0, 13);
        shown.in.readInt();
        assertEquals(1, shown.in.readByte());
        assertEquals("Лавка", shown.message());
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("LocationScreen");
        assertTrue((Boolean) game.get("unnamed.ShopScreen2", "opened"));
        game.key(GameHost.RIGHT_SOFT);
        Frame closed = other.await(0, 13);
        closed.in.readInt();
        assertEquals(0, closed.in.readByte());
        assertFalse((Boolean) game.get("unnamed.ShopScreen2", "opened"));

        gameMenu(6, 2);
        waitScreen("Shop");
        assertEquals(1, game.get(game.top(2), "currency"));
        game.key(GameHost.FIRE);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.closeMessage("нехватает");
    }

    @Test
    public void tradeWithASecondPlayerSwapsTheOffers() throws Exception {
        Peer other = peer("Купец");
        enterWorld();
        game.waitFor("the other player nearby", () -> Arrays.stream((Object[]) game.call("unnamed.WorldMap", "getNearbyMovers"))
                .anyMatch(m -> m != null && "Купец".equals(game.call(m, "getName"))));
        game.key(GameHost.FIRE);
        waitScreen("MainMenuScreen2");
        Object people = game.get(game.top(2), "peopleList");
        for (int i = 0; i < 10 && !"Купец".equals(game.call(game.call(people, "getCurrentItem"), "getName")); i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        keys(GameHost.DOWN, 3);
        game.key(GameHost.FIRE);
        waitScreen("TradeScreen");
        int money = money(0);
        assertTrue(other.await(3, 12).message().contains("Hero"));

        game.key(GameHost.FIRE); // own slot 0: choose from the bag
        waitScreen("ChoiceMenu");
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT); // bag cell 0: 5 life potions; how many
        keys(GameHost.DOWN, 2);
        game.key(GameHost.LEFT_SOFT);
        game.key(GameHost.LEFT_SOFT); // offer
        Frame offer = other.await(3, 13);
        assertEquals(1, offer.in.readInt());
        assertEquals(0, offer.in.readByte());
        assertEquals("Зелье жизни", offer.message());
        offer.in.readShort();
        offer.in.readByte();
        assertEquals(2, offer.in.readByte());

        other.send(3, 10, body().writeInt(0).writeInt(30));
        game.waitFor("the other's offer", () -> (Integer) game.get("unnamed.TradeScreen", "offerCount") == 30);
        game.key(GameHost.LEFT_SOFT); // confirm
        other.send(3, 11, body());
        game.closeMessage("обмен завершён");
        assertEquals(3, count(bag(0)));
        assertEquals(money + 30, money(0));
        assertEquals(money - 30, other.await(2, 51).stat());
        assertEquals("обмен завершён", other.await(3, 14).in.utf16());
        assertEquals(7, other.enter().bag.get("Зелье жизни").intValue());
    }

    @Test
    public void forgeMakesASwordOfTwoOre() throws Exception {
        enterWorld();
        int ore = buyTwoOre();

        talkTo("Кузнец", 1);
        waitScreen("ForgeScreen");
        game.key(GameHost.FIRE); // slot 0: pick from the bag
        toCell(ore);
        game.key(GameHost.FIRE);
        keys(GameHost.DOWN, 3); // the first button
        game.key(GameHost.FIRE);
        game.closeMessage("выковано");
        assertEquals(-1, slotOf("Руда"));
        assertEquals(1, count(bag(slotOf("Меч"))));
    }

    @Test
    public void cardTopUpIsRefusedAndAddsNoMoneyTopUpRecordAndIngotLockAnswer() throws Exception {
        enterWorld();
        gameMenu(6, 1);
        waitScreen("ChoiceMenu");
        game.key(GameHost.FIRE); // prepaid card
        waitScreen("ListMenu");
        game.key(GameHost.FIRE); // 10
        waitScreen("CardPaymentScreen");
        game.key(GameHost.FIRE);
        game.waitFor("the card number form", () -> game.shown() instanceof Form);
        game.enter("1234567890", "ok");
        game.frames(3);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the card password form", () -> game.shown() instanceof Form);
        game.enter("4321", "ok");
        game.frames(3);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.closeMessage("оплата не прошла");
        assertEquals(0, money(1));
        game.key(GameHost.RIGHT_SOFT);

        gameMenu(6, 1);
        waitScreen("ChoiceMenu");
        keys(GameHost.DOWN, 3);
        game.key(GameHost.FIRE);
        waitScreen("ItemListScreen3");
        assertEquals("пополнений не было", String.valueOf(((Object[]) game.get(game.top(2), "items"))[0]));
        game.key(GameHost.RIGHT_SOFT);

        gameMenu(6, 3);
        game.closeMessage("слитки заблокированы");
        gameMenu(6, 4);
        game.closeMessage("слитки разблокированы");
    }

    @Test
    public void exitGameInTheSettingsEndsTheMidletOnTheServersAnswer() throws Exception {
        enterWorld();
        gameMenu(7, 4);
        long asked = System.currentTimeMillis();
        game.waitFor("the MIDlet to end", () -> !game.isRunning());
        assertTrue("ended by 126/7, before the client's own 8 s limit", System.currentTimeMillis() - asked < 6000);
    }

    // ---------------------------------------------------------------- rules, over the protocol

    @Test
    public void shortMoneyIsRefusedAndTakesNothing() throws Exception {
        Peer p = peer("Бедняк");
        p.send(3, 0, body().writeInt(1).writeByte(4).writeByte(2)); // 2 swords: 160 of 100
        assertTrue(p.refusal().contains("не хватает денег"));
        p.send(3, 0, body().writeInt(2).writeByte(0).writeByte(1)); // the mall: real money 0
        assertTrue(p.refusal().contains("не хватает реала"));
        Hero h = p.enter();
        assertEquals(100, h.money);
        assertNull(h.bag.get("Меч"));

        p.send(3, 0, body().writeInt(1).writeByte(0).writeByte(3)); // 3 life potions: 30
        assertEquals(8, p.await(2, 3).cell().qty);
        assertEquals(70, p.await(2, 51).stat());
    }

    @Test
    public void anOfferBeyondTheBagIsRefusedAndACancelledTradeSwapsNothing() throws Exception {
        Peer a = peer("Анна");
        Peer b = peer("Борис");
        a.send(3, 13, body().writeUtf16("Борис"));
        a.await(3, 12);
        b.await(3, 12);
        a.send(3, 10, body().writeInt(1).writeByte(0).writeInt(0).writeInt(9).writeInt(0)); // 9 of 5 potions
        assertTrue(a.refusal().contains("недостаточное количество"));
        a.send(3, 10, body().writeInt(1).writeByte(0).writeInt(0).writeInt(5).writeInt(40));
        b.await(3, 13);
        b.send(3, 10, body().writeInt(0).writeInt(50));
        a.await(3, 13);
        a.send(3, 11, body());
        b.send(3, 12, body());
        assertEquals("обмен отменён", a.await(3, 14).in.utf16());
        b.await(3, 14);
        b.send(3, 11, body());
        assertEquals("обмена нет", b.await(3, 14).in.utf16());

        Hero ha = a.enter(), hb = b.enter();
        assertEquals(100, ha.money);
        assertEquals(100, hb.money);
        assertEquals(5, ha.bag.get("Зелье жизни").intValue());
        assertEquals(5, hb.bag.get("Зелье жизни").intValue());
    }

    @Test
    public void smithSharpensWithAStoneAndBreaksASwordIntoOreButForgesNothingOfOneOre() throws Exception {
        Peer p = peer("Кузя");
        int ore = p.buy(2, 1).slot;
        p.send(3, 1, body().writeByte(1).writeByte(ore));
        assertTrue(p.refusal().contains("ничего не выковать"));
        p.buy(2, 1);
        p.send(3, 1, body().writeByte(1).writeByte(ore));
        Cell sword = p.await(2, 3).cell();
        assertEquals("Меч", sword.name);

        int stone = p.buy(3, 1).slot;
        p.send(3, 25, body().writeByte(2).writeByte(sword.slot).writeByte(stone));
        assertTrue(p.refusal().contains("ремонт не нужен"));
        p.send(3, 1, body().writeByte(2).writeByte(sword.slot).writeByte(stone));
        assertEquals("Меч +1", p.await(2, 3).cell().name);
        p.send(3, 32, body().writeByte(1).writeByte(sword.slot));
        assertEquals("Руда", p.await(2, 3).cell().name);
        Hero h = p.enter();
        assertNull(h.bag.get("Меч +1"));
        assertNull(h.bag.get("Камень заточки"));
        assertEquals(2, h.bag.get("Руда").intValue());
    }

    // ---------------------------------------------------------------- a second player over the protocol

    private Peer peer(String name) throws Exception {
        Peer p = new Peer(name);
        peers.add(p);
        return p;
    }

    private static Body body() {
        return new Body();
    }

    /** A frame body being written. */
    static final class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Body writeInt(int v) throws IOException { out.writeInt(v); return this; }
        Body writeByte(int v) throws IOException { out.writeByte(v); return this; }
        Body writeUtf16(String s) throws IOException { out.writeShort(s.length() * 2); out.writeChars(s); return this; }
    }

    /** A frame received, with its body to read. */
    static final class Frame {
        final int flag, seq;
        final Reader in;
        Frame(int flag, int seq, byte[] body) { this.flag = flag; this.seq = seq; this.in = new Reader(body); }
        String message() throws IOException { in.readByte(); return in.utf16(); }
        int stat() throws IOException { in.readByte(); return in.readInt(); }
        Cell cell() throws IOException { return new Cell(in); }
    }

    static final class Reader extends DataInputStream {
        Reader(byte[] b) { super(new ByteArrayInputStream(b)); }
        String utf16() throws IOException {
            char[] c = new char[readUnsignedShort() / 2];
            for (int i = 0; i < c.length; i++) c[i] = readChar();
            return new String(c);
        }
        String message() throws IOException { readByte(); return utf16(); }
    }

    /** A MapCell record. */
    static final class Cell {
        final String name;
        final int qty, slot;
        Cell(Reader in) throws IOException {
            name = in.message();
            in.readShort();
            in.readByte();
            qty = in.readByte();
            in.readByte();
            slot = in.readByte();
            in.skipBytes(5);
            for (int n = in.readByte(), i = 0; i < n; i++) in.message();
        }
    }

    /** A character's money and bag (name -> count) as the entry sends them (2/40, 2/43). */
    static final class Hero {
        int money;
        final Map<String, Integer> bag = new HashMap<>();
    }

    /** A second player: quick account, a character of this name, in the world at the start tile. */
    static final class Peer {
        final String name;
        final Socket socket;
        final DataOutputStream out;
        final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

        Peer(String name) throws Exception {
            this.name = name;
            socket = new Socket("127.0.0.1", GameHost.PORT);
            out = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(this::read, "peer-" + name);
            reader.setDaemon(true);
            reader.start();
            send(126, 16, body());
            await(126, 0);
            send(126, 1, body().writeUtf16(name).writeByte(0).writeByte(0));
            await(126, 0);
            enter();
        }

        private void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    in.readByte();
                    int flag = in.readUnsignedByte(), seq = in.readUnsignedByte();
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    in.readInt();
                    frames.add(new Frame(flag, seq, b));
                }
            } catch (IOException closed) {
                // the test is over
            }
        }

        void send(int flag, int seq, Body body) throws IOException {
            byte[] b = body.bytes.toByteArray();
            out.writeByte(0x7F);
            out.writeByte(flag);
            out.writeByte(seq);
            out.writeInt(b.length);
            out.write(b);
            out.writeInt(b.length);
            out.flush();
        }

        /** The next frame flag/seq; the frames before it are dropped. */
        Frame await(int flag, int seq) throws InterruptedException {
            return await(flag, seq, new ArrayList<>());
        }

        Frame await(int flag, int seq, List<Frame> before) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                Frame f = frames.poll(100, TimeUnit.MILLISECONDS);
                if (f != null && f.flag == flag && f.seq == seq) {
                    return f;
                }
                if (f != null) {
                    before.add(f);
                }
            }
            throw new AssertionError(name + ": no " + flag + "/" + seq);
        }

        /** Buys from the shop keeper: the bag cell it went to. */
        Cell buy(int good, int count) throws Exception {
            send(3, 0, body().writeInt(1).writeByte(good).writeByte(count));
            Cell c = await(2, 3).cell();
            await(1, 0);
            return c;
        }

        /** The next 1/0 message, with no bag (2/3, 2/4) or money (2/51) change before it. */
        String refusal() throws Exception {
            List<Frame> before = new ArrayList<>();
            String text = await(1, 0, before).in.utf16();
            for (Frame f : before) {
                assertFalse(text + " came after " + f.flag + "/" + f.seq, f.flag == 2 && (f.seq == 3 || f.seq == 4 || f.seq == 51));
            }
            return text;
        }

        /** Enters the world (again): money and bag as sent. */
        Hero enter() throws Exception {
            send(126, 2, body().writeUtf16(name).writeInt(0));
            Hero h = new Hero();
            Reader st = await(2, 40).in;
            st.readInt();
            st.message();
            st.readByte();
            st.skipBytes(st.readUnsignedShort());
            st.skipBytes(st.readUnsignedShort());
            if (st.readByte() != 0) st.message();
            st.readByte();
            h.money = st.readInt();
            Reader bag = await(2, 43).in;
            for (int n = bag.readByte(), i = 0; i < n; i++) {
                Cell c = new Cell(bag);
                h.bag.put(c.name, c.qty);
            }
            await(0, 8);
            return h;
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
