package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's NPCs, their dialogs and the tutorials (world, flag 0 dialogs): every NPC of a location is sent (0/2,
 * its dialog 0/9) with the location's objects (0/11) whenever a player's view of the location is sent (Game.sendOthers:
 * entering, portals, "stuck"). 0/2 routes the chosen row to the NPC's Answer, 0/3 / 0/4 / 0/6 to the pending 3/3 /
 * 3/22 dialog or 3/4 prompt, and 0/5 (a tutorial's end) is acknowledged. Other parts open those dialogs and prompts
 * through dialog(), choice() and prompt(), so that the answer comes back to them. This part's own NPCs (village, location
 * 1): the elder (answers with messages), the herald (a prompt; the typed text goes over the player, 0/13), the sage (a
 * 3/3 riddle and a 3/22 poll) and nine teachers, one per tutorial (action codes 0-8).
 */
final class Npcs extends Part {
    /**
     * What an NPC does when the player picks one of its dialog rows (0-based; the last row closes the dialog and is never
     * sent). The client shows a loading screen until a reply clears it (PROTOCOL.md section 6 item 7). The one rule here:
     * an answer sends what it likes (a 1/0 text, a 3/0 shop, a 3/3 dialog through dialog(), ...) or nothing, and Npcs
     * always follows it with a 1/5 ticker line ("name: row"), which clears the loading screen and is harmless after any
     * other reply. The same holds for the answers to dialog(), and for prompt(). Then the NPC's dialog is attached again
     * (0/9), since the client drops it once used.
     */
    interface Answer {
        void chosen(Conn c, Game.Hero h, int option);
    }

    /** What is done with the text typed into a prompt (3/4; the client answers with 0/6). */
    interface Typed {
        void typed(Conn c, Game.Hero h, String text);
    }

    /** An NPC standing on a location's tile, with its dialog; it is drawn as the image /6/image.png. */
    static final class Npc {
        final int id, location, x, y, action;
        final String name, text;
        final String[] options;
        final Answer answer;
        int image = OTHER_IMAGE;

        Npc(int id, int location, int x, int y, String name, String text, String[] options, int action, Answer answer) {
            this.id = id; this.location = location; this.x = x; this.y = y; this.name = name; this.text = text;
            this.options = options; this.action = action; this.answer = answer;
        }
    }

    /** An open 3/3 or 3/22 dialog: its rows and its answer. */
    private static final class Open {
        final String[] options;
        final Answer answer;
        Open(String[] options, Answer answer) { this.options = options; this.answer = answer; }
    }

    /** NPC images (/6/): the elder, the herald, the sage, the teachers, everyone else's NPCs. */
    static final int ELDER_IMAGE = 10, HERALD_IMAGE = 11, SAGE_IMAGE = 12, TEACHER_IMAGE = 13, OTHER_IMAGE = 14;
    /** The tutorial each action code starts (PROTOCOL.md 0/9), and whether it reports its end with 0/5. */
    static final String[] TUTORIALS = {"вещи и лечение", "поимка питомца", "чат", "питомец и транспорт",
            "торговля", "характеристики", "выбор наставника", "задания и путь", "настройки и автобой"};
    static final boolean[] REPORTS = {true, true, true, true, true, true, true, false, false};

    final List<Npc> npcs = new ArrayList<Npc>();
    private int nextId = 5000;
    /** Per character: the open 3/3 dialog (0/3), the open 3/22 dialog (0/4), the open prompt (0/6). */
    private final Map<Game.Hero, Open> dialogs = new HashMap<Game.Hero, Open>();
    private final Map<Game.Hero, Open> choices = new HashMap<Game.Hero, Open>();
    private final Map<Game.Hero, Typed> prompts = new HashMap<Game.Hero, Typed>();
    /** Per character: the tutorials finished (by action code), and how many of the sage's riddles were asked. */
    private final Map<Game.Hero, boolean[]> finished = new HashMap<Game.Hero, boolean[]>();
    private final Map<Game.Hero, Integer> riddles = new HashMap<Game.Hero, Integer>();
    /** The sage's poll: votes per row. */
    private final int[] votes = new int[TUTORIALS.length];

    Npcs(Game game) {
        super(game);
    }

