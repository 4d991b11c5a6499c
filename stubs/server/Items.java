package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Game.Hero;
import server.Game.Item;
import server.Game.Pet;

/**
 * The stand-in's player info, equipment, bag, pets, transport, quests and settings (jobs 13, 14, 15, 21, 22).
 * The bag, the worn equipment, the pets and the stats live in Game.Hero (shared with the shops, trade and battle);
 * the transports, stored pets, quests, cards and titles of a character are kept here, per character.
 */
final class Items extends Part {
    /** A transport (Creature record): stats [0] level, [1] sprite set /4/, [5] endurance, [6] id, [7] frozen, [8] blocked. */
    static final class Ride {
        final String name, desc;
        final int[] stats = new int[9];
        int loc = -1, x, y; // the stored destination (2/14); loc -1 = none

        Ride(String name, int id, int level, int sprite, int endurance, String desc) {
            this.name = name; this.desc = desc;
            stats[0] = level; stats[1] = sprite; stats[5] = endurance; stats[6] = id;
        }

        String destination() {
            World.Location l = World.get(loc);
            return l == null ? "точка не задана" : l.name + " (X:" + x + " Y:" + y + ")";
        }
    }

    /** A quest slot (2/44, 2/20): key, text, where "go" leads. */
    static final class Quest {
        final String key, text;
        final int loc, x, y;
        Quest(String key, String text, int loc, int x, int y) { this.key = key; this.text = text; this.loc = loc; this.x = x; this.y = y; }
    }

    /** What a character has besides Game.Hero. */
    static final class Kit {
        final List<Ride> rides = new ArrayList<Ride>();
        final List<Quest> quests = new ArrayList<Quest>();
        final Pet[] stored = new Pet[16]; // pet storage, by its list index
        int title = -1;
    }

    /** Security settings of an account: the item lock password (3/24) and the phone binding (126/12-14). */
    static final class Security {
        boolean lockPassword;
        /** The code given at binding (126/12), the one 126/14 confirms; null while no phone is bound. */
        String code;
    }

    static final int BAG = 35, MONEY = 0, EXP = 3, LIFE = 4, MANA = 5, QUEST_POINTS = 6, ENDURANCE = 5, TRIP = 10;
    static final String[] TITLES = {"Новичок", "Путешественник"};
    static final String[] SCHEDULE = {"Охота в Поле (каждый день)", "Сбор трав (каждый день)"};
    static final Quest[] SCHEDULED = {
        new Quest("Охота", "Победите трёх монстров в Поле", 2, 12, 12),
        new Quest("Травы", "Соберите травы у реки в Поле", 2, 8, 24),
    };
    /** The quest finished by a sale (3/17) and the one finished at the pet keeper (3/18, 3/19). */
    static final String SALE_QUEST = "Продажа", PET_QUEST = "Питомцы";
    static final int REWARD = 50;

    final Map<Hero, Kit> kits = new HashMap<Hero, Kit>();
    final Map<Game.Account, Security> security = new HashMap<Game.Account, Security>();
    int buyerX = 10, buyerY = 13, keeperX = 12, keeperY = 11;

    Items(Game game) {
        super(game);
    }

    void start() {
        game.npcs().add(1, buyerX, buyerY, "Скупщик", "Покупаю всё, что продаётся.", new String[] {"продать вещи", "уйти"}, -1,
                new Npcs.Answer() {
                    public void chosen(Conn c, Hero h, int option) {
                        c.send(3, 1, new byte[0]); // the bag in sell mode
                    }
                });
        game.npcs().add(1, keeperX, keeperY, "Смотритель питомцев", "Присмотрю за вашими питомцами.",
                new String[] {"сдать питомца", "забрать питомца", "уйти"}, -1, new Npcs.Answer() {
                    public void chosen(Conn c, Hero h, int option) {
                        if (option == 0) c.send(3, 19, new Out().i(storedCount(kit(h)))); // army -> storage
                        else c.send(3, 17, storage(h)); // storage -> army
                    }
                });
    }

    // ---------------------------------------------------------------- entering

    /** A new character gets its pets, transports, equipment, items and quests on its first entry; then everything is sent. */
    void enter(Conn c, Hero h) {
        Kit k = kit(h);
        c.send(2, 41, Game.pets(h));
        c.send(2, 43, Game.bag(h));
        c.send(2, 47, worn(h));
        c.send(2, 50, ints(new Out(), h.statA, false));
        c.send(2, 52, ints(new Out(), h.statB, false));
        c.send(2, 53, ints(new Out(), h.statC, false).i(h.level));
        c.send(2, 42, cards());
        c.send(2, 45, rides(k));
        c.send(2, 44, quests(k));
        c.send(2, 80, places(new Out().i(2), "Скупщик (Деревня)", 1, buyerX, buyerY + 1).msg("Смотритель питомцев (Деревня)")
                .s(1).s(keeperX).s(keeperY + 1));
        c.send(2, 81, places(new Out().i(1), "Поле: монстры 1-5 ур.", 2, 12, 12));
        Out s = new Out().i(SCHEDULE.length);
        for (String e : SCHEDULE) s.msg(e);
        c.send(2, 82, s);
        Out t = new Out().i(TITLES.length);
        for (String e : TITLES) t.msg(e);
        c.send(2, 71, t.i(k.title));
    }

