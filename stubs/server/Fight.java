package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in's battles (flag 6) and auto battle (3/7, 3/8). A battle starts from a monster's dialog option or from a
 * player's menu (6/10): 6/0 (the units) and 6/2 (the skill lists) go to each player in it. Each turn a player sends its
 * own and its pet's choice (6/0); once every player in the battle has chosen, the turn is resolved into a script (6/1)
 * that the client plays: the fighters act by agility, damage comes from the attacker's and the target's stats. The
 * battle ends when a player's character falls, when the monsters are all down, or on a successful flight; the winner
 * of a monster battle gets its experience and money (2/51). Auto battle chooses a player's turns by the settings of 3/7
 * on a timer; long auto battle also starts the battles, one after another, until stopped (3/8).
 */
final class Fight extends Part {
    /** A monster: name, /6/ image, life, attack, phys. and magic defence, agility, the experience and money it gives. */
    static final class Kind {
        final String name;
        final int image, hp, atk, def, mdef, agi, exp, money;
        Kind(String name, int image, int hp, int atk, int def, int mdef, int agi, int exp, int money) {
            this.name = name; this.image = image; this.hp = hp; this.atk = atk; this.def = def; this.mdef = mdef;
            this.agi = agi; this.exp = exp; this.money = money;
        }
    }

    static final Kind RAT = new Kind("Крыса", 1, 28, 6, 2, 2, 5, 8, 5);
    static final Kind WOLF = new Kind("Волк", 2, 60, 12, 4, 3, 8, 20, 12);
    static final Kind BEAR = new Kind("Медведь", 3, 600, 30, 20, 20, 20, 200, 100);

    /** The player's spells (6/2 kind 0; slot = index): target kind (0 an enemy, 1 own side, 2 all enemies), level, mana, power, animation. */
    static final String[] SPELLS = {"Огонь", "Лечение", "Гроза"};
    static final int[] SPELL_TARGET = {0, 1, 2}, SPELL_LEVEL = {1, 1, 3}, SPELL_COST = {8, 12, 20}, SPELL_POWER = {15, 30, 8},
            SPELL_STATE = {19, 4, 20};
    /** A pet's spells (its magic names): one enemy, this mana, this power. */
    static final int PET_SPELL_COST = 5, PET_SPELL_POWER = 10;
    /** Player modes of 6/0 (a pet's actions 6-9 map to 0, 1, 2, 4). */
    static final int ATTACK = 0, MAGIC = 1, ITEM = 2, SWITCH = 3, DEFEND = 4, FLEE = 5;
    /** The /fight_state.png cell shown over a defending fighter. */
    static final byte[] DEFENDING = {0}, NO_ICONS = {};
    /** How long the client takes to play one step of a script (up to opcode 5), in ms. */
    static final int STEP_MS = 1300;

    /** One fighter: a Unit on the client (id / 8 = side, id % 8 = position). */
    static final class Fighter {
        final int id, flags;
        final String name;
        final byte[] look;
        int hp, maxHp, mp, maxMp, atk, mag, def, mdef, agi;
        Game.Hero hero;   // the player, or a pet's owner; null for a monster
        Game.Pet pet;     // a pet
        Kind kind;        // a monster
        int mode = -1, a = -1, b = -1;
        boolean defending;

        Fighter(int id, String name, int flags, byte[] look) { this.id = id; this.name = name; this.flags = flags; this.look = look; }

        boolean alive() { return hp > 0; }
        int side() { return id / 8; }
        int hpPct() { return pct(hp, maxHp); }
        int mpPct() { return pct(mp, maxMp); }

        static int pct(int v, int max) {
            if (v <= 0 || max <= 0) return 0;
            return Math.max(1, Math.min(100, v * 100 / max));
        }

        /** Unit: byte id, message name, byte flags, bytes look, byte hp%, byte mp%, bytes orbit icons. */
        Out unit(Out o) {
            return o.b(id).msg(kind != null ? 1 : 0, name).b(flags).bytes(look).b(hpPct()).b(mpPct()).bytes(defending ? DEFENDING : NO_ICONS);
        }
    }

