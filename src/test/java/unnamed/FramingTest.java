/*
 * Tests the client's wire frame: a 7-byte header of type, flags and sequence bytes plus a
 * big-endian body length, then the body, then a 4-byte trailer that repeats the length. The first
 * test sends a frame queued through ConnectionManager over a loopback socket, parses it back with
 * PacketParser, then writes a reply for ConnectionManager to read. The other tests feed
 * PacketParser a buffer directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The wire frame as the client writes it (ConnectionManager) and reads it (PacketParser). */
public class FramingTest {

    @Test
    public void queuedFrameIsSentAndParsedBackAndReplyIsRead() throws Exception {
        // Port 0 picks a free port, and the listener exists before connect, so accept returns the
        // client's pending connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ConnectionManager.connect("127.0.0.1:" + server.getLocalPort());
            try (Socket peer = server.accept()) {
                // uploadBuffer is a shared static, so it is cleared to keep earlier contents out
                // of this frame.
                PacketBuffer body = ConnectionManager.uploadBuffer;
                body.clear();
                body.writeUtf16("hello");
                body.writeInt(42);
                ConnectionManager.enqueue(127, 3, 13, body);
                ConnectionManager.flushUpload();

                DataInputStream in = new DataInputStream(peer.getInputStream());
                byte[] head = new byte[7];
                in.readFully(head);
                int n = ((head[3] & 255) << 24) | ((head[4] & 255) << 16) | ((head[5] & 255) << 8) | (head[6] & 255);
                // Whole frame size: 7 header bytes, n body bytes and the 4-byte trailer.
                byte[] frame = new byte[7 + n + 4];
                System.arraycopy(head, 0, frame, 0, 7);
                in.readFully(frame, 7, n + 4);

                PacketBuffer received = new PacketBuffer(frame.length);
                received.writeBytes(frame);
                PacketParser parsed = new PacketParser(20480).parse(received, null);
                assertEquals(127, parsed.getType());
                assertEquals(3, parsed.getFlags());
                assertEquals(13, parsed.getSequence());
                assertEquals("hello", parsed.getBuffer().readUtf16());
                assertEquals(42, parsed.getBuffer().readInt());

                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                // Reply frame: type 127, flags 1, sequence 5, length 4, body int 7, trailer 4
                // matching the length.
                out.write(new byte[] {127, 1, 5});
                out.writeInt(4);
                out.writeInt(7);
                out.writeInt(4);
                out.flush();
                PacketParser reply = null;
                // nextPacket gives null until a whole frame has arrived, so this polls up to 50
                // times at 100 ms.
                for (int i = 0; i < 50 && reply == null; i++) {
                    Thread.sleep(100);
                    reply = ConnectionManager.nextPacket();
                }
                assertEquals(1, reply.getFlags());
                assertEquals(5, reply.getSequence());
                assertEquals(7, reply.getBuffer().readInt());
            } finally {
                // Runs even on failure, so the static connection does not reach other tests.
                ConnectionManager.disconnect();
            }
        }
    }

    @Test
    public void frameWithWrongTrailerIsDropped() {
        PacketBuffer in = new PacketBuffer(64);
        in.writeByte((byte) 127);
        in.writeByte((byte) 1);
        in.writeByte((byte) 0);
        in.writeInt(2);
        in.writeShort((short) 9);
        // Trailer 3 differs from length 2, so the frame is rejected and its bytes are still
        // consumed.
        in.writeInt(3);
        assertNull(new PacketParser(20480).parse(in, null));
        assertEquals(0, in.available());
    }

    @Test
    public void incompleteFrameWaitsForTheRest() {
        PacketBuffer in = new PacketBuffer(64);
        // Header plus one body byte: too short, so all 8 bytes stay unread.
        in.writeBytes(new byte[] {127, 1, 0, 0, 0, 0, 2, 0});
        assertNull(new PacketParser(20480).parse(in, null));
        assertEquals(8, in.available());
        in.writeBytes(new byte[] {9, 0, 0, 0, 2});
        PacketParser p = new PacketParser(20480).parse(in, null);
        assertEquals(9, p.getBuffer().readShort());
        assertEquals(0, in.available());
    }
}