    /**
     * Adds an NPC on a walkable tile of a location, with a dialog (action -1: a plain dialog whose rows go to answer;
     * 0-8: the tutorial it starts, see PROTOCOL.md 0/9). options: the dialog's rows; the last one closes the dialog
     * (e.g. {"купить", "уйти"}). Other parts add theirs in start(). Returns the NPC's id.
     */
    int add(int location, int x, int y, String name, String text, String[] options, int action, Answer answer) {
        if (options == null || options.length == 0) options = new String[] {"уйти"};
        Npc n = new Npc(nextId++, location, x, y, name, text, options, action, answer);
        if (World.get(location) == null || !World.walkable(location, x, y))
            Game.log("WARNING: NPC " + name + " stands on " + location + ":" + x + "," + y + ", not a walkable tile");
        for (Npc o : npcs)
            if (o.location == location && o.x == x && o.y == y) Game.log("WARNING: NPCs " + o.name + " and " + name + " share a tile");
        npcs.add(n);
        return n.id;
    }

    Npc npc(int id) {
        for (Npc n : npcs) if (n.id == id) return n;
        return null;
    }

    // ---------------------------------------------------------------- this part's own NPCs

    void start() {
        npc(add(1, 12, 8, "Староста", "Здравствуй, путник! Я староста этой деревни. Спрашивай.",
                new String[] {"что это за место?", "куда ведут пути?", "кто здесь?", "уйти"}, -1, this::elder)).image = ELDER_IMAGE;
        npc(add(1, 8, 8, "Глашатай", "Хочешь, чтобы тебя заметили? Я напишу твои слова у тебя над головой.",
                new String[] {"крикнуть", "замолчать", "уйти"}, -1, this::herald)).image = HERALD_IMAGE;
        npc(add(1, 14, 10, "Мудрец", "Я загадываю загадки и спрашиваю мнения.",
                new String[] {"загадка", "опрос", "уйти"}, -1, this::sage)).image = SAGE_IMAGE;
        int[][] at = {{14, 18}, {19, 18}, {24, 18}, {14, 21}, {19, 21}, {24, 21}, {14, 24}, {19, 24}, {24, 24}};
        for (int k = 0; k < TUTORIALS.length; k++)
            npc(add(1, at[k][0], at[k][1], "Учитель " + (k + 1), "Урок «" + TUTORIALS[k] + "». Начнём?",
                    new String[] {"начать урок"}, k, null)).image = TEACHER_IMAGE;
    }

    /** The elder: each row answers with a message computed from the world. */
    private void elder(Conn c, Game.Hero h, int option) {
        World.Location l = World.get(h.loc);
        StringBuilder s = new StringBuilder();
        if (option == 0) {
            s.append("Это ").append(l.name).append(". Начало пути: клетка ").append(l.startX).append(",").append(l.startY).append('.');
        } else if (option == 1) {
            for (World.Portal p : l.portals)
                s.append("Портал у клетки ").append(p.x).append(",").append(p.y).append(" ведёт в ").append(World.get(p.target).name).append(". ");
            if (l.portals.length == 0) s.append("Отсюда нет путей.");
        } else {
            int n = 0;
            for (Game.Hero o : game.online) if (o.loc == h.loc && o != h) { s.append(n++ == 0 ? "Игроки: " : ", ").append(o.name); }
            if (n == 0) s.append("Кроме тебя, игроков здесь нет");
            s.append(". Жители:");
            for (Npc o : npcs) if (o.location == h.loc) s.append(' ').append(o.name).append(';');
        }
        game.text(c, s.toString());
    }

    /** The herald: the typed text becomes the text over the player (0/13), seen by everyone in the location. */
    private void herald(Conn c, Game.Hero h, int option) {
        if (option == 0) {
            prompt(c, h, "Что написать над тобой?", new Typed() {
                public void typed(Conn c, Game.Hero h, String text) {
                    text = text.trim();
                    if (text.length() > 20) text = text.substring(0, 20);
                    overhead(h, text.isEmpty() ? null : text);
                    game.text(c, text.isEmpty() ? "Над тобой ничего не написано." : "Теперь над тобой: «" + text + "»");
                }
            });
        } else {
            overhead(h, null);
            game.text(c, "Над тобой ничего не написано.");
        }
    }

