package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * Jobs 9 to 12: chat, private messages and friends, group, clan. The MIDlet is one player; the other one is
 * a raw protocol connection (RawPlayer), since MicroEmulator runs one MIDlet per JVM.
 */
public class SocialTest extends GameTest {

    // ------------------------------------------------------------ jobs

    @Test
    public void chatLinesReachTheirChannelAndShowOnTheMap() throws Exception {
        enterWorld("Ann9");
        RawPlayer bob = peer("Bob9");

        // The star key opens the chat lists on category 2, the world channel.
        game.key('*');
        game.waitFor("the world channel", () -> "ChatCategoryMenu".equals(game.screen()));
        assertEquals(2, game.get(game.top(2), "category"));
        // An empty line goes first; the checks below show it is dropped without being sent or
        // refused: the other player's first 1/2 is the second line, and the history holds one.
        say("");
        say("привет всем");
        RawPlayer.Frame line = bob.await(1, 2);
        assertEquals("2 Ann9: привет всем", line.chatLine());
        game.waitFor("the own line in the world channel", () -> lines(2).contains("Ann9: привет всем"));
        assertEquals("the empty line was not sent", 1, lines(2).size());
        assertNull("no refusal of an empty line", game.message());

        // A 1/0 from the raw player: byte channel 3 (nearby), an empty receiver name and the text.
        bob.send(1, 0, (byte) 3, "", "рядом кто-нибудь?");
        // The server also returns the line to its sender as a 1/2.
        assertEquals("the sender gets its own line", "3 Bob9: рядом кто-нибудь?", bob.await(1, 2).chatLine());
        game.waitFor("the nearby line on the map", () -> mapChat().contains("рядом кто-нибудь?"));
        assertEquals("Bob9: рядом кто-нибудь?", lines(3).get(0));

        // Four RIGHT presses from category 2 reach category 6.
        for (int i = 0; i < 4; i++) {
            game.key(GameHost.RIGHT);
        }
        assertEquals(6, game.get(game.top(2), "category"));
        say("помогите");
        // The GM channel gets the own line and a system reply; newest first, the reply is at index
        // 0.
        game.waitFor("the GM system line", () -> lines(6).size() == 2);
        assertTrue(lines(6).get(0).startsWith("система: "));
        assertTrue(mapChat().contains("помогите"));
        // Within a second, no GM line reaches the other player.
        bob.none(1, 2);
    }

    @Test
    public void privateLinesAndFriendsThroughThePlayersMenus() throws Exception {
        enterWorld("Ann10");
        RawPlayer bob = peer("Bob10");
        playerMenu("Bob10");
        game.key(GameHost.FIRE);
        // Adding a friend sends the other player a 1/5 notice naming who added them.
        assertEquals("Ann10 добавил вас в друзья", bob.await(1, 5).utf16());
        game.waitFor("Bob in the friend list", () -> friends().length == 1);
        Object friend = friends()[0];
        assertEquals("Bob10", game.get(friend, "name"));
        assertEquals("online: green", 0x00FF00, game.get(friend, "color"));
        game.key(GameHost.RIGHT_SOFT);

        // The friends channel is category 0; FIRE on a friend opens its menu, whose first entry
        // opens a private line box titled with the friend's name.
        gameMenu(3);
        game.key(GameHost.FIRE);
        game.waitFor("the friends channel", () -> "ChatCategoryMenu".equals(game.screen()));
        assertEquals(0, game.get(game.top(2), "category"));
        game.key(GameHost.FIRE);
        game.waitFor("the friend's menu", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.FIRE);
        game.waitFor("the private line box", () -> game.shown() instanceof TextBox);
        assertEquals("Bob10", game.shown().getTitle());
        game.enter("привет, Bob", "отправить");
        // A private line arrives on channel 1.
        assertEquals("1 Ann10: привет, Bob", bob.await(1, 2).chatLine());
        game.key(GameHost.RIGHT_SOFT);

        // An incoming private line is queued as a pending popup, not shown at once; the right soft
        // key opens it.
        bob.send(1, 0, (byte) 1, "Ann10", "привет, Ann");
        game.waitFor("the private line popup waiting", () -> (Integer) game.call("unnamed.ConfirmPopup", "getPendingCount") == 1);
        game.key(GameHost.RIGHT_SOFT);
        game.waitFor("the popup", () -> game.message() != null);
        assertEquals("Bob10: привет, Ann", game.message());
        // FIRE on the popup opens a reply box to the sender.
        game.key(GameHost.FIRE);
        game.waitFor("the reply box", () -> game.shown() instanceof TextBox);
        game.enter("ответ", "отправить");
        assertEquals("1 Ann10: ответ", bob.await(1, 2).chatLine());
        assertEquals("Bob10: привет, Ann", lines(1).get(0));

        // Closing the raw connection turns the friend grey in the list.
        bob.close();
        game.waitFor("Bob offline: grey", () -> (Integer) game.get(friends()[0], "color") == 0x666666);
    }

