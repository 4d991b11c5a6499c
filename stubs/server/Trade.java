package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's NPC shop and item mall (3/0, 3/9), warehouse (3/16, 3/18, 3/4, 3/28, 3/20), own shop (3/14-3/16),
 * trade between two players (3/10-3/13), smith and forge (3/1, 3/25, 3/32), and the payment side of the game menu
 * (3/27, 3/33, 3/34; the card itself, 126/5, is refused in Game). Money is statA[0], real money statA[1].
 */
final class Trade extends Part {
    static final int BAG = 35, WAREHOUSE = 49, PETS = 4, TRADE_SLOTS = 6;
    static final int SHOP = 1, MALL = 2;
    static final String ORE = "Руда", STONE = "Камень заточки";
    static final int WEAPON = 4; // the worn slot of a weapon

    /** One good a shop sells: the item (one of it) and its price. */
    static final class Good {
        final Game.Item item;
        final int price;
        Good(int price, Game.Item item) { this.price = price; this.item = item; }
    }

    /** An item worth price (sells for half), in stacks of stack. */
    static Game.Item item(String name, int kind, int stack, int price, String desc) {
        Game.Item it = new Game.Item(0, name, kind, 1, price, desc);
        it.stack = stack;
        return it;
    }

    static final Good[] SHOP_GOODS = {
        new Good(10, item("Зелье жизни", 0, 99, 10, "восстанавливает 50 жизни").effect(4, 50)),
        new Good(10, item("Зелье маны", 1, 99, 10, "восстанавливает 30 маны").effect(5, 30)),
        new Good(20, item(ORE, 2, 99, 20, "кузнец выкует из 2 руды меч")),
        new Good(50, item(STONE, 3, 99, 50, "кузнец заточит им оружие")),
        new Good(80, item("Меч", 4, 1, 80, "сила +5").wearing(WEAPON, 2, 5)),
    };
    /** The item mall: priced in real money, which only a top-up could bring (and none passes). */
    static final Good[] MALL_GOODS = {
        new Good(10, item("Печать удачи", 9, 99, 0, "за реал")),
    };

    /** An offer in a trade: bag cells and how many of each, pets, money. */
    static final class Offer {
        final Map<Game.Item, Integer> items = new LinkedHashMap<Game.Item, Integer>();
        final List<Game.Pet> pets = new ArrayList<Game.Pet>();
        int money;
    }

    /** A trade between two players; an offer is null until made, and a new offer drops both confirmations. */
    static final class Deal {
        final Game.Hero a, b;
        Offer offerA, offerB;
        boolean confirmA, confirmB;
        Deal(Game.Hero a, Game.Hero b) { this.a = a; this.b = b; }
        Game.Hero other(Game.Hero h) { return h == a ? b : a; }
    }

    final Map<Game.Hero, List<Game.Item>> warehouses = new HashMap<Game.Hero, List<Game.Item>>();
    final Map<Game.Hero, String> warehouseNames = new HashMap<Game.Hero, String>();
    /** Open own shops: the shop's name. */
    final Map<Game.Hero, String> stalls = new HashMap<Game.Hero, String>();
    final Map<Game.Hero, Deal> deals = new HashMap<Game.Hero, Deal>();
    /** Characters whose ingots (real money) are locked (3/33) against spending. */
    final Map<Game.Hero, Boolean> ingotLocks = new HashMap<Game.Hero, Boolean>();

    Trade(Game game) {
        super(game);
    }

    /** The shop keeper, the warehouse keeper and the smith (smith: 3/2, forge: 3/25), near the start tile. */
    void start() {
        game.npcs().add(1, 6, 13, "Торговец", "Зелья, руда, камни заточки и мечи.", new String[] {"купить", "уйти"}, -1,
                (c, h, option) -> { if (option == 0) openShop(c, SHOP); });
        game.npcs().add(1, 8, 13, "Кладовщик", "Склад хранит вещи, пока они в рюкзаке не нужны.",
                new String[] {"положить на склад", "забрать со склада", "уйти"}, -1,
                (c, h, option) -> { if (option == 0) storeScreen(c, h); else if (option == 1) takeScreen(c, h); });
        game.npcs().add(1, 12, 13, "Кузнец", "Кую мечи из руды, точу оружие, разбираю его на руду.",
                new String[] {"кузница", "расширенная кузница", "уйти"}, -1,
                (c, h, option) -> { if (option == 0) c.send(3, 2, new byte[0]); else if (option == 1) c.send(3, 25, new byte[0]); });
    }

