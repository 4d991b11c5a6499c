package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Jobs 7 and 8: the world (moving, portals, other players, the soft-key menu) and NPC dialogs with the tutorials. */
public class WorldTest extends GameTest {
    /**
     * Static so that characters ("Wd1", ...) and their second players ("Bob1", ...) differ across
     * tests in one JVM.
     */
    private static int names;
    private RawPlayer other;

    // ------------------------------------------------------------------ helpers

    /** Quick start, a new character, and into the world, as a new user does; waits for the map. */
    private void enterWorld() throws Exception {
        enterWorld("Wd" + (++names));
        // Location 1 is where a new character enters.
        waitForMap(1);
    }

    private void waitForMap(int location) {
        game.waitFor("the map of location " + location, () -> location() == location && mapOpen());
    }

    private Object player() {
        return game.call("unnamed.CharacterScreen", "getPlayer");
    }

    private int[] at(Object sprite) {
        return new int[] {(Integer) game.call(sprite, "getX"), (Integer) game.call(sprite, "getY")};
    }

    /** The object with this id on the map tile (x, y) (NPCs, map objects and players are kept per tile). */
    private Object onTile(int x, int y, int id) {
        // The cache is indexed [y][x]; each tile holds a chain linked by nextInCell.
        Object[][] cache = (Object[][]) game.get("unnamed.WorldMap", "cache");
        for (Object o = cache[y][x]; o != null; o = game.get(o, "nextInCell")) {
            if ((Integer) game.call(o, "getId") == id) {
                return o;
            }
        }
        return null;
    }

    private Object mover(int id) {
        return game.call("unnamed.WorldMap", "getMover", id);
    }

    private void waitAt(Object sprite, int x, int y) {
        game.waitFor("a sprite at " + x + "," + y + " (now " + at(sprite)[0] + "," + at(sprite)[1] + ")", () -> at(sprite)[0] == x && at(sprite)[1] == y);
    }

    /** In the shown ChoiceMenu, moves to the first row starting with this label and takes it. */
    private void pick(String label) {
        game.waitFor("a menu with " + label, () -> "ChoiceMenu".equals(game.screen()));
        // The label must be in the menu; the row search has no bound.
        String[] labels = (String[]) game.get(game.top(5), "labels");
        int row = 0;
        while (!labels[row].startsWith(label)) {
            row++;
        }
        keys(GameHost.DOWN, row);
        game.key(GameHost.FIRE);
    }

    /** Right soft key menu > the NPC list ("задания"): the player walks to the NPC and its dialog opens. */
    private void talkTo(String name) {
        talkTo("задания", name);
    }

    /** Right soft key menu > a list of NPCs ("задания" or ">>боты<<"): the player walks to the NPC and its dialog opens. */
    private void talkTo(String list, String name) {
        game.key(GameHost.RIGHT_SOFT);
        pick(list);
        pick(name);
        game.waitFor("the dialog of " + name, () -> "ItemListScreen".equals(game.screen()));
    }

    /** In the open dialog, moves down to a row and confirms it. */
    private void row(int row) {
        // Rows count from the cursor's place on opening, row 0.
        keys(GameHost.DOWN, row);
        game.key(GameHost.LEFT_SOFT);
    }

