package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game state (accounts, characters, who is online) and the request handlers: one switch per
 * flag, one small method per request. Every frame is handled under this object's lock. Replies and
 * pushes go through Conn.send, so they reach socket and HTTP clients alike.
 */
final class Game {
    /** An account: login, password, the secret code (phone) for password recovery, its characters. */
    static final class Account {
        final String login;
        String pass, secret = "";
        final List<Hero> heroes = new ArrayList<Hero>();
        Conn conn;
        Account(String login, String pass) { this.login = login; this.pass = pass; }
    }

    /**
     * A bag cell (MapCell record; Game.cell writes it). kind: /goods.png cell; use: use type (0/6 on the player, 1 on a
     * pet, 2 on a transport, 4 player or pet, 5/7 in battle); qty: count; slot: bag slot 0-34 (the record's power);
     * price: its price in the own shop (0 = not offered; 3/15 sets it: the client reads a bag cell's price only in
     * ShopScreen2); sell: sell price, half the worth given (0 = not sellable); locked: can't be sold, discarded or traded.
     * wear: the slot it is worn in (player 0-8, pet 0-3; -1 = not worn: used up); stat, gain: its effect: worn, it adds
     * gain to statB[stat] (pet: extra[stat]); used up, it adds gain to statA[stat] (pet: stats[stat], transport: stats[stat]).
     */
    static final class Item {
        String name, desc;
        int kind, use, qty, stack, slot, price, sell;
        int wear = -1, stat = -1, gain;
        boolean locked;
        Item(int slot, String name, int kind, int qty, int price, String desc) {
            this.slot = slot; this.name = name; this.kind = kind; this.qty = qty; this.stack = 99;
            this.sell = price / 2; this.desc = desc;
        }
        Item effect(int stat, int gain) { this.stat = stat; this.gain = gain; return this; }
        Item wearing(int wear, int stat, int gain) { this.wear = wear; return effect(stat, gain); }
    }

    /**
     * A pet (PlayerProfile record; Game.pet writes it). stats: [0] slot 0-3, [1] icon /6/, [2] level, [3] growth x100,
     * [4] class 0-11, [5] kills, [6] exp to next level, [7] exp, [8] hp, [9] mp, [10] 1 = locked. extra: max hp, max mp,
     * strength, magic, buff, agility, phys. defence, magic defence. stars: per stat 0-5 (the record's skills). points:
     * added per stat 0-5 and [6] free points (the record's items). fight: the active (battle) pet. gear: worn items by
     * slot 0-3. magic: skill names by slot 0-5 (null = none).
     */
    static final class Pet {
        String name;
        final int[] stats = new int[11], extra = new int[8], stars = new int[6], points = new int[7];
        boolean fight;
        final Item[] gear = new Item[4];
        final String[] magic = new String[6];
        Pet(String name) { this.name = name; }
        int slot() { return stats[0]; }
    }

    /** A character. look = Buddy stats (face, body set, coat, hat, pants, shoes, accessory; -1 none). */
    static final class Hero {
        final int id;
        final String name;
        final Account account;
        final byte[] look = new byte[7];
        int level = 1, loc, x, y;
        /**
         * statA: money, real money, exp to next level, exp, life, mana, quest points (section 4). The
         * HUD draws life as statA[4]/statA[5] and statB[0]/statB[1]: equal values keep its bars sane.
         */
        final int[] statA = {100, 0, 100, 0, 100, 100, 0};
        /** statB: max life, max mana, strength, magic, buff, agility, phys. defence, magic defence. */
        final int[] statB = {100, 100, 10, 10, 5, 10, 5, 5};
        /** statC: points added per stat (6), free points. */
        final int[] statC = {0, 0, 0, 0, 0, 0, 0};
        final List<Item> bag = new ArrayList<Item>();
        /** Worn equipment by slot 0-8 (2/47; its power is the slot). */
        final Item[] worn = new Item[9];
        /** Pets (PlayerProfile records, 2/41), each in its slot stats[0] 0-3; Items gives a new character its pets. */
        final List<Pet> pets = new ArrayList<Pet>();
        /** Settings (2/48, 3/23): players drawn, names, friends, ..., font, chat channels 6..11. */
        byte[] settings = {20, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1};
        /** Buddy flags (0/6): [0] group role 0 none, 1 leader, 2 member; [1] 1 = in a fight. */
        final byte[] flags = new byte[3];
        /** The text shown over the player (ActorSprite overlay, 0/13); null = none. */
        String overhead;
        Conn conn;

