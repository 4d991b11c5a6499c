package server;

/** The stand-in's battles and auto battle (flag 6). */
final class Fight extends Part {
    Fight(Game game) {
        super(game);
    }

    boolean handle(Conn c, In in) {
        return false;
    }
}
