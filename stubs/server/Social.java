package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Game.Hero;

/**
 * The stand-in's chat (1/0 -> 1/2, 1/3), private messages and friends (1/1 -> 1/4, 2/46), groups
 * (1/2-1/8 -> 0/17, 0/18, 0/19, 0/6) and clans (1/9-1/14 and the clan NPC -> 3/7, 3/8, 3/9).
 */
final class Social extends Part {
    /** Channels of 1/0, 1/2, 1/3 (ChatCategoryMenu.categoryNames). */
    static final int FRIENDS = 0, PRIVATE = 1, WORLD = 2, NEARBY = 3, CLAN = 4, GROUP = 5, GM = 6;
    /** The settings byte (2/48) that switches a channel off for its receiver, -1 none; [11] = group invitations. */
    static final int[] SWITCH = {-1, 10, 6, 7, 8, 9, -1};
    /** Clan roles of 1/14. */
    static final int MEMBER = 0, LEADER = 1, DEPUTY = 2, OWNER = 3;
    static final String[] ROLES = {"без должности", "руководитель", "зам. глава", "хозяин"};

    static final class Group {
        Hero leader;
        final List<Hero> members = new ArrayList<Hero>();
        final Set<Hero> applicants = new LinkedHashSet<Hero>(), invited = new LinkedHashSet<Hero>();
    }

    static final class Clan {
        final String name;
        final Map<Hero, Integer> roles = new LinkedHashMap<Hero, Integer>();
        final Set<Hero> applicants = new LinkedHashSet<Hero>();
        Clan(String name) { this.name = name; }
    }

    final Map<Hero, Set<Hero>> friends = new HashMap<Hero, Set<Hero>>();
    final Map<Hero, Group> groups = new HashMap<Hero, Group>();
    final Map<String, Clan> clans = new LinkedHashMap<String, Clan>(); // key: name, lower case
    final Map<Hero, Clan> clanOf = new HashMap<Hero, Clan>();

    Social(Game game) {
        super(game);
    }

    void start() {
        game.npcs().add(1, 10, 6, "Клановед", "Кланы: список, свой клан, заявки, основание.",
                new String[] {"кланы", "мой клан", "заявки в клан", "создать клан", "уйти"}, -1, this::clanDialog);
    }

    boolean handle(Conn c, In in) {
        if (in.flag != 1 || in.seq > 14) return false;
        Hero h = c.hero;
        if (h == null) {
            game.text(c, "нет персонажа в игре");
            return true;
        }
        switch (in.seq) {
            case 0: chat(c, h, in.b(), in.utf16(), in.utf16()); break;
            case 1: addFriend(c, h, in.utf16()); break;
            case 2: createGroup(c, h); break;
            case 3: requestJoin(c, h, in.utf16()); break;
            case 4: acceptApplicant(c, h, in.utf16()); break;
            case 5: expel(c, h, in.utf16()); break;
            case 6: changeLeader(c, h, in.utf16()); break;
            case 7: leaveGroup(c, h); break;
            case 8: invite(c, h, in.utf16()); break;
            case 9: openClan(c, in.utf16()); break;
            case 10: joinClan(c, h, in.utf16()); break;
            case 11: acceptMember(c, h, in.utf16()); break;
            case 12: leaveClan(c, h); break;
            case 13: dismiss(c, h, in.utf16()); break;
            default: setRole(c, h, in.utf16(), in.b()); break;
        }
        return true;
    }

    /** At entry: the friend list (2/46), and this character online (1/4) to those who have it as a friend. */
    void enter(Conn c, Hero h) {
        Set<Hero> mine = friends.get(h);
        Out o = new Out().b(mine == null ? 0 : mine.size());
        if (mine != null) for (Hero f : mine) friend(o, f);
        c.send(2, 46, o);
        notifyFriends(h);
    }

