/*
 * Drives the game client through GameTest's helpers: keys and taps go in through game, and each
 * step waits on, or asserts, the client's own fields and calls read back by class and field name.
 * Each test enters the world under its own name and walks one feature (the character sheet, the
 * bag and selling, pets and transport, quests, settings), checking the numbers the entry sends,
 * such as 100 money and a sword worth 3 of derivedStats[2]. Helpers such as sell, choose and
 * securityRow bundle key sequences that must run in order, each waiting for the screen it needs
 * before the next key goes in. waitForMap is overridden so that no test starts before the bag and
 * the worn items have arrived.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 13, 14, 15, 21 and 22: player info, backpack, pets and transport, quests, settings. */
public class ItemsTest extends GameTest {
    /** The map, with the bag and the worn items the entry sends. */
    @Override
    protected void waitForMap() {
        // Waits for more than an open map: the bag's items and worn slot 4 must also be filled,
        // because the tests read them straight after entry, and the first test expects the wooden
        // sword in slot 4.
        game.waitFor("the map with the player", () -> mapOpen() && game.get("unnamed.ShopScreen", "items") != null
                && ((Object[]) game.get("unnamed.CharacterScreen", "itemSlots"))[4] != null);
    }

    /** Picks an entry of the ChoiceMenu / ListMenu shown now. */
    private void choose(int entry) {
        // Moves down entry times from the menu's first row, then fires, so entry is 0-based and
        // the cursor is taken to start on the top row.
        keys(GameHost.DOWN, entry);
        game.key(GameHost.FIRE);
    }

    /**
     * Reads an int array field of the named client class; status, derivedStats and statPoints are
     * read this way.
     */
    private int[] ints(String cls, String field) {
        return (int[]) game.get(cls, field);
    }

    /**
     * The pages of a tabbed screen, reached through its tabs object.
     */
    private Object[] tabs(Object screen) {
        return (Object[]) game.get(game.get(screen, "tabs"), "pages");
    }

    private int count(int slot) {
        // An empty slot counts as 0; otherwise the count is the item's getQuantity.
        return bag(slot) == null ? 0 : (Integer) game.call(bag(slot), "getQuantity");
    }

    private int money() {
        // Money is element 0 of CharacterScreen's status array; it is 100 at entry, the base of
        // the backpack test's sum.
        return ints("unnamed.CharacterScreen", "status")[0];
    }

