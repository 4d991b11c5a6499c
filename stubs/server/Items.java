package server;

/** The stand-in's player info, equipment, bag, pets, transport, quests and settings. */
final class Items extends Part {
    Items(Game game) {
        super(game);
    }

    boolean handle(Conn c, In in) {
        return false;
    }
}
