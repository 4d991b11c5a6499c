package server;

/** The stand-in's NPC shops, warehouse, own shop, item mall, trade, smith and forge, payment. */
final class Trade extends Part {
    Trade(Game game) {
        super(game);
    }

    boolean handle(Conn c, In in) {
        return false;
    }
}