    /** A battle: its fighters, the players in it and their own unit ids, the players who have chosen this turn. */
    static final class Battle {
        final List<Fighter> units = new ArrayList<Fighter>();
        final Map<Game.Hero, Integer> own = new HashMap<Game.Hero, Integer>();
        final Set<Game.Hero> ready = new HashSet<Game.Hero>();
        int turn;
        boolean over;
        long playUntil;

        Fighter unit(int id) {
            for (Fighter f : units) if (f.id == id) return f;
            return null;
        }
        Fighter me(Game.Hero h) { return unit(own.get(h)); }
        Fighter petOf(Game.Hero h) { return unit(own.get(h) - 1); }
        boolean pvp() { return own.size() > 1; }
    }

    /** A 6/1 script: opcodes 0 hit, 1 text, 2 icons, 3 add, 4 remove, 5 continue, 6 your turn, 7 battle over. */
    static final class Script {
        final Out o = new Out();
        int steps;

        Script hit(Fighter f, int state, int damage, int bonus) {
            o.b(0).b(state).b(f.id).b(f.hpPct()).b(f.mpPct()).i(damage).i(bonus);
            return this;
        }
        Script text(String s) { o.b(1).utf16(s); return this; }
        Script icons(Fighter f, byte[] icons) { o.b(2).b(f.id).bytes(icons); return this; }
        Script add(Fighter f) { o.b(3); f.unit(o); return this; }
        Script remove(int id) { o.b(4).b(id); return this; }
        Script step() { o.b(5); steps++; return this; }
        Script turn() { o.b(6); return this; }
        Script over() { o.b(7); return this; }
    }

    /** Auto battle settings (3/7): the 11 bytes, [10] = mode (0 auto, 1 long auto). */
    static final class Auto {
        final byte[] cfg;
        Auto(byte[] cfg) { this.cfg = cfg; }
        int mode() { return cfg[10]; }
    }