    boolean handle(Conn c, In in) {
        if (in.flag != 3) return false;
        Game.Hero h = c.hero;
        switch (in.seq) {
            case 0: case 1: case 4: case 9: case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 20:
            case 25: case 27: case 28: case 32: case 33: case 34: break;
            default: return false;
        }
        if (h == null) { Game.log(c + " 3/" + in.seq + " outside the world"); return true; }
        switch (in.seq) {
            case 0: buy(c, h, in.i(), in.b(), in.b()); break;
            case 9: in.i(); openShop(c, MALL); break;
            case 4: store(c, h, in.i()); break;
            case 28: take(c, h, in.i()); break;
            case 20: nameWarehouse(c, h, in.utf16()); break;
            case 14: openStall(c, h, in.utf16()); break;
            case 15: price(c, h, in.i(), in.i()); break;
            case 16: closeStall(h); break;
            case 13: requestTrade(c, h, in.utf16()); break;
            case 10: offer(c, h, in); break;
            case 11: confirm(c, h); break;
            case 12: cancelTrade(h, "обмен отменён", true); break;
            case 1: smith(c, h, slots(in)); break;
            case 25: repair(c, h, slots(in)); break;
            case 32: decompose(c, h, slots(in)); break;
            case 27: c.send(3, 5, new Out().msg("записи пополнения").b(1).msg("пополнений не было")); break;
            case 33: lockIngots(c, h, true); break;
            case 34: lockIngots(c, h, false); break;
        }
        return true;
    }

    /** Leaving the world ends the trade and closes the own shop. */
    void leave(Game.Hero h) {
        cancelTrade(h, "партнёр ушёл: обмен отменён", false);
        closeStall(h);
    }

    /** The own shops open around a character entering the world are shown over their owners. */
    void enter(Conn c, Game.Hero h) {
        for (Map.Entry<Game.Hero, String> s : stalls.entrySet())
            if (s.getKey() != h && s.getKey().loc == h.loc && s.getKey().conn != null)
                c.send(0, 13, new Out().i(s.getKey().id).b(1).msg(4, s.getValue()));
    }

    // ---------------------------------------------------------------- bag helpers

    static Game.Item at(List<Game.Item> list, int slot) {
        for (Game.Item it : list) if (it.slot == slot) return it;
        return null;
    }

    static int freeSlot(List<Game.Item> list, int size) {
        for (int s = 0; s < size; s++) if (at(list, s) == null) return s;
        return -1;
    }

    static Game.Item copy(Game.Item it, int slot, int qty) {
        Game.Item n = new Game.Item(slot, it.name, it.kind, qty, 0, it.desc);
        n.use = it.use; n.price = it.price; n.sell = it.sell; n.stack = it.stack; n.wear = it.wear; n.stat = it.stat; n.gain = it.gain;
        return n;
    }

    /** Cells of h's bag that qty of an item stacks onto. */
    static boolean stacks(Game.Item it, Game.Item proto) {
        return it.name.equals(proto.name) && it.kind == proto.kind && it.stack == proto.stack && it.stack > 1 && !it.locked;
    }

    /** How many of an item the bag takes (on its stacks, in free slots), with freed more cells emptied first. */
    static int room(Game.Hero h, Game.Item proto, int freed) {
        int n = (BAG - h.bag.size() + freed) * proto.stack;
        for (Game.Item it : h.bag) if (stacks(it, proto)) n += it.stack - it.qty;
        return n;
    }

