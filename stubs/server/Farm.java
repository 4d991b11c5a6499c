package server;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's farm (flag 7, PROTOCOL.md sections 5 and 7). Every character has a farm of 16 beds
 * (slot = row * 4 + col), its own farm money, level and experience, and goods in three pages: seeds,
 * fruit, fertilizer. Seeds are bought in the seed shop, sown, ripen on the stand-in's clock, and are
 * harvested into fruit, which is sold for farm money. A fresh bed is dry (water it); past half its
 * growth a crop gets a worm and a weed when the farm is next looked at. Each mark left on a crop costs
 * one fruit; fertilizer adds two. Visitors may tend a friend's crops and take a little of a ripe crop
 * once (half the crop always stays). The farm's news lists what happened on it.
 *
 * Growth: a carrot ripens in G ms, a cabbage in 2G, a pumpkin in 4G; G = -Dstub.farmGrowMs (30000).
 */
final class Farm extends Part {
    /** A good: a seed (with its crop), the fertilizer, or a fruit (id = seed id + 100). */
    static final class Seed {
        final int id, image, yield, price, fruitPrice, exp, col;
        final long grow;
        final String name;
        Seed(int col, int id, String name, int image, long grow, int yield, int price, int fruitPrice, int exp) {
            this.col = col; this.id = id; this.name = name; this.image = image; this.grow = grow; this.yield = yield;
            this.price = price; this.fruitPrice = fruitPrice; this.exp = exp;
        }
    }

    static final class Crop {
        final Seed seed;
        final int slot;
        final long planted, grow;
        int yield, max;
        final byte[] marks = {0, 0, 3};
        boolean pests, fertilized;
        final Set<Game.Hero> takers = new HashSet<Game.Hero>();
        Crop(Seed seed, int slot, long planted, int max) {
            this.seed = seed; this.slot = slot; this.planted = planted; this.grow = seed.grow; this.yield = max; this.max = max;
        }
        long timeLeft(long now) { return Math.max(0, planted + grow - now); }
        /** The fruit it gives now: one less per mark left on it, at least one. */
        int fruit() {
            int n = yield;
            for (byte m : marks) if (m != 0) n--;
            return Math.max(1, n);
        }
    }

    /** One character's farm. */
    static final class Land {
        final Game.Hero owner;
        int level = 1, money = START_MONEY, exp, expNext = 50;
        final byte[] tiles = new byte[16];
        final Crop[] crops = new Crop[16];
        final int[] seeds = new int[PAGE], fruit = new int[PAGE];
        int fertilizer;
        final Deque<String> news = new ArrayDeque<String>();
        Land(Game.Hero owner) {
            this.owner = owner;
            for (int k = 0; k < 8; k++) tiles[k] = 1;
        }
        void news(String s) {
            news.addFirst(s);
            if (news.size() > 10) news.removeLast();
        }
    }

    static final int START_MONEY = 100, PAGE = 8, EXPAND_PRICE = 100, UPGRADE_PRICE = 150, FERTILIZER_ID = 50;
    static final String[] MARKS = {"червей", "сорняков", "сухой земли"};
    final long grow = Long.getLong("stub.farmGrowMs", 30000L);
    final Seed[] seeds = {
        new Seed(0, 1, "Морковь", 1, grow, 5, 10, 4, 2),
        new Seed(1, 2, "Капуста", 2, 2 * grow, 6, 25, 8, 4),
        new Seed(2, 3, "Тыква", 3, 4 * grow, 8, 50, 15, 8),
    };
    final Map<Game.Hero, Land> lands = new LinkedHashMap<Game.Hero, Land>();

    Farm(Game game) {
        super(game);
    }

    Land land(Game.Hero h) {
        Land l = lands.get(h);
        if (l == null) lands.put(h, l = new Land(h));
        return l;
    }

    Seed seed(int id) {
        for (Seed s : seeds) if (s.id == id) return s;
        return null;
    }