    @Test
    public void groupCreateInviteExpelAcceptHandOverAndLeave() throws Exception {
        enterWorld("Ann11");
        RawPlayer bob = peer("Bob11");
        game.waitFor("Bob on the map", () -> nearby().contains("Bob11"));

        gameMenu(4);
        game.key(GameHost.FIRE);
        // Creating a group makes the player its leader (role 1), alone in it.
        game.waitFor("leading a group", () -> role() == 1 && members().size() == 1);

        game.key(GameHost.FIRE);
        game.waitFor("the people list", () -> "MainMenuScreen2".equals(game.screen()));
        // In the people list, the entry two rows down from the top receives the invite, which the
        // raw player gets as a 1/0.
        game.key(GameHost.FIRE);
        game.key(GameHost.DOWN);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        assertTrue(bob.await(1, 0).utf16().startsWith("Ann11 приглашает вас в группу"));
        game.key(GameHost.RIGHT_SOFT);
        // A 1/3 naming the leader accepts; the 0/19 reply lists the members leader first.
        bob.send(1, 3, "Ann11");
        assertEquals("[Ann11, Bob11]", bob.await(0, 19).names().toString());
        game.waitFor("two members", () -> members().size() == 2);
        // A 1/5 from a non-leader is refused with a 1/0.
        bob.send(1, 5, "Ann11");
        assertEquals("вы не глава группы", bob.await(1, 0).utf16());

        gameMenu(4);
        game.key(GameHost.FIRE);
        game.waitFor("the member list", () -> "GroupMenu".equals(game.screen()));
        // In the member list, DOWN reaches the second member and the left soft key expels them;
        // the expelled player gets a 0/18.
        game.key(GameHost.DOWN);
        game.key(GameHost.LEFT_SOFT);
        bob.await(0, 18);
        game.waitFor("Bob expelled", () -> members().size() == 1);
        game.key(GameHost.RIGHT_SOFT);

        // The same 1/3 without an invite becomes a request, counted as an applicant.
        bob.send(1, 3, "Ann11");
        game.waitFor("Bob's request", () -> (Integer) game.call("unnamed.GroupMenu", "getApplicantCount") == 1);
        game.key(GameHost.RIGHT_SOFT);
        game.waitFor("the applicants", () -> "GroupMenu".equals(game.screen()));
        game.key(GameHost.FIRE);
        assertEquals("[Ann11, Bob11]", bob.await(0, 19).names().toString());
        game.key(GameHost.RIGHT_SOFT);

        gameMenu(4);
        // The third entry of the group menu hands leadership on; the 0/19 list then starts with
        // the new leader and the player's role becomes 2.
        game.key(GameHost.DOWN);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the new leader choice", () -> "GroupMenu".equals(game.screen()));
        game.key(GameHost.DOWN);
        game.key(GameHost.LEFT_SOFT);
        assertEquals("[Bob11, Ann11]", bob.await(0, 19).names().toString());
        game.waitFor("Ann a member", () -> role() == 2);

        gameMenu(4);
        // The second entry leaves; the role goes to 0, getMembers gives null, and the remaining
        // member's list holds only themselves.
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("out of the group", () -> role() == 0 && game.call("unnamed.GroupMenu", "getMembers") == null);
        assertEquals("[Bob11]", bob.await(0, 19).names().toString());
    }