    Kit kit(Hero h) {
        Kit k = kits.get(h);
        if (k != null) return k;
        k = new Kit();
        kits.put(h, k);
        Pet wolf = pet("Волчонок", 0, 1, 3, 125, 4, 60, 20, new int[] {12, 5, 4, 8, 6, 3}, new int[] {3, 1, 4, 1, 1, 3});
        wolf.fight = true;
        wolf.stats[8] = 20; // hurt: food shows
        wolf.magic[0] = "Укус";
        wolf.magic[1] = "Рык";
        wolf.gear[1] = item(0, "Клык-амулет", 10, 1, 1, 30, "сила питомца +2").wearing(1, 2, 2);
        bonus(wolf.extra, wolf.gear[1], 1);
        Pet owl = pet("Совёнок", 1, 2, 2, 110, 7, 40, 50, new int[] {4, 11, 6, 7, 3, 6}, new int[] {1, 4, 1, 3, 2, 2});
        owl.magic[0] = "Ветер";
        h.pets.add(wolf);
        h.pets.add(owl);
        wear(h, item(4, "Деревянный меч", 4, 0, 1, 40, "сила +3").wearing(4, 2, 3));
        wear(h, item(1, "Кожаная броня", 5, 0, 1, 50, "физ. защита +2").wearing(1, 6, 2));
        h.statC[6] += 5;
        h.statA[LIFE] = Math.min(h.statA[LIFE], 70); // a little hurt: a potion shows
        int[] free = freeSlots(h, 6);
        if (free.length == 6) {
            h.bag.add(item(free[0], "Кожаные сапоги", 6, 0, 1, 40, "ловкость +2").wearing(3, 5, 2));
            h.bag.add(item(free[1], "Корм для питомца", 7, 1, 5, 8, "жизнь питомца +30").effect(LIFE, 30));
            h.bag.add(item(free[2], "Овёс", 8, 2, 5, 6, "выносливость транспорта +20").effect(ENDURANCE, 20));
            h.bag.add(item(free[3], "Эликсир опыта", 9, 4, 2, 20, "опыт +50 персонажу или питомцу").effect(EXP, 50));
            h.bag.add(item(free[4], "Шкура волка", 11, 3, 10, 14, "можно продать"));
            Item rock = item(free[5], "Старый камень", 3, 3, 1, 0, "ничего не стоит");
            rock.sell = 0;
            h.bag.add(rock);
        }
        Ride horse = new Ride("Конь", 1, 2, 1, 50, "быстрый конь; поездка: -10 выносливости");
        horse.loc = 2; horse.x = 10; horse.y = 10;
        k.rides.add(horse);
        k.rides.add(new Ride("Повозка", 2, 1, 2, 30, "медленная, но надёжная"));
        k.quests.add(new Quest(SALE_QUEST, "Продайте вещь скупщику", 1, buyerX, buyerY + 1));
        k.quests.add(new Quest(PET_QUEST, "Сдайте или заберите питомца у смотрителя", 1, keeperX, keeperY + 1));
        return k;
    }

    static Pet pet(String name, int slot, int icon, int level, int growth, int cls, int hp, int mp, int[] base, int[] stars) {
        Pet p = new Pet(name);
        int[] s = {slot, icon, level, growth, cls, 0, 100 * level, 10, hp, mp, 0};
        System.arraycopy(s, 0, p.stats, 0, s.length);
        p.extra[0] = hp; p.extra[1] = mp;
        System.arraycopy(base, 0, p.extra, 2, base.length);
        System.arraycopy(stars, 0, p.stars, 0, stars.length);
        p.points[6] = 3;
        return p;
    }

    static Item item(int slot, String name, int kind, int use, int qty, int price, String desc) {
        Item it = new Item(slot, name, kind, qty, price, desc);
        it.use = use;
        if (qty == 1) it.stack = 1;
        return it;
    }

    /** A worn item's gain added to (sign 1) or taken from (sign -1) statB or a pet's extra. */
    static void bonus(int[] stats, Item it, int sign) {
        if (it.stat >= 0 && it.stat < stats.length) stats[it.stat] += sign * it.gain;
    }

    /** Puts on a worn item (the slot must be free) with its gain. */
    static void wear(Hero h, Item it) {
        h.worn[it.wear] = it;
        bonus(h.statB, it, 1);
    }

    // ---------------------------------------------------------------- dispatch