    boolean handle(Conn c, In in) {
        if (in.flag != 7) return false;
        Game.Hero h = c.hero;
        if (h == null) {
            game.text(c, "сначала войдите в игру");
            return true;
        }
        Land own = land(h);
        switch (in.seq) {
            case 0: open(c, in.utf16()); break;
            case 1: c.send(7, 5, goods(own)); break;
            case 2: plant(c, own, in.i(), in.i()); break;
            case 3: fertilize(c, own, in.i(), in.i()); break;
            case 4: tend(c, in.utf16(), in.i(), in.i()); break;
            case 5: c.send(7, 15, shop()); break;
            case 6: buy(c, own, in.i(), in.i(), in.i()); break;
            case 7: {
                String name = in.utf16();
                int n = in.i();
                for (int k = 0; k < n && k < 16; k++) harvest(c, name, in.i());
                break;
            }
            case 8: friends(c); break;
            case 9: info(c, in.i(), in.i()); break;
            case 10: sell(c, own, in.i(), in.i()); break;
            case 11: sellAll(c, own); break;
            case 12: remove(c, own, in.i()); break;
            case 13: news(c, own); break;
            case 14: expand(c, own, in.i()); break;
            case 15: upgrade(c, own, in.i()); break;
            default: game.unhandled(c, in);
        }
        return true;
    }

    // ---------------------------------------------------------------- requests

    /** 7/0: the farm of the character with this name (the own one or a friend's). */
    void open(Conn c, String name) {
        Game.Hero o = game.findHero(name);
        if (o == null) { game.text(c, "огород " + name + " не найден"); return; }
        Land l = land(o);
        long now = System.currentTimeMillis();
        Out f = new Out().utf16(o.name).i(l.level).i(l.money).i(l.exp).i(l.expNext).i(0).l(0).bytes(l.tiles);
        int n = 0;
        for (Crop cr : l.crops) if (cr != null) n++;
        f.i(n);
        for (Crop cr : l.crops) {
            if (cr == null) continue;
            if (!cr.pests && cr.timeLeft(now) > 0 && cr.timeLeft(now) * 2 < cr.grow) { // past half its growth
                cr.pests = true;
                cr.marks[0] = 1;
                cr.marks[1] = 2;
            }
            crop(f, cr, now);
        }
        c.send(7, 0, f);
    }

    /** 7/2: sow one of the own seeds into an owned empty bed. */
    void plant(Conn c, Land l, int seedId, int slot) {
        if (!bed(slot)) return;
        Seed s = seed(seedId);
        String refusal = l.tiles[slot] == 0 ? "земля не куплена" : l.crops[slot] != null ? "грядка занята"
                : s == null || l.seeds[s.col] <= 0 ? "нет таких семян" : null;
        if (refusal != null) { label(c, l, slot, refusal); return; }
        l.seeds[s.col]--;
        long now = System.currentTimeMillis();
        Crop cr = l.crops[slot] = new Crop(s, slot, now, s.yield + (l.tiles[slot] - 1) * 2);
        c.send(7, 8, crop(new Out(), cr, now).i(1));
        gain(l, 1);
    }

    /** 7/3: fertilizer on a growing crop of the own farm: two more fruit, once per crop. */
    void fertilize(Conn c, Land l, int itemId, int slot) {
        if (!bed(slot)) return;
        Crop cr = l.crops[slot];
        String refusal = itemId != FERTILIZER_ID || l.fertilizer <= 0 ? "нет удобрения" : cr == null ? "грядка пуста"
                : cr.timeLeft(System.currentTimeMillis()) == 0 ? "уже созрело" : cr.fertilized ? "уже удобрено" : null;
        if (refusal != null) { label(c, l, slot, refusal); return; }
        l.fertilizer--;
        cr.fertilized = true;
        cr.yield += 2;
        cr.max += 2;
        c.send(7, 9, new Out().utf16(l.owner.name).i(cr.fruit()).i(slot).i(2).i(1).i(playerExp(c, 1)));
        gain(l, 1);
    }

