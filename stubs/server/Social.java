package server;

/** The stand-in's chat, private messages, friends, group and clan. */
final class Social extends Part {
    Social(Game game) {
        super(game);
    }

    boolean handle(Conn c, In in) {
        return false;
    }
}