    boolean handle(Conn c, In in) {
        if (in.flag == 126 && in.seq >= 12 && in.seq <= 14) {
            phone(c, in.seq, in.seq == 13 ? null : in.utf16());
            return true;
        }
        Hero h = c.hero;
        if (h == null || (in.flag != 2 && in.flag != 3)) return false;
        if (in.flag == 2) {
            switch (in.seq) {
                case 0: view(c, in.utf16()); break;
                case 1: c.send(2, 43, Game.bag(h)); break;
                case 2: useOnHero(c, h, in.i()); break;
                case 3: useOnPet(c, h, in.i(), in.i()); break;
                case 4: useOnRide(c, h, in.i(), in.i()); break;
                case 5: discard(c, h, in.i()); break;
                case 6: unequip(c, h, in.i()); break;
                case 7: unequipPet(c, h, in.i(), in.i()); break;
                case 8: fight(h, in.i(), in.bool()); break;
                case 9: rename(c, h, in.i(), in.utf16()); break;
                case 10: release(c, h, in.i()); break;
                case 11: removeMagic(c, h, in.i(), in.i()); break;
                case 12: petPoints(c, h, in.i(), deltas(in)); break;
                case 13: heroPoints(c, h, deltas(in)); break;
                case 14: destination(c, h, in.i(), in.i(), in.i(), in.i()); break;
                case 15: travel(c, h, in.i()); break;
                case 16: cancelQuest(c, h, in.utf16()); break;
                case 17: title(h, in.utf16()); break;
                default: return false;
            }
            return true;
        }
        switch (in.seq) {
            case 2: card(c, in.b(), in.b()); break;
            case 3: petItemDetail(c, h, in.b(), in.b()); break;
            case 5: wornDetail(c, h, in.b()); break;
            case 6: magicDetail(c, h, in.b(), in.b()); break;
            case 17: sell(c, h, in.i(), in.i()); break;
            case 18: store(c, h, in.i()); break;
            case 19: take(c, h, in.i()); break;
            case 21: lock(c, h, in.i(), in.bool()); break;
            case 22: lockPet(c, h, in.i(), in.bool()); break;
            case 24: lockPassword(c, in.i()); break;
            case 29: schedule(c, h, in.i()); break;
            default: return false;
        }
        return true;
    }

    static int[] deltas(In in) {
        int[] d = new int[6];
        for (int k = 0; k < 6; k++) d[k] = in.i();
        return d;
    }

    // ---------------------------------------------------------------- 13: player info

    /** 2/0: another player's sheet 2/24 (ActorSprite, worn cells, max life/mana, life/mana, statB, statC). */
    void view(Conn c, String name) {
        Hero o = game.findHero(name.trim());
        if (o == null) { game.text(c, "игрок " + name + " не найден"); return; }
        Out out = Game.actor(o);
        wornCells(out, o);
        out.i(o.statB[0]).i(o.statB[1]).i(o.statA[LIFE]).i(o.statA[MANA]);
        ints(out, o.statB, true);
        ints(out, o.statC, true);
        c.send(2, 24, out);
    }

    /**
     * 2/13: stat points (life, mana, strength, magic, buff, agility) from the free ones; a stat may have at most
     * the level in points. Life and mana gain 10 each per point, the others 1. Replies 2/52, 2/53, 1/5.
     */
    void heroPoints(Conn c, Hero h, int[] d) {
        String wrong = checkPoints(d, h.statC, h.level);
        if (wrong != null) { game.text(c, wrong); return; }
        addPoints(d, h.statC, h.statB);
        c.send(2, 52, ints(new Out(), h.statB, false));
        c.send(2, 53, ints(new Out(), h.statC, false).i(h.level));
        c.send(1, 5, new Out().utf16("очки распределены, свободных: " + h.statC[6]));
    }

    /** null if the deltas fit the free points (points[6]) and the level cap, else why not. */
    static String checkPoints(int[] d, int[] points, int level) {
        int sum = 0;
        for (int k = 0; k < 6; k++) {
            if (d[k] < 0) return "очки нельзя снять";
            if (points[k] + d[k] > level) return "не больше " + level + " очков в одну характеристику";
            sum += d[k];
        }
        if (sum == 0) return "нет новых очков";
        if (sum > points[6]) return "свободных очков только " + points[6];
        return null;
    }

    static void addPoints(int[] d, int[] points, int[] stats) {
        for (int k = 0; k < 6; k++) {
            points[k] += d[k];
            points[6] -= d[k];
            stats[k] += d[k] * (k < 2 ? 10 : 1);
        }
    }

    /** 3/5: a worn item's detail (3/23). */
    void wornDetail(Conn c, Hero h, int slot) {
        Item it = slot >= 0 && slot < 9 ? h.worn[slot] : null;
        if (it == null) game.text(c, "слот пуст");
        else c.send(3, 23, new Out().msg(4, it.name).msg(it.desc + "; цена продажи " + it.sell));
    }

    /** 3/2: a card skill (PartyPanel). */
    void card(Conn c, int card, int skill) {
        String[] skills = {"Огненный шар: урон огнём одной цели", "Пламя: урон огнём всем врагам"};
        if (card != 0 || skill < 0 || skill >= skills.length) game.text(c, "нет такой магии");
        else game.text(c, skills[skill]);
    }