    /** Puts qty of an item into the bag, on its stacks first, then in free slots; the cells changed, or null when there is no room. */
    static List<Game.Item> give(Game.Hero h, Game.Item proto, int qty) {
        if (room(h, proto, 0) < qty) return null;
        List<Game.Item> changed = new ArrayList<Game.Item>();
        for (Game.Item it : h.bag)
            if (qty > 0 && stacks(it, proto) && it.qty < it.stack) {
                int q = Math.min(qty, it.stack - it.qty);
                it.qty += q;
                qty -= q;
                changed.add(it);
            }
        for (int q; qty > 0; qty -= q) {
            q = Math.min(qty, proto.stack);
            Game.Item n = copy(proto, freeSlot(h.bag, BAG), q);
            n.price = 0; // not in the own shop until its owner prices it
            h.bag.add(n);
            changed.add(n);
        }
        return changed;
    }

    /** Takes qty from a bag cell; sends the new count (2/4, 0 removes). */
    static void takeFrom(Conn c, Game.Hero h, Game.Item it, int qty) {
        it.qty -= qty;
        if (it.qty <= 0) h.bag.remove(it);
        if (c != null) c.send(2, 4, new Out().b(it.slot).b(Math.max(it.qty, 0)));
    }

    static Out cell(Out o, Game.Item it) {
        return Game.cell(o, it, it.slot);
    }

    void sendCell(Conn c, Game.Item it) {
        if (c != null) c.send(2, 3, cell(new Out(), it));
    }

    void sendCells(Conn c, List<Game.Item> items) {
        for (Game.Item it : items) sendCell(c, it);
    }

    void sendMoney(Conn c, Game.Hero h, int index) {
        if (c != null) c.send(2, 51, new Out().b(index).i(h.statA[index]));
    }

    // ---------------------------------------------------------------- NPC shop and mall

    static Good[] goods(int shop) { return shop == SHOP ? SHOP_GOODS : shop == MALL ? MALL_GOODS : null; }

    /** 3/0: byte currency (0 money, 1 real), int shopId, byte n, n x MapCell (power = index, price = the price). */
    void openShop(Conn c, int shop) {
        Good[] g = goods(shop);
        Out o = new Out().b(shop == MALL ? 1 : 0).i(shop).b(g.length);
        for (int k = 0; k < g.length; k++) {
            Game.Item it = copy(g[k].item, k, 1);
            it.price = g[k].price;
            it.stack = 1; // no count drawn
            cell(o, it);
        }
        c.send(3, 0, o);
    }

    /** 3/0 request: the money is checked, the items go into the bag (2/3), the price is taken (2/51), then 1/0. */
    void buy(Conn c, Game.Hero h, int shop, int index, int count) {
        Good[] g = goods(shop);
        if (g == null || index < 0 || index >= g.length) { game.text(c, "такого товара нет"); return; }
        if (count < 1 || count > 99) { game.text(c, "количество: от 1 до 99"); return; }
        Good good = g[index];
        int money = shop == MALL ? 1 : 0, cost = good.price * count;
        if (money == 1 && Boolean.TRUE.equals(ingotLocks.get(h))) { game.text(c, "слитки заблокированы: сначала разблокируйте"); return; }
        if (h.statA[money] < cost) {
            game.text(c, "не хватает " + (money == 0 ? "денег" : "реала") + ": нужно " + cost + ", есть " + h.statA[money]);
            return;
        }
        List<Game.Item> got = give(h, good.item, count);
        if (got == null) { game.text(c, "рюкзак полон"); return; }
        h.statA[money] -= cost;
        sendCells(c, got);
        sendMoney(c, h, money);
        game.text(c, "куплено: " + good.item.name + " x" + count + " за " + cost);
    }

    // ---------------------------------------------------------------- warehouse

    List<Game.Item> warehouse(Game.Hero h) {
        List<Game.Item> w = warehouses.get(h);
        if (w == null) warehouses.put(h, w = new ArrayList<Game.Item>());
        return w;
    }

    /** 3/18: the bag -> warehouse screen; int = items in the warehouse. */
    void storeScreen(Conn c, Game.Hero h) {
        c.send(3, 18, new Out().i(warehouse(h).size()));
    }

