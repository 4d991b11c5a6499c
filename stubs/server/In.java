package server;

import java.nio.charset.StandardCharsets;

/** A frame body being read; reading past its end throws (the frame is then dropped and logged). */
final class In {
    final int flag, seq;
    private final byte[] d;
    private int p;

    In(int flag, int seq, byte[] body) { this.flag = flag; this.seq = seq; this.d = body; }

    private void need(int n) {
        if (p + n > d.length) throw new IllegalStateException("body too short: " + flag + "/" + seq + " has " + d.length + " bytes");
    }

    int b() { need(1); return d[p++]; }
    boolean bool() { return b() != 0; }
    int s() { need(2); int v = (short) (((d[p] & 255) << 8) | (d[p + 1] & 255)); p += 2; return v; }
    int u16() { return s() & 0xFFFF; }
    int i() { return (s() << 16) | u16(); }

    byte[] bytes() {
        int n = u16();
        need(n);
        byte[] v = new byte[n];
        System.arraycopy(d, p, v, 0, n);
        p += n;
        return v;
    }

    String utf8() { return new String(bytes(), StandardCharsets.UTF_8); }

    String utf16() {
        int n = u16() / 2;
        char[] c = new char[n];
        for (int k = 0; k < n; k++) c[k] = (char) s();
        return new String(c);
    }

    int length() { return d.length; }
}