    /** 7/4: clear a worm (0), a weed (1) or water the dry soil (2) of a crop, on the own or a friend's farm. */
    void tend(Conn c, String farm, int slot, int type) {
        Game.Hero o = game.findHero(farm);
        if (o == null || !bed(slot) || type < 0 || type > 2) { game.text(c, "не получилось"); return; }
        Land l = land(o);
        Crop cr = l.crops[slot];
        int found = -1;
        for (int k = 0; cr != null && k < 3; k++) if (cr.marks[k] == type + 1) found = k;
        if (found < 0) { label(c, l, slot, "нет " + MARKS[type]); return; }
        cr.marks[found] = 0;
        c.send(7, 10, new Out().utf16(l.owner.name).i(slot).i(1).i(type));
        gain(land(c.hero), 1);
        if (o != c.hero) l.news(c.hero.name + " помог(ла) на грядке " + (slot + 1) + ": " + cr.seed.name);
    }

    /** 7/6: buy n of a seed or of the fertilizer for farm money. */
    void buy(Conn c, Land l, int type, int id, int n) {
        Seed s = seed(id);
        if (n <= 0 || n > 999 || (s == null && id != FERTILIZER_ID)) { game.text(c, "нельзя купить"); return; }
        int price = s == null ? 15 : s.price;
        String name = s == null ? "Удобрение" : s.name;
        if ((long) price * n > l.money) {
            game.text(c, "не хватает денег: " + name + " x" + n + " стоит " + (long) price * n + ", у вас " + l.money);
            return;
        }
        l.money -= price * n;
        c.send(7, 1, new Out().i(1).i(l.money));
        if (s == null) {
            l.fertilizer += n;
            c.send(7, 4, fertilizerCell(l));
        } else {
            l.seeds[s.col] += n;
            c.send(7, 4, seedCell(l, s));
        }
        game.text(c, "куплено: " + name + " x" + n + " за " + price * n);
    }

    /** 7/7 (per bed): harvest a ripe crop of the own farm, or take a little of a friend's. */
    void harvest(Conn c, String farm, int slot) {
        Game.Hero o = game.findHero(farm);
        if (o == null || !bed(slot)) { game.text(c, "не получилось"); return; }
        Land l = land(o), mine = land(c.hero);
        Crop cr = l.crops[slot];
        long now = System.currentTimeMillis();
        if (cr == null) { label(c, l, slot, "грядка пуста"); return; }
        if (cr.timeLeft(now) > 0) { label(c, l, slot, "ещё не созрело"); return; }
        int amount;
        if (o == c.hero) {
            amount = cr.fruit();
            l.crops[slot] = null;
            l.news("вы собрали " + cr.seed.name + ": " + amount);
        } else {
            int keep = (cr.max + 1) / 2;
            amount = Math.min(Math.max(1, cr.max / 4), cr.fruit() - keep);
            if (cr.takers.contains(c.hero)) { label(c, l, slot, "вы уже брали"); return; }
            if (amount <= 0) { label(c, l, slot, "осталось мало"); return; }
            cr.takers.add(c.hero);
            cr.yield -= amount;
            l.news(c.hero.name + " взял(а) " + cr.seed.name + ": " + amount);
        }
        int exp = o == c.hero ? cr.seed.exp : 1;
        mine.fruit[cr.seed.col] += amount;
        c.send(7, 9, new Out().utf16(l.owner.name).i(l.crops[slot] == null ? 0 : cr.fruit()).i(slot).i(amount).i(exp)
                .i(playerExp(c, 1)));
        c.send(7, 4, fruitCell(mine, cr.seed));
        gain(mine, exp);
    }