        Hero(int id, String name, Account account, int face, int body) {
            this.id = id; this.name = name; this.account = account;
            look[0] = (byte) face; look[1] = (byte) body;
            for (int k = 2; k < 7; k++) look[k] = -1;
        }
    }

    static final int MAX_HEROES = 4;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // key: login, lower case
    final Set<Hero> online = new LinkedHashSet<Hero>();
    final SecureRandom random = new SecureRandom();
    final String gameHost;
    int nextHeroId = 1000, nextGuest = 1;

    final Part[] parts = { new Npcs(this), new Social(this), new Items(this), new Trade(this), new Fight(this), new Farm(this) };

    Game(String gameHost) {
        this.gameHost = gameHost;
        for (Part p : parts) p.start();
    }

    Npcs npcs() { return (Npcs) parts[0]; }
    Social social() { return (Social) parts[1]; }

    static void log(String s) { System.err.println("[server] " + s); }

    // ---------------------------------------------------------------- dispatch

    synchronized void handle(Conn c, In in) {
        try {
            for (Part p : parts) if (p.handle(c, in)) return;
            switch (in.flag) {
                case 126: account(c, in); break;
                case 0: world(c, in); break;
                case 3: misc(c, in); break;
                default: unhandled(c, in);
            }
        } catch (RuntimeException e) {
            log(c + " " + in.flag + "/" + in.seq + " failed: " + e);
        }
    }

    void unhandled(Conn c, In in) {
        log(c + " unhandled " + in.flag + "/" + in.seq + " (" + in.length() + " bytes)");
    }

    void account(Conn c, In in) {
        switch (in.seq) {
            case 124: serverList(c); break;
            case 16: quickAccount(c); break;
            case 0: login(c, in.utf8(), in.utf8()); break;
            case 10: register(c, in.utf8(), in.utf8()); break;
            case 4: changePassword(c, in.utf8(), in.utf8(), in.utf8()); break;
            case 15: recover(c, in.utf8(), in.utf16()); break;
            case 1: createHero(c, in.utf16(), in.b(), in.b()); break;
            case 2: enter(c, in.utf16()); break;
            case 3: deleteHero(c); break;
            case 5: text(c, "оплата не прошла: платежи не подключены"); break; // billing stand-in: unpaid
            case 11: setSecret(c, in.utf16()); break;
            // 12, 13, 14 (phone binding): Items
            case 17: exit(c); break;
            case 18: stuck(c); break;
            case 19: break; // "self" after every 0/7: nothing to do
            default: unhandled(c, in);
        }
    }

    void world(Conn c, In in) {
        switch (in.seq) {
            case 0: steps(c, in); break;
            case 1: position(c, in.s(), in.s()); break;
            default: unhandled(c, in);
        }
    }

    void misc(Conn c, In in) {
        switch (in.seq) {
            case 23: saveSettings(c, in.bytes()); break;
            default: unhandled(c, in);
        }
    }

    /** The client closed the connection or the HTTP session ended. */
    synchronized void disconnect(Conn c) {
        leaveWorld(c);
        if (c.account != null && c.account.conn == c) c.account.conn = null;
        c.account = null;
    }

    // ---------------------------------------------------------------- 126: account and characters

    /** 126/124: int n, n x (bytes ids, utf8 name, utf8 "host:port"). */
    void serverList(Conn c) {
        c.send(126, 124, new Out().i(1).bytes(new byte[] {1}).utf8("Тест").utf8(gameHost));
    }

    void quickAccount(Conn c) {
        String login;
        do login = "guest" + (nextGuest++); while (accounts.containsKey(login));
        StringBuilder pass = new StringBuilder();
        for (int k = 0; k < 6; k++) pass.append("abcdefghkmnpqrstuvwxyz23456789".charAt(random.nextInt(30)));
        Account a = new Account(login, pass.toString());
        accounts.put(login, a);
        log(c + " quick account " + login);
        attach(c, a);
        sendAccount(c, a, true);
        sendHeroList(c, a);
    }