    /** 2/17: the shown title ("нет" = none). */
    void title(Hero h, String t) {
        Kit k = kit(h);
        k.title = -1;
        for (int i = 0; i < TITLES.length; i++) if (TITLES[i].equals(t)) k.title = i;
    }

    // ---------------------------------------------------------------- 14: bag

    Item bagItem(Hero h, int slot) {
        for (Item it : h.bag) if (it.slot == slot) return it;
        return null;
    }

    /** The lowest free bag slots, up to n of them. */
    static int[] freeSlots(Hero h, int n) {
        boolean[] used = new boolean[BAG];
        for (Item it : h.bag) if (it.slot >= 0 && it.slot < BAG) used[it.slot] = true;
        List<Integer> free = new ArrayList<Integer>();
        for (int s = 0; s < BAG && free.size() < n; s++) if (!used[s]) free.add(s);
        int[] r = new int[free.size()];
        for (int k = 0; k < r.length; k++) r[k] = free.get(k);
        return r;
    }

    /** One used up: 2/4 with the count left (0 removes the cell). */
    void useOne(Conn c, Hero h, Item it) {
        it.qty--;
        if (it.qty <= 0) h.bag.remove(it);
        c.send(2, 4, new Out().b(it.slot).b(Math.max(it.qty, 0)));
    }

    /** 2/2: use an item on the player: put it on (the one worn there goes back to its bag slot) or use it up. */
    void useOnHero(Conn c, Hero h, int slot) {
        Item it = bagItem(h, slot);
        if (it == null) { game.text(c, "нет такой вещи"); return; }
        if (it.use != 0 && it.use != 4 && it.use != 6 || it.wear >= 9) { game.text(c, it.name + ": нельзя применить к персонажу"); return; }
        if (it.wear >= 0) {
            Item old = h.worn[it.wear];
            h.bag.remove(it);
            h.worn[it.wear] = it;
            bonus(h.statB, it, 1);
            if (old != null) {
                bonus(h.statB, old, -1);
                old.slot = slot;
                h.bag.add(old);
                c.send(2, 3, Game.cell(new Out(), old, slot));
            } else {
                c.send(2, 4, new Out().b(slot).b(0));
            }
            c.send(2, 7, Game.cell(new Out(), it, it.wear));
            c.send(2, 52, ints(new Out(), h.statB, false));
            c.send(1, 5, new Out().utf16("надето: " + it.name));
            return;
        }
        if (it.stat != EXP && it.stat != LIFE && it.stat != MANA) { game.text(c, it.name + ": нельзя применить"); return; }
        boolean levelled = gainHero(h, it.stat, it.gain);
        useOne(c, h, it);
        c.send(2, 50, ints(new Out(), h.statA, false));
        if (levelled) c.send(2, 53, ints(new Out(), h.statC, false).i(h.level));
        c.send(1, 5, new Out().utf16("применено: " + it.name));
    }

    /** Adds to life / mana (up to the maximum) or exp (levels up, 2 free points each); true if levelled. */
    static boolean gainHero(Hero h, int stat, int gain) {
        if (stat == LIFE) h.statA[LIFE] = Math.min(h.statA[LIFE] + gain, h.statB[0]);
        else if (stat == MANA) h.statA[MANA] = Math.min(h.statA[MANA] + gain, h.statB[1]);
        else {
            h.statA[EXP] += gain;
            if (h.statA[EXP] < h.statA[2]) return false;
            while (h.statA[EXP] >= h.statA[2]) {
                h.statA[EXP] -= h.statA[2];
                h.level++;
                h.statC[6] += 2;
                h.statA[2] += 50;
            }
            return true;
        }
        return false;
    }

    /** 2/5: discard (a locked item can't be). */
    void discard(Conn c, Hero h, int slot) {
        Item it = bagItem(h, slot);
        if (it == null) { game.text(c, "нет такой вещи"); return; }
        if (it.locked) { game.text(c, it.name + " под замком: нельзя выбросить"); return; }
        h.bag.remove(it);
        c.send(2, 4, new Out().b(slot).b(0));
    }

    /** 2/6: take off a worn item into a free bag slot (the client has cleared the slot). */
    void unequip(Conn c, Hero h, int slot) {
        Item it = slot >= 0 && slot < 9 ? h.worn[slot] : null;
        if (it == null) return;
        int[] free = freeSlots(h, 1);
        if (free.length == 0) {
            c.send(2, 7, Game.cell(new Out(), it, slot));
            game.text(c, "рюкзак полон");
            return;
        }
        h.worn[slot] = null;
        bonus(h.statB, it, -1);
        it.slot = free[0];
        h.bag.add(it);
        c.send(2, 3, Game.cell(new Out(), it, it.slot));
        c.send(2, 52, ints(new Out(), h.statB, false));
    }