    /** 3/16: int items in the bag, byte n, n x MapCell (power = warehouse slot). */
    void takeScreen(Conn c, Game.Hero h) {
        List<Game.Item> w = warehouse(h);
        Out o = new Out().i(h.bag.size()).b(w.size());
        for (Game.Item it : w) cell(o, it);
        c.send(3, 16, o);
    }

    /** 3/4: a bag cell into the warehouse; 2/4 {slot, 0}. */
    void store(Conn c, Game.Hero h, int slot) {
        Game.Item it = at(h.bag, slot);
        List<Game.Item> w = warehouse(h);
        int s = freeSlot(w, WAREHOUSE);
        if (it == null) { game.text(c, "в этой ячейке ничего нет"); return; }
        if (s < 0) { game.text(c, "склад полон"); return; }
        h.bag.remove(it);
        it.slot = s;
        w.add(it);
        c.send(2, 4, new Out().b(slot).b(0));
    }

    /** 3/28: a warehouse cell back into the bag; 2/3. */
    void take(Conn c, Game.Hero h, int slot) {
        List<Game.Item> w = warehouse(h);
        Game.Item it = at(w, slot);
        int s = freeSlot(h.bag, BAG);
        if (it == null) { game.text(c, "на складе в этой ячейке ничего нет"); return; }
        if (s < 0) { game.text(c, "рюкзак полон"); return; }
        w.remove(it);
        it.slot = s;
        h.bag.add(it);
        sendCell(c, it);
    }

    void nameWarehouse(Conn c, Game.Hero h, String name) {
        name = name.trim();
        if (name.isEmpty() || name.length() > 5) { game.text(c, "название склада: от 1 до 5 символов"); return; }
        warehouseNames.put(h, name);
        game.text(c, "склад назван: " + name);
    }

    // ---------------------------------------------------------------- own shop

    /** 3/14: opens the own shop under a name; 3/15 opens its screen, the players around see the name (0/13). */
    void openStall(Conn c, Game.Hero h, String name) {
        name = name.trim();
        if (name.isEmpty() || name.length() > 8) { game.text(c, "название магазина: от 1 до 8 символов"); return; }
        if (deals.containsKey(h)) { game.text(c, "сначала закончите обмен"); return; }
        stalls.put(h, name);
        c.send(3, 15, new byte[0]);
        game.broadcast(h, 0, 13, new Out().i(h.id).b(1).msg(4, name).toBytes());
    }

    /** 3/15: the own-shop price of a bag cell (0 takes it off the shop). */
    void price(Conn c, Game.Hero h, int slot, int price) {
        Game.Item it = at(h.bag, slot);
        if (!stalls.containsKey(h)) { game.text(c, "магазин закрыт"); return; }
        if (it == null) { game.text(c, "в этой ячейке ничего нет"); return; }
        if (price < 0 || price > 65535) { game.text(c, "цена: до 65535"); return; }
        it.price = price;
    }

    /** 3/16: closes the own shop. */
    void closeStall(Game.Hero h) {
        if (stalls.remove(h) != null) game.broadcast(h, 0, 13, new Out().i(h.id).b(0).toBytes());
    }

    // ---------------------------------------------------------------- trade

    /** 3/13: opens a trade with a player in the same location: 3/12 to both. */
    void requestTrade(Conn c, Game.Hero h, String name) {
        Game.Hero t = game.findHero(name);
        if (t == null || t.conn == null || !game.online.contains(t)) { game.text(c, name + " не в игре"); return; }
        if (t == h) { game.text(c, "нельзя торговать с собой"); return; }
        if (t.loc != h.loc) { game.text(c, name + " далеко"); return; }
        if (deals.containsKey(t) && deals.get(t).other(t).conn != null) { game.text(c, name + " уже торгует"); return; }
        cancelTrade(h, "обмен отменён", true);
        cancelTrade(t, "обмен отменён", true);
        Deal d = new Deal(h, t);
        deals.put(h, d);
        deals.put(t, d);
        c.send(3, 12, new Out().msg(4, "обмен с " + t.name));
        t.conn.send(3, 12, new Out().msg(4, "обмен с " + h.name));
    }