    /** The bag in sell mode (the buyer's dialog), the cursor moved to this slot, the count typed, ok. */
    private void sell(int slot, int qty) {
        // The buyer's option 0 opens the bag in state 3, sell mode, which the next wait checks
        // before any key moves the cursor.
        talkTo("Скупщик", 0);
        game.waitFor("the bag in sell mode", () -> "ShopScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "state") == 3);
        // The bag is a grid seven cells wide, so slot 9 means two RIGHT presses and one DOWN (9 %
        // 7 = 2, 9 / 7 = 1).
        keys(GameHost.RIGHT, slot % 7);
        keys(GameHost.DOWN, slot / 7);
        game.key(GameHost.FIRE);
        game.waitFor("the count picker", () -> game.get(game.top(2), "picker") != null);
        // The picker starts at 0 and each DOWN raises it by one, so qty presses give qty; the
        // backpack test shows that confirming at 0 is refused.
        keys(GameHost.DOWN, qty);
        game.key(GameHost.LEFT_SOFT);
    }

    private boolean hasQuest(String key) {
        // Quest keys are compared as strings; empty slots in the array are skipped.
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
        // The own sheet's pages: page 0 holds the name and counts, page 1 the worn slots.
        Object[] pages = tabs(game.top(2));
        assertEquals("Info", game.get(pages[0], "playerName"));
        assertEquals(100, ((int[]) game.get(pages[0], "counts"))[0]);
        Object[] worn = (Object[]) game.get(pages[1], "slots");
        assertEquals("Деревянный меч", itemName(worn[4]));
        assertEquals(13, ints("unnamed.CharacterScreen", "derivedStats")[2]);
        assertEquals("Карта огня", String.valueOf(game.call(((Object[]) game.get("unnamed.CharacterScreen", "cardSlots"))[0], "getName")));

        // RIGHT goes to the worn-items page, four DOWNs reach slot 4 and the left soft key takes
        // the sword off.
        game.key(GameHost.RIGHT);
        keys(GameHost.DOWN, 4);
        game.key(GameHost.LEFT_SOFT);
        // The sword lands in bag slot 8 and derivedStats[2] falls from 13 to 10, so the sword was
        // worth 3.
        game.waitFor("the sword back in the bag", () -> bag(8) != null && ints("unnamed.CharacterScreen", "derivedStats")[2] == 10);
        assertEquals("Деревянный меч", itemName(bag(8)));
        // worn was read before the sword came off, so a null here shows the page's slot array was
        // changed in place.
        assertNull(worn[4]);

        // RIGHT goes to the stats page, FIRE picks the first stat and the left soft key spends one
        // point on it; the wait also needs page 4 gone, that is, the dialog closed.
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the life point", () -> ints("unnamed.CharacterScreen", "statPoints")[0] == 1 && game.page(4) == null);
        assertEquals(110, ints("unnamed.CharacterScreen", "derivedStats")[0]);
        assertEquals(4, ints("unnamed.CharacterScreen", "statPoints")[6]);
        game.key(GameHost.RIGHT_SOFT);

        game.key('#');
        waitScreen("ShopScreen");
        // From slot 0, DOWN then RIGHT reaches slot 8 (row 1, column 1), where the sword now lies.
        game.key(GameHost.DOWN);
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        // Wearing it again must empty bag slot 8 and bring derivedStats[2] back to 13.
        game.waitFor("the sword worn again", () -> ((Object[]) game.get("unnamed.CharacterScreen", "itemSlots"))[4] != null
                && bag(8) == null && ints("unnamed.CharacterScreen", "derivedStats")[2] == 13);
    }

    @Test
    public void anotherPlayersMenuViewShowsThatPlayer() throws Exception {
        enterWorld("Vera");
        try (RawPlayer other = new RawPlayer("Oleg")) {
            // The second player's request must be answered (2/50) before the first player opens
            // its sheet, so the sheet shows the state that follows it.
            other.send(2, 2, 0);
            other.await(2, 50);
            playerMenu("Oleg");
            choose(1);
            game.waitFor("the other player's sheet", () -> "CharacterScreen".equals(game.screen()));
            Object[] pages = tabs(game.top(2));
            // Another player's sheet has only two pages, with the worn slots on page 0 and the
            // stats on page 1, whereas the own sheet keeps worn slots on page 1.
            assertEquals(2, pages.length);
            assertEquals("Oleg", game.call(game.get(pages[0], "owner"), "getName"));
            assertEquals("Деревянный меч", itemName(((Object[]) game.get(pages[0], "slots"))[4]));
            assertEquals(13, ((int[]) game.get(pages[1], "derivedStats"))[2]);
            // the life bar (x 46-161 when full, the numbers over x 72-127) is Oleg's, full after his potion, not the viewer's 70 of 100
            game.waitFor("Oleg's full life bar", () -> pixel(150, 171) == 0xFF0000);
        }
    }

    /** The colour of a pixel of the game screen's drawing buffer. */
    private int pixel(int x, int y) {
        // Reads a single pixel of GameScreen's offscreenBuffer with getRGB; the mask drops the
        // alpha byte, so the result compares as plain 0xRRGGBB.
        int[] rgb = new int[1];
        ((javax.microedition.lcdui.Image) game.get(game.get("unnamed.GameScreen", "instance"), "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void backpackUsesLocksDiscardsAndSellsForTheSellPrice() throws Exception {
        enterWorld("Bag");
        game.key('#');
        waitScreen("ShopScreen");
        assertEquals("Зелье жизни", itemName(bag(0)));
        game.key(GameHost.FIRE); // view: its lines all fit, so down keys leave them in view
        waitScreen("ChoiceMenu");
        choose(0);
        waitScreen("ItemListScreen3");
        keys(GameHost.DOWN, 3);
        assertEquals("the first line still at the top", 0, game.get(game.top(2), "scroll"));
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ShopScreen");
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        // Using one potion takes slot 0 from 5 to 4, and status[4] reaches 100.
        game.waitFor("a potion used", () -> count(0) == 4 && ints("unnamed.CharacterScreen", "status")[4] == 100);
        // Three RIGHT presses go to slot 3; its entry 1 opens the pet list (state 1), and FIRE
        // feeds the first pet, which must bring its stat 8 to 50.
        keys(GameHost.RIGHT, 3);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the pet list", () -> (Integer) game.get(game.top(2), "state") == 1);
        game.key(GameHost.FIRE);
        game.waitFor("the pet fed", () -> count(3) == 4 && ((int[]) game.call(pet(0), "getStats"))[8] == 50);
        // Three more RIGHT presses reach slot 6, whose entry 2 locks it.
        keys(GameHost.RIGHT, 3);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(2);
        game.waitFor("the hide locked", () -> (Boolean) game.call(bag(6), "isLocked") && game.page(4) == null);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        // Entry 3 on a locked item is refused with a message, and the item stays in slot 6.
        choose(3);
        game.closeMessage("заблокирован");
        assertTrue(bag(6) != null);

        game.key(GameHost.RIGHT);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        // Entry 3 on the unlocked item opens a second ChoiceMenu to confirm; its entry 1 goes on
        // and slot 7 empties.
        choose(3);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the rock discarded", () -> bag(7) == null);
        game.key(GameHost.RIGHT_SOFT);

        // The sale quest is in the list before the sale, so its disappearance below shows the sale
        // closed it.
        assertTrue(hasQuest("Продажа"));
        talkTo("Скупщик", 0);
        game.waitFor("the bag in sell mode", () -> "ShopScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "state") == 3);
        // From slot 0, one RIGHT reaches slot 1 in sell mode.
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        game.waitFor("the count picker", () -> game.get(game.top(2), "picker") != null);
        // Confirming with the picker still at 0 is refused; the picker stays open for the next
        // try.
        game.key(GameHost.LEFT_SOFT);
        game.closeMessage("не может быть 0");
        keys(GameHost.DOWN, 2);
        game.key(GameHost.LEFT_SOFT);
        game.closeMessage("продано");
        assertEquals(1, count(1));
        // 100 at entry, two items sold at 5 each, and 50 more that comes with this sale, when the
        // sale quest is also closed; slot 1 goes from 3 to 1.
        assertEquals(100 + 2 * 5 + 50, money());
        assertTrue("the sale quest is done", !hasQuest("Продажа"));
    }

    @Test
    public void aLockedItemIsNotSoldAndASaleAddsItsSellPrice() throws Exception {
        enterWorld("Sel");
        // The first sale is made before before is read, so whatever it adds stays out of the
        // measured difference.
        sell(2, 1);
        game.closeMessage("продано");
        game.key(GameHost.RIGHT_SOFT);
        int before = money();
        sell(6, 3);
        game.closeMessage("продано");
        game.key(GameHost.RIGHT_SOFT);
        // Three hides at a sell price of 7 add 21, and slot 6 falls from 10 to 7.
        assertEquals(before + 3 * 7, money());
        assertEquals(7, count(6));

        game.key('#');
        waitScreen("ShopScreen");
        keys(GameHost.RIGHT, 6);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(2);
        game.waitFor("the hide locked", () -> (Boolean) game.call(bag(6), "isLocked") && game.page(4) == null);
        game.key(GameHost.RIGHT_SOFT);
        // Selling the locked hide is refused; money and count stay as they were.
        sell(6, 1);
        game.closeMessage("под замком");
        assertEquals(before + 3 * 7, money());
        assertEquals(7, count(6));

        int left = count(1);
        // The bag stays in sell mode after the refusal; five LEFT presses go from slot 6 to slot
        // 1.
        keys(GameHost.LEFT, 5);
        game.key(GameHost.FIRE);
        game.waitFor("the count picker", () -> game.get(game.top(2), "picker") != null);
        Object picker = game.get(game.top(2), "picker");
        game.tap(104, 115); // the first column past the two 16 px digits from x 72
        assertEquals(1, game.get(picker, "selectedDigit"));
        // One DOWN on the tapped digit sets a count of 1, as the sold count shows.
        game.key(GameHost.DOWN);
        game.key(GameHost.LEFT_SOFT);
        game.closeMessage("продано");
        assertEquals(left - 1, count(1));
    }

    private Object pet(int slot) {
        // Pets come from ArmyMenu's getPet by slot; an empty slot gives null, which the storage
        // step waits for.
        return game.call("unnamed.ArmyMenu", "getPet", slot);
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
        // Entry 0 opens the pet's info, whose page 1 holds its items and page 3 its skills.
        choose(0);
        waitScreen("CharacterInfoMenu");
        Object[] pages = tabs(game.top(2));
        assertEquals("Клык-амулет", itemName(((Object[]) game.get(pages[1], "items"))[1]));
        assertEquals("Укус", String.valueOf(game.call(((Object[]) game.get(pages[3], "skills"))[0], "getName")));
        // RIGHT goes to the items page; the tap hits no slot, so selectedIndex stays 0.
        game.key(GameHost.RIGHT);
        game.tap(120, 100); // right of the pet's four item slots, where a sixth one would be
        assertEquals(0, game.get(pages[1], "selectedIndex"));
        // RIGHT again to the stats page, then one point spent: statPoints[0] becomes 1,
        // getExtra()[0] is 70 and statPoints[6] is 2.
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the pet's life point", () -> ((int[]) game.call(pet(0), "getStatPoints"))[0] == 1 && game.page(4) == null);
        assertEquals(70, ((int[]) game.call(pet(0), "getExtra"))[0]);
        assertEquals(2, ((int[]) game.call(pet(0), "getStatPoints"))[6]);
        game.key(GameHost.RIGHT_SOFT);
        waitScreen("ArmyMenu");

        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(2);
        game.waitFor("the wolf locked", () -> (Boolean) game.call(pet(0), "isLocked") && game.page(4) == null);
        // DOWN moves to the owl; its entry 1 sends it to battle, and findActive must return that
        // very object, compared by identity.
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ChoiceMenu");
        choose(1);
        game.waitFor("the owl in battle", () -> game.call("unnamed.ArmyMenu", "findActive") == pet(1));
        game.key(GameHost.RIGHT_SOFT);

        talkTo("Смотритель питомцев", 0);
        waitScreen("StorageMenu");
        // In the keeper's storage, DOWN picks the second pet, the owl, and FIRE stores it,
        // emptying pet slot 1.
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the owl stored", () -> pet(1) == null);
        game.key(GameHost.RIGHT_SOFT);
        // The keeper's option 1 lists stored pets; FIRE takes the first back into slot 1.
        talkTo("Смотритель питомцев", 1);
        waitScreen("StorageMenu");
        game.key(GameHost.FIRE);
        game.waitFor("the owl taken back", () -> pet(1) != null);
        assertEquals("Совёнок", String.valueOf(game.call(pet(1), "getPortrait")));
        game.key(GameHost.RIGHT_SOFT);

        gameMenu(2, 1);
        waitScreen("SlotListScreen");
        Object horse = game.call(game.top(2), "getSelectedTransport");
        assertEquals("Конь", String.valueOf(game.call(horse, "getPortrait")));
        // FIRE on the horse opens DepartureMenu, and a second FIRE rides to location 2.
        game.key(GameHost.FIRE);
        waitScreen("DepartureMenu");
        game.key(GameHost.FIRE);
        game.waitFor("the ride to the field", () -> location() == 2 && game.page(4) == null);
        assertEquals(40, game.call(game.call("unnamed.SlotListScreen", "getTransport", 1), "getEndurance"));
    }

    @Test
    public void questsListCancelAndTakeAScheduledOneThatLeadsThere() throws Exception {
        enterWorld("Quest");
        game.key('0');
        waitScreen("QuestMenu");
        assertTrue(hasQuest("Продажа") && hasQuest("Питомцы"));
        // DOWN picks the second quest, and ListMenu's entry 1 cancels only that one.
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        waitScreen("ListMenu");
        choose(1);
        game.waitFor("the pet quest cancelled", () -> !hasQuest("Питомцы"));
        assertTrue(hasQuest("Продажа"));

        // Three RIGHT presses reach a quest on offer; FIRE takes it and the right soft key closes
        // the menu while the character walks there.
        keys(GameHost.RIGHT, 3);
        game.key(GameHost.FIRE);
        game.waitFor("the new quest's offer", () -> "ListMenu".equals(game.screen()) && hasQuest("Охота"));
        game.key(GameHost.FIRE);
        game.key(GameHost.RIGHT_SOFT);
        // The way can lead through a portal and take longer than one wait, so up to two waits are
        // tried; a timeout is swallowed and the assertion after the loop reports where the
        // character stopped.
        for (int i = 0; i < 2 && location() != 2; i++) {
            try {
                game.waitFor("the way to the quest", () -> location() == 2);
            } catch (AssertionError stillWalking) {
                // through the portal to the next location: a longer way
            }
        }
        assertEquals(2, location());

        game.key('0');
        waitScreen("QuestMenu");
        keys(GameHost.RIGHT, 3);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        // A second quest can be taken at the new location.
        game.waitFor("the second quest's offer", () -> "ListMenu".equals(game.screen()) && hasQuest("Травы"));
        game.key(GameHost.RIGHT_SOFT);
        game.key(GameHost.RIGHT_SOFT);
        waitForMap();
        // Deleting the character needs the word delete typed into the form.
        gameMenu(7, 7);
        game.waitFor("the delete form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter("delete", "ok");
        waitScreen("MainMenuScreen");
        titleItem(0);
        createAndEnter("Qst2");
        game.waitFor("the new character's quests", () -> hasQuest("Питомцы"));
        // The new character gets only its starting quests, none of the deleted one's.
        assertTrue("no quest of the deleted character", !hasQuest("Травы") && !hasQuest("Охота"));
    }

    private byte[] settings() {
        // The client's settings bytes, read from SettingsScreen.
        return (byte[]) game.get("unnamed.SettingsScreen", "settings");
    }

    /** Security settings: the row under the cursor, this text typed into its form, and the answer. */
    private void securityRow(String text, String answer) {
        // FIRE on the row opens a text form; the answer message is closed before the next row.
        game.key(GameHost.FIRE);
        game.waitFor("the text form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter(text, "ok");
        game.closeMessage(answer);
    }

    @Test
    public void settingsAreSavedAndComeBackAtTheNextEntryAndSecurityIsAnswered() throws Exception {
        enterWorld("Set");
        // settings[0] is 20 at entry; after the restart it is 0, so the change saved here is kept
        // for the next entry.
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
        // Two RIGHT presses reach the security rows, in order: lock password set, lock password
        // removed, secret code, phone, then two rows down the confirmation code, where a wrong
        // code is refused before the right one is accepted.
        keys(GameHost.RIGHT, 2);
        game.key(GameHost.FIRE);
        game.closeMessage("пароль на замок установлен");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.closeMessage("пароль с замка снят");
        game.key(GameHost.DOWN);
        securityRow("89161234567", "секретный код установлен");
        game.key(GameHost.DOWN);
        securityRow("482913", "телефон 89161234567 привязан");
        keys(GameHost.DOWN, 2);
        securityRow("777000", "неверный код подтверждения");
        securityRow("482913", "код подтверждён");
        game.key(GameHost.RIGHT_SOFT);

        // restart gives a new handle; the waits' lambdas read the game field, so they follow the
        // new one.
        game = game.restart();
        // Before logging in, settings[5] is 0; after entry it is 1, so it comes back with the
        // entry.
        assertEquals(0, settings()[5]);
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        game.key(GameHost.FIRE);
        waitForMap();
        assertEquals(0, settings()[0]);
        assertEquals(1, settings()[5]);
    }
}