    /**
     * 3/17: sell qty of a bag item for its sell price each: refused if locked, not sellable (sell price 0), or more
     * than there is. Replies 2/4 (count left), 2/51 money, 1/0; the sale quest is finished by it.
     */
    void sell(Conn c, Hero h, int slot, int qty) {
        Item it = bagItem(h, slot);
        String wrong = it == null ? "нет такой вещи" : sellRefusal(it, qty);
        if (wrong != null) { game.text(c, wrong); return; }
        int earned = it.sell * qty;
        it.qty -= qty;
        if (it.qty == 0) h.bag.remove(it);
        h.statA[MONEY] += earned;
        c.send(2, 4, new Out().b(slot).b(it.qty));
        c.send(2, 51, new Out().b(MONEY).i(h.statA[MONEY]));
        finishQuest(c, h, SALE_QUEST);
        game.text(c, "продано: " + it.name + " x" + qty + " за " + earned);
    }

    /** Why qty of this item can't be sold, or null. */
    static String sellRefusal(Item it, int qty) {
        if (it.locked) return it.name + " под замком: нельзя продать";
        if (it.sell <= 0) return "этот пункт не может быть продан";
        if (qty <= 0) return "количество не может быть 0";
        if (qty > it.qty) return "у вас только " + it.qty + " шт.";
        return null;
    }

    /** 3/21: lock / unlock a bag item; 2/3 sends the cell back, 1/5 clears the loading screen. */
    void lock(Conn c, Hero h, int slot, boolean lock) {
        Item it = bagItem(h, slot);
        if (it == null) { game.text(c, "нет такой вещи"); return; }
        it.locked = lock;
        c.send(2, 3, Game.cell(new Out(), it, slot));
        c.send(1, 5, new Out().utf16(it.name + (lock ? ": замок поставлен" : ": замок снят"))); // clears the loading screen
    }

    // ---------------------------------------------------------------- 15: pets and transport

    static Pet pet(Hero h, int slot) {
        for (Pet p : h.pets) if (p.slot() == slot) return p;
        return null;
    }

    /** 2/3: use an item on a pet: put on its gear (the old one back into the bag) or use it up. */
    void useOnPet(Conn c, Hero h, int slot, int petSlot) {
        Item it = bagItem(h, slot);
        Pet p = pet(h, petSlot);
        if (it == null || p == null) { game.text(c, it == null ? "нет такой вещи" : "нет такого питомца"); return; }
        if (it.use != 1 && it.use != 4 || it.wear >= 4) { game.text(c, it.name + ": нельзя применить к питомцу"); return; }
        if (it.wear >= 0) {
            Item old = p.gear[it.wear];
            h.bag.remove(it);
            p.gear[it.wear] = it;
            bonus(p.extra, it, 1);
            if (old != null) {
                bonus(p.extra, old, -1);
                old.slot = slot;
                h.bag.add(old);
                c.send(2, 3, Game.cell(new Out(), old, slot));
            } else {
                c.send(2, 4, new Out().b(slot).b(0));
            }
            c.send(2, 9, Game.cell(new Out().b(petSlot), it, it.wear));
            c.send(2, 62, ints(new Out().b(petSlot), p.extra, false));
            c.send(1, 5, new Out().utf16(p.name + ": надето " + it.name));
            return;
        }
        if (it.stat != EXP && it.stat != LIFE && it.stat != MANA) { game.text(c, it.name + ": нельзя применить"); return; }
        boolean levelled = gainPet(p, it.stat, it.gain);
        useOne(c, h, it);
        c.send(2, 60, ints(new Out().b(petSlot), p.stats, false));
        if (levelled) c.send(2, 63, ints(new Out().b(petSlot), p.points, false));
        c.send(1, 5, new Out().utf16(p.name + ": применено " + it.name));
    }

    /** A player stat gain on a pet: life, mana up to its maximum (extra 0, 1), exp (levels up); true if levelled. */
    static boolean gainPet(Pet p, int stat, int gain) {
        if (stat == LIFE) p.stats[8] = Math.min(p.stats[8] + gain, p.extra[0]);
        else if (stat == MANA) p.stats[9] = Math.min(p.stats[9] + gain, p.extra[1]);
        else {
            p.stats[7] += gain;
            if (p.stats[7] < p.stats[6]) return false;
            while (p.stats[7] >= p.stats[6]) {
                p.stats[7] -= p.stats[6];
                p.stats[2]++;
                p.points[6] += 2;
                p.stats[6] += 100;
            }
            return true;
        }
        return false;
    }

    /** 2/7: take off a pet's item into a free bag slot. */
    void unequipPet(Conn c, Hero h, int petSlot, int gearSlot) {
        Pet p = pet(h, petSlot);
        Item it = p != null && gearSlot >= 0 && gearSlot < 4 ? p.gear[gearSlot] : null;
        if (it == null) return;
        int[] free = freeSlots(h, 1);
        if (free.length == 0) {
            c.send(2, 9, Game.cell(new Out().b(petSlot), it, gearSlot));
            game.text(c, "рюкзак полон");
            return;
        }
        p.gear[gearSlot] = null;
        bonus(p.extra, it, -1);
        it.slot = free[0];
        h.bag.add(it);
        c.send(2, 3, Game.cell(new Out(), it, it.slot));
        c.send(2, 62, ints(new Out().b(petSlot), p.extra, false));
    }

