package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A frame body being written, big-endian, in the encodings of PROTOCOL.md section 3. */
final class Out {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    Out b(int v) { buf.write(v); return this; }
    Out bool(boolean v) { return b(v ? 1 : 0); }
    Out s(int v) { buf.write(v >>> 8); buf.write(v); return this; }
    Out i(int v) { s(v >>> 16); return s(v); }
    Out l(long v) { i((int) (v >>> 32)); return i((int) v); }
    Out raw(byte[] v) { buf.write(v, 0, v.length); return this; }

    /** bytes: u16 count + raw bytes. */
    Out bytes(byte[] v) { s(v.length); return raw(v); }

    Out utf8(String v) { return bytes(v.getBytes(StandardCharsets.UTF_8)); }

    /** utf16 = chars: u16 byte length + UTF-16BE units. */
    Out utf16(String v) {
        s(v.length() * 2);
        for (int k = 0; k < v.length(); k++) s(v.charAt(k));
        return this;
    }

    /** message: palette byte 0..9, then utf16. */
    Out msg(int palette, String v) {
        if (palette < 0 || palette > 9) throw new IllegalArgumentException("palette " + palette);
        return b(palette).utf16(v);
    }

    Out msg(String v) { return msg(0, v); }

    byte[] toBytes() { return buf.toByteArray(); }

    /** A whole frame: 0x7F, flag, seq, int N, body, int N. */
    static byte[] frame(int flag, int seq, byte[] body) {
        Out f = new Out().b(0x7F).b(flag).b(seq).i(body.length).raw(body).i(body.length);
        return f.toBytes();
    }
}
