/*
 * Drives the running MIDlet through GameHost to check the title menu and the network-mode choice.
 * Each test starts the game, presses keys or taps, and reads state back by reflection: the menu
 * page's selectedItem, ConnectionManager.isSocketMode and the Creature flag isHttp. The shared
 * game field is stopped after each test, unless the test has already seen the MIDlet end and
 * cleared the field. The network test restarts the game to check that the stored choice is read
 * again at the next start.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Jobs 1 and 2: the start, the title menu, and the network mode. */
public class TitleMenuTest {
    /**
     * Set to null by a test that has already ended the MIDlet, so stop() does not touch it.
     */
    private GameHost game;

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    /**
     * Page 2 is the title menu, as the first test asserts by its class name.
     */
    private int selected() {
        return (Integer) game.get(game.page(2), "selectedItem");
    }

    @Test
    public void titleMenuMovesAndItsExitEndsTheMidlet() throws Exception {
        game = GameHost.start();
        assertEquals("MainMenuScreen", game.page(2).getClass().getSimpleName());
        assertEquals("LocationScreen", game.page(0).getClass().getSimpleName());
        assertEquals(0, selected());
        game.key(GameHost.UP);
        // UP on row 0 keeps the cursor at 0 and does not wrap to the last row.
        assertEquals(0, selected());
        // on the 176x220 screen the menu's six rows, 20 high, are drawn from 0,88: a tap picks the row under it,
        // and a tap just below the last row picks none
        game.tap(20, 88 + 20 + 10);
        // Worked example: y = 88 + 30 = 118 lies in row 1, which spans 108 to 127.
        assertEquals(1, selected());
        game.tap(20, 88 + 6 * 20);
        assertEquals(1, selected());
        // Seven DOWN presses starting from row 1 stop at row 5, the last of six rows, so the
        // cursor clamps there.
        for (int i = 0; i < 7; i++) {
            game.key(GameHost.DOWN);
        }
        assertEquals(5, selected());
        game.key(GameHost.FIRE);
        game.waitFor("the MIDlet to end", () -> !game.isRunning());
        game = null;
    }

    @Test
    public void networkModeIsStoredAndReadAtTheNextStart() throws Exception {
        game = GameHost.start();
        // Socket mode holds before any choice is made.
        assertTrue((Boolean) game.call("unnamed.ConnectionManager", "isSocketMode"));
        // Row 3 opens the WAP / NET choice, and FIRE on its first entry stores isHttp.
        for (int i = 0; i < 3; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        game.waitFor("the WAP / NET choice", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.FIRE);
        assertTrue((Boolean) game.call("core.Creature", "readFlag", "isHttp"));
        assertFalse((Boolean) game.call("unnamed.ConnectionManager", "isSocketMode"));

        // After the restart socket mode stays off, so the flag was read back from storage.
        game = game.restart();
        assertFalse((Boolean) game.call("unnamed.ConnectionManager", "isSocketMode"));
        for (int i = 0; i < 3; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        game.waitFor("the WAP / NET choice", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        assertFalse((Boolean) game.call("core.Creature", "readFlag", "isHttp"));
        assertTrue((Boolean) game.call("unnamed.ConnectionManager", "isSocketMode"));
    }
}
