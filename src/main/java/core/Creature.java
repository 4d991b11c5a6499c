/*
 * A creature record parsed from a packet, together with static helpers that store small values in
 * the MIDP record store. The packet provides a portrait message, a length-prefixed int stats
 * array, a destination message recolored yellow, and a length-prefixed list of description lines.
 * Stats are read by position: 0 level, 1 sprite set used by draw, 5 endurance, 6 id, 7 frozen
 * flag, 8 blocked flag. The storage helpers all use record 1 of a store named by the caller.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import unnamed.DrawHelper;
import unnamed.GameScreen;
import unnamed.PacketBuffer;
import unnamed.PngImage;
import unnamed.StyledText;

public class Creature {
	private StyledText portrait;

	private StyledText[] description;
	private int[] stats;
	private StyledText destination;

	public Creature(PacketBuffer pkt) {
		portrait = pkt.readMessage();

		stats = new int[pkt.readByte()];

		for (int i = 0; i < stats.length; i++)
			stats[i] = pkt.readInt();

		destination = pkt.readMessage();
		destination.setColor(0xFFFF00);
		description = new StyledText[pkt.readByte()];

		for (int i = 0; i < description.length; i++)
			description[i] = pkt.readMessage();

	}

	public final void setStat(int n, int stat) {
		stats[n] = stat;
	}

	public final StyledText getDestination() {
		return destination;
	}

	public final void setDestination(StyledText destination) {
		this.destination = destination;
	}

	public final void setFrozen(boolean value) {
		if (value) {
			// Frozen is stored as 1 or 0 in stats[7], and isFrozen treats only exactly 1 as true.
			stats[7] = 1;
		} else {
			stats[7] = 0;
		}
	}

	public final boolean isFrozen() {
		if (stats[7] == 1) {
			return true;
		}

		return false;
	}

	public final StyledText getPortrait() {
		return portrait;
	}

	public final int getLevel() {
		return stats[0];
	}

	public final int getEndurance() {
		return stats[5];
	}

	public final int getId() {
		return stats[6];
	}

	public final boolean isBlocked() {
		if (stats[8] == 1) {
			return true;
		}

		return false;
	}

	public final StyledText[] getDescription() {
		return description;
	}

	public final void draw(int x, int y, int transform) {
		PngImage[] images = SpriteCache.getFrames(stats[1]);

		if (images == null) {
			return;
		}

		// The same 0, 1, 2, 1 cycle used for walking, here advancing every 3 global frames.
		// images[4] is drawn first as a base and the cycled frame is drawn over it.
		int frame = GameScreen.getFrame() / 3 % 4;
		if (frame == 3) {
			frame = 1;
		}

		DrawHelper.drawImage(images[4], x, y, Graphics.VCENTER
				| Graphics.HCENTER, transform);
		DrawHelper.drawImage(images[frame], x, y, Graphics.VCENTER
				| Graphics.HCENTER, transform);
	}

	public Creature() {
	}

	public static byte[] loadRecord(String name) {
		try {
			byte[] buf = null;

			// Passing true creates the store if it is missing. A missing record 1 or any other
			// failure is caught and returns null, and the finally block closes the store in every
			// case once it is open.
			RecordStore rms = RecordStore.openRecordStore(name, true);
			try {
				buf = rms.getRecord(1);
			} finally {
				rms.closeRecordStore();
			}

			return buf;
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveRecord(String name, byte[] buf) {
		if (buf == null) {
			return;
		}

		try {
			RecordStore rms = RecordStore.openRecordStore(name, true);

			try {
				// Overwrites record 1. On a fresh store that record does not exist yet, so it is
				// added instead, and record stores number their first record 1.
				rms.setRecord(1, buf, 0, buf.length);
			} catch (InvalidRecordIDException e) {
				rms.addRecord(buf, 0, buf.length);
			} finally {
				rms.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();

			return;
		}
	}

	public static boolean readFlag(String name) {
		byte[] bytes = loadRecord(name);

		if (bytes == null) {
			return false;
		}

		// A record whose first byte is 0 reads as false, and null (no store or no record) also
		// reads as false.
		if (bytes[0] == 0) {
			return false;
		}

		return true;
	}

	public static void writeFlag(String name, boolean value) {
		if (value) {
			saveRecord(name, new byte[] { 1 });
			return;
		}

		// new byte[1] holds a single 0, which readFlag reads as false.
		saveRecord(name, new byte[1]);
	}

	public static String readString(String name) {
		byte[] bytes = loadRecord(name);

		if (bytes == null) {
			return null;
		}

		// Decodes with the platform default encoding, the same one getBytes uses in writeString.
		return new String(bytes);
	}

	public static void writeString(String name, String value) {
		if (value == null) {
			return;
		}

		saveRecord(name, value.getBytes());
	}

	public static void writeInt(String name, int n) {
		byte[] bytes = new byte[4];

		// Stored big-endian, so 258 becomes the bytes 0, 0, 1, 2. Each cast keeps only the low 8
		// bits, so >> and >>> produce the same bytes here.
		bytes[0] = (byte) (n >> 24);
		bytes[1] = (byte) (n >>> 16);
		bytes[2] = (byte) (n >>> 8);
		bytes[3] = (byte) n;

		saveRecord(name, bytes);
	}
}