    void login(Conn c, String login, String pass) {
        Account a = accounts.get(login.trim().toLowerCase());
        if (a == null || !a.pass.equals(pass)) {
            text(c, "неверный логин или пароль");
            return;
        }
        attach(c, a);
        sendAccount(c, a, false);
        sendHeroList(c, a);
    }

    /** Binds the account to this connection; another live connection of it is sent back to the title (126/1). */
    void attach(Conn c, Account a) {
        Conn old = a.conn;
        if (old != null && old != c && !old.isClosed()) {
            leaveWorld(old);
            old.account = null;
            old.send(126, 1, new byte[0]);
        }
        if (c.account != a) leaveWorld(c);
        a.conn = c;
        c.account = a;
    }

    void register(Conn c, String login, String pass) {
        login = login.trim();
        if (login.isEmpty() || login.length() > 20 || pass.isEmpty() || pass.length() > 20) {
            text(c, "логин и пароль: от 1 до 20 символов");
        } else if (accounts.containsKey(login.toLowerCase())) {
            text(c, "логин " + login + " уже занят");
        } else {
            accounts.put(login.toLowerCase(), new Account(login, pass));
            log(c + " registered " + login);
            text(c, "аккаунт " + login + " создан");
        }
    }

    void changePassword(Conn c, String login, String old, String pass) {
        Account a = accounts.get(login.trim().toLowerCase());
        if (a == null || !a.pass.equals(old)) {
            text(c, "неверный логин или старый пароль");
        } else if (pass.isEmpty() || pass.length() > 20) {
            text(c, "новый пароль: от 1 до 20 символов");
        } else {
            a.pass = pass;
            text(c, "пароль изменён");
        }
    }

    void recover(Conn c, String login, String secret) {
        Account a = accounts.get(login.trim().toLowerCase());
        if (a == null) text(c, "нет такого логина");
        else if (a.secret.isEmpty()) text(c, "секретный код не установлен");
        else if (!a.secret.equals(secret.trim())) text(c, "неверный секретный код");
        else text(c, "ваш пароль: " + a.pass);
    }

    /** 126/11 (security settings: phone number): becomes the account's secret code for 126/15. */
    void setSecret(Conn c, String secret) {
        if (c.account == null) { text(c, "нет входа"); return; }
        secret = secret.trim();
        if (secret.isEmpty()) { text(c, "пустой код"); return; }
        c.account.secret = secret;
        text(c, "секретный код установлен");
    }

    void createHero(Conn c, String name, int head, int body) {
        Account a = c.account;
        name = name.trim();
        if (a == null) text(c, "сначала войдите");
        else if (name.isEmpty() || name.length() > 16) text(c, "имя: от 1 до 16 символов");
        else if (findHero(name) != null) text(c, "имя " + name + " уже занято");
        else if (a.heroes.size() >= MAX_HEROES) text(c, "нет свободных ячеек");
        else {
            int gender = head & 1;
            int face = Math.min(Math.max(head >> 1, 0), 2) << 1 | gender;  // 0-5
            int set = Math.min(Math.max(body >> 1, 0), 1) << 1 | gender;   // 0-3
            Hero h = new Hero(nextHeroId++, name, a, face, set);
            World.Location start = World.start();
            h.loc = start.id; h.x = start.startX; h.y = start.startY;
            h.bag.add(new Item(0, "Зелье жизни", 0, 5, 10, "восстанавливает 50 жизни").effect(4, 50));
            h.bag.add(new Item(1, "Зелье маны", 1, 3, 10, "восстанавливает 30 маны").effect(5, 30));
            a.heroes.add(h);
            log(c + " created " + name + " for " + a.login);
            sendHeroList(c, a);
        }
    }

    Hero findHero(String name) {
        for (Account a : accounts.values())
            for (Hero h : a.heroes) if (h.name.equalsIgnoreCase(name)) return h;
        return null;
    }