    /** Leaving the world leaves the group; friends see the character offline. */
    void leave(Hero h) {
        Group g = groups.get(h);
        if (g != null) removeMember(g, h, h.name + " вышел из игры");
        notifyFriends(h);
    }

    // ---------------------------------------------------------------- chat

    /** 1/0: byte channel, utf16 target, utf16 text; 1/2 to the channel's members (the sender included). */
    void chat(Conn c, Hero h, int ch, String target, String text) {
        text = text.trim();
        if (ch < 0 || ch > 6) {
            Game.log(c + " " + h.name + " chat line on channel " + ch + " ignored");
            return;
        }
        if (text.isEmpty()) {
            game.text(c, "пустая строка не отправлена");
            return;
        }
        if (text.length() > 100) text = text.substring(0, 100);
        byte[] line = new Out().b(ch).raw(Game.buddy(new Out(), h).toBytes()).msg(text).toBytes();
        if (ch == PRIVATE) {
            Hero t = game.findHero(target.trim());
            if (t == null || t.conn == null) game.text(c, (t == null ? target : t.name) + " не в сети");
            else if (t == h) game.text(c, "нельзя писать себе");
            else if (t.settings[SWITCH[PRIVATE]] == 0) game.text(c, t.name + " не принимает личные сообщения");
            else t.conn.send(1, 2, line);
            return;
        }
        List<Hero> to = new ArrayList<Hero>();
        if (ch == FRIENDS) {
            to.add(h);
            if (friends.containsKey(h)) to.addAll(friends.get(h));
        } else if (ch == WORLD || ch == NEARBY) {
            for (Hero o : game.online) if (ch == WORLD || o.loc == h.loc) to.add(o);
        } else if (ch == CLAN) {
            if (clanOf.get(h) == null) { game.text(c, "вы не в клане"); return; }
            to.addAll(clanOf.get(h).roles.keySet());
        } else if (ch == GROUP) {
            if (groups.get(h) == null) { game.text(c, "вы не в группе"); return; }
            to.addAll(groups.get(h).members);
        } else {
            to.add(h);
        }
        for (Hero o : to)
            if (o.conn != null && (o == h || SWITCH[ch] < 0 || o.settings[SWITCH[ch]] != 0)) o.conn.send(1, 2, line);
        if (ch == GM) system(h, GM, "GM нет в сети: строка не доставлена");
    }

    /** 1/3: byte channel, message sender, message text: a system line. */
    void system(Hero to, int ch, String text) {
        if (to.conn != null) to.conn.send(1, 3, new Out().b(ch).msg(4, "система").msg(text));
    }

    void ticker(Hero to, String text) {
        if (to.conn != null) to.conn.send(1, 5, new Out().utf16(text));
    }

    // ---------------------------------------------------------------- friends

    /** A friend's Buddy: the name green when online, grey when not. */
    static Out friend(Out o, Hero f) {
        return o.msg(f.conn != null ? 2 : 9, f.name).b(f.level).bytes(f.look).bytes(f.flags);
    }

    void notifyFriends(Hero h) {
        byte[] b = friend(new Out(), h).toBytes();
        for (Map.Entry<Hero, Set<Hero>> e : friends.entrySet())
            if (e.getKey().conn != null && e.getValue().contains(h)) e.getKey().conn.send(1, 4, b);
    }

    /** 1/1: adds a friend (1/4); the other one sees a ticker line. */
    void addFriend(Conn c, Hero h, String name) {
        Hero f = game.findHero(name.trim());
        if (f == null) { game.text(c, "нет игрока " + name); return; }
        if (f == h) { game.text(c, "нельзя добавить себя"); return; }
        Set<Hero> mine = friends.get(h);
        if (mine == null) friends.put(h, mine = new LinkedHashSet<Hero>());
        if (!mine.add(f)) { game.text(c, f.name + " уже в друзьях"); return; }
        c.send(1, 4, friend(new Out(), f));
        ticker(f, h.name + " добавил вас в друзья");
    }

