package server;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The locations the stand-in knows: names, start tiles, portal regions (0/8 rows) and placed objects (0/11). They match the
 * map files src/main/resources/8/1 and 8/2 (30x30 tiles; walk value 2 only on the portal tiles listed
 * here). Coordinates are tiles. A region row covers the tiles from (x, y) rightwards and downwards,
 * as many as the client's /chuanSong.png cell spans, so each arrival tile lies well left of or away
 * from the region of the location it arrives in.
 */
final class World {
    /**
     * A portal region: tiles from (x, y) lead to tile (targetX, targetY) of location target. byClient: the 0/8 row
     * carries the arrival tile, so the client moves itself and the stand-in only sends the new location's content;
     * otherwise the row carries -1, -1 and the stand-in answers the client's 0/1 with a 0/7 for the arrival tile.
     */
    static final class Portal {
        final int x, y, target, targetX, targetY;
        final boolean byClient;
        Portal(int x, int y, int target, int targetX, int targetY, boolean byClient) {
            this.x = x; this.y = y; this.target = target; this.targetX = targetX; this.targetY = targetY;
            this.byClient = byClient;
        }
        /** Whether tile (tx, ty) is in this region (up to 4 tiles right and down, the largest region the client draws). */
        boolean covers(int tx, int ty) { return tx >= x && tx < x + 4 && ty >= y && ty < y + 4; }
    }

    /** A map object the stand-in places (0/11 MapSprite): image /9/image.png standing on tile (x, y). */
    static final class Sprite {
        final int id, image, x, y;
        Sprite(int id, int image, int x, int y) { this.id = id; this.image = image; this.x = x; this.y = y; }
    }

    static final class Location {
        final int id, startX, startY;
        final String name;
        final Portal[] portals;
        final Sprite[] sprites;
        Location(int id, String name, int startX, int startY, Portal[] portals, Sprite... sprites) {
            this.id = id; this.name = name; this.startX = startX; this.startY = startY; this.portals = portals;
            this.sprites = sprites;
        }
    }

    static final int START_LOCATION = 1;
    private static final Map<Integer, Location> LOCATIONS = new LinkedHashMap<Integer, Location>();

    static {
        // Sprite ids stay clear of the map file's own objects (100 + index).
        add(new Location(1, "Деревня", 10, 10, new Portal[] {new Portal(27, 15, 2, 7, 15, true)},
                new Sprite(200, 10, 26, 13), new Sprite(201, 11, 9, 14)));
        add(new Location(2, "Поле", 10, 10, new Portal[] {new Portal(2, 15, 1, 22, 15, false)},
                new Sprite(200, 10, 4, 13), new Sprite(201, 11, 20, 12)));
    }

    private static void add(Location l) { LOCATIONS.put(l.id, l); }

    static Location get(int id) { return LOCATIONS.get(id); }

    static Location start() { return LOCATIONS.get(START_LOCATION); }

    /** The portal of location loc whose region holds tile (x, y); exact corners first. */
    static Portal portalAt(Location loc, int x, int y) {
        for (Portal p : loc.portals) if (p.x == x && p.y == y) return p;
        for (Portal p : loc.portals) if (p.covers(x, y)) return p;
        return null;
    }

    /** 0/8: message, short n, n x (short x, short y, short targetLocation, short targetX, short targetY). */
    static Out regions(Location loc) {
        Out o = new Out().msg(loc.name).s(loc.portals.length);
        for (Portal p : loc.portals) o.s(p.x).s(p.y).s(p.target).s(p.byClient ? p.targetX : -1).s(p.byClient ? p.targetY : -1);
        return o;
    }

    /** 0/11 MapSprite: int plane, int id, byte image, byte x, byte y. */
    static Out sprite(Location loc, Sprite s) {
        return new Out().i(loc.id).i(s.id).b(s.image).b(s.x).b(s.y);
    }

    private static final Map<Integer, byte[][]> WALK = new LinkedHashMap<Integer, byte[][]>();

    /** Whether tile (x, y) of location id is plain walkable (walk value 1); true when the map file is not at hand. */
    static synchronized boolean walkable(int id, int x, int y) {
        if (!WALK.containsKey(id)) WALK.put(id, loadWalkMap(id));
        byte[][] walk = WALK.get(id);
        return walk == null || y >= 0 && y < walk.length && x >= 0 && x < walk[y].length && walk[y][x] == 1;
    }

    /**
     * Start-up self check against the map files, when they are on the class path: every walk-value-2
     * tile needs a region (else the client crashes on it), start and arrival tiles must be walkable.
     */
    static void check() {
        int checked = 0;
        for (Location l : LOCATIONS.values()) {
            byte[][] walk = loadWalkMap(l.id);
            if (walk == null) {
                System.err.println("[server] map /8/" + l.id + " not on the class path; not checked");
                continue;
            }
            for (int y = 0; y < walk.length; y++)
                for (int x = 0; x < walk[y].length; x++)
                    if (walk[y][x] == 2 && portalAt(l, x, y) == null)
                        System.err.println("[server] WARNING: map " + l.id + " tile " + x + "," + y + " has walk value 2 but no 0/8 region");
            checked++;
            warnIfBlocked(walk, l.id, l.startX, l.startY, "start");
            for (Portal p : l.portals) {
                byte[][] w2 = loadWalkMap(p.target);
                if (w2 != null) warnIfBlocked(w2, p.target, p.targetX, p.targetY, "arrival");
            }
        }
        if (checked > 0) System.err.println("[server] " + checked + " map files checked against the locations");
    }

    private static void warnIfBlocked(byte[][] walk, int id, int x, int y, String what) {
        if (y < 0 || y >= walk.length || x < 0 || x >= walk[0].length || walk[y][x] != 1)
            System.err.println("[server] WARNING: map " + id + " " + what + " tile " + x + "," + y + " is not plain walkable");
    }

    /** Layer 1 of /8/<id> (format in shared/RESOURCES.md), or null. */
    static byte[][] loadWalkMap(int id) {
        InputStream raw = World.class.getResourceAsStream("/8/" + id);
        if (raw == null) return null;
        try (DataInputStream in = new DataInputStream(raw)) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(data));
            d.readInt();
            int cols = d.readInt(), rows = d.readInt();
            d.skipBytes(cols * rows);
            byte[][] walk = new byte[rows][cols];
            for (byte[] row : walk) d.readFully(row);
            return walk;
        } catch (Exception e) {
            System.err.println("[server] map /8/" + id + " unreadable: " + e);
            return null;
        }
    }
}