    @Test
    public void walkCrossPortalsAndSeeAnotherPlayer() throws Exception {
        enterWorld();
        Object me = player();
        int myId = (Integer) game.call(me, "getId");
        game.waitFor("the location's NPCs and objects", () -> npc("Староста") != null && onTile(26, 13, 200) != null);
        // The foot pixel Y divided by the tile height gives the tile row, 13.
        assertEquals("the object's foot stands in its own tile row", 13, (Integer) game.call(onTile(26, 13, 200), "getPixelY")
                / (Integer) game.call("unnamed.WorldMap", "getTileHeight"));

        other = peer("Bob" + names); // another player enters (0/1) and walks (0/0)
        game.waitFor("the other player", () -> mover(other.id) != null);
        // Exactly one nearby player, so no null slot is left in the array.
        assertEquals("the players nearby: the other one, no empty entry", java.util.Arrays.asList(mover(other.id)),
                java.util.Arrays.asList((Object[]) game.call("unnamed.WorldMap", "getNearbyMovers")));
        // The other player walks, ending on tile 12,12.
        other.send(0, 0, new byte[] {0, 1, 2}, new byte[] {0, 11, 0, 11}, new byte[] {0, 12, 0, 12});
        waitAt(mover(other.id), 12, 12);

        // LEFT is pressed on each poll until the player reaches column 6, four tiles from 10.
        game.waitFor("four steps left", () -> { // arrows
            if (at(me)[0] > 6) {
                game.key(GameHost.LEFT);
            }
            return at(me)[0] <= 6;
        });
        // All four steps arrive in one 0/0: the id, the count 4, then x,y for each tile from 9,10
        // to 6,10.
        assertEquals("the other player sees the steps, four in a batch", myId + " 4 9 10 8 10 7 10 6 10",
                other.await(0, 0).ints(4, 1, 2, 2, 2, 2, 2, 2, 2, 2));
        int x = at(me)[0]; // a tap three tiles up
        // The centre of a 16-pixel tile on screen: tile × 16 + 8 minus the camera offset, e.g.
        // column 6 gives 104 − cameraX.
        game.tap(x * 16 + 8 - (Integer) game.get("unnamed.WorldMap", "cameraX"),
                7 * 16 + 8 - (Integer) game.get("unnamed.WorldMap", "cameraY"));
        waitAt(me, x, 7);

        game.key(GameHost.RIGHT_SOFT); // menu > locations: the way to the portal; its region gives the tile
        pick("локаций");
        pick("(");
        waitForMap(2);
        assertEquals("the portal's arrival tile", "7 15", at(me)[0] + " " + at(me)[1]);
        assertEquals("the other player sees the player leave", String.valueOf(myId), other.await(0, 3).ints(4));
        game.waitFor("the field's object", () -> onTile(4, 13, 200) != null);
        // The other player stays in the village, so the field has no mover for it.
        assertNull(mover(other.id));

        game.key(GameHost.RIGHT_SOFT); // menu > world map: back to the village; that portal's tile comes in a 0/7
        pick("карта");
        game.waitFor("the world map", () -> "WorldMapScreen".equals(game.screen()));
        game.key(GameHost.LEFT);
        game.key(GameHost.LEFT_SOFT);
        waitForMap(1);
        assertEquals("the arrival tile the stand-in sent", "22 15", at(me)[0] + " " + at(me)[1]);
        game.waitFor("the other player again", () -> mover(other.id) != null);

        game.key(GameHost.LEFT_SOFT); // game menu > settings > "press if stuck": back to the start
        game.waitFor("the game menu", () -> "MainMenu".equals(game.screen()));
        game.key(GameHost.UP);
        game.key(GameHost.LEFT_SOFT);
        pick("нажми");
        waitForMap(1);
        // "Press if stuck" puts the player on 10,10 in location 1.
        waitAt(me, 10, 10);

        other.close();
        game.waitFor("the other player gone", () -> mover(other.id) == null);
    }