    /** 2/8: the pet goes into battle (the others leave it) or leaves it; the client shows it already. */
    void fight(Hero h, int petSlot, boolean fight) {
        Pet p = pet(h, petSlot);
        if (p == null) return;
        for (Pet o : h.pets) o.fight = false;
        p.fight = fight;
    }

    /** 2/9: a pet's new name (1-5 letters, as the client's form allows). */
    void rename(Conn c, Hero h, int petSlot, String name) {
        Pet p = pet(h, petSlot);
        name = name.trim();
        if (p == null) game.text(c, "нет такого питомца");
        else if (name.isEmpty() || name.length() > 5) game.text(c, "имя питомца: от 1 до 5 букв");
        else p.name = name;
    }

    /** 2/10: release a pet (a locked one stays). */
    void release(Conn c, Hero h, int petSlot) {
        Pet p = pet(h, petSlot);
        if (p == null) { game.text(c, "нет такого питомца"); return; }
        if (p.stats[10] == 1) { game.text(c, p.name + " под замком"); return; }
        h.pets.remove(p);
        c.send(2, 13, new Out().i(petSlot));
        c.send(1, 5, new Out().utf16(p.name + " отпущен"));
    }

    /** 2/11: forget a pet skill; the rest move up (the client lists them in order). */
    void removeMagic(Conn c, Hero h, int petSlot, int magicSlot) {
        Pet p = pet(h, petSlot);
        if (p == null || magicSlot < 0 || magicSlot >= 6 || p.magic[magicSlot] == null) { game.text(c, "нет такой магии"); return; }
        for (int k = magicSlot; k < 5; k++) p.magic[k] = p.magic[k + 1];
        p.magic[5] = null;
        Out o = new Out().b(petSlot);
        int n = 0;
        for (String m : p.magic) if (m != null) n++;
        o.b(n);
        for (int k = 0; k < n; k++) o.msg(p.magic[k]).b(1).b(k);
        c.send(2, 11, o);
    }

    /** 2/12: a pet's stat points, the rules of the player's (cap: the pet's level). Replies 2/62, 2/63, 1/5. */
    void petPoints(Conn c, Hero h, int petSlot, int[] d) {
        Pet p = pet(h, petSlot);
        if (p == null) { game.text(c, "нет такого питомца"); return; }
        String wrong = checkPoints(d, p.points, p.stats[2]);
        if (wrong != null) { game.text(c, wrong); return; }
        addPoints(d, p.points, p.extra);
        c.send(2, 62, ints(new Out().b(petSlot), p.extra, false));
        c.send(2, 63, ints(new Out().b(petSlot), p.points, false));
        c.send(1, 5, new Out().utf16(p.name + ": очки распределены"));
    }

    /** 3/22: lock / unlock a pet (stats[10]); 2/60 then 1/5. */
    void lockPet(Conn c, Hero h, int petSlot, boolean lock) {
        Pet p = pet(h, petSlot);
        if (p == null) { game.text(c, "нет такого питомца"); return; }
        p.stats[10] = lock ? 1 : 0;
        c.send(2, 60, ints(new Out().b(petSlot), p.stats, false));
        c.send(1, 5, new Out().utf16(p.name + (lock ? ": замок поставлен" : ": замок снят")));
    }

    /** 3/3: a pet item's detail. */
    void petItemDetail(Conn c, Hero h, int petSlot, int gearSlot) {
        Pet p = pet(h, petSlot);
        Item it = p != null && gearSlot >= 0 && gearSlot < 4 ? p.gear[gearSlot] : null;
        if (it == null) game.text(c, "слот пуст");
        else c.send(3, 23, new Out().msg(4, it.name).msg(p.name + ": " + it.desc));
    }

    /** 3/6: a pet skill's detail. */
    void magicDetail(Conn c, Hero h, int petSlot, int magicSlot) {
        Pet p = pet(h, petSlot);
        String m = p != null && magicSlot >= 0 && magicSlot < 6 ? p.magic[magicSlot] : null;
        if (m == null) game.text(c, "нет такой магии");
        else c.send(3, 23, new Out().msg(4, m).msg("магия питомца " + p.name + ", уровень " + p.stats[2]));
    }

    static int storedCount(Kit k) {
        int n = 0;
        for (Pet p : k.stored) if (p != null) n++;
        return n;
    }

    /** 3/17: int pets in the army, byte n, n x (byte index, utf16 name): the stored pets. */
    Out storage(Hero h) {
        Kit k = kit(h);
        Out o = new Out().i(h.pets.size()).b(storedCount(k));
        for (int i = 0; i < k.stored.length; i++) if (k.stored[i] != null) o.b(i).utf16(k.stored[i].name);
        return o;
    }