    /** Sets the text over a player and shows it (0/13) to the player and the others in the location. */
    void overhead(Game.Hero h, String text) {
        h.overhead = text;
        Out o = new Out().i(h.id);
        if (text == null) o.b(0); else o.b(1).msg(4, text);
        if (h.conn != null) h.conn.send(0, 13, o);
        game.broadcast(h, 0, 13, o.toBytes());
    }

    private static final String[][] RIDDLES = {
        {"Что тяжелее: килограмм пуха или килограмм железа?", "пух", "железо", "одинаково", "2"},
        {"Сколько концов у палки, если отпилить один?", "один", "два", "ни одного", "1"},
        {"Что можно приготовить, но нельзя съесть?", "уроки", "кашу", "суп", "0"},
    };

    /** The sage: a riddle (3/3 dialog, answered with 0/3; each next one in turn) or a poll (3/22 dialog, answered with 0/4). */
    private void sage(Conn c, Game.Hero h, int option) {
        if (option == 0) {
            Integer asked = riddles.get(h);
            riddles.put(h, asked == null ? 1 : asked + 1);
            final String[] r = RIDDLES[(asked == null ? 0 : asked) % RIDDLES.length];
            dialog(c, h, r[0], new String[] {r[1], r[2], r[3], "сдаюсь"}, new Answer() {
                public void chosen(Conn c, Game.Hero h, int o) {
                    game.text(c, o == Integer.parseInt(r[4]) ? "Верно! Ты мудр." : "Нет. Ответ: " + r[1 + Integer.parseInt(r[4])] + ".");
                }
            });
        } else {
            String[] rows = new String[TUTORIALS.length + 1];
            for (int k = 0; k < TUTORIALS.length; k++) rows[k] = TUTORIALS[k];
            rows[TUTORIALS.length] = "не скажу";
            choice(c, h, "Какой урок тебе полезнее всего?", rows, new Answer() {
                public void chosen(Conn c, Game.Hero h, int o) {
                    if (o < 0 || o >= votes.length) return;
                    votes[o]++;
                    game.text(c, "Спасибо! За урок «" + TUTORIALS[o] + "» голосов: " + votes[o] + ".");
                }
            });
        }
    }

    // ---------------------------------------------------------------- dialogs for any part

    /** Opens a 3/3 dialog (rows: the last one closes it); the chosen row (0/3) goes to answer, then a 1/5 ticker. */
    void dialog(Conn c, Game.Hero h, String text, String[] options, Answer answer) {
        dialogs.put(h, new Open(options, answer));
        c.send(3, 3, record(0, 0, text, options, -1));
    }

    /** Opens a 3/22 dialog; the client sends every row, the last one too (0/4, no loading screen), to answer. */
    void choice(Conn c, Game.Hero h, String text, String[] options, Answer answer) {
        choices.put(h, new Open(options, answer));
        c.send(3, 22, record(0, 0, text, options, -1));
    }

    /** Opens a text prompt (3/4); the typed text (0/6) goes to typed, then a 1/5 ticker. */
    void prompt(Conn c, Game.Hero h, String text, Typed typed) {
        prompts.put(h, typed);
        c.send(3, 4, new Out().utf16(text));
    }

    // ---------------------------------------------------------------- requests

    boolean handle(Conn c, In in) {
        if (in.flag != 0 || in.seq < 2 || in.seq > 6) return false;
        Game.Hero h = c.hero;
        if (in.seq == 6 && (h == null || !prompts.containsKey(h))) return false; // another part's prompt
        if (h == null) {
            Game.log(c + " 0/" + in.seq + " outside the world");
            return true;
        }
        switch (in.seq) {
            case 2: talk(c, h, in.i(), in.b()); break;
            case 3: {
                Open d = dialogs.remove(h);
                int o = in.b();
                if (d == null || o < 0 || o >= d.options.length) ticker(c, "диалог закрыт");
                else answer(c, h, d.answer, o, d.options[o]);
                break;
            }
            case 4: {
                Open d = choices.remove(h);
                int o = in.b();
                if (d != null && o >= 0 && o < d.options.length && d.answer != null) d.answer.chosen(c, h, o);
                break;
            }
            case 5: done(c, h, in.i(), in.i()); break;
            case 6: {
                Typed t = prompts.remove(h);
                String text = in.utf16();
                t.typed(c, h, text);
                ticker(c, "«" + text + "»");
                break;
            }
        }
        return true;
    }