    @Test
    public void npcDialogsOfEachKindAreAnswered() throws Exception {
        enterWorld();
        game.waitFor("the NPCs", () -> npc("Староста") != null);

        talkTo("Староста"); // a plain dialog (0/9): the row (0/2) answered with a message
        row(1);
        game.closeMessage("Портал у клетки 27,15 ведёт в Поле");
        // After the dialog the elder's state returns to 1.
        game.waitFor("the elder's dialog attached again", () -> (Integer) game.call(npc("Староста"), "getState") == 1);

        talkTo("Мудрец"); // another dialog (3/3, answered with 0/3)
        row(0);
        // Mode 1 is the riddle view; mode 3 below is the poll.
        game.waitFor("the riddle (3/3)", () -> "ItemListScreen".equals(game.screen()) && (Integer) game.get(game.top(3), "mode") == 1);
        row(2);
        game.closeMessage("Верно");

        talkTo("Мудрец"); // a 3/22 dialog (answered with 0/4)
        row(1);
        game.waitFor("the poll (3/22)", () -> "ItemListScreen".equals(game.screen()) && (Integer) game.get(game.top(3), "mode") == 3);
        row(4);
        game.closeMessage("«торговля» голосов: 1");

        other = peer("Bob" + names);
        int myId = (Integer) game.call(player(), "getId");
        talkTo(">>боты<<", "Глашатай"); // a text prompt (3/4, answered with 0/6): the text goes over the player (0/13)
        row(0);
        game.waitFor("the text prompt (3/4)", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter("привет всем", "ok");
        game.closeMessage("Теперь над тобой: «привет всем»");
        assertEquals("привет всем", String.valueOf(game.get(player(), "overlay")));
        assertEquals("the other player sees it too", myId + " 1 4 22", other.await(0, 13).ints(4, 1, 1, 2));
    }

    @Test
    public void aTutorialRunsToItsEndAndTheStandInAcknowledgesIt() throws Exception {
        enterWorld();
        game.waitFor("the teachers", () -> npc("Учитель 5") != null);
        talkTo("Учитель 5");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the trade tutorial", () -> "LevelOneScreen".equals(game.screen()));
        game.key(GameHost.LEFT_SOFT); // the shop's "продажа" row
        game.waitFor("the bank step", () -> (Integer) game.get(game.top(7), "index") == 1);
        game.key(GameHost.FIRE); // sell the lives: the number picker
        // Fifteen presses from the picker's start give the 15 the lesson asks for.
        for (int i = 0; i < 15; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.LEFT_SOFT); // 15, as asked
        game.closeMessage("Урок «торговля» пройден! Пройдено уроков: 1 из 9.");
        assertEquals("LocationScreen", game.screen());
        game.waitFor("the lesson offered again", () -> (Integer) game.call(npc("Учитель 5"), "getState") == 2);

        // an arrow pressed right after a lesson's last step, before the next frame closes the lesson, is ignored
        waitForMap(1);
        talkTo("Учитель 4");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the transport tutorial", () -> "ScenarioOne".equals(game.screen()));
        stepsThenAnArrow("stepIndex", GameHost.LEFT_SOFT, GameHost.LEFT_SOFT, GameHost.LEFT_SOFT, GameHost.FIRE);
        game.closeMessage("Урок «питомец и транспорт» пройден!");
        waitScreen("DepartureMenu"); // the lesson leaves the transport's menu open
        game.key(GameHost.RIGHT_SOFT);

        waitForMap(1);
        game.key(GameHost.LEFT_SOFT); // "press if stuck" sends the teachers again: at the first entry the pets came after them
        game.waitFor("the game menu", () -> "MainMenu".equals(game.screen()));
        game.key(GameHost.UP);
        game.key(GameHost.LEFT_SOFT);
        pick("нажми");
        waitAt(player(), 10, 10);
        waitForMap(1);
        talkTo("Учитель 2");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the pet catching tutorial", () -> "StepChain".equals(game.screen()));
        stepsThenAnArrow("index", GameHost.FIRE, GameHost.FIRE, GameHost.FIRE, 0, GameHost.LEFT_SOFT, GameHost.LEFT_SOFT,
                GameHost.FIRE, GameHost.LEFT_SOFT, GameHost.LEFT_SOFT, GameHost.LEFT_SOFT, GameHost.LEFT_SOFT);
        game.closeMessage("Урок «поимка питомца» пройден!");

        waitForMap(1);
        talkTo(">>боты<<", "Учитель 8"); // its last step sends the player along the first task
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the tasks tutorial", () -> "ScenarioTwo".equals(game.screen()));
        stepsThenAnArrow("stepIndex", GameHost.LEFT_SOFT, GameHost.LEFT_SOFT, GameHost.LEFT_SOFT);
    }

    /**
     * In the open tutorial, a key for each step (0: the step ends by itself), each step waited for; the last key is
     * followed at once by an arrow, as a user pressing on: it must reach no step, and the tutorial must close.
     */
    private void stepsThenAnArrow(String indexField, int... keys) {
        // Held before the keys go in, so every step is read from the same lesson object.
        Object lesson = game.top(7);
        for (int i = 0; i < keys.length - 1; i++) {
            int next = i + 1;
            // A 0 sends no key: the step advances by itself.
            if (keys[i] != 0) {
                game.key(keys[i]);
            }
            game.waitFor("step " + next, () -> (Integer) game.get(lesson, indexField) == next);
        }
        // The last key goes straight to the display so that no wait falls between it and the
        // arrow.
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        int last = keys[keys.length - 1];
        display.keyPressed(last);
        // FIRE acts only on release, so it is released after 3 frames; soft keys act on press and
        // stay held.
        if (last == GameHost.FIRE) { // fire acts when let go, soft keys when pressed
            game.frames(3);
            display.keyReleased(last);
        }
        // Waits up to 5 s for the final step, then sends the arrow regardless; the test then rests
        // on the tutorial closing.
        long end = System.currentTimeMillis() + 5000;
        while ((Integer) game.get(lesson, indexField) < keys.length && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        game.key(GameHost.DOWN);
        // A held soft key is released only after the arrow, as a user keeps pressing on; for FIRE
        // this is a second release.
        display.keyReleased(last);
        // A null screen becomes "null", which matches none of the three tutorial names.
        game.waitFor("the tutorial closed", () -> !"ScenarioOne ScenarioTwo StepChain".contains(String.valueOf(game.screen())));
    }

    /** Layer 1 (the walk map) of a map file: 0 blocked, 1 walkable, 2 a portal. */
    private static byte[][] walkMap(int id) throws IOException {
        try (DataInputStream in = new DataInputStream(WorldTest.class.getResourceAsStream("/8/" + id))) {
            // Skips the two header ints and then layer 0, columns × rows bytes, to reach layer 1.
            in.readInt();
            in.readInt();
            int columns = in.readInt();
            int rows = in.readInt();
            in.skipBytes(columns * rows);
            // Row-major, read as walk[y][x], like the finder's grid.
            byte[][] walk = new byte[rows][columns];
            for (byte[] row : walk) {
                in.readFully(row);
            }
            return walk;
        }
    }

    @Test
    public void pathsGoAroundBlockedTilesAndGiveUpOnWalledOffOnes() throws Exception {
        byte[][] walk = walkMap(1);
        assertEquals("the village pond", 0, walk[10][19]);
        // The path is flat x,y pairs; the pond at 19,10 lies on the straight line.
        int[] path = new unnamed.GridPathFinder(walk).findPath(17, 10, 22, 10);
        int x = 17;
        int y = 10;
        for (int i = 0; i < path.length; i += 2) {
            if (path[i] < 0) {
                continue; // a step the walker may skip
            }
            assertTrue("steps of at most 2 tiles", Math.abs(path[i] - x) <= 2 && Math.abs(path[i + 1] - y) <= 2);
            x = path[i];
            y = path[i + 1];
            assertTrue("never onto a blocked tile: " + x + "," + y, walk[y][x] > 0);
        }
        assertEquals("to the other side of the pond", "22 10", x + " " + y);

        // Blocks all eight neighbours of 25,5: rows 4 and 6 over columns 24–26, and columns 24 and
        // 26 over rows 3–5.
        for (int i = 24; i <= 26; i++) {
            walk[4][i] = 0;
            walk[6][i] = 0;
            walk[i - 21][24] = 0;
            walk[i - 21][26] = 0;
        }
        assertNull("a tile walled off all round", new unnamed.GridPathFinder(walk).findPath(10, 10, 25, 5));
    }

    @Test
    public void movingStopsAtBlockedTilesAndTouchingAnNpcOpensItsDialog() throws Exception {
        enterWorld();
        Object me = player();
        game.waitFor("the NPCs", () -> npc("Мудрец") != null);
        // Starts the player on 17,10, just west of the pond.
        game.call("unnamed.LocationScreen", "travelTo", 1, 17, 10);
        waitAt(me, 17, 10);
        game.key(GameHost.RIGHT);
        game.frames(10);
        assertEquals("the pond stops the player", "17 10", at(me)[0] + " " + at(me)[1]);

        game.waitFor("next to the sage", () -> {
            if (at(me)[0] > 15) {
                game.key(GameHost.LEFT);
            }
            return at(me)[0] <= 15;
        });
        // Frames pass so the walk has stopped before the key that meets the sage.
        game.frames(10);
        game.key(GameHost.LEFT);
        game.waitFor("the sage's dialog", () -> "ItemListScreen".equals(game.screen()));
        // Touching the NPC opens its dialog and leaves the player on its own tile.
        assertEquals("the NPC's tile is not entered", "15 10", at(me)[0] + " " + at(me)[1]);
    }

    // ------------------------------------------------------------------ a second player on a raw connection
}
