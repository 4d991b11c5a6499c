package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * Job 19: a battle against the stand-in's monsters (a monster's dialog) or a player (the player's menu, 6/10), the
 * choices of a turn and the scripts they give, the ends of a battle (won, fled, lost), and auto battle.
 */
public class BattleTest extends GameTest {
    @Test
    public void fightAMonsterToTheEnd() throws Exception {
        enterWorld("Ivan");
        int money = stat(0), experience = stat(3);
        talkTo("Крысы", 0);
        waitScreen("Battle");
        assertEquals("{0=Крыса, 1=Крыса, 8=Волчонок, 9=Ivan}", units().toString());

        // The bound stops the loop after ten turns, so a battle that never ends fails at the
        // screen wait below instead of hanging. turn() returns false once the battle page is gone,
        // which ends the loop early.
        for (int turn = 0; turn < 10 && turn(0, 0); turn++) {
            // each turn the player and its pet attack the first rat still standing
        }
        waitScreen("LocationScreen");
        // Two rats give 16 points, so each rat gives 8.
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
        // The spell list opens at the tail of the battle's menu chain, so this wait reads tail()
        // rather than game.screen().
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
        // The first bag cell holds the life potions. The wait passes once its count has dropped to
        // 4.
        game.waitFor("a life potion used up (2/4)", () -> (Integer) game.call(bag(0), "getQuantity") == 4);

        pick("mainMenu", 3);
        game.waitFor("the pets", () -> "ArmyMenu".equals(name(tail())));
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        petTurn(3);
        waitTurn("mainMenu");
        assertEquals("{1=Крыса, 8=Совёнок, 9=Olga}", units().toString());

        // Row 6 of the main menu is flight. The battle ends with it, so the pet's row plays no
        // part.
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
        // Page 1 still open means the battle goes on after the failed flight.
        assertNotNull("the flight failed: the battle goes on", game.page(1));

        for (int turn = 0; turn < 10 && turn(0, 0); turn++) {
            // the bear fells the pet and the player
        }
        waitScreen("LocationScreen");
        // This is integer division, so a maximum life of 75 brings the player back with 37.
        assertEquals("back with half the life", (Integer) game.call("unnamed.CharacterScreen", "getMaxLife") / 2, stat(4));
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
        // Both must hold: the flag is set and page 4 has closed again.
        game.waitFor("auto battle on (3/11)", () -> (Boolean) game.get("unnamed.BattleMenu", "autoBattle") && game.page(4) == null);
        talkTo("Крысы", 0);
        waitScreen("Battle");
        // No key is pressed here. The battle page closing marks the end of the battle.
        waitLong("the battle fought by itself", () -> game.page(1) == null);
        assertEquals(experience + 16, stat(3));

        settings(3);
        waitScreen("BattleMenu");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("long auto battle on (3/11)", () -> (Boolean) game.get("unnamed.BattleMenu", "manualBattle"));
        game.waitFor("a battle started by itself", () -> game.page(1) != null);
        waitLong("its end", () -> game.page(1) == null);
        // The second battle adds another 16 points, which makes 32 since the start.
        assertEquals(experience + 32, stat(3));
        // Long auto battle starts the next battle by itself. The right soft key below breaks that
        // off.
        game.waitFor("the next battle", () -> game.page(1) != null);

        game.key(GameHost.RIGHT_SOFT);
        game.closeMessage("автобой отменился");
        assertFalse((Boolean) game.get("unnamed.BattleMenu", "autoBattle"));
        turn(6, 3);
        waitScreen("LocationScreen");
        // 60 frames of 60 ms each come to about 3.6 s without a new battle page.
        game.frames(60);
        assertEquals("no more battles", null, game.page(1));
    }

    @Test
    public void aPlayersMenuFightIsWonWhenTheOtherFlees() throws Exception {
        RawPlayer petr = new RawPlayer("Petr");
        try {
            enterWorld("Gleb");
            int experience = stat(3);
            challenge("Petr");
            assertEquals("{0=Волчонок, 1=Petr, 8=Волчонок, 9=Gleb}", units().toString());
            // The first body entry is 1, the same id that units() gives Petr above.
            assertEquals("Petr's own unit", 1, petr.await(6, 0).body[0]);

            petr.send(6, 0, 5, -1, -1, 9, -1, -1);
            // Petr orders first. The wait holds until the client marks his unit as ordered.
            game.waitFor("Petr marked as ordered (6/3)", () -> (Boolean) game.get(unit(1), "ordered"));
            turn(0, 0);
            waitScreen("LocationScreen");
            assertNotNull("Petr's script", petr.await(6, 1));
            assertEquals("no experience from a player", experience, stat(3));
        } finally {
            petr.close();
        }
    }

    @Test
    public void aPlayersFightIsWonWhenTheOtherFallsThoughHisPetStands() throws Exception {
        // peer() closes Fekla after the test, so no finally is needed, unlike Petr above.
        RawPlayer fekla = peer("Fekla");
        enterWorld("Kuzma");
        challenge("Fekla");
        for (int turn = 0; turn < 2; turn++) {
            // Fekla hits Kuzma, her pet defends; Kuzma and his pet hit her 70 life for at least 17 + 18 a turn
            fekla.send(6, 0, 0, 9, -1, 9, -1, -1);
            // Row 0 is attack. The target is one row down from the first target offered.
            pick("mainMenu", 0, 1);
            pick("petMenu", 0, 1);
            fekla.await(6, 1);
        }
        // The win shows only as a message queued on the map screen.
        game.waitFor("the result on the map line", () -> Arrays.toString(
                (Object[]) game.get("unnamed.LocationScreen", "messageQueue")).contains("бой: победа!"));
    }

    // ------------------------------------------------------------------ helpers

    /** This player nearby > its menu > "бой" (6/10): into the battle. */
    private void challenge(String name) {
        playerMenu(name);
        keys(GameHost.DOWN, 4);
        game.key(GameHost.FIRE);
        waitScreen("Battle");
    }

    /** Waits up to a minute (an auto battle takes its time). */
    private void waitLong(String what, BooleanSupplier condition) {
        // 1000 frames of 60 ms are about a minute. waitFor then adds its own 15 s and fails with
        // the message.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            game.frames(1);
        }
        game.waitFor(what, condition);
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
        return ((int[]) game.get("unnamed.CharacterScreen", "status"))[index];
    }

    private static String name(Object o) {
        return o == null ? null : o.getClass().getSimpleName();
    }

    /** The battle's units: id -> name. */
    private Map<Integer, String> units() {
        // A TreeMap orders the ids, so toString() can be compared with fixed strings.
        Map<Integer, String> m = new TreeMap<>();
        for (Object u : (Object[]) game.get("unnamed.Battle", "units")) {
            // Empty slots are null and are skipped, so a felled unit drops out of the map.
            if (u != null) {
                m.put((Integer) game.call(u, "getId"), String.valueOf(game.call(u, "getName")));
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
        // Follows getNext from the battle's current screen. With no next screen this returns
        // current itself, or null when current is null.
        for (Object next = node; next != null; next = game.call(node, "getNext")) {
            node = next;
        }
        return node;
    }

    /** Waits until the script is played and this turn menu (mainMenu: the player's, petMenu: the pet's) is up, or the battle is over. */
    private void waitTurn(String menu) {
        // && binds tighter than ||, so this is: the battle page is gone, or the menu is the tail
        // and the battle is ready.
        game.waitFor("the turn menu " + menu, () -> game.page(1) == null || tail() == game.get("unnamed.Battle", menu)
                && (Boolean) game.get("unnamed.Battle", "ready"));
    }

    /** Picks this row of the turn menu (row 0, attack: on the first target offered); false if the battle is over. */
    private boolean pick(String menu, int row) {
        return pick(menu, row, 0);
    }

    /** Picks this row of the turn menu (row 0, attack: on the target this many down from the first offered). */
    private boolean pick(String menu, int row, int target) {
        waitTurn(menu);
        if (game.page(1) == null) {
            return false;
        }
        // getIndex is the menu's cursor row. The cursor moves by the difference, so going from row
        // 1 to row 3 takes two DOWN presses.
        int at = (Integer) game.call(game.get("unnamed.Battle", menu), "getIndex");
        keys(row < at ? GameHost.UP : GameHost.DOWN, Math.abs(row - at));
        game.key(GameHost.FIRE);
        if (row == 0) {
            // Only attack opens a target list. The other rows return as soon as FIRE is pressed.
            game.waitFor("the target", () -> "SlotSelectScreen".equals(name(tail())));
            keys(GameHost.DOWN, target);
            game.key(GameHost.FIRE);
        }
        return true;
    }

    /** After the player's choice: the pet's row, if the pet still stands (else the choice is sent at once). */
    private void petTurn(int row) {
        // Either the pet's menu comes up, or current goes null because the choice was sent without
        // it.
        game.waitFor("the pet's menu, or the choices sent", () -> tail() == game.get("unnamed.Battle", "petMenu")
                || game.get("unnamed.Battle", "current") == null);
        if (game.get("unnamed.Battle", "current") != null) {
            pick("petMenu", row);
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
}