    /** 7/8: the farm friends: the characters this one added as friends (1/1), with farm level and whether something is ripe. */
    void friends(Conn c) {
        Out o = new Out();
        int n = 0;
        Out rows = new Out();
        long now = System.currentTimeMillis();
        Set<Game.Hero> mine = game.social().friends.get(c.hero);
        if (mine != null) {
            for (Game.Hero h : mine) {
                if (n >= 30) break;
                Land l = land(h);
                boolean ripe = false;
                for (Crop cr : l.crops) ripe |= cr != null && cr.timeLeft(now) == 0;
                rows.utf16(h.name).utf16(" ур." + l.level + (ripe ? " урожай!" : ""));
                n++;
            }
        }
        c.send(7, 16, o.i(n).raw(rows.toBytes()));
    }

    /** 7/9: what a good is. */
    void info(Conn c, int type, int id) {
        Seed s = seed(id), f = seed(id - 100);
        String title, text;
        if (s != null) {
            title = s.name + " (семена)";
            text = "созревает за " + s.grow / 1000 + " с, урожай " + s.yield + ", цена " + s.price + ", опыт " + s.exp;
        } else if (f != null) {
            title = f.name;
            text = "плод, продаётся по " + f.fruitPrice;
        } else if (id == FERTILIZER_ID) {
            title = "Удобрение";
            text = "растущему растению: урожай +2, один раз; цена 15";
        } else {
            title = "?";
            text = "нет такого товара";
        }
        c.send(7, 17, new Out().utf16(title).utf16(text));
    }

    /** 7/10: sell n of a fruit. */
    void sell(Conn c, Land l, int id, int n) {
        Seed s = seed(id - 100);
        if (s == null || n <= 0 || n > l.fruit[s.col]) { game.text(c, "столько нет"); return; }
        l.fruit[s.col] -= n;
        l.money += s.fruitPrice * n;
        c.send(7, 1, new Out().i(1).i(l.money));
        c.send(7, 6, new Out().i(1).i(s.col).i(l.fruit[s.col]));
    }

    /** 7/11: sell all fruit. */
    void sellAll(Conn c, Land l) {
        int n = 0, sum = 0;
        for (Seed s : seeds) {
            n += l.fruit[s.col];
            sum += l.fruit[s.col] * s.fruitPrice;
            l.fruit[s.col] = 0;
        }
        if (n == 0) { game.text(c, "нечего продавать"); return; }
        l.money += sum;
        c.send(7, 1, new Out().i(1).i(l.money));
        game.text(c, "продано плодов: " + n + " за " + sum);
    }

    /** 7/12: dig out the crop of an own bed. */
    void remove(Conn c, Land l, int slot) {
        if (!bed(slot)) return;
        l.crops[slot] = null;
        c.send(7, 18, new Out().i(slot));
    }

    /** 7/13: the farm's state and news. */
    void news(Conn c, Land l) {
        Out o = new Out().i(l.news.size() + 1).utf16("огород ур." + l.level + ", опыт " + l.exp + "/" + l.expNext + ", деньги " + l.money);
        for (String s : l.news) o.utf16(s);
        c.send(7, 20, o);
    }

    /** 7/14: buy a bed that is not owned yet. */
    void expand(Conn c, Land l, int slot) {
        if (!bed(slot) || l.tiles[slot] != 0) { game.text(c, "эта земля уже ваша"); return; }
        if (l.money < EXPAND_PRICE) { game.text(c, "не хватает денег: земля стоит " + EXPAND_PRICE); return; }
        l.money -= EXPAND_PRICE;
        l.tiles[slot] = 1;
        c.send(7, 19, new Out().i(slot).i(1));
        c.send(7, 1, new Out().i(1).i(l.money));
        game.text(c, "земля куплена за " + EXPAND_PRICE);
    }

    /** 7/15: better soil (types 1 to 3): one more pair of fruit per crop for each step. */
    void upgrade(Conn c, Land l, int slot) {
        if (!bed(slot) || l.tiles[slot] == 0) { game.text(c, "сначала купите эту землю"); return; }
        if (l.tiles[slot] >= 3) { game.text(c, "земля уже лучшая"); return; }
        int price = UPGRADE_PRICE * l.tiles[slot];
        if (l.money < price) { game.text(c, "не хватает денег: улучшение стоит " + price); return; }
        l.money -= price;
        l.tiles[slot]++;
        c.send(7, 19, new Out().i(slot).i(l.tiles[slot]));
        c.send(7, 1, new Out().i(1).i(l.money));
        game.text(c, "земля улучшена за " + price);
    }