    /** 126/2: the reply order of PROTOCOL.md section 6 item 6, then the rest of the state and the other players. */
    void enter(Conn c, String name) {
        Hero h = null;
        if (c.account != null) for (Hero x : c.account.heroes) if (x.name.equals(name)) h = x;
        if (h == null) { text(c, "персонаж не найден"); return; }
        leaveWorld(c);
        if (h.conn != null && h.conn != c) {
            Conn old = h.conn;
            leaveWorld(old);
            old.send(126, 1, new byte[0]);
        }
        if (World.get(h.loc) == null) {
            World.Location s = World.start();
            h.loc = s.id; h.x = s.startX; h.y = s.startY;
        }
        c.hero = h;
        h.conn = c;
        online.add(h);
        log(c + " " + h.name + " enters location " + h.loc + " at " + h.x + "," + h.y);

        Out st = new Out().i(h.id);
        buddy(st, h).b(0);
        st.b(h.statA.length); for (int v : h.statA) st.i(v);
        st.b(h.statB.length); for (int v : h.statB) st.i(v);
        st.b(h.statC.length); for (int v : h.statC) st.i(v);
        c.send(2, 40, st);
        c.send(2, 41, pets(h));
        c.send(2, 43, bag(h));
        c.send(2, 48, new Out().bytes(h.settings));
        sendLocation(c, h);
        c.send(2, 47, new Out().b(0));
        c.send(2, 46, new Out().b(0));
        broadcast(h, 0, 1, actor(h).toBytes());
        for (Part p : parts) p.enter(c, h);
    }

    /** 126/3: deletes the character in the world; 126/1 sends the client back to the title. */
    void deleteHero(Conn c) {
        Hero h = c.hero;
        if (h == null) { text(c, "нет персонажа"); return; }
        leaveWorld(c);
        h.account.heroes.remove(h);
        log(c + " deleted " + h.name);
        c.send(126, 1, new byte[0]);
    }

    void exit(Conn c) {
        leaveWorld(c);
        c.send(126, 7, new byte[0]);
    }

    /** 126/18 "press if stuck": back to the location's start. */
    void stuck(Conn c) {
        Hero h = c.hero;
        if (h == null) return;
        World.Location l = World.get(h.loc);
        h.x = l.startX; h.y = l.startY;
        sendLocation(c, h);
        broadcast(h, 0, 1, actor(h).toBytes());
    }

    // ---------------------------------------------------------------- 0: world

    /** 0/0: short location, byte n, n x (short x, short y): recorded and relayed (0/0) to that location. */
    void steps(Conn c, In in) {
        Hero h = c.hero;
        int loc = in.s(), n = in.b();
        if (h == null || loc != h.loc || n <= 0 || n > 16) return;
        Out relay = new Out().i(h.id).b(n);
        for (int k = 0; k < n; k++) {
            h.x = in.s(); h.y = in.s();
            relay.s(h.x).s(h.y);
        }
        broadcast(h, 0, 0, relay.toBytes());
    }

    /** 0/1: the player stepped on a portal tile. A byClient portal: the client moved itself; else it waits for a 0/7. */
    void position(Conn c, int x, int y) {
        Hero h = c.hero;
        if (h == null) return;
        World.Portal p = World.portalAt(World.get(h.loc), x, y);
        World.Location to = p == null ? null : World.get(p.target);
        if (to == null) {
            log(c + " " + h.name + " position " + x + "," + y + " is no portal of location " + h.loc);
            sendLocation(c, h);
            return;
        }
        broadcast(h, 0, 3, new Out().i(h.id).toBytes());
        log(c + " " + h.name + " takes the portal " + x + "," + y + " of location " + h.loc + " to " + to.id);
        h.loc = to.id;
        h.x = p.targetX; h.y = p.targetY;
        if (p.byClient) {
            c.send(0, 8, World.regions(to));
            sendOthers(c, h);
        } else {
            sendLocation(c, h);
        }
        broadcast(h, 0, 1, actor(h).toBytes());
    }

    /** 0/7 location and position, 0/8 its regions (0/7 clears them on the client), the players there. */
    void sendLocation(Conn c, Hero h) {
        World.Location l = World.get(h.loc);
        c.send(0, 7, new Out().msg(l.name).s(l.id).s(h.x).s(h.y));
        c.send(0, 8, World.regions(l));
        sendOthers(c, h);
    }