    /** The deal of h whose partner is still here; a deal with a partner gone is dropped. */
    Deal deal(Conn c, Game.Hero h) {
        Deal d = deals.get(h);
        if (d != null && (d.other(h).conn == null || !game.online.contains(d.other(h)))) {
            cancelTrade(h, "партнёр ушёл: обмен отменён", true);
            return null;
        }
        if (d == null) c.send(3, 14, new Out().utf16("обмена нет"));
        return d;
    }

    /** 3/10: int n, n x (byte 0, int slot, int qty | byte 1, int petSlot, int 1), int money; 3/13 to the partner. */
    void offer(Conn c, Game.Hero h, In in) {
        Offer o = new Offer();
        int n = in.i();
        String bad = n < 0 || n > TRADE_SLOTS ? "слишком много вещей" : null;
        for (int k = 0; bad == null && k < n; k++) {
            int kind = in.b(), slot = in.i(), qty = in.i();
            Game.Item it = kind == 0 ? at(h.bag, slot) : null;
            Game.Pet pet = kind == 1 ? pet(h, slot) : null;
            if (it != null && qty > 0) {
                Integer had = o.items.get(it);
                o.items.put(it, (had == null ? 0 : had) + qty);
            } else if (pet != null && !o.pets.contains(pet)) {
                o.pets.add(pet);
            } else {
                bad = kind == 0 && it == null ? "этой вещи нет в рюкзаке" : kind == 1 && pet == null ? "нет такого питомца" : "неверное предложение";
            }
        }
        if (bad == null) {
            o.money = in.i();
            bad = check(h, o);
        }
        Deal d = deal(c, h);
        if (d == null) return;
        if (bad != null) { game.text(c, bad); return; }
        if (h == d.a) d.offerA = o; else d.offerB = o;
        d.confirmA = d.confirmB = false;
        Out r = new Out().i(o.items.size() + o.pets.size());
        for (Map.Entry<Game.Item, Integer> e : o.items.entrySet()) cell(r.b(0), copy(e.getKey(), e.getKey().slot, e.getValue()));
        for (Game.Pet p : o.pets) Game.pet(r.b(1), p);
        d.other(h).conn.send(3, 13, r.i(o.money));
    }

    /** Why an offer cannot be given by h now, or null. */
    static String check(Game.Hero h, Offer o) {
        if (o.money < 0 || o.money > h.statA[0]) return "не хватает денег";
        for (Map.Entry<Game.Item, Integer> e : o.items.entrySet()) {
            Game.Item it = e.getKey();
            if (!h.bag.contains(it)) return it.name + ": этой вещи уже нет в рюкзаке";
            if (it.locked) return it.name + ": вещь под замком";
            if (e.getValue() > it.qty) return it.name + ": недостаточное количество";
        }
        for (Game.Pet p : o.pets) {
            if (!h.pets.contains(p)) return p.name + ": этого питомца уже нет";
            if (p.stats[10] == 1) return p.name + ": питомец под замком";
        }
        return null;
    }

    /** 3/11: both confirmed -> the swap, then 3/14 to both. */
    void confirm(Conn c, Game.Hero h) {
        Deal d = deal(c, h);
        if (d == null) return;
        if (d.offerA == null || d.offerB == null) { game.text(c, "ожидание предложения"); return; }
        if (h == d.a) d.confirmA = true; else d.confirmB = true;
        if (!d.confirmA || !d.confirmB) return;
        String bad = check(d.a, d.offerA);
        if (bad == null) bad = check(d.b, d.offerB);
        if (bad == null) bad = room(d.a, d.offerA, d.offerB);
        if (bad == null) bad = room(d.b, d.offerB, d.offerA);
        deals.remove(d.a);
        deals.remove(d.b);
        if (bad != null) {
            close(d, "обмен не состоялся: " + bad);
            return;
        }
        List<Game.Item> toB = takeOut(d.a, d.offerA), toA = takeOut(d.b, d.offerB);
        List<Game.Pet> petsToB = takePets(d.a, d.offerA), petsToA = takePets(d.b, d.offerB);
        d.a.statA[0] += d.offerB.money - d.offerA.money;
        d.b.statA[0] += d.offerA.money - d.offerB.money;
        putIn(d.a, toA, petsToA);
        putIn(d.b, toB, petsToB);
        Game.log(d.a.name + " and " + d.b.name + " traded");
        close(d, "обмен завершён");
    }