    // ---------------------------------------------------------------- group

    /** Sets a group role (Buddy flags[0]) and shows it (0/6) to the character and its location. */
    void role(Hero h, int role) {
        h.flags[0] = (byte) role;
        byte[] b = new Out().i(h.id).bytes(h.flags).toBytes();
        if (h.conn != null) h.conn.send(0, 6, b);
        game.broadcast(h, 0, 6, b);
    }

    /** 0/19 to each member: byte n, n x Buddy, the leader first. */
    void sendMembers(Group g) {
        Out o = new Out().b(g.members.size());
        for (Hero m : g.members) Game.buddy(o, m);
        byte[] b = o.toBytes();
        for (Hero m : g.members) if (m.conn != null) m.conn.send(0, 19, b);
    }

    void groupLine(Group g, String text) {
        for (Hero m : g.members) system(m, GROUP, text);
    }

    /** The group h leads, else null (with a message). */
    Group led(Conn c, Hero h) {
        Group g = groups.get(h);
        if (g == null || g.leader != h) {
            game.text(c, "вы не глава группы");
            return null;
        }
        return g;
    }

    /** A member of g other than h, by name, else null (with a message and the list sent again). */
    Hero member(Conn c, Group g, Hero h, String name) {
        Hero m = game.findHero(name.trim());
        if (m == null || m == h || !g.members.contains(m)) {
            game.text(c, name + ": не член группы или это вы");
            sendMembers(g);
            return null;
        }
        return m;
    }

    Group createGroup(Conn c, Hero h) {
        if (groups.get(h) != null) { game.text(c, "вы уже в группе"); return null; }
        Group g = new Group();
        g.leader = h;
        g.members.add(h);
        groups.put(h, g);
        role(h, 1);
        sendMembers(g);
        return g;
    }

    /** 1/3: asks to join a leader's group (0/17 to the leader); an invited character joins at once. */
    void requestJoin(Conn c, Hero h, String leader) {
        Hero l = game.findHero(leader.trim());
        Group g = l == null ? null : groups.get(l);
        if (g == null || g.leader != l || l.conn == null) { game.text(c, leader + " не глава группы"); return; }
        if (groups.get(h) != null) { game.text(c, "вы уже в группе"); return; }
        if (g.invited.contains(h)) { join(g, h); return; }
        g.applicants.add(h);
        l.conn.send(0, 17, Game.buddy(new Out(), h));
        ticker(h, "заявка отправлена: " + l.name);
    }

    /** 1/4: the leader accepts an applicant. */
    void acceptApplicant(Conn c, Hero h, String name) {
        Group g = led(c, h);
        if (g == null) return;
        Hero a = game.findHero(name.trim());
        if (a == null || !g.applicants.remove(a)) game.text(c, "нет заявки от " + name);
        else if (a.conn == null) game.text(c, a.name + " не в сети");
        else if (groups.get(a) != null) game.text(c, a.name + " уже в группе");
        else join(g, a);
    }

    void join(Group g, Hero h) {
        g.applicants.remove(h);
        g.invited.remove(h);
        g.members.add(h);
        groups.put(h, g);
        role(h, 2);
        sendMembers(g);
        groupLine(g, h.name + " вступил в группу");
    }

    /** 1/5: the leader expels a member (0/18 to it). */
    void expel(Conn c, Hero h, String name) {
        Group g = led(c, h);
        Hero m = g == null ? null : member(c, g, h, name);
        if (m == null) return;
        system(m, GROUP, "вас исключили из группы");
        removeMember(g, m, m.name + " исключён из группы");
    }

    /** 1/6: the leader hands the group over. */
    void changeLeader(Conn c, Hero h, String name) {
        Group g = led(c, h);
        Hero m = g == null ? null : member(c, g, h, name);
        if (m == null) return;
        g.leader = m;
        g.members.remove(m);
        g.members.add(0, m);
        role(m, 1);
        role(h, 2);
        sendMembers(g);
        groupLine(g, m.name + " теперь глава группы");
    }