    /** The location's content for h: the other players there (0/1), then its NPCs, dialogs and objects (Npcs.view). */
    void sendOthers(Conn c, Hero h) {
        for (Hero o : online) if (o != h && o.loc == h.loc) c.send(0, 1, actor(o));
        npcs().view(c, h);
    }

    /** Sends a frame to every other player in h's location. */
    void broadcast(Hero h, int flag, int seq, byte[] body) {
        for (Hero o : online) if (o != h && o.loc == h.loc && o.conn != null) o.conn.send(flag, seq, body);
    }

    void leaveWorld(Conn c) {
        Hero h = c.hero;
        if (h == null) return;
        c.hero = null;
        if (h.conn == c) {
            h.conn = null;
            online.remove(h);
            broadcast(h, 0, 3, new Out().i(h.id).toBytes());
            for (Part p : parts) p.leave(h);
        }
    }

    // ---------------------------------------------------------------- 3: misc

    /** 3/23: the 12 settings bytes, sent back in 2/48 at the next entry. */
    void saveSettings(Conn c, byte[] b) {
        if (c.hero == null || b.length != 12) {
            log(c + " settings ignored (" + b.length + " bytes" + (c.hero == null ? ", not in the world)" : ")"));
            return;
        }
        c.hero.settings = b;
    }

    // ---------------------------------------------------------------- records

    void text(Conn c, String s) { c.send(1, 0, new Out().utf16(s)); }

    /** 126/123: bytes account, bytes password, bool newlyRegistered. */
    void sendAccount(Conn c, Account a, boolean fresh) {
        c.send(126, 123, new Out().utf8(a.login).utf8(a.pass).bool(fresh));
    }

    /** 126/0: byte n, n x Buddy. n < 3 leaves empty cells ("создать") on the client; n = 3 fills all. */
    void sendHeroList(Conn c, Account a) {
        Out o = new Out().b(a.heroes.size());
        for (Hero h : a.heroes) buddy(o, h);
        c.send(126, 0, o);
    }

    /** Buddy: message name, byte level, bytes stats (7), bytes flags (3: group role, in fight, -). */
    static Out buddy(Out o, Hero h) {
        return o.msg(h.name).b(h.level).bytes(h.look).bytes(h.flags);
    }

    /** ActorSprite: int plane, int id, short x, short y, Buddy, byte hasOverlay, [message overlay: the overhead text]. */
    static Out actor(Hero h) {
        Out o = buddy(new Out().i(h.loc).i(h.id).s(h.x).s(h.y), h);
        return h.overhead == null ? o.b(0) : o.b(1).msg(4, h.overhead);
    }

    /** 2/43: byte n, n x MapCell (power = bag slot 0-34). */
    static Out bag(Hero h) {
        Out o = new Out().b(h.bag.size());
        for (Item it : h.bag) cell(o, it, it.slot);
        return o;
    }

    /** MapCell: message name, short kind, byte use, byte qty, byte stack, byte power, short price, short sell, bool locked, 1 line. */
    static Out cell(Out o, Item it, int power) {
        return o.msg(it.name).s(it.kind).b(it.use).b(it.qty).b(it.stack).b(power).s(it.price).s(it.sell)
                .bool(it.locked).b(1).msg(it.desc);
    }

    /** 2/41: byte n, n x PlayerProfile. */
    static Out pets(Hero h) {
        Out o = new Out().b(h.pets.size());
        for (Pet p : h.pets) pet(o, p);
        return o;
    }

    /** PlayerProfile: name, stats, extra, skills (stars), items (points), active, gear cells, magic (SpriteOffset). */
    static Out pet(Out o, Pet p) {
        o.msg(p.name);
        for (int[] a : new int[][] {p.stats, p.extra, p.stars, p.points}) {
            o.b(a.length);
            for (int v : a) o.i(v);
        }
        o.bool(p.fight);
        int n = 0;
        for (Item it : p.gear) if (it != null) n++;
        o.b(n);
        for (int k = 0; k < 4; k++) if (p.gear[k] != null) cell(o, p.gear[k], k);
        n = 0;
        for (String m : p.magic) if (m != null) n++;
        o.b(n);
        for (int k = 0; k < 6; k++) if (p.magic[k] != null) o.msg(p.magic[k]).b(1).b(k); // target kind 1: one target
        return o;
    }
}