    /** Whether h has room for what comes in, after what goes out (each incoming cell may need a free bag slot). */
    static String room(Game.Hero h, Offer out, Offer in) {
        int gone = 0;
        for (Map.Entry<Game.Item, Integer> e : out.items.entrySet()) if (e.getKey().qty == e.getValue()) gone++;
        if (h.bag.size() - gone + in.items.size() > BAG) return "у " + h.name + " нет места в рюкзаке";
        if (h.pets.size() - out.pets.size() + in.pets.size() > PETS) return "у " + h.name + " нет места для питомца";
        return null;
    }

    /** Takes an offer's items out of h's bag (2/4 to h); the items taken. */
    List<Game.Item> takeOut(Game.Hero h, Offer o) {
        List<Game.Item> out = new ArrayList<Game.Item>();
        for (Map.Entry<Game.Item, Integer> e : o.items.entrySet()) {
            Game.Item it = e.getKey();
            out.add(copy(it, it.slot, e.getValue()));
            takeFrom(h.conn, h, it, e.getValue());
        }
        return out;
    }

    List<Game.Pet> takePets(Game.Hero h, Offer o) {
        List<Game.Pet> out = new ArrayList<Game.Pet>();
        for (Game.Pet p : o.pets) {
            h.pets.remove(p);
            out.add(p);
            h.conn.send(2, 13, new Out().i(p.slot()));
        }
        return out;
    }

    /** Puts items (2/3), pets (2/5) and the money (2/51) into h's hands. */
    void putIn(Game.Hero h, List<Game.Item> items, List<Game.Pet> pets) {
        for (Game.Item it : items) {
            it.price = 0;
            sendCells(h.conn, give(h, it, it.qty));
        }
        for (Game.Pet p : pets) {
            int s = 0;
            while (pet(h, s) != null) s++;
            p.stats[0] = s;
            p.fight = false;
            h.pets.add(p);
            h.conn.send(2, 5, Game.pet(new Out(), p));
        }
        sendMoney(h.conn, h, 0);
    }

    void close(Deal d, String text) {
        for (Game.Hero x : new Game.Hero[] {d.a, d.b})
            if (x.conn != null) x.conn.send(3, 14, new Out().utf16(text));
    }

    /** 3/12 (or leaving): the trade ends, nothing is swapped; 3/14 to the partner, and to h if asked. */
    void cancelTrade(Game.Hero h, String text, boolean toSelf) {
        Deal d = deals.get(h);
        if (d == null) return;
        deals.remove(d.a);
        deals.remove(d.b);
        Game.Hero o = d.other(h);
        if (o.conn != null) o.conn.send(3, 14, new Out().utf16(text));
        if (toSelf && h.conn != null) h.conn.send(3, 14, new Out().utf16(text));
    }

    static Game.Pet pet(Game.Hero h, int slot) {
        for (Game.Pet p : h.pets) if (p.slot() == slot) return p;
        return null;
    }

    // ---------------------------------------------------------------- smith and forge

    /** byte n, n x byte slot: the distinct bag cells chosen (missing ones dropped). */
    static List<Integer> slots(In in) {
        List<Integer> s = new ArrayList<Integer>();
        for (int n = in.b(), k = 0; k < n; k++) {
            int slot = in.b();
            if (!s.contains(slot)) s.add(slot);
        }
        return s;
    }

    List<Game.Item> chosen(Game.Hero h, List<Integer> slots) {
        List<Game.Item> items = new ArrayList<Game.Item>();
        for (int s : slots) {
            Game.Item it = at(h.bag, s);
            if (it != null) items.add(it);
        }
        return items;
    }


    static boolean weapon(Game.Item it) { return it.wear == WEAPON; }