    // ---------------------------------------------------------------- records and helpers

    static boolean bed(int slot) { return slot >= 0 && slot < 16; }

    /** Crop: byte image, utf16 name, byte slot, long growTime, long timeLeft, short yield, short yieldMax, 3 x byte marks. */
    static Out crop(Out o, Crop cr, long now) {
        return o.b(cr.seed.image).utf16(cr.seed.name).b(cr.slot).l(cr.grow).l(cr.timeLeft(now)).s(cr.fruit()).s(cr.max)
                .raw(cr.marks);
    }

    /** Cell: int row, int col, int type (0 = farm money), int id, utf16 name, int count, int price. */
    static Out cell(Out o, int row, int col, int id, String name, int count, int price) {
        return o.i(row).i(col).i(0).i(id).utf16(name).i(count).i(price);
    }

    static Out seedCell(Land l, Seed s) { return cell(new Out(), 0, s.col, s.id, s.name, l.seeds[s.col], s.price); }

    static Out fruitCell(Land l, Seed s) { return cell(new Out(), 1, s.col, s.id + 100, s.name, l.fruit[s.col], s.fruitPrice); }

    static Out fertilizerCell(Land l) { return cell(new Out(), 2, 0, FERTILIZER_ID, "Удобрение", l.fertilizer, 15); }

    /** 7/5: the own goods, three pages (seeds, fruit, fertilizer) of PAGE places each. */
    Out goods(Land l) {
        Out o = new Out().i(3);
        for (int page = 0; page < 3; page++) {
            Out rows = new Out();
            int n = 0;
            for (Seed s : seeds) {
                int count = page == 0 ? l.seeds[s.col] : l.fruit[s.col];
                if (page < 2 && count > 0) {
                    rows.raw((page == 0 ? seedCell(l, s) : fruitCell(l, s)).toBytes());
                    n++;
                }
            }
            if (page == 2 && l.fertilizer > 0) {
                rows.raw(fertilizerCell(l).toBytes());
                n++;
            }
            o.i(PAGE).i(n).raw(rows.toBytes());
        }
        return o;
    }

    /** 7/15: the seed shop, two dense pages: seeds and tools. */
    Out shop() {
        Out o = new Out().i(2).i(seeds.length);
        for (Seed s : seeds) cell(o, 0, s.col, s.id, s.name, 0, s.price);
        return cell(o.i(1), 1, 0, FERTILIZER_ID, "Удобрение", 0, 15);
    }

    /** 7/13: a floating label over a bed; it also clears the client's busy mark of that bed. */
    void label(Conn c, Land l, int slot, String text) {
        c.send(7, 13, new Out().utf16(l.owner.name).i(slot).utf16(text));
    }

    /** Farm experience; a level costs 50 x level. The owner sees the new values (7/1) if online. */
    void gain(Land l, int exp) {
        l.exp += exp;
        boolean up = false;
        while (l.exp >= l.expNext) {
            l.exp -= l.expNext;
            l.level++;
            l.expNext = 50 * l.level;
            up = true;
        }
        Conn c = l.owner.conn;
        if (c == null) return;
        if (up) {
            c.send(7, 1, new Out().i(0).i(l.level));
            c.send(7, 1, new Out().i(3).i(l.expNext));
        }
        c.send(7, 1, new Out().i(2).i(l.exp));
    }

    /** The character's own experience (statA[3], 2/51) grows by the farm work too, short of a new level (battles give those). */
    int playerExp(Conn c, int exp) {
        exp = Math.max(0, Math.min(exp, c.hero.statA[2] - 1 - c.hero.statA[3]));
        c.hero.statA[3] += exp;
        c.send(2, 51, new Out().b(3).i(c.hero.statA[3]));
        return exp;
    }
}