    /** 3/18: store a pet (not the one in battle); 2/13 takes it off the list. */
    void store(Conn c, Hero h, int petSlot) {
        Kit k = kit(h);
        Pet p = pet(h, petSlot);
        int free = -1;
        for (int i = k.stored.length - 1; i >= 0; i--) if (k.stored[i] == null) free = i;
        if (p == null) { game.text(c, "нет такого питомца"); return; }
        if (free < 0) { game.text(c, "хранилище полно"); return; }
        h.pets.remove(p);
        p.fight = false;
        k.stored[free] = p;
        c.send(2, 13, new Out().i(petSlot));
        c.send(1, 5, new Out().utf16(p.name + " сдан на хранение"));
        finishQuest(c, h, PET_QUEST);
    }

    /** 3/19: take a stored pet (by its list index) into a free slot 0-3; 2/5 puts it on the list. */
    void take(Conn c, Hero h, int index) {
        Kit k = kit(h);
        Pet p = index >= 0 && index < k.stored.length ? k.stored[index] : null;
        if (p == null) { game.text(c, "нет такого питомца"); return; }
        int slot = -1;
        for (int s = 3; s >= 0; s--) if (pet(h, s) == null) slot = s;
        if (slot < 0) { game.text(c, "у вас уже 4 питомца"); return; }
        k.stored[index] = null;
        p.stats[0] = slot;
        h.pets.add(p);
        c.send(2, 5, Game.pet(new Out(), p));
        c.send(1, 5, new Out().utf16(p.name + " снова с вами"));
        finishQuest(c, h, PET_QUEST);
    }

    Ride ride(Hero h, int id) {
        for (Ride r : kit(h).rides) if (r.stats[6] == id) return r;
        return null;
    }

    /** 2/4: use an item on a transport: endurance (up to 100). */
    void useOnRide(Conn c, Hero h, int slot, int id) {
        Item it = bagItem(h, slot);
        Ride r = ride(h, id);
        if (it == null || r == null) { game.text(c, it == null ? "нет такой вещи" : "нет такого транспорта"); return; }
        if (it.use != 2 || it.stat != ENDURANCE) { game.text(c, it.name + ": нельзя применить к транспорту"); return; }
        r.stats[ENDURANCE] = Math.min(r.stats[ENDURANCE] + it.gain, 100);
        useOne(c, h, it);
        c.send(2, 70, new Out().b(id).b(ENDURANCE).i(r.stats[ENDURANCE]));
        c.send(1, 5, new Out().utf16(r.name + ": выносливость " + r.stats[ENDURANCE]));
    }

    /** 2/14: the transport's destination (a walkable tile of a known location); 2/14 sends the transport back. */
    void destination(Conn c, Hero h, int id, int loc, int x, int y) {
        Ride r = ride(h, id);
        if (r == null) { game.text(c, "нет такого транспорта"); return; }
        if (World.get(loc) == null || !World.walkable(loc, x, y)) {
            game.text(c, "сюда нельзя отправиться");
            return;
        }
        r.loc = loc; r.x = x; r.y = y;
        c.send(2, 14, ride(new Out(), r));
    }

    /** 2/15: travel to the transport's destination: it costs endurance; a frozen or blocked one doesn't go. */
    void travel(Conn c, Hero h, int id) {
        Ride r = ride(h, id);
        String wrong = r == null ? "нет такого транспорта" : r.stats[7] == 1 || r.stats[8] == 1 ? r.name + " заблокирован"
                : r.loc < 0 ? "точка не задана" : r.stats[ENDURANCE] < TRIP ? r.name + ": мало выносливости" : null;
        if (wrong != null) { game.text(c, wrong); return; }
        r.stats[ENDURANCE] -= TRIP;
        c.send(2, 70, new Out().b(id).b(ENDURANCE).i(r.stats[ENDURANCE]));
        game.broadcast(h, 0, 3, new Out().i(h.id).toBytes());
        h.loc = r.loc; h.x = r.x; h.y = r.y;
        game.sendLocation(c, h);
        game.broadcast(h, 0, 1, Game.actor(h).toBytes());
    }

    // ---------------------------------------------------------------- 21: quests

    Quest quest(Kit k, String key) {
        for (Quest q : k.quests) if (q.key.equals(key)) return q;
        return null;
    }

    /** 2/16: cancel a quest; 2/21 removes it. */
    void cancelQuest(Conn c, Hero h, String key) {
        Kit k = kit(h);
        Quest q = quest(k, key);
        if (q == null) { game.text(c, "нет такого задания"); return; }
        k.quests.remove(q);
        c.send(2, 21, new Out().utf16(key));
    }