    /** 1/7: leaves the group (0/18); a leaving leader hands it to the next member. */
    void leaveGroup(Conn c, Hero h) {
        Group g = groups.get(h);
        if (g == null) {
            c.send(0, 18, new byte[0]);
            role(h, 0);
            return;
        }
        removeMember(g, h, h.name + " вышел из группы");
    }

    void removeMember(Group g, Hero m, String line) {
        g.members.remove(m);
        groups.remove(m);
        if (m.conn != null) m.conn.send(0, 18, new byte[0]);
        role(m, 0); // after 0/18, which leaves the client's own role at -1
        if (g.members.isEmpty()) return;
        if (g.leader == m) {
            g.leader = g.members.get(0);
            role(g.leader, 1);
        }
        sendMembers(g);
        groupLine(g, line);
    }

    /** 1/8: invites a character (a 1/0 text; it joins with 1/3). The inviter without a group makes one. */
    void invite(Conn c, Hero h, String name) {
        Hero t = game.findHero(name.trim());
        if (t == null || t.conn == null) { game.text(c, name + " не в сети"); return; }
        if (t == h) { game.text(c, "нельзя пригласить себя"); return; }
        if (groups.get(t) != null) { game.text(c, t.name + " уже в группе"); return; }
        if (t.settings[11] == 0) { game.text(c, t.name + " не принимает приглашения в группу"); return; }
        Group g = groups.get(h) == null ? createGroup(c, h) : led(c, h);
        if (g == null) return;
        g.invited.add(t);
        game.text(t.conn, h.name + " приглашает вас в группу: меню > группа > вступить в группу");
        ticker(h, "приглашение отправлено: " + t.name);
    }

    // ---------------------------------------------------------------- clan

    /** The clan NPC's options: clans (3/9), own clan (3/8), applicants (3/7), found a clan (3/4 prompt). */
    void clanDialog(Conn c, Hero h, int option) {
        Clan own = clanOf.get(h);
        if (option == 0) {
            Out o = new Out().i(clans.size());
            for (Clan k : clans.values()) o.utf16(k.name);
            c.send(3, 9, o);
        } else if (option == 1 || option == 2) {
            if (own == null) game.text(c, "вы не в клане");
            else if (option == 1) c.send(3, 8, members(own));
            else {
                Out o = new Out().i(own.applicants.size());
                for (Hero a : own.applicants) Game.buddy(o, a);
                c.send(3, 7, o);
            }
        } else if (option == 3) {
            if (own != null) game.text(c, "вы уже в клане " + own.name);
            else game.npcs().prompt(c, h, "название клана", this::createClan);
        }
    }

    /** The clan name typed into the prompt (0/6): founds the clan, its founder the owner. */
    void createClan(Conn c, Hero h, String name) {
        name = name.trim();
        if (clanOf.get(h) != null) game.text(c, "вы уже в клане " + clanOf.get(h).name);
        else if (name.isEmpty() || name.length() > 16) game.text(c, "название клана: от 1 до 16 символов");
        else if (clans.containsKey(name.toLowerCase())) game.text(c, "клан " + name + " уже есть");
        else {
            Clan k = new Clan(name);
            clans.put(name.toLowerCase(), k);
            k.roles.put(h, OWNER);
            clanOf.put(h, k);
            for (Clan o : clans.values()) o.applicants.remove(h);
            game.text(c, "клан " + name + " создан");
        }
    }

    /** 3/8: int n, n x (utf16 name, byte level, byte face). */
    static Out members(Clan k) {
        Out o = new Out().i(k.roles.size());
        for (Hero m : k.roles.keySet()) o.utf16(m.name).b(m.level).b(m.look[0]);
        return o;
    }

    void clanLine(Clan k, String text) {
        for (Hero m : k.roles.keySet()) system(m, CLAN, text);
    }