    /** 0/2: int npcId, byte option. */
    private void talk(Conn c, Game.Hero h, int id, int option) {
        dialogs.remove(h);
        choices.remove(h);
        prompts.remove(h);
        Npc n = npc(id);
        if (n == null || n.location != h.loc) {
            ticker(c, "здесь нет такого собеседника");
            return;
        }
        if (option < 0 || option >= n.options.length - 1 || n.action >= 0) {
            Game.log(c + " " + h.name + " chose row " + option + " of " + n.name + "'s dialog: no such row");
            ticker(c, n.name + ": нет такого ответа");
        } else {
            answer(c, h, n.answer, option, n.name + ": " + n.options[option]);
        }
        if (h.loc == n.location && h.conn == c) c.send(0, 9, dialog(n, h));
    }

    private void answer(Conn c, Game.Hero h, Answer a, int option, String line) {
        if (a != null) a.chosen(c, h, option);
        ticker(c, line);
    }

    /** 0/5: int npcId, int 0: the tutorial of that NPC is over; acknowledged with a message, its dialog attached again. */
    private void done(Conn c, Game.Hero h, int id, int value) {
        Npc n = npc(id);
        if (n == null || n.action < 0) {
            Game.log(c + " " + h.name + " reports a tutorial of " + id + ", which gives none");
            ticker(c, "урок не найден");
            return;
        }
        boolean[] f = finished.get(h);
        if (f == null) finished.put(h, f = new boolean[TUTORIALS.length]);
        f[n.action] = true;
        int count = 0;
        for (boolean b : f) if (b) count++;
        Game.log(c + " " + h.name + " finished the tutorial " + n.action + " (" + count + " of " + f.length + ")");
        game.text(c, "Урок «" + TUTORIALS[n.action] + "» пройден! Пройдено уроков: " + count + " из " + f.length + ".");
        if (h.loc == n.location) c.send(0, 9, dialog(n, h));
    }

    /** 1/5: a ticker line; it clears the loading screen. */
    void ticker(Conn c, String line) {
        c.send(1, 5, new Out().utf16(line));
    }

    // ---------------------------------------------------------------- the location view

    /** The NPCs of h's location with their dialogs (0/2, 0/9) and its objects (0/11). */
    void view(Conn c, Game.Hero h) {
        World.Location l = World.get(h.loc);
        for (Npc n : npcs) {
            if (n.location != h.loc) continue;
            // Npc: int plane, int id, short x, short y, message name, byte variant (4: image /6/data[0]), bytes data
            c.send(0, 2, new Out().i(n.location).i(n.id).s(n.x).s(n.y).msg(n.action >= 0 ? 4 : 0, n.name).b(4).bytes(new byte[] {(byte) n.image}));
            c.send(0, 9, dialog(n, h));
        }
        if (l != null) for (World.Sprite s : l.sprites) c.send(0, 11, World.sprite(l, s));
    }

    /**
     * 0/9 for an NPC, as h sees it. aiCount: 1 marks a plain dialog (!), 2 a tutorial (?): both are listed in the
     * client's NPC list and dropped by the client once used, so they are sent again after each answer or report. The two
     * tutorials that report no end (action 7, 8) get 0: the client keeps that dialog, so they can be taken again.
     * StepChain (action 1) puts the pet of slot 0 in its battle and fails without one: then the teacher only says so.
     */
    private static Out dialog(Npc n, Game.Hero h) {
        if (n.action == 1) {
            boolean pet = false;
            for (Game.Pet p : h.pets) pet |= p.slot() == 0;
            if (!pet) return record(n.id, 1, "Для урока «" + TUTORIALS[1] + "» нужен питомец в первой ячейке.", new String[] {"уйти"}, -1);
        }
        int ai = n.action < 0 ? 1 : REPORTS[n.action] ? 2 : 0;
        return record(n.id, ai, n.text, n.options, n.action);
    }

    /** Dialog: int ownerId, byte aiCount, chars text, byte n, n x chars option, byte action. */
    private static Out record(int owner, int ai, String text, String[] options, int action) {
        Out o = new Out().i(owner).b(ai).utf16(text).b(options.length);
        for (String s : options) o.utf16(s);
        return o.b(action);
    }

    void leave(Game.Hero h) {
        dialogs.remove(h);
        choices.remove(h);
        prompts.remove(h);
    }
}
