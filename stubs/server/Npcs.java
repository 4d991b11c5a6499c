package server;

import java.util.ArrayList;
import java.util.List;

/** The stand-in's NPCs, their dialogs and the tutorials (world, flag 0 dialogs). */
final class Npcs extends Part {
    /** What an NPC does when the player picks one of its dialog options (0-based; the last is "leave"). */
    interface Answer {
        void chosen(Conn c, Game.Hero h, int option);
    }

    /** An NPC standing on a location's tile, with its dialog. */
    static final class Npc {
        final int id, location, x, y, action;
        final String name, text;
        final String[] options;
        final Answer answer;

        Npc(int id, int location, int x, int y, String name, String text, String[] options, int action, Answer answer) {
            this.id = id; this.location = location; this.x = x; this.y = y; this.name = name; this.text = text;
            this.options = options; this.action = action; this.answer = answer;
        }
    }

    final List<Npc> npcs = new ArrayList<Npc>();
    private int nextId = 5000;

    Npcs(Game game) {
        super(game);
    }

    /**
     * Adds an NPC on a walkable tile of a location, with a dialog (action -1: a plain dialog; 0-8: the tutorial
     * it starts). Other parts add theirs in start(). Returns the NPC's id.
     */
    int add(int location, int x, int y, String name, String text, String[] options, int action, Answer answer) {
        Npc n = new Npc(nextId++, location, x, y, name, text, options, action, answer);
        npcs.add(n);
        return n.id;
    }

    boolean handle(Conn c, In in) {
        return false;
    }
}