    /** The caller's clan when its role is one of these, else null (with a message). */
    Clan ruled(Conn c, Hero h, int... allowed) {
        Clan k = clanOf.get(h);
        if (k != null) for (int r : allowed) if (k.roles.get(h) == r) return k;
        game.text(c, k == null ? "вы не в клане" : "нет прав в клане " + k.name);
        return null;
    }

    /** 1/9: the members of a clan (3/8). */
    void openClan(Conn c, String name) {
        Clan k = clans.get(name.trim().toLowerCase());
        if (k == null) game.text(c, "нет клана " + name);
        else c.send(3, 8, members(k));
    }

    /** 1/10: applies to a clan. */
    void joinClan(Conn c, Hero h, String name) {
        Clan k = clans.get(name.trim().toLowerCase());
        if (k == null) game.text(c, "нет клана " + name);
        else if (clanOf.get(h) != null) game.text(c, "вы уже в клане " + clanOf.get(h).name);
        else {
            k.applicants.add(h);
            game.text(c, "заявка в клан " + k.name + " подана");
            for (Map.Entry<Hero, Integer> e : k.roles.entrySet())
                if (e.getValue() != MEMBER) system(e.getKey(), CLAN, h.name + " просится в клан");
        }
    }

    /** 1/11: owner, leader or deputy accepts an applicant; the reply is the new member list (3/8). */
    void acceptMember(Conn c, Hero h, String name) {
        Clan k = ruled(c, h, OWNER, LEADER, DEPUTY);
        if (k == null) return;
        Hero a = game.findHero(name.trim());
        if (a == null || !k.applicants.remove(a)) { game.text(c, "нет заявки от " + name); return; }
        if (clanOf.get(a) != null) { game.text(c, a.name + " уже в клане " + clanOf.get(a).name); return; }
        for (Clan o : clans.values()) o.applicants.remove(a);
        k.roles.put(a, MEMBER);
        clanOf.put(a, k);
        c.send(3, 8, members(k));
        clanLine(k, a.name + " принят в клан");
    }

    /** 1/12: leaves the clan; a leaving owner hands it to the next member, the last one dissolves it. */
    void leaveClan(Conn c, Hero h) {
        Clan k = clanOf.remove(h);
        if (k == null) { game.text(c, "вы не в клане"); return; }
        boolean owner = k.roles.remove(h) == OWNER;
        if (k.roles.isEmpty()) {
            clans.remove(k.name.toLowerCase());
            game.text(c, "клан " + k.name + " распущен");
            return;
        }
        game.text(c, "вы вышли из клана " + k.name);
        if (owner) k.roles.put(k.roles.keySet().iterator().next(), OWNER);
        clanLine(k, h.name + " вышел из клана");
    }

    /** 1/13: owner or leader expels a member (not the owner). */
    void dismiss(Conn c, Hero h, String name) {
        Clan k = ruled(c, h, OWNER, LEADER);
        if (k == null) return;
        Hero m = game.findHero(name.trim());
        if (m == null || m == h || !k.roles.containsKey(m) || k.roles.get(m) == OWNER) {
            game.text(c, "нельзя исключить " + name);
            return;
        }
        clanLine(k, m.name + " исключён из клана");
        k.roles.remove(m);
        clanOf.remove(m);
    }

    /** 1/14: the owner gives a role; giving "owner" hands the clan over (the old owner becomes leader). */
    void setRole(Conn c, Hero h, String name, int role) {
        Clan k = ruled(c, h, OWNER);
        if (k == null) return;
        Hero m = game.findHero(name.trim());
        if (m == null || m == h || !k.roles.containsKey(m) || role < 0 || role > 3) {
            game.text(c, "нельзя дать должность: " + name);
            return;
        }
        k.roles.put(m, role);
        if (role == OWNER) k.roles.put(h, LEADER);
        clanLine(k, m.name + ": " + ROLES[role]);
    }
}
