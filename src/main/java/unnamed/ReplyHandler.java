/*
 * Forwards the index picked in a list menu to the server through NetSender.sendListChoice.
 */
package unnamed;

final class ReplyHandler implements Listener {
    public final void accept(final int choice) {
        NetSender.sendListChoice(choice);
    }
}
