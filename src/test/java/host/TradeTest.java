/*
 * Exercises the shop, the warehouse, the own shop, the item mall, trading, the forge, the card
 * top-up and exiting, first through the MIDlet's keys and reflective reads on game, then through
 * raw protocol frames sent by Peer connections. Frames are named flag/seq, sent with send and
 * taken with await(flag, seq), and their bodies are read field by field in the order they were
 * written. Peer.enter logs in again and reads money from 2/40 and the bag from 2/43. This lets
 * tests check that refused or cancelled actions changed nothing.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Form;

import host.RawPlayer.Cell;
import host.RawPlayer.Frame;

import org.junit.Test;

/**
 * Jobs 16, 17, 18, 23 and 24: the NPC shop and warehouse, the own shop and the item mall, trade with a second
 * player, the smith and forge, the refused card top-up, and leaving the game. The second player is a raw protocol
 * connection (MicroEmulator runs one MIDlet per JVM).
 */
public class TradeTest extends GameTest {
    /**
     * Shared by all tests in the class, so each enterWorld uses a new character name: Hero1, Hero2
     * and so on.
     */
    private static int names;

    // ---------------------------------------------------------------- the MIDlet

    /** Quick start, a new character, into the world; waits until the map takes input. */
    private void enterWorld() throws Exception {
        enterWorld("Hero" + (++names));
    }

    private int count(Object cell) {
        return (Integer) game.call(cell, "getQuantity");
    }

    private int money(int index) {
        // Index 0 reads game money. Any other index reads real money, the currency the mall and
        // the card top-up deal in.
        return (Integer) game.call("unnamed.CharacterScreen", index == 0 ? "getMoney" : "getRealMoney");
    }

