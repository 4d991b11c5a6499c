/*
 * GameServer: a stand-in for the game's server, written from shared/PROTOCOL.md, state in memory.
 *
 * The real server cannot be had. This plain JDK program answers the client (core.GameMIDlet) on
 * loopback only: the frame protocol over a TCP socket (port 3100; the client dials
 * server.example:3100, mapped to 127.0.0.1 by stubs/hosts with -Djdk.net.hosts.file), and the same
 * frames in the client's HTTP ("WAP") framing (port 3101; the client posts to http://10.0.0.172:80
 * through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=3101, so requests arrive as proxy requests).
 * It never connects anywhere itself. Accounts, characters and positions live in memory and are lost
 * when it stops. Handlers: Game; locations: World; framing: here, Conn, In, Out.
 *
 * Run:   java -cp <classes> server.GameServer [socketPort [httpPort]]
 * Props: -Dstub.socketPort=3100 -Dstub.httpPort=3101 (args win)
 *        -Dstub.gameHost=server.example:<socketPort> (the "host:port" of the 126/124 server list)
 *        -Dstub.verbose=true (log every frame)
 * Tests: GameServer s = GameServer.start(0, 0); ... s.socketPort(), s.httpPort() ...; s.stop();
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {
    public static final int DEFAULT_SOCKET_PORT = 3100;
    /** The client's receive buffer: no HTTP response body may be larger. */
    static final int MAX_HTTP_BODY = 20480;
    /** Socket mode: bytes written per burst (a kept partial frame plus a burst must fit 20480). */
    private static final int SOCKET_BURST = 8192;
    /** An HTTP session not polled for this long is ended (the client polls every 4 s). */
    private static final long HTTP_IDLE_MS = 60000;
    private static final boolean VERBOSE = Boolean.getBoolean("stub.verbose");

    private final Game game;
    private final ServerSocket socketServer, httpServer;
    private final Map<Integer, Conn> sessions = new ConcurrentHashMap<Integer, Conn>();
    private final Set<Socket> sockets = ConcurrentHashMap.<Socket>newKeySet();
    private final AtomicInteger connIds = new AtomicInteger();
    private volatile boolean running = true;

    private GameServer(int socketPort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        socketServer = new ServerSocket(socketPort, 50, loopback);
        try {
            httpServer = new ServerSocket(httpPort, 50, loopback);
        } catch (IOException e) {
            socketServer.close();
            throw e;
        }
        game = new Game(System.getProperty("stub.gameHost", "server.example:" + socketServer.getLocalPort()));
    }

    /** Starts listening on 127.0.0.1 (port 0 = any free port) and returns at once. */
    public static GameServer start(int socketPort, int httpPort) throws IOException {
        World.check();
        final GameServer s = new GameServer(socketPort, httpPort);
        s.thread("socket-accept", false, new Runnable() { public void run() { s.accept(s.socketServer, false); } });
        s.thread("http-accept", false, new Runnable() { public void run() { s.accept(s.httpServer, true); } });
        s.thread("http-reaper", true, new Runnable() { public void run() { s.reap(); } });
        Game.log("listening on 127.0.0.1:" + s.socketPort() + " (socket) and 127.0.0.1:" + s.httpPort() + " (http)");
        return s;
    }

    public static void main(String[] args) throws IOException {
        int sp = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.socketPort", DEFAULT_SOCKET_PORT);
        int hp = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.httpPort", sp + 1);
        start(sp, hp);
    }

    public int socketPort() { return socketServer.getLocalPort(); }

    public int httpPort() { return httpServer.getLocalPort(); }

    /** Closes the listeners and every connection; the state is dropped with this object. */
    public void stop() {
        running = false;
        closeQuietly(socketServer);
        closeQuietly(httpServer);
        for (Socket s : sockets) closeQuietly(s);
        for (Conn c : sessions.values()) c.close();
        sessions.clear();
    }

    private void thread(String name, boolean daemon, Runnable r) {
        Thread t = new Thread(r, "server-" + name);
        t.setDaemon(daemon);
        t.start();
    }

    private void accept(ServerSocket server, final boolean http) {
        while (running) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (running) Game.log("accept failed: " + e);
                continue;
            }
            sockets.add(s);
            thread(http ? "http" : "socket", true, new Runnable() {
                public void run() {
                    try {
                        if (http) serveHttp(s); else serveSocket(s);
                    } catch (IOException e) {
                        if (running && VERBOSE) Game.log("connection ended: " + e);
                    } finally {
                        sockets.remove(s);
                        closeQuietly(s);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- socket mode

    private void serveSocket(final Socket s) throws IOException {
        s.setTcpNoDelay(true);
        final Conn c = new Conn(connIds.incrementAndGet(), false);
        final OutputStream out = s.getOutputStream();
        thread("socket-writer", true, new Runnable() {
            public void run() {
                try {
                    byte[] burst;
                    while ((burst = c.awaitFrames(SOCKET_BURST)) != null) {
                        out.write(burst);
                        out.flush();
                        if (c.hasPending()) Thread.sleep(250); // let the client's 200 ms worker catch up
                    }
                } catch (Exception e) {
                    closeQuietly(s);
                }
            }
        });
        if (VERBOSE) Game.log(c + " connected");
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        try {
            while (true) {
                int type = in.read();
                if (type < 0) break;
                In frame = readFrame(c, type, in);
                if (frame != null) dispatch(c, frame);
            }
        } catch (EOFException e) {
            // the client went away in the middle of a frame
        } finally {
            game.disconnect(c);
            c.close();
            if (VERBOSE) Game.log(c + " closed");
        }
    }

    /** The rest of a frame after its type byte; null when it is to be skipped (heartbeat, bad trailer). */
    private static In readFrame(Conn c, int type, DataInputStream in) throws IOException {
        int flag = in.readUnsignedByte(), seq = in.readUnsignedByte(), n = in.readInt();
        if (n < 0 || n > 1 << 20) throw new IOException(c + " bad frame length " + n);
        byte[] body = new byte[n];
        in.readFully(body);
        int trailer = in.readInt();
        if (type != 0x7F) return null; // heartbeat (11 zero bytes) or anything else: skipped
        if (trailer != n) {
            Game.log(c + " frame " + flag + "/" + seq + " trailer " + trailer + " != length " + n + "; skipped");
            return null;
        }
        return new In(flag, seq, body);
    }

    private void dispatch(Conn c, In frame) {
        if (VERBOSE) Game.log(c + " <- " + frame.flag + "/" + frame.seq + " (" + frame.length() + " bytes)");
        game.handle(c, frame);
    }

    // ---------------------------------------------------------------- HTTP ("WAP") mode

    /**
     * HTTP/1.x with keep-alive. The request line may hold an absolute URI (proxy request); it is not
     * looked at, nor X-Online-Host: every POST is the client's framing.
     */
    private void serveHttp(Socket s) throws IOException {
        s.setSoTimeout(120000);
        InputStream in = new BufferedInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (running) {
            String line = readLine(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] req = line.split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if (h == null) return;
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            String version = req.length > 2 ? req[2] : "HTTP/1.0";
            String connection = headers.get("connection");
            boolean keepAlive = version.equals("HTTP/1.1") ? !"close".equalsIgnoreCase(connection)
                    : "keep-alive".equalsIgnoreCase(connection);
            byte[] reply = "POST".equals(req[0]) ? exchange(body) : null;
            String status = reply != null ? "200 OK" : "POST".equals(req[0]) ? "400 Bad Request" : "405 Method Not Allowed";
            if (reply == null) reply = new byte[0];
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + reply.length + "\r\nConnection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply);
            out.flush();
            if (!keepAlive) return;
        }
    }

    /**
     * One poll: body {@code 0xFF, int sessionId, int status, int len, frames}; reply
     * {@code int sessionId, int status 0, whole frames} of at most 20480 bytes. Null = malformed.
     */
    private byte[] exchange(byte[] body) {
        if (body.length < 13 || (body[0] & 255) != 0xFF) {
            Game.log("http: malformed body of " + body.length + " bytes");
            return null;
        }
        int sid = int32(body, 1), status = int32(body, 5), len = int32(body, 9);
        if (len < 0 || len > body.length - 13) {
            Game.log("http: frames length " + len + " does not fit the body of " + body.length + " bytes");
            return null;
        }
        Conn c = sessions.get(sid);
        if (c == null) {
            do sid = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE); while (sessions.containsKey(sid));
            c = new Conn(sid, true);
            sessions.put(sid, c);
            if (VERBOSE) Game.log(c + " opened");
        }
        c.lastSeen = System.currentTimeMillis();
        if (status == -2) { // the client is closing this session
            endSession(c);
            return new Out().i(sid).i(0).toBytes();
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body, 13, len));
        try {
            int type;
            while ((type = in.read()) >= 0) {
                In frame = readFrame(c, type, in);
                if (frame != null) dispatch(c, frame);
            }
        } catch (IOException e) {
            Game.log(c + " http frames cut short: " + e);
        }
        return new Out().i(sid).i(0).raw(c.drain(MAX_HTTP_BODY - 8)).toBytes();
    }

    private void endSession(Conn c) {
        sessions.remove(c.id);
        game.disconnect(c);
        c.close();
        if (VERBOSE) Game.log(c + " ended");
    }

    private void reap() {
        while (running) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Iterator<Conn> it = sessions.values().iterator(); it.hasNext();) {
                Conn c = it.next();
                if (now - c.lastSeen > HTTP_IDLE_MS) endSession(c);
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) throw new EOFException();
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) {
                    String t;
                    while ((t = readLine(in)) != null && !t.isEmpty()) { /* trailers */ }
                    return b.toByteArray();
                }
                b.write(readFully(in, n));
                readLine(in);
            }
        }
        String cl = headers.get("content-length");
        int n = cl == null ? 0 : Integer.parseInt(cl.trim());
        if (n < 0 || n > 1 << 20) throw new IOException("bad Content-Length " + n);
        return readFully(in, n);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    /** A CRLF (or LF) terminated line in ISO-8859-1; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = in.read()) >= 0) {
            if (ch == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') sb.setLength(len - 1);
                return sb.toString();
            }
            if (sb.length() > 8192) throw new IOException("header line too long");
            sb.append((char) ch);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static int int32(byte[] b, int p) {
        return (b[p] << 24) | ((b[p + 1] & 255) << 16) | ((b[p + 2] & 255) << 8) | (b[p + 3] & 255);
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
