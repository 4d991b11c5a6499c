/*
 * Drives the running game through GameHost with keys, text entries and taps. It checks the account
 * flows by the screen names that appear and by the strings core.Creature has stored under "acc"
 * and "pass". Each test starts its own game; quickStart and accountScreen are the shared openings.
 * typeRow fills one form row and moves down, so the rows are filled in screen order. The character
 * test also logs a raw peer into the same account to create characters from outside, which sends
 * the game back to the title menu.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** Jobs 3 to 6: quick start, server list and login, the account screens, and the characters. */
public class AccountTest extends GameTest {
    /** Fire on the row, type the value into the text form, and move to the next row. */
    private void typeRow(String value) {
        // FIRE opens the text form for the focused row; enter is called only after the Form is
        // actually shown.
        game.key(GameHost.FIRE);
        game.waitFor("the text form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter(value, "ok");
        game.frames(3);
        game.key(GameHost.DOWN);
    }

    private String quickStart() throws Exception {
        game = GameHost.start();
        titleItem(0);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        // The login that quick start stored; callers compare it after a restart or log in with it
        // elsewhere.
        return (String) game.call("core.Creature", "readString", "acc");
    }

    @Test
    public void quickStartMakesAnAccountAndLogsInWithItNextTime() throws Exception {
        String login = quickStart();
        assertNotNull(login);
        assertNotNull(game.call("core.Creature", "readString", "pass"));

        game = game.restart();
        titleItem(0);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        // The restarted game must reuse the stored login rather than create a new account.
        assertEquals(login, game.call("core.Creature", "readString", "acc"));
    }

    @Test
    public void loginFromTheServerListChecksThePassword() throws Exception {
        String login = quickStart();
        String password = (String) game.call("core.Creature", "readString", "pass");
        game.stop();

        game = GameHost.start();
        titleItem(1);
        game.waitFor("the server list", () -> "ServerListScreen".equals(game.screen()));
        game.key(GameHost.FIRE);
        game.waitFor("the login screen", () -> "LoginScreen".equals(game.screen()));

        game.key(GameHost.FIRE);
        game.waitFor("the text form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        // An empty login brings up an Alert; after it is dismissed the same form returns, and the
        // real login is typed there.
        game.enter("", "ok");
        assertTrue("an empty login is refused", game.shown() instanceof Alert);
        game.dismiss();
        game.waitFor("the text form again", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter(login, "ok");
        game.frames(3);
        game.key(GameHost.DOWN);
        // The stored password with "x" appended is refused: the message is closed and the login
        // screen stays.
        typeRow(password + "x");
        game.key(GameHost.FIRE);
        game.closeMessage("пароль");
        assertEquals("LoginScreen", game.screen());

        // typeRow left the focus below the password row, so UP goes back to it before the correct
        // password is typed.
        game.key(GameHost.UP);
        typeRow(password);
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
    }

    @Test
    public void quickStartWorksInWapMode() throws Exception {
        game = GameHost.start();
        titleItem(3);
        // After the WAP / NET choice, this key sequence reaches quick start. The check is only
        // that the connection held in ConnectionManager.current is an HttpThread.
        game.waitFor("the WAP / NET choice", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.FIRE);
        game.key(GameHost.RIGHT_SOFT);
        game.key(GameHost.UP);
        game.key(GameHost.UP);
        game.key(GameHost.UP);
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        assertEquals("HttpThread", game.get("unnamed.ConnectionManager", "current").getClass().getSimpleName());
    }

    /** Title item 2, then the account submenu's entry. */
    private void accountScreen(int entry, String screen) throws Exception {
        game.key(GameHost.UP);
        game.key(GameHost.UP);
        game.key(GameHost.UP);
        titleItem(2);
        game.waitFor("the account choice", () -> "ChoiceMenu".equals(game.screen()));
        // Entry 0 opens registration, 1 the password change and 2 the recovery, as the test uses
        // them.
        keys(GameHost.DOWN, entry);
        game.key(GameHost.FIRE);
        game.waitFor(screen, () -> screen.equals(game.screen()));
    }

    @Test
    public void registerChangeAndRecoverThePassword() throws Exception {
        game = GameHost.start();
        accountScreen(0, "RegistrationScreen");
        typeRow("anna");
        typeRow("pw1");
        typeRow("pw1");
        game.key(GameHost.FIRE);
        game.closeMessage("создан");
        // Sending the same registration again must be refused as taken.
        game.key(GameHost.FIRE);
        game.closeMessage("занят");
        game.key(GameHost.RIGHT_SOFT);

        accountScreen(1, "PasswordScreen");
        typeRow("anna");
        typeRow("wrong");
        typeRow("pw2");
        game.key(GameHost.FIRE);
        game.closeMessage("неверный");
        // After name, old and new password, focus is on the submit row. Two UPs return to the
        // old-password row, and after retyping it, DOWN skips the new-password row, which is
        // already filled.
        game.key(GameHost.UP);
        game.key(GameHost.UP);
        typeRow("pw1");
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.closeMessage("изменён");
        game.key(GameHost.RIGHT_SOFT);

        accountScreen(2, "PasswordScreen");
        typeRow("anna");
        // Recovery takes the name and a phone number, and its reply is checked for the secret-code
        // text.
        typeRow("+7 900");
        game.key(GameHost.FIRE);
        game.closeMessage("секретный код");
    }

    private void createCharacter(String name) {
        game.key(GameHost.FIRE);
        game.waitFor("the character creation", () -> "CharacterCreateScreen".equals(game.screen()));
        // Three DOWNs reach the name row of the creation screen; LEFT_SOFT confirms the character.
        keys(GameHost.DOWN, 3);
        game.key(GameHost.FIRE);
        game.waitFor("the name form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter(name, "ok");
        game.frames(3);
        game.key(GameHost.LEFT_SOFT);
    }

    @Test
    public void createEnterAndDeleteACharacter() throws Exception {
        String login = quickStart();
        createCharacter("Ivan");
        // The list counts as updated only when slot 0 of the top screen's slots array is filled.
        game.waitFor("the new list", () -> "CharacterSelectScreen".equals(game.screen())
                && ((Object[]) game.get(game.top(2), "slots"))[0] != null);
        Object first = ((Object[]) game.get(game.top(2), "slots"))[0];
        assertEquals("Ivan", game.get(first, "name"));

        // RIGHT moves to the next slot; creating a second character with the same name there is
        // refused.
        game.key(GameHost.RIGHT);
        createCharacter("Ivan");
        game.closeMessage("занято");

        game.key(GameHost.LEFT);
        game.key(GameHost.FIRE);
        // The map counts as ready when the player exists, location 1 is current, page 2 is gone
        // and the location screen is neither closed nor animating open.
        game.waitFor("the map with the player", () -> game.call("unnamed.CharacterScreen", "getPlayer") != null
                && (Integer) game.call("unnamed.LocationScreen", "getCurrentLocation") == 1 && game.page(2) == null
                && !(Boolean) game.get("unnamed.LocationScreen", "isClosed") && !(Boolean) game.get("unnamed.LocationScreen", "isAnimatingOpen"));
        assertEquals("Ivan", game.call(game.call("unnamed.CharacterScreen", "getPlayer"), "getName"));

        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the game menu", () -> "MainMenu".equals(game.screen()));
        game.key(GameHost.UP);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the settings menu", () -> "ChoiceMenu".equals(game.screen()));
        // Seven DOWNs reach the delete entry of the settings menu; typing "delete" into the form
        // confirms it.
        for (int i = 0; i < 7; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        game.waitFor("the delete form", () -> game.shown() instanceof javax.microedition.lcdui.Form);
        game.enter("delete", "ok");
        game.waitFor("the title menu", () -> "MainMenuScreen".equals(game.screen()));
        titleItem(0);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        assertEquals(null, ((Object[]) game.get(game.top(2), "slots"))[0]);

        // four characters made on another phone with this account (which sends this one back to the title)
        RawPlayer other = peer("Vanya");
        // The peer logs in with 126/0 and waits for the 126/0 reply. Each character is then made
        // with 126/1, and each one is answered by another 126/0.
        other.send(126, 0, utf8(login), utf8((String) game.call("core.Creature", "readString", "pass")));
        other.await(126, 0);
        for (int i = 1; i <= 4; i++) {
            other.send(126, 1, "Slot" + i, (byte) 0, (byte) 0);
            other.await(126, 0);
        }
        game.waitFor("the title menu", () -> "MainMenuScreen".equals(game.screen()));
        titleItem(0);
        game.waitFor("the list of four", () -> "CharacterSelectScreen".equals(game.screen())
                && ((Object[]) game.get(game.top(2), "slots")).length == 4);
        keys(GameHost.RIGHT, 3);
        // the cells show slots 1 to 3 now: a tap on the first cell picks slot 1
        int[] cell = ((int[][]) game.get(game.top(2), "bounds"))[0];
        game.tap(cell[0] + cell[2] / 2, cell[1] + cell[3] / 2);
        assertEquals(1, game.get(game.top(2), "selectedIndex"));
    }

    /** A utf8 field: short byte length, the bytes (ASCII here). */
    private static byte[] utf8(String s) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // writeUTF writes a 2-byte big-endian length and then the characters' bytes: "ab" gives 0,
        // 2, 97, 98.
        new java.io.DataOutputStream(bytes).writeUTF(s);
        return bytes.toByteArray();
    }
}
