package server;

/** One area of the game kept by the stand-in: its requests, and what it sends when a character enters. */
abstract class Part {
    final Game game;

    Part(Game game) {
        this.game = game;
    }

    /** Called once all parts exist: a part adds its NPCs here (game.npcs().add). */
    void start() {
    }

    /** Handles one request (check in.flag and in.seq before reading); false if it is not this part's. */
    abstract boolean handle(Conn c, In in);

    /** Sends this part's state to a character that has just entered the world (after 0/7 and 0/8). */
    void enter(Conn c, Game.Hero h) {
    }

    /** Called when a character leaves the world (exit, disconnect, another character entered); h.conn is null. */
    void leave(Game.Hero h) {
    }
}