    /** The bag slot of the first cell of this item, or -1. */
    private int slotOf(String item) {
        // Walks the 35 bag slots in order, so the lowest slot holding the item wins. The call is
        // item.equals, so an empty slot with no name simply fails to match.
        for (int i = 0; i < 35; i++) {
            if (item.equals(itemName(bag(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** In a 7-column grid with the cursor on cell 0: moves to a cell. */
    private void toCell(int cell) {
        // Example: cell 9 is 9 % 7 = 2 presses of RIGHT, then 9 / 7 = 1 press of DOWN.
        keys(GameHost.RIGHT, cell % 7);
        keys(GameHost.DOWN, cell / 7);
    }

    /** The shop keeper sells 2 ore (20 each); the bag slot they went to. */
    private int buyTwoOre() {
        talkTo("Торговец", 0);
        waitScreen("Shop");
        // Shop cell 2 holds the ore. After FIRE, two DOWN presses pick the quantity, and the
        // second FIRE buys it.
        toCell(2);
        game.key(GameHost.FIRE);
        keys(GameHost.DOWN, 2);
        game.key(GameHost.FIRE);
        game.closeMessage("куплено");
        // The right soft key closes the shop before the bag is read.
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
        // The warehouse grid uses the bag's 7-column layout, so the ore's bag slot is also its
        // cell. FIRE moves the ore out of the bag.
        toCell(ore);
        game.key(GameHost.FIRE);
        game.waitFor("the ore out of the bag", () -> bag(ore) == null);
        game.key(GameHost.RIGHT_SOFT);

        // Dialog row 1 opens the take-back side of the warehouse. The wait also requires slot 0 to
        // hold the ore before FIRE takes it back.
        talkTo("Кладовщик", 1);
        game.waitFor("the warehouse with the ore", () -> "WarehouseScreen".equals(game.screen())
                && "Руда".equals(itemName(((Object[]) game.get(game.top(2), "slots"))[0])));
        game.key(GameHost.FIRE);
        // The slot is looked up again on each poll, because the ore may come back into any slot.
        game.waitFor("the ore back in the bag", () -> slotOf("Руда") >= 0 && count(bag(slotOf("Руда"))) == 2);
    }

    @Test
    public void ownShopIsOpenedUnderANameSeenAroundAndClosedAndTheMallSellsForRealMoney() throws Exception {
        // The peer connects before the character enters, so it is present to get the 0/13 frames
        // about the shop.
        Peer other = peer("Сосед");
        enterWorld();
        gameMenu(6, 0);
        game.waitFor("the shop name form", () -> game.shown() instanceof Form);
        game.enter("Лавка", "ok");
        waitScreen("ShopScreen2");
        // The 0/13 body is an int (skipped), a byte that is 1 when the shop opens, then the shop
        // name. The closing frame carries 0 in that byte.
        Frame shown = other.await(0, 13);
        shown.in.readInt();
        assertEquals(1, shown.in.readByte());
        assertEquals("Лавка", shown.message());
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("LocationScreen");
        // Leaving the shop screen keeps the shop open. The next right soft key on the map closes
        // it.
        assertTrue((Boolean) game.get("unnamed.ShopScreen2", "opened"));
        game.key(GameHost.RIGHT_SOFT);
        Frame closed = other.await(0, 13);
        closed.in.readInt();
        assertEquals(0, closed.in.readByte());
        assertFalse((Boolean) game.get("unnamed.ShopScreen2", "opened"));

        gameMenu(6, 2);
        waitScreen("Shop");
        // A currency of 1 marks real-money prices. With no real money, the purchase ends in a
        // refusal message.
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
        // FIRE on the map opens the player menu. The loop scrolls at most 10 rows to reach the
        // peer.
        game.waitFor("the other player nearby", () -> nearby().contains("Купец"));
        game.key(GameHost.FIRE);
        waitScreen("MainMenuScreen2");
        Object people = game.get(game.top(2), "peopleList");
        for (int i = 0; i < 10 && !"Купец".equals(game.call(game.call(people, "getCurrentItem"), "getName")); i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        // The fourth choice row starts the trade, and the peer gets a 3/12 frame naming the hero.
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
        // Offer body: an int 1, a byte 0, the item name, a short, a byte, then the quantity byte
        // 2. The last four bytes are the money sum.
        Frame offer = other.await(3, 13);
        assertEquals(1, offer.in.readInt());
        assertEquals(0, offer.in.readByte());
        assertEquals("Зелье жизни", offer.message());
        offer.in.readShort();
        offer.in.readByte();
        assertEquals(2, offer.in.readByte());
        keys(GameHost.DOWN, 6); // the own sum, once offered: no new amount over what was sent
        game.key(GameHost.FIRE);
        keys(GameHost.DOWN, 5);
        game.key(GameHost.FIRE);
        // The screen's sum must still equal the int in the offer's last four bytes after the edits
        // tried above.
        assertEquals(ByteBuffer.wrap(offer.body, offer.body.length - 4, 4).getInt(), game.get(game.top(2), "sum"));

        // The peer offers no items and 30 money. Its 3/11 frame confirms the trade from its side.
        other.send(3, 10, 0, 30);
        game.waitFor("the other's offer", () -> (Integer) game.get("unnamed.TradeScreen", "offerSum") == 30);
        game.key(GameHost.LEFT_SOFT); // confirm
        other.send(3, 11);
        game.closeMessage("обмен завершён");
        // Worked example: cell 0 held 5 potions and 2 were given, leaving 3. The peer's money stat
        // drops by 30, and its bag shows 5 + 2 = 7.
        assertEquals(3, count(bag(0)));
        assertEquals(money + 30, money(0));
        assertEquals(money - 30, other.await(2, 51).stat());
        assertEquals("обмен завершён", other.await(3, 14).utf16());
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
        game.key(GameHost.RIGHT);
        keys(GameHost.DOWN, 3); // the first button, from the second column
        // From the second column, three DOWN presses land on cursor index 12.
        assertEquals(12, game.get(game.top(3), "cursor"));
        game.key(GameHost.FIRE);
        game.closeMessage("выковано");
        // Both ore are used up and one sword appears.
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
        // Three frames pass before the next keys reach the payment screen.
        game.frames(3);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the card password form", () -> game.shown() instanceof Form);
        game.enter("4321", "ok");
        game.frames(3);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.closeMessage("оплата не прошла");
        // A refused card adds no real money.
        assertEquals(0, money(1));
        game.key(GameHost.RIGHT_SOFT);

        gameMenu(6, 1);
        waitScreen("ChoiceMenu");
        keys(GameHost.DOWN, 3);
        game.key(GameHost.FIRE);
        waitScreen("ItemListScreen3");
        // With no top-ups, the record list holds a single entry saying so.
        assertEquals("пополнений не было", String.valueOf(((Object[]) game.get(game.top(2), "items"))[0]));
        game.key(GameHost.RIGHT_SOFT);

        // Game menu rows 3 and 4 under entry 6 lock and unlock ingots. Each answers with its own
        // message.
        gameMenu(6, 3);
        game.closeMessage("слитки заблокированы");
        gameMenu(6, 4);
        game.closeMessage("слитки разблокированы");
    }

    @Test
    public void exitGameInTheSettingsEndsTheMidletOnTheServersAnswer() throws Exception {
        enterWorld();
        gameMenu(7, 4);
        // Timed from just after the menu choice, so the 6000 ms bound covers the round trip to the
        // server.
        long asked = System.currentTimeMillis();
        game.waitFor("the MIDlet to end", () -> !game.isRunning());
        assertTrue("ended by 126/7, before the client's own 8 s limit", System.currentTimeMillis() - asked < 6000);
    }

    // ---------------------------------------------------------------- rules, over the protocol

    @Test
    public void shortMoneyIsRefusedAndTakesNothing() throws Exception {
        Peer p = peer("Бедняк");
        // Frame 3/0: 1 selects the shop, then the item index byte and the quantity byte.
        p.send(3, 0, 1, (byte) 4, (byte) 2); // 2 swords: 160 of 100
        assertTrue(p.refusal().contains("не хватает денег"));
        p.send(3, 0, 2, (byte) 0, (byte) 1); // the mall: real money 0
        assertTrue(p.refusal().contains("не хватает реала"));
        // Logging in again shows money still at 100 and no sword in the bag.
        Hero h = p.enter();
        assertEquals(100, h.money);
        assertNull(h.bag.get("Меч"));

        // Three potions cost 30: the bag cell goes from 5 to 8 and money goes from 100 to 70.
        p.send(3, 0, 1, (byte) 0, (byte) 3); // 3 life potions: 30
        assertEquals(8, p.await(2, 3).cell().qty);
        assertEquals(70, p.await(2, 51).stat());
    }

    @Test
    public void anOfferBeyondTheBagIsRefusedAndACancelledTradeSwapsNothing() throws Exception {
        Peer a = peer("Анна");
        Peer b = peer("Борис");
        // Anna asks Boris to trade by name, and both get 3/12.
        a.send(3, 13, "Борис");
        a.await(3, 12);
        b.await(3, 12);
        a.send(3, 10, 1, (byte) 0, 0, 9, 0); // 9 of 5 potions
        assertTrue(a.refusal().contains("недостаточное количество"));
        // A valid offer: 5 potions and 40 money. Boris answers with 50 money.
        a.send(3, 10, 1, (byte) 0, 0, 5, 40);
        b.await(3, 13);
        b.send(3, 10, 0, 50);
        a.await(3, 13);
        // Anna confirms, then Boris cancels with 3/12. Anna gets the cancel message, and Boris's
        // later confirm finds no trade.
        a.send(3, 11);
        b.send(3, 12);
        assertEquals("обмен отменён", a.await(3, 14).utf16());
        b.await(3, 14);
        b.send(3, 11);
        assertEquals("обмена нет", b.await(3, 14).utf16());

        // Both players still have 100 money and 5 potions, so nothing was swapped.
        Hero ha = a.enter(), hb = b.enter();
        assertEquals(100, ha.money);
        assertEquals(100, hb.money);
        assertEquals(5, ha.bag.get("Зелье жизни").intValue());
        assertEquals(5, hb.bag.get("Зелье жизни").intValue());
    }

    // ---------------------------------------------------------------- a second player over the protocol

    @Override
    protected Peer peer(String name) throws Exception {
        return closedAfterTest(new Peer(name));
    }

    /** A character's money and bag (name -> count) as the entry sends them (2/40, 2/43). */
    static final class Hero {
        int money;
        /**
         * Maps item name to quantity. If two cells share a name, the later cell's quantity
         * replaces the earlier one.
         */
        final Map<String, Integer> bag = new HashMap<>();
    }

    /** A second player (RawPlayer) that enters the world again to read its money and bag. */
    static final class Peer extends RawPlayer {
        Peer(String name) throws Exception {
            super(name);
        }

        /** The next 1/0 message, with no bag (2/3, 2/4) or money (2/51) change before it. */
        String refusal() throws Exception {
            // Collects every frame that came before the 1/0 message. Only bag and money updates
            // among them fail the check.
            List<Frame> before = new ArrayList<>();
            String text = await(1, 0, before).utf16();
            for (Frame f : before) {
                assertFalse(text + " came after " + f.flag + "/" + f.seq, f.flag == 2 && (f.seq == 3 || f.seq == 4 || f.seq == 51));
            }
            return text;
        }

        /** Enters the world (again): money and bag as sent. */
        Hero enter() throws Exception {
            // Frame 126/2 with the name and 0 enters the world again.
            send(126, 2, name, 0);
            Hero h = new Hero();
            // 2/40 is read in order: an int, the name, a byte, two length-prefixed blocks, an
            // optional message when its flag byte is nonzero, a byte, then money.
            Frame st = await(2, 40);
            st.in.readInt();
            st.message();
            st.in.readByte();
            st.in.skipBytes(st.in.readUnsignedShort());
            st.in.skipBytes(st.in.readUnsignedShort());
            if (st.in.readByte() != 0) st.message();
            st.in.readByte();
            h.money = st.in.readInt();
            Frame bag = await(2, 43);
            // 2/43 starts with a count byte followed by that many cells.
            for (int n = bag.in.readByte(), i = 0; i < n; i++) {
                Cell c = bag.cell();
                h.bag.put(c.name, c.qty);
            }
            // Waits for the 0/8 frame before returning the hero.
            await(0, 8);
            return h;
        }
    }
}
