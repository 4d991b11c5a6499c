package server;

/** The stand-in's the farm (flag 7). */
final class Farm extends Part {
    Farm(Game game) {
        super(game);
    }

    boolean handle(Conn c, In in) {
        return false;
    }
}