    @Test
    public void clanFoundAcceptRoleExpelListAndLeave() throws Exception {
        enterWorld("Ann12");
        RawPlayer bob = peer("Bob12");

        talkTo("Клановед", 0);
        // The keeper's option 0 shows the clan list, mode 0, empty before any clan exists.
        game.waitFor("the empty clan list", () -> "ClanScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "mode") == 0);
        assertEquals(0, ((String[]) game.get(game.top(2), "clanNames")).length);
        game.key(GameHost.LEFT_SOFT);
        game.key(GameHost.RIGHT_SOFT);
        waitForMap();

        // Option 3 asks for a name and founds the clan.
        talkTo("Клановед", 3);
        game.waitFor("the clan name form", () -> game.shown() instanceof Form);
        game.enter("Орлы", "ok");
        game.closeMessage("клан Орлы создан");
        // A 1/10 naming the clan files an application.
        bob.send(1, 10, "Орлы");
        assertEquals("заявка в клан Орлы подана", bob.await(1, 0).utf16());

        // Option 2 shows applicants (mode 2); FIRE accepts the first and switches to the members
        // (mode 1), and the new member gets a system line on channel 4.
        talkTo("Клановед", 2);
        game.waitFor("the applicants", () -> "ClanScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "mode") == 2);
        assertEquals("Bob12", game.get(((Object[]) game.get(game.top(2), "entrants"))[0], "name"));
        game.key(GameHost.FIRE);
        game.waitFor("the members", () -> "ClanScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "mode") == 1);
        assertEquals(2, ((Object[]) game.get(game.top(2), "members")).length);
        assertEquals("4 Bob12 принят в клан", bob.await(1, 3).systemLine());

        // The second member's menu: its first entry opens roles, where the third one is given and
        // announced on channel 4.
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the member's menu", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.FIRE);
        game.key(GameHost.DOWN);
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        assertEquals("4 Bob12: зам. глава", bob.await(1, 3).systemLine());
        // A 1/13 from the member with that role is refused.
        bob.send(1, 13, "Ann12");
        assertEquals("нет прав в клане Орлы", bob.await(1, 0).utf16());

        game.waitFor("the members again", () -> "ClanScreen".equals(game.screen()));
        // The member's menu again; its second entry expels.
        game.key(GameHost.FIRE);
        game.waitFor("the member's menu", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        assertEquals("4 Bob12 исключён из клана", bob.await(1, 3).systemLine());
        game.key(GameHost.RIGHT_SOFT);

        talkTo("Клановед", 0);
        game.waitFor("the clan list", () -> "ClanScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "mode") == 0);
        assertArrayEquals(new String[] {"Орлы"}, (String[]) game.get(game.top(2), "clanNames"));
        // Applying to the own clan is refused; the left soft key shows its members, now only one.
        game.key(GameHost.FIRE);
        game.closeMessage("вы уже в клане Орлы");
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("its members", () -> "ClanScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "mode") == 1);
        assertEquals(1, ((Object[]) game.get(game.top(2), "members")).length);
        game.key(GameHost.RIGHT_SOFT);

        talkTo("Клановед", 2);
        game.waitFor("the applicants", () -> "ClanScreen".equals(game.screen()) && (Integer) game.get(game.top(2), "mode") == 2);
        // On the applicants screen, the left soft key dissolves the clan.
        game.key(GameHost.LEFT_SOFT);
        game.closeMessage("клан Орлы распущен");
    }

    // ------------------------------------------------------------ rules

    @Test
    public void switchedOffChannelsAreNotDeliveredAndTheSwitchesComeBackAtEntry() throws Exception {
        enterWorld("Ann22");
        RawPlayer bob = peer("Bob22");

        // Through the game menu to the settings, RIGHT to the second page, four DOWNs to a channel
        // switch, FIRE to flip it and the left soft key to save.
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the game menu", () -> "MainMenu".equals(game.screen()));
        game.key(GameHost.UP);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the settings menu", () -> "ChoiceMenu".equals(game.screen()));
        game.key(GameHost.DOWN);
        game.key(GameHost.FIRE);
        game.waitFor("the settings", () -> "SettingsScreen".equals(game.screen()));
        game.key(GameHost.RIGHT);
        game.key(GameHost.FIRE);
        for (int i = 0; i < 4; i++) {
            game.key(GameHost.DOWN);
        }
        game.key(GameHost.FIRE);
        game.key(GameHost.LEFT_SOFT);
        game.waitFor("the settings saved", () -> game.page(2) == null);
        game.frames(10);

        bob.send(1, 0, (byte) 1, "Ann22", "лично");
        // A private line to a player who switched them off is refused to the sender with a 1/0.
        assertEquals("Ann22 не принимает личные сообщения", bob.await(1, 0).utf16());
        bob.send(1, 0, (byte) 2, "", "мир");
        bob.send(1, 0, (byte) 3, "", "рядом");
        // The nearby line was sent after the world one on the same connection, so once it arrives,
        // the world line is known to have been dropped.
        game.waitFor("the nearby line", () -> lines(3).size() == 1);
        assertEquals(0, lines(2).size());
        assertEquals(0, (int) (Integer) game.call("unnamed.ConfirmPopup", "getPendingCount"));

        game = game.restart();
        game.key(GameHost.FIRE);
        game.waitFor("the character list", () -> "CharacterSelectScreen".equals(game.screen()));
        game.key(GameHost.FIRE);
        waitForMap();
        byte[] settings = (byte[]) game.get("unnamed.SettingsScreen", "settings");
        // Bytes 6 to 11 of settings hold the channel switches; after the restart and re-entry they
        // come back with byte 6 still off.
        assertArrayEquals(new byte[] {0, 1, 1, 1, 0, 1}, Arrays.copyOfRange(settings, 6, 12));
    }

    @Test
    public void channelsKeepTheLast20LinesAndThePopupQueueTheLast10() throws Exception {
        enterWorld("Ann20");
        RawPlayer bob = peer("Bob20");
        for (int i = 0; i < 25; i++) {
            bob.send(1, 0, (byte) 2, "", "мир " + i);
        }
        for (int i = 0; i < 12; i++) {
            bob.send(1, 0, (byte) 1, "Ann20", "лично " + i);
        }
        game.waitFor("the private lines", () -> lines(1).size() == 12);
        assertEquals(20, lines(2).size());
        assertEquals("Bob20: мир 24", lines(2).get(0));
        assertEquals("Bob20: мир 5", lines(2).get(19));
        assertEquals(0, lines(3).size());

        assertEquals(10, (int) (Integer) game.call("unnamed.ConfirmPopup", "getPendingCount"));
        game.key(GameHost.RIGHT_SOFT);
        game.waitFor("the popup", () -> game.message() != null);
        assertEquals("the oldest kept line first", "Bob20: лично 2", game.message());
        assertEquals(9, (int) (Integer) game.call("unnamed.ConfirmPopup", "getPendingCount"));
    }

    // ------------------------------------------------------------ helpers

    /** In a channel list: fire opens the line box; types the line and sends it. */
    private void say(String text) {
        game.key(GameHost.FIRE);
        game.waitFor("the line box", () -> game.shown() instanceof TextBox);
        game.enter(text, "отправить");
        // Waits until the text box is gone, so the next key reaches the game again.
        game.waitFor("the game again", () -> !(game.shown() instanceof TextBox));
    }

    /** A channel's history, newest first. */
    private List<String> lines(int channel) {
        List<String> out = new ArrayList<>();
        // ChatCategoryMenu keeps one Vector per channel, indexed by channel number; each entry is
        // read through toString.
        for (Object o : (Vector<?>) ((Object[]) game.get("unnamed.ChatCategoryMenu", "lines"))[channel]) {
            out.add(o.toString());
        }
        return out;
    }

    private List<String> mapChat() {
        List<String> out = new ArrayList<>();
        for (Object o : (Object[]) game.get("unnamed.LocationScreen", "chatMessages")) {
            // String.valueOf turns empty map chat entries into the text null rather than failing.
            out.add(String.valueOf(o));
        }
        return out;
    }


    /** The own group role: 0 none, 1 leader, 2 member. */
    private int role() {
        // The role comes from the player's contact record, reached through CharacterScreen's
        // getPlayer.
        return (Integer) game.call(game.call(game.call("unnamed.CharacterScreen", "getPlayer"), "getContact"), "getGroupRole");
    }

    private List<String> members() {
        List<String> out = new ArrayList<>();
        Object[] m = (Object[]) game.call("unnamed.GroupMenu", "getMembers");
        // Outside a group getMembers gives null and the list stays empty; null entries are kept as
        // null.
        for (int i = 0; m != null && i < m.length; i++) {
            out.add(m[i] == null ? null : (String) game.get(m[i], "name"));
        }
        return out;
    }
}
