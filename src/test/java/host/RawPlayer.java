package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second player speaking the protocol directly on its own connection to the stand-in (MicroEmulator runs one
 * MIDlet per JVM): quick account (126/16), a character of this name (126/1), into the world (126/2). A reader
 * thread keeps the frames received until a test awaits them.
 */
public class RawPlayer implements AutoCloseable {
    /** How long await waits for a frame. */
    private static final long WAIT_MS = 15000;

    final String name;
    /** The character's id, from the entry's 2/40. */
    final int id;
    private final Socket socket;
    private final DataOutputStream out;
    private final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

    RawPlayer(String name) throws Exception {
        this.name = name;
        socket = new Socket("127.0.0.1", GameHost.PORT);
        out = new DataOutputStream(socket.getOutputStream());
        // A daemon thread, so a reader blocked on the socket never keeps the JVM alive after the
        // tests.
        Thread reader = new Thread(this::read, "raw-player-" + name);
        reader.setDaemon(true);
        reader.start();
        // Each step waits for its 126/0 answer before the next one is sent.
        send(126, 16);
        await(126, 0);
        send(126, 1, name, (byte) 0, (byte) 0);
        await(126, 0);
        send(126, 2, name, 0);
        // The character id is the first int of the 2/40 body.
        id = await(2, 40).in.readInt();
        // The constructor returns only after 0/8 has arrived, so tests start with the entry
        // finished.
        await(0, 8);
    }

    /** Frames: byte 0x7F, byte flag, byte seq, int length, the body, int length again. */
    private void read() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                // The 0x7F marker is read but not checked, and the trailing length below is read
                // but not compared.
                in.readByte();
                int flag = in.readUnsignedByte(), seq = in.readUnsignedByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                in.readInt();
                // The queue hands frames from the reader thread to the test thread.
                frames.add(new Frame(flag, seq, body));
            }
        } catch (IOException closed) {
            // the connection is over
        }
    }

    /** Sends a frame; its body from the fields: Byte = byte, Integer = int, String = utf16, byte[] = these bytes. */
    void send(int flag, int seq, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Byte) {
                body.writeByte((Byte) field);
            } else if (field instanceof Integer) {
                body.writeInt((Integer) field);
            } else if (field instanceof String) {
                // The prefix is the byte count at 2 per char: "Bob9" gives 8.
                body.writeShort(((String) field).length() * 2);
                body.writeChars((String) field);
            } else {
                // Any other field type must be a byte[], or the cast throws.
                body.write((byte[]) field);
            }
        }
        // One lock per frame, so sends from two threads cannot interleave their bytes.
        synchronized (out) {
            out.writeByte(0x7F);
            out.writeByte(flag);
            out.writeByte(seq);
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.writeInt(bytes.size());
            out.flush();
        }
    }

    /** The next frame flag/seq; the frames before it are dropped. */
    Frame await(int flag, int seq) throws InterruptedException {
        return await(flag, seq, new ArrayList<>());
    }

    /** The next frame flag/seq; the frames before it are added to skipped. */
    Frame await(int flag, int seq, List<Frame> skipped) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            // Polling every 100 ms lets the 15 s deadline be checked while no frame arrives.
            Frame f = frames.poll(100, TimeUnit.MILLISECONDS);
            if (f != null && f.flag == flag && f.seq == seq) {
                return f;
            }
            if (f != null) {
                // A skipped frame is consumed: a later await for it will not find it.
                skipped.add(f);
            }
        }
        throw new AssertionError(name + ": no frame " + flag + "/" + seq);
    }

    /** No frame flag/seq among those that arrive within a second. */
    void none(int flag, int seq) throws InterruptedException {
        // Drains every frame until a quiet second, so a steady stream keeps it looping and nothing
        // received here is left for a later await.
        for (Frame f; (f = frames.poll(1, TimeUnit.SECONDS)) != null; ) {
            assertTrue("unexpected " + flag + "/" + seq, f.flag != flag || f.seq != seq);
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** A frame received, its body read in the encodings of PROTOCOL.md section 3. */
    static final class Frame {
        final int flag, seq;
        final byte[] body;
        final DataInputStream in;

        Frame(int flag, int seq, byte[] body) {
            this.flag = flag;
            this.seq = seq;
            this.body = body;
            in = new DataInputStream(new ByteArrayInputStream(body));
        }

        /** short byte length, UTF-16 chars. */
        String utf16() throws IOException {
            // An odd byte length leaves its last byte unread.
            char[] c = new char[in.readUnsignedShort() / 2];
            for (int i = 0; i < c.length; i++) {
                c[i] = in.readChar();
            }
            return new String(c);
        }

        /** byte, utf16. */
        String message() throws IOException {
            in.readByte();
            return utf16();
        }

        /** byte, int: a stat (2/51). */
        int stat() throws IOException {
            in.readByte();
            return in.readInt();
        }

        /** A Buddy record's name (the rest skipped). */
        String buddy() throws IOException {
            String name = message();
            in.readByte();
            in.skipBytes(in.readUnsignedShort());
            in.skipBytes(in.readUnsignedShort());
            return name;
        }

        /** 1/2 as "channel sender: text". */
        String chatLine() throws IOException {
            int channel = in.readByte();
            return channel + " " + buddy() + ": " + message();
        }

        /** 1/3 as "channel text". */
        String systemLine() throws IOException {
            int channel = in.readByte();
            message();
            return channel + " " + message();
        }

        /** 0/19: the members' names. */
        List<String> names() throws IOException {
            List<String> out = new ArrayList<>();
            // The count is a signed byte, so above 127 the list comes back empty.
            for (int n = in.readByte(); n > 0; n--) {
                out.add(buddy());
            }
            return out;
        }

        /** int n, n x utf16: the texts, one a line. */
        String texts() throws IOException {
            StringBuilder all = new StringBuilder();
            for (int n = in.readInt(); n > 0; n--) {
                all.append(utf16()).append('\n');
            }
            return all.toString();
        }

        /** The body as fields of these sizes (1, 2 or 4 bytes), as ints. */
        String ints(int... sizes) throws IOException {
            StringBuilder s = new StringBuilder();
            for (int size : sizes) {
                // Every size other than 1 or 2 reads 4 bytes.
                s.append(s.length() == 0 ? "" : " ").append(size == 1 ? in.readByte() : size == 2 ? in.readShort() : in.readInt());
            }
            return s.toString();
        }

        /** A MapCell record (a bag cell). */
        Cell cell() throws IOException {
            return new Cell(this);
        }
    }

    /** A MapCell record: the item's name, its count and its bag slot. */
    static final class Cell {
        final String name;
        final int qty, slot;

        Cell(Frame f) throws IOException {
            name = f.message();
            f.in.readShort();
            f.in.readByte();
            // qty and slot are signed bytes, so values above 127 read negative.
            qty = f.in.readByte();
            f.in.readByte();
            slot = f.in.readByte();
            f.in.skipBytes(5);
            for (int n = f.in.readByte(), i = 0; i < n; i++) {
                f.message();
            }
        }
    }
}