    static Game.Item named(List<Game.Item> items, String name) {
        for (Game.Item it : items) if (it.name.equals(name)) return it;
        return null;
    }

    /** 3/1 "создать, заточить": a weapon and a sharpening stone -> the weapon +1 (and +1 strength); 2 ore -> a sword. */
    void smith(Conn c, Game.Hero h, List<Integer> slots) {
        List<Game.Item> items = chosen(h, slots);
        Game.Item weapon = null, stone = named(items, STONE);
        int ore = 0;
        for (Game.Item it : items) {
            if (weapon(it) && weapon == null) weapon = it;
            if (it.name.equals(ORE)) ore += it.qty;
        }
        if (weapon != null) {
            if (stone == null) { game.text(c, "для заточки нужен камень заточки"); return; }
            int plus = weapon.name.matches(".* \\+\\d+") ? Integer.parseInt(weapon.name.substring(weapon.name.lastIndexOf('+') + 1)) : 0;
            if (plus >= 9) { game.text(c, weapon.name + ": больше не заточить"); return; }
            if (weapon.qty != 1) { game.text(c, "точится одно оружие за раз"); return; }
            takeFrom(c, h, stone, 1);
            weapon.name = weapon.name.replaceAll(" \\+\\d+$", "") + " +" + (plus + 1);
            weapon.gain++;
            weapon.sell += 10;
            sendCell(c, weapon);
            game.text(c, "заточено: " + weapon.name);
        } else if (ore >= 2) {
            Map<Game.Item, Integer> use = new LinkedHashMap<Game.Item, Integer>();
            int need = 2, freed = 0;
            for (Game.Item it : items)
                if (it.name.equals(ORE) && need > 0) {
                    int q = Math.min(need, it.qty);
                    use.put(it, q);
                    need -= q;
                    if (q == it.qty) freed++;
                }
            Game.Item sword = SHOP_GOODS[4].item;
            if (room(h, sword, freed) < 1) { game.text(c, "рюкзак полон"); return; }
            for (Map.Entry<Game.Item, Integer> e : use.entrySet()) takeFrom(c, h, e.getKey(), e.getValue());
            sendCells(c, give(h, sword, 1));
            game.text(c, "выковано: " + sword.name);
        } else {
            game.text(c, "из этого ничего не выковать: нужно 2 руды, или оружие и камень заточки");
        }
    }

    /** 3/25 "ремонт вещей": nothing the stand-in keeps wears out. */
    void repair(Conn c, Game.Hero h, List<Integer> slots) {
        List<Game.Item> items = chosen(h, slots);
        if (items.isEmpty()) game.text(c, "нечего чинить");
        else {
            boolean any = false;
            for (Game.Item it : items) any |= weapon(it);
            game.text(c, any ? "ремонт не нужен: оружие цело" : "чинить можно только оружие");
        }
    }

    /** 3/32 "разложение": each weapon chosen (not locked) -> 2 ore, while the bag has room. */
    void decompose(Conn c, Game.Hero h, List<Integer> slots) {
        Game.Item ore = SHOP_GOODS[2].item;
        int n = 0;
        boolean full = false;
        for (Game.Item it : chosen(h, slots)) {
            if (!weapon(it) || it.locked) continue;
            if (full = room(h, ore, it.qty == 1 ? 1 : 0) < 2) break;
            takeFrom(c, h, it, 1);
            sendCells(c, give(h, ore, 2));
            n++;
        }
        game.text(c, (n == 0 && !full ? "разобрать можно только оружие (не под замком)" : "разобрано: " + n + ", получено руды: " + 2 * n)
                + (full ? "; рюкзак полон" : ""));
    }

    // ---------------------------------------------------------------- payment

    /** 3/33 / 3/34: lock or unlock the ingots (real money) against spending. */
    void lockIngots(Conn c, Game.Hero h, boolean lock) {
        boolean was = Boolean.TRUE.equals(ingotLocks.get(h));
        ingotLocks.put(h, lock);
        game.text(c, lock ? (was ? "слитки уже заблокированы" : "слитки заблокированы")
                : (was ? "слитки разблокированы" : "слитки не были заблокированы"));
    }
}