    /** A finished quest: 2/21 removes it; the reward is money and a quest point (2/51). */
    void finishQuest(Conn c, Hero h, String key) {
        Kit k = kit(h);
        Quest q = quest(k, key);
        if (q == null) return;
        k.quests.remove(q);
        h.statA[MONEY] += REWARD;
        h.statA[QUEST_POINTS]++;
        c.send(2, 21, new Out().utf16(key));
        c.send(2, 51, new Out().b(MONEY).i(h.statA[MONEY]));
        c.send(2, 51, new Out().b(QUEST_POINTS).i(h.statA[QUEST_POINTS]));
        c.send(1, 5, new Out().utf16("задание \"" + key + "\" выполнено: +" + REWARD + " денег"));
    }

    /** 3/29: sign up for a schedule entry: its quest arrives by 2/20, offering "go". */
    void schedule(Conn c, Hero h, int index) {
        Kit k = kit(h);
        if (index < 0 || index >= SCHEDULED.length) { game.text(c, "нет такого события"); return; }
        Quest q = SCHEDULED[index];
        if (quest(k, q.key) != null) { game.text(c, "задание \"" + q.key + "\" уже взято"); return; }
        k.quests.add(q);
        c.send(2, 20, quest(new Out(), q).bool(true));
    }

    // ---------------------------------------------------------------- 22: security

    Security security(Conn c) {
        Security s = security.get(c.account);
        if (s == null) security.put(c.account, s = new Security());
        return s;
    }

    /** 3/24: row 0 sets the item lock password, row 1 removes it. */
    void lockPassword(Conn c, int row) {
        if (c.account == null) { game.text(c, "нет входа"); return; }
        Security s = security(c);
        if (row == 0) game.text(c, s.lockPassword ? "пароль на замок уже установлен" : "пароль на замок установлен");
        else game.text(c, s.lockPassword ? "пароль с замка снят" : "пароль на замок не установлен");
        s.lockPassword = row == 0;
    }

    /** 126/12 bind the phone (the secret code 126/11 set) with a 6-digit code, 126/13 unbind, 126/14 confirm that code. */
    void phone(Conn c, int seq, String code) {
        if (c.account == null) { game.text(c, "нет входа"); return; }
        Security s = security(c);
        String phone = c.account.secret;
        if (seq == 13) {
            game.text(c, s.code != null ? "телефон " + phone + " отвязан" : "телефон не привязан");
            s.code = null;
        } else if (phone.isEmpty()) {
            game.text(c, "сначала укажите номер телефона (секретный код)");
        } else if (!code.trim().matches("[0-9]{6}")) {
            game.text(c, "код: 6 цифр");
        } else if (seq == 12) {
            game.text(c, s.code != null ? "телефон " + phone + " уже привязан" : "телефон " + phone + " привязан");
            if (s.code == null) s.code = code.trim();
        } else {
            game.text(c, s.code == null ? "телефон не привязан" : s.code.equals(code.trim()) ? "код подтверждён"
                    : "неверный код подтверждения");
        }
    }

    // ---------------------------------------------------------------- records

    /** n ints, with a byte count first if counted. */
    static Out ints(Out o, int[] a, boolean counted) {
        if (counted) o.b(a.length);
        for (int v : a) o.i(v);
        return o;
    }

    static Out wornCells(Out o, Hero h) {
        int n = 0;
        for (Item it : h.worn) if (it != null) n++;
        o.b(n);
        for (int k = 0; k < 9; k++) if (h.worn[k] != null) Game.cell(o, h.worn[k], k);
        return o;
    }

    /** 2/47: byte n, n x MapCell (power = slot 0-8). */
    static Out worn(Hero h) {
        return wornCells(new Out(), h);
    }

    /** Creature: message name, byte 9 + stats, message destination, byte n + lines. */
    static Out ride(Out o, Ride r) {
        return ints(o.msg(r.name), r.stats, true).msg(4, r.destination()).b(1).msg(r.desc);
    }

    static Out rides(Kit k) {
        Out o = new Out().b(k.rides.size());
        for (Ride r : k.rides) ride(o, r);
        return o;
    }

    /** message key, message text, short location, short x, short y. */
    static Out quest(Out o, Quest q) {
        return o.msg(4, q.key).msg(q.text).s(q.loc).s(q.x).s(q.y);
    }

    /** 2/44: the character's quest slots, all of them (the client drops the slots of an earlier 2/44 beyond these). */
    static Out quests(Kit k) {
        Out o = new Out().i(k.quests.size());
        for (Quest q : k.quests) quest(o, q);
        return o;
    }

    /** 2/80, 2/81 rows: message, short location, short x, short y (the count is written by the caller). */
    static Out places(Out o, String name, int loc, int x, int y) {
        return o.msg(name).s(loc).s(x).s(y);
    }

    /** 2/42: one card (InventoryMenu2: name, card index, skills as SpriteOffset with their slot). */
    static Out cards() {
        return new Out().b(1).msg(4, "Карта огня").b(0).b(2).msg("Огненный шар").b(1).b(0).msg("Пламя").b(2).b(1);
    }
}
