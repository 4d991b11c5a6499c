package server;

import java.util.ArrayDeque;

/**
 * One client session: a socket connection, or an HTTP ("WAP") session id. Frames for it wait in a
 * queue: the socket writer sends them as they come, an HTTP session gets them on its next poll.
 */
final class Conn {
    final int id;
    final boolean http;
    private final ArrayDeque<byte[]> queue = new ArrayDeque<byte[]>();
    private boolean closed;
    volatile long lastSeen = System.currentTimeMillis();

    /** Set by the game: the logged-in account, the character in the world (null = none). */
    Game.Account account;
    Game.Hero hero;

    Conn(int id, boolean http) { this.id = id; this.http = http; }

    void send(int flag, int seq, Out body) { send(flag, seq, body.toBytes()); }

    synchronized void send(int flag, int seq, byte[] body) {
        if (closed) return;
        if (body.length + 11 > GameServer.MAX_HTTP_BODY - 8) { // the client would clear its buffer
            Game.log(this + " dropped " + flag + "/" + seq + ": body of " + body.length + " bytes is too big");
            return;
        }
        queue.addLast(Out.frame(flag, seq, body));
        notifyAll();
    }

    /** Whole frames totalling at most max bytes (every queued frame fits max on its own). */
    synchronized byte[] drain(int max) {
        Out o = new Out();
        int n = 0;
        while (!queue.isEmpty() && n + queue.peekFirst().length <= max) {
            byte[] f = queue.pollFirst();
            o.raw(f);
            n += f.length;
        }
        return o.toBytes();
    }

    /** Socket writer: waits for frames; null once closed. */
    synchronized byte[] awaitFrames(int max) throws InterruptedException {
        while (queue.isEmpty() && !closed) wait();
        return closed ? null : drain(max);
    }

    synchronized boolean hasPending() { return !queue.isEmpty(); }

    synchronized void close() { closed = true; queue.clear(); notifyAll(); }

    synchronized boolean isClosed() { return closed; }

    public String toString() { return (http ? "http#" : "sock#") + id; }
}