    final Map<Game.Hero, Battle> battles = new HashMap<Game.Hero, Battle>();
    final Map<Game.Hero, Auto> autos = new HashMap<Game.Hero, Auto>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "fight-timer");
        t.setDaemon(true);
        return t;
    });

    Fight(Game game) {
        super(game);
    }

    /** The monsters standing in the world: a dialog whose first row starts the battle; drawn as their /6/ image. */
    void start() {
        monster(1, 7, 13, "Крысы", "Две крысы грызут мешок с зерном.", RAT, RAT);
        monster(1, 5, 17, "Медведь", "Огромный медведь рычит на вас.", BEAR);
        monster(2, 22, 12, "Волк", "Серый волк скалит зубы.", WOLF);
    }

    void monster(int location, int x, int y, String name, String text, Kind... kinds) {
        int id = game.npcs().add(location, x, y, name, text, new String[] {"сразиться", "уйти"}, -1,
                (c, h, option) -> { if (option == 0) fightMonsters(h, kinds); });
        game.npcs().npc(id).image = kinds[0].image;
    }

    boolean handle(Conn c, In in) {
        if (in.flag == 6 && in.seq == 0) choose(c, in.i(), in.i(), in.i(), in.i(), in.i(), in.i());
        else if (in.flag == 6 && in.seq == 10) challenge(c, in.utf16());
        else if (in.flag == 3 && in.seq == 7) {
            byte[] cfg = new byte[11];
            for (int k = 0; k < cfg.length; k++) cfg[k] = (byte) in.b();
            autoOn(c, cfg);
        } else if (in.flag == 3 && in.seq == 8) autoOff(c);
        else return false;
        return true;
    }

    /** The character left the world: a battle of two players is won by the other; auto battle stops. */
    void leave(Game.Hero h) {
        autos.remove(h);
        Battle bt = battles.get(h);
        if (bt == null) return;
        Script s = new Script();
        Fighter pet = bt.petOf(h);
        if (pet != null) s.remove(pet.id);
        s.remove(bt.me(h).id);
        bt.me(h).hp = 0;
        bt.over = true;
        bt.own.remove(h);
        end(h, bt, null);
        for (Game.Hero o : bt.own.keySet()) finish(o, bt, s, "противник покинул бой", 0, 0);
    }

    // ---------------------------------------------------------------- starting a battle

    /** A monster's dialog option "сразиться" (the client shows loading: 6/0 or 1/0 clears it). */
    void fightMonsters(Game.Hero h, Kind... kinds) {
        if (!canFight(h)) return;
        Battle bt = new Battle();
        join(bt, h, 9);
        for (int k = 0; k < kinds.length; k++) {
            Kind m = kinds[k];
            Fighter f = new Fighter(k, m.name, 4, new byte[] {(byte) m.image});
            f.kind = m;
            f.hp = f.maxHp = m.hp;
            f.atk = m.atk; f.def = m.def; f.mdef = m.mdef; f.agi = m.agi;
            bt.units.add(f);
        }
        begin(bt);
    }

    /** 6/10: fight another player in the same location. */
    void challenge(Conn c, String name) {
        Game.Hero h = c.hero;
        if (h == null) return;
        Game.Hero t = game.findHero(name.trim());
        if (t == null || t == h || t.conn == null || !game.online.contains(t) || t.loc != h.loc) {
            game.text(c, "игрок " + name + " не найден рядом");
        } else if (battles.containsKey(t) || t.statA[4] <= 0) {
            game.text(c, t.name + " сейчас не может сражаться");
        } else if (canFight(h)) {
            Battle bt = new Battle();
            join(bt, h, 9);
            join(bt, t, 1);
            begin(bt);
        }
    }

    boolean canFight(Game.Hero h) {
        if (h.conn == null) return false;
        if (battles.containsKey(h)) game.text(h.conn, "вы уже в бою");
        else if (h.statA[4] <= 0) game.text(h.conn, "нет сил сражаться");
        else return true;
        return false;
    }

    /** Adds a player (own unit id) and its fighting pet (id - 1). */
    void join(Battle bt, Game.Hero h, int id) {
        Fighter f = new Fighter(id, h.name, 1, h.look.clone());
        f.hero = h;
        f.maxHp = Math.max(1, h.statB[0]);
        f.hp = Math.min(h.statA[4], f.maxHp);
        f.maxMp = Math.max(1, h.statB[1]);
        f.mp = Math.max(0, Math.min(h.statA[5], f.maxMp));
        f.atk = h.statB[2]; f.mag = h.statB[3]; f.agi = h.statB[5]; f.def = h.statB[6]; f.mdef = h.statB[7];
        bt.units.add(f);
        bt.own.put(h, id);
        for (Game.Pet p : h.pets) if (p.fight && p.stats[8] > 0) { bt.units.add(petFighter(h, p, id - 1)); break; }
    }

    Fighter petFighter(Game.Hero h, Game.Pet p, int id) {
        Fighter f = new Fighter(id, p.name, 4, new byte[] {(byte) p.stats[1]});
        f.hero = h;
        f.pet = p;
        f.maxHp = Math.max(1, p.extra[0]);
        f.hp = Math.min(p.stats[8], f.maxHp);
        f.maxMp = Math.max(1, p.extra[1]);
        f.mp = Math.max(0, Math.min(p.stats[9], f.maxMp));
        f.atk = p.extra[2]; f.mag = p.extra[3]; f.agi = p.extra[5]; f.def = p.extra[6]; f.mdef = p.extra[7];
        return f;
    }

    /** Sends each player 6/0 (its own unit id and the units) and its skill lists (6/2). */
    void begin(Battle bt) {
        for (Game.Hero h : bt.own.keySet()) {
            battles.put(h, bt);
            Out o = new Out().b(bt.own.get(h)).b(bt.units.size());
            for (Fighter f : bt.units) f.unit(o);
            send(h, 6, 0, o);
            send(h, 6, 2, spells(h));
            send(h, 6, 2, petSpells(bt.petOf(h)));
            h.flags[1] = 1;
            game.broadcast(h, 0, 6, new Out().i(h.id).bytes(h.flags).toBytes());
            Game.log(h.name + " starts a battle against " + enemies(bt, bt.me(h)));
        }
        bt.playUntil = System.currentTimeMillis();
        autoLater(bt);
    }

    /** 6/2 kind 0: the player's spells; a spell above the player's level is unusable (target kind 3). */
    Out spells(Game.Hero h) {
        Out o = new Out().b(0).b(SPELLS.length);
        for (int k = 0; k < SPELLS.length; k++)
            o.msg(SPELLS[k]).b(h.level >= SPELL_LEVEL[k] ? SPELL_TARGET[k] : 3).b(k).i(SPELL_COST[k]);
        return o;
    }

    /** 6/2 kind 4: the fighting pet's spells (its magic), each on one enemy. */
    Out petSpells(Fighter pet) {
        List<Integer> slots = petMagic(pet);
        Out o = new Out().b(4).b(slots.size());
        for (int k : slots) o.msg(pet.pet.magic[k]).b(0).b(k).i(PET_SPELL_COST);
        return o;
    }

    static List<Integer> petMagic(Fighter pet) {
        List<Integer> slots = new ArrayList<Integer>();
        if (pet != null) for (int k = 0; k < pet.pet.magic.length; k++) if (pet.pet.magic[k] != null) slots.add(k);
        return slots;
    }

    static String enemies(Battle bt, Fighter me) {
        StringBuilder b = new StringBuilder();
        for (Fighter f : bt.units) if (f.side() != me.side()) b.append(b.length() > 0 ? ", " : "").append(f.name);
        return b.toString();
    }

    // ---------------------------------------------------------------- a turn

    /** 6/0: int mode, a, b (the player), int action, c, d (its pet: 6 attack, 7 magic, 8 item, 9 defend). */
    void choose(Conn c, int mode, int a, int b, int action, int cc, int d) {
        Game.Hero h = c.hero;
        Battle bt = h == null ? null : battles.get(h);
        if (bt == null || bt.over) {
            Game.log(c + " battle choice but no battle");
            return;
        }
        Fighter me = bt.me(h), pet = bt.petOf(h);
        me.mode = mode < 0 ? DEFEND : mode; me.a = a; me.b = b;
        if (pet != null) {
            pet.mode = action == 6 ? ATTACK : action == 7 ? MAGIC : action == 8 ? ITEM : DEFEND;
            pet.a = cc; pet.b = d;
        }
        ready(bt, h);
    }

    void ready(Battle bt, Game.Hero h) {
        bt.ready.add(h);
        if (bt.pvp()) {
            Fighter pet = bt.petOf(h);
            for (Game.Hero o : bt.own.keySet()) {
                send(o, 6, 3, new Out().i(bt.me(h).id));
                if (pet != null) send(o, 6, 3, new Out().i(pet.id));
            }
        }
        if (bt.ready.containsAll(bt.own.keySet())) resolve(bt);
    }

    /** Resolves the turn: flights first, then each living fighter by agility; sends the script to each player. */
    void resolve(Battle bt) {
        bt.turn++;
        bt.ready.clear();
        Script s = new Script();
        List<Fighter> order = new ArrayList<Fighter>();
        for (Fighter f : bt.units) if (f.alive()) order.add(f);
        order.sort((x, y) -> y.agi - x.agi);
        for (Fighter f : order) {
            if (f.kind != null) {
                List<Fighter> foes = living(bt, 1 - f.side());
                f.mode = ATTACK;
                f.a = foes.isEmpty() ? -1 : foes.get(game.random.nextInt(foes.size())).id;
            }
            f.defending = f.mode == DEFEND;
            if (f.defending) s.icons(f, DEFENDING);
        }
        Game.Hero fled = null;
        for (Fighter f : order) {
            if (f.mode != FLEE || f.pet != null || f.kind != null) continue;
            int fastest = 0;
            for (Fighter e : living(bt, 1 - f.side())) fastest = Math.max(fastest, e.agi);
            s.hit(f, 98, 0, 0);
            if (f.agi >= fastest) {
                s.text(f.name + " сбегает с поля боя").step();
                Fighter pet = bt.petOf(f.hero);
                if (pet != null) s.remove(pet.id);
                s.remove(f.id);
                fled = f.hero;
                bt.over = true;
                break;
            }
            s.text(f.name + ": сбежать не удалось").step();
        }
        for (Fighter f : order) {
            if (bt.over) break;
            if (f.alive() && bt.units.contains(f)) act(bt, f, s);
            bt.over = bt.over || decided(bt);
        }
        for (Fighter f : order) {
            if (f.defending && f.alive() && bt.units.contains(f)) s.icons(f, NO_ICONS);
            f.defending = false;
            f.mode = -1;
        }
        for (Game.Hero h : bt.own.keySet()) sync(h, bt);
        if (!bt.over) {
            s.turn();
            for (Game.Hero h : bt.own.keySet()) send(h, 6, 1, s.o);
            played(bt, s.steps);
            autoLater(bt);
            return;
        }
        played(bt, s.steps + 1); // and the ending
        for (Game.Hero h : bt.own.keySet()) {
            if (h == fled) {
                send(h, 6, 1, s.o);
                end(h, bt, "вы сбежали с поля боя");
                continue;
            }
            Fighter me = bt.me(h);
            boolean won = me.alive() && (bt.pvp() || living(bt, 1 - me.side()).isEmpty()) || fled != null;
            int exp = 0, money = 0;
            if (won && !bt.pvp())
                for (Fighter f : bt.units) if (f.kind != null) { exp += f.kind.exp; money += f.kind.money; }
            String text = !won ? "поражение" : fled != null ? "противник сбежал: победа" : exp > 0
                    ? "победа! опыт +" + exp + ", деньги +" + money : "победа!";
            finish(h, bt, s, text, exp, money);
        }
    }

    /** The battle ends for a player: the ending of the script, then the result on the map. */
    void finish(Game.Hero h, Battle bt, Script common, String text, int exp, int money) {
        Fighter me = bt.me(h);
        Script s = new Script();
        s.o.raw(common.o.toBytes());
        s.text(text).hit(me, me.alive() ? 99 : 98, 0, exp).step().over();
        send(h, 6, 1, s.o);
        if (exp > 0 || money > 0) {
            h.statA[0] += money;
            h.statA[3] += exp;
            send(h, 2, 51, new Out().b(0).i(h.statA[0]));
            send(h, 2, 51, new Out().b(3).i(h.statA[3]));
            while (h.statA[3] >= h.statA[2] && h.statA[2] > 0) levelUp(h);
        }
        end(h, bt, text + (me.alive() ? "" : ": вы едва живы"));
    }

    /** Out of the battle: life after a lost battle, pet state, the fight flag, the result line; long auto battle goes on. */
    void end(Game.Hero h, Battle bt, String result) {
        battles.remove(h);
        bt.over = true;
        Fighter me = bt.unit(bt.own.containsKey(h) ? bt.own.get(h) : -1);
        if (me != null && !me.alive()) {
            h.statA[4] = Math.max(1, h.statB[0] / 2);
            send(h, 2, 51, new Out().b(4).i(h.statA[4]));
        }
        for (Fighter f : bt.units) if (f.pet != null && f.hero == h) savePet(f);
        h.flags[1] = 0;
        game.broadcast(h, 0, 6, new Out().i(h.id).bytes(h.flags).toBytes());
        if (result != null) send(h, 1, 5, new Out().utf16("бой: " + result));
        Auto auto = autos.get(h);
        if (auto == null || auto.mode() != 1) return;
        if (me != null && !me.alive()) {
            autos.remove(h);
            send(h, 3, 10, new Out());
        } else {
            later(Math.max(0, bt.playUntil - System.currentTimeMillis()) + 2500, () -> longAuto(h));
        }
    }

    void levelUp(Game.Hero h) {
        h.statA[3] -= h.statA[2];
        h.level++;
        h.statA[2] = h.level * 100;
        h.statC[6] += 5;
        send(h, 2, 51, new Out().b(2).i(h.statA[2]));
        send(h, 2, 51, new Out().b(3).i(h.statA[3]));
        Out o = new Out();
        for (int v : h.statC) o.i(v);
        send(h, 2, 53, o.i(h.level));
        send(h, 1, 5, new Out().utf16("новый уровень: " + h.level));
    }

    /** Whether a side has lost: a player's character down, or all monsters down. */
    boolean decided(Battle bt) {
        for (Game.Hero h : bt.own.keySet()) if (!bt.me(h).alive()) return true;
        return living(bt, 0).isEmpty() || living(bt, 1).isEmpty();
    }

    List<Fighter> living(Battle bt, int side) {
        List<Fighter> l = new ArrayList<Fighter>();
        for (Fighter f : bt.units) if (f.side() == side && f.alive()) l.add(f);
        return l;
    }

    /** The chosen unit if it is a living one of that side, else the first living one there (null: none). */
    Fighter target(Battle bt, int id, int side) {
        Fighter t = bt.unit(id);
        if (t != null && t.alive() && t.side() == side) return t;
        List<Fighter> l = living(bt, side);
        return l.isEmpty() ? null : l.get(0);
    }

    /** One fighter's action, into the script. */
    void act(Battle bt, Fighter f, Script s) {
        int foe = 1 - f.side();
        switch (f.mode) {
            case ATTACK: {
                Fighter t = target(bt, f.a, foe);
                if (t == null) return;
                int dmg = damage(f.atk * 2 - t.def, t);
                s.text(f.name + " бьёт: " + t.name + " -" + dmg);
                wound(t, 1, dmg, s);
                return;
            }
            case MAGIC:
                magic(bt, f, s);
                return;
            case ITEM:
                item(bt, f, s);
                return;
            case SWITCH:
                switchPet(bt, f, s);
                return;
            default: // defend, or a flight that failed
        }
    }

    /** Damage from a base value: at least 1, 90-110 %, halved against a defender. */
    int damage(int base, Fighter target) {
        int d = Math.max(1, base) * (90 + game.random.nextInt(21)) / 100;
        if (target.defending) d /= 2;
        return Math.max(1, d);
    }

    /** A hit; a monster or pet that falls leaves the field (a player that falls ends the battle). */
    void wound(Fighter t, int state, int dmg, Script s) {
        t.hp = Math.max(0, t.hp - dmg);
        s.hit(t, state, dmg, 0).step();
        if (!t.alive() && (t.kind != null || t.pet != null)) {
            s.remove(t.id);
            if (t.pet != null) savePet(t);
        }
    }

    void magic(Battle bt, Fighter f, Script s) {
        int cost, power, target, state;
        String name;
        if (f.pet != null) {
            List<Integer> slots = petMagic(f);
            if (f.b < 0 || f.b >= slots.size()) return;
            name = f.pet.magic[slots.get(f.b)];
            cost = PET_SPELL_COST; power = PET_SPELL_POWER; target = 0; state = 19;
        } else {
            if (f.b < 0 || f.b >= SPELLS.length) return;
            if (f.hero.level < SPELL_LEVEL[f.b]) { s.text(SPELLS[f.b] + ": нужен уровень " + SPELL_LEVEL[f.b]).hit(f, 98, 0, 0).step(); return; }
            name = SPELLS[f.b];
            cost = SPELL_COST[f.b]; power = SPELL_POWER[f.b]; target = SPELL_TARGET[f.b]; state = SPELL_STATE[f.b];
        }
        if (f.mp < cost) { s.text(f.name + ": не хватает маны").hit(f, 98, 0, 0).step(); return; }
        f.mp -= cost;
        s.hit(f, 99, 0, 0);
        if (target == 1) {
            Fighter t = target(bt, f.a, f.side());
            int heal = Math.min(f.mag * 2 + power, t.maxHp - t.hp);
            t.hp += heal;
            s.text(f.name + ": " + name + ", " + t.name + " +" + heal).hit(t, state, 0, heal).step();
            return;
        }
        List<Fighter> targets = new ArrayList<Fighter>();
        if (target == 2) targets.addAll(living(bt, 1 - f.side()));
        else if (target(bt, f.a, 1 - f.side()) != null) targets.add(target(bt, f.a, 1 - f.side()));
        s.text(f.name + ": " + name);
        for (Fighter t : targets) {
            int dmg = damage(f.mag * 2 + power - t.mdef, t);
            t.hp = Math.max(0, t.hp - dmg);
            s.hit(t, state, dmg, 0);
        }
        s.step();
        for (Fighter t : targets) if (!t.alive() && (t.kind != null || t.pet != null)) {
            s.remove(t.id);
            if (t.pet != null) savePet(t);
        }
    }

    /** A bag item (slot f.b of the player's bag) used on one of the own side: it restores life (stat 4) or mana (stat 5). */
    void item(Battle bt, Fighter f, Script s) {
        Game.Hero h = f.hero;
        Game.Item it = null;
        for (Game.Item x : h.bag) if (x.slot == f.b) it = x;
        Fighter t = bt.unit(f.a);
        if (t == null || t.side() != f.side() || !t.alive()) t = f;
        if (it == null || it.qty <= 0 || (it.stat != 4 && it.stat != 5)) {
            s.text(f.name + ": этот предмет в бою не действует").hit(f, 98, 0, 0).step();
            return;
        }
        int gain;
        if (it.stat == 4) { gain = Math.min(it.gain, t.maxHp - t.hp); t.hp += gain; }
        else { gain = Math.min(it.gain, t.maxMp - t.mp); t.mp += gain; }
        it.qty--;
        if (it.qty <= 0) h.bag.remove(it);
        send(h, 2, 4, new Out().b(it.slot).b(Math.max(0, it.qty)));
        s.text(f.name + ": " + it.name + ", " + t.name + " +" + gain).hit(t, 4, 0, gain).step();
    }

    /** Mode 3: another living pet (slot f.a) takes the place of the fighting one. */
    void switchPet(Battle bt, Fighter f, Script s) {
        Game.Hero h = f.hero;
        Fighter old = bt.petOf(h);
        Game.Pet np = null;
        for (Game.Pet p : h.pets) if (p.slot() == f.a && p.stats[8] > 0 && (old == null || old.pet != p)) np = p;
        if (np == null) {
            s.text("этот питомец не может сражаться").hit(f, 98, 0, 0).step();
            return;
        }
        if (old != null) {
            savePet(old);
            bt.units.remove(old);
            s.remove(old.id);
        }
        for (Game.Pet p : h.pets) p.fight = p == np;
        send(h, 2, 22, new Out().i(np.slot()));
        Fighter nf = petFighter(h, np, f.id - 1);
        bt.units.add(nf);
        s.text(f.name + " зовёт: " + np.name).add(nf).hit(nf, 0, 0, 0).step();
        send(h, 6, 2, petSpells(nf));
    }

    /** The character's life and mana as they are in the battle (2/51). */
    void sync(Game.Hero h, Battle bt) {
        Fighter me = bt.me(h);
        if (h.statA[4] != me.hp) { h.statA[4] = me.hp; send(h, 2, 51, new Out().b(4).i(me.hp)); }
        if (h.statA[5] != me.mp) { h.statA[5] = me.mp; send(h, 2, 51, new Out().b(5).i(me.mp)); }
    }

    void savePet(Fighter f) {
        Game.Pet p = f.pet;
        if (p.stats[8] != f.hp) { p.stats[8] = f.hp; send(f.hero, 2, 61, new Out().b(p.slot()).b(8).i(f.hp)); }
        if (p.stats[9] != f.mp) { p.stats[9] = f.mp; send(f.hero, 2, 61, new Out().b(p.slot()).b(9).i(f.mp)); }
    }

    /** Notes when the client will have played the scripts sent so far. */
    void played(Battle bt, int steps) {
        bt.playUntil = Math.max(bt.playUntil, System.currentTimeMillis()) + (long) steps * STEP_MS;
    }

    void send(Game.Hero h, int flag, int seq, Out o) {
        if (h.conn != null) h.conn.send(flag, seq, o);
    }

    // ---------------------------------------------------------------- auto battle

    /** 3/7: the settings; 3/11 turns auto battle on (mode 0: in battles, 1: long auto battle, which starts them too). */
    void autoOn(Conn c, byte[] cfg) {
        Game.Hero h = c.hero;
        if (h == null) return;
        Auto auto = new Auto(cfg);
        autos.put(h, auto);
        c.send(3, 11, new Out().i(auto.mode()));
        Battle bt = battles.get(h);
        if (bt != null) autoLater(bt);
        else if (auto.mode() == 1) later(1000, () -> longAuto(h));
    }

    /** 3/8: auto battle off (3/10); a battle goes on by hand. */
    void autoOff(Conn c) {
        if (c.hero != null) autos.remove(c.hero);
        c.send(3, 10, new Out());
    }

    /** After the client has played the scripts so far, the auto players of the battle choose this turn. */
    void autoLater(Battle bt) {
        boolean any = false;
        for (Game.Hero h : bt.own.keySet()) any |= autos.containsKey(h);
        if (!any) return;
        final int turn = bt.turn;
        later(Math.max(0, bt.playUntil - System.currentTimeMillis()) + 800, () -> {
            if (bt.over || bt.turn != turn) return;
            for (Game.Hero h : new ArrayList<Game.Hero>(bt.own.keySet()))
                if (autos.containsKey(h) && !bt.ready.contains(h) && !bt.over && bt.turn == turn) {
                    autoChoice(bt, h, autos.get(h).cfg);
                    ready(bt, h);
                }
        });
    }

    /**
     * A turn by the settings: below the life or mana threshold in battle (cfg[2], cfg[3] %) use a potion (goods cell
     * cfg[8], 6 + cfg[9]); else the action of cfg[4] (player) and cfg[5] (pet): 0 attack, 1-6 spell 1-6, 7 defend.
     */
    void autoChoice(Battle bt, Game.Hero h, byte[] cfg) {
        Fighter me = bt.me(h), pet = bt.petOf(h);
        Game.Item potion = null;
        if (me.hpPct() < cfg[2]) potion = potion(h, 4, cfg[8]);
        if (potion == null && me.mpPct() < cfg[3]) potion = potion(h, 5, 6 + cfg[9]);
        if (potion != null) { me.mode = ITEM; me.a = me.id; me.b = potion.slot; }
        else autoAction(bt, me, cfg[4]);
        if (pet != null) autoAction(bt, pet, cfg[5]);
    }

    void autoAction(Battle bt, Fighter f, int level) {
        f.mode = ATTACK;
        f.a = -1;
        if (level >= 1 && level <= 6) {
            int k = level - 1;
            if (f.pet != null && k < petMagic(f).size() && f.mp >= PET_SPELL_COST) { f.mode = MAGIC; f.b = k; }
            if (f.pet == null && k < SPELLS.length && f.hero.level >= SPELL_LEVEL[k] && f.mp >= SPELL_COST[k]) {
                f.mode = MAGIC; f.b = k; f.a = SPELL_TARGET[k] == 1 ? f.id : -1;
            }
        } else if (level == 7) {
            f.mode = DEFEND;
        }
    }

    /** A bag item restoring this stat, of this goods cell if there is one. */
    static Game.Item potion(Game.Hero h, int stat, int kind) {
        Game.Item any = null;
        for (Game.Item it : h.bag) {
            if (it.stat != stat || it.qty <= 0) continue;
            if (it.kind == kind) return it;
            if (any == null) any = it;
        }
        return any;
    }

    /** Long auto battle: out of battle, potions by cfg[0], cfg[1] % (cells cfg[6], 6 + cfg[7]); then the location's monsters. */
    void longAuto(Game.Hero h) {
        Auto auto = autos.get(h);
        if (auto == null || auto.mode() != 1 || battles.containsKey(h) || h.conn == null || !game.online.contains(h)) return;
        restore(h, 4, auto.cfg[0], auto.cfg[6], 0);
        restore(h, 5, auto.cfg[1], 6 + auto.cfg[7], 1);
        if (h.loc == 1) fightMonsters(h, RAT, RAT);
        else fightMonsters(h, WOLF);
    }

    void restore(Game.Hero h, int stat, int threshold, int kind, int maxIndex) {
        int max = Math.max(1, h.statB[maxIndex]);
        if (h.statA[stat] * 100 / max >= threshold) return;
        Game.Item it = potion(h, stat, kind);
        if (it == null) return;
        h.statA[stat] = Math.min(max, h.statA[stat] + it.gain);
        it.qty--;
        if (it.qty <= 0) h.bag.remove(it);
        send(h, 2, 4, new Out().b(it.slot).b(Math.max(0, it.qty)));
        send(h, 2, 51, new Out().b(stat).i(h.statA[stat]));
    }

    /** Runs a task on the game's lock after a delay. */
    void later(long ms, Runnable task) {
        timer.schedule(() -> {
            synchronized (game) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Game.log("fight timer: " + e);
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }
}
