/*
 * Reads one framed packet at a time from an input buffer. A frame is a 7-byte header of three
 * single bytes and a 4-byte length, then the body, then the length repeated as a check. The body
 * is copied into the parser's own buffer, the header fields are stored, and parse returns the same
 * instance, so each result must be used before the next parse. Three static helpers decode
 * specific packet bodies and pass the results on to game screens.
 */
package unnamed;

/**
 * 从inner中读出数据包头，并将数据包内容写入buffer中
 * <p/>
 * 数据包格式：type + flags + sequence + length + 内容 + length
 */
public class PacketParser {

	private int capacity;
	private PacketBuffer buffer;
	private int type;
	private int flags;
	private int sequence;
	private int length;

	public PacketParser(int size) {
		type = 0;
		flags = 0;
		sequence = 0;
		length = 0;
		// The capacity is 20480 whatever size is passed.
		capacity = 20480;
		buffer = new PacketBuffer(20480);
	}

	/**
	 * 解析第一个数据包
	 * parse成功后应立即取出类型和缓冲数据，不能进行其他操作
	 * 返回null后，readpos会自动调整
	 *
	 * @param inner 其writepos不应小于readpos
	 * @return null则表示没有解析出数据
	 */
	public final PacketParser parse(PacketBuffer inner, Object o) {
		if (inner.available() < 7) { //包头7字节
			return null;
		}
		type = inner.readByte();
		flags = inner.readByte();
		sequence = inner.readByte();
		length = inner.readInt();

		// Example: length 100 needs 104 more bytes (the body plus the trailing length). With
		// fewer, readPos moves back 7 so the same header is read again once more data arrives.
		if (length + 4 > inner.available()) {
			inner.setReadPos(inner.getReadPos() - 7);  //回退，等待剩余数据
			return null;
		}
		// A body too large for the parser's buffer causes all pending input to be discarded.
		if (length > capacity) {
			inner.clear();
			return null;
		}
		buffer.clear();
		buffer.transferFrom(inner, length);
		// A trailing length that differs from the header means the stream is out of step, so all
		// pending input is dropped.
		if (inner.readInt() == length) {
			return this;
		} else {    //解包失败
			inner.clear();
			return null;
		}
	}

	public final int getType() {
		return type;
	}

	public final int getFlags() {
		return flags;
	}

	public final int getSequence() {
		return sequence;
	}

	public final PacketBuffer getBuffer() {
		return buffer;
	}

	public PacketParser() {
	}

	public static void loadPetMagic(PacketBuffer incoming) {
		byte slot = incoming.readByte();
		core.SpriteOffset[] magic = new core.SpriteOffset[incoming.readByte()];
		for (int i = 0; i < magic.length; i++) {
			magic[i] = new core.SpriteOffset(incoming);
		}
		core.PlayerProfile pet = ArmyMenu.getPet(slot);
		if (pet != null) {
			pet.setMagic(magic);
		}
	}

	public static void showPlayerSheet(PacketBuffer incoming) {
		core.ActorSprite sprite = new core.ActorSprite(incoming);

		core.MapCell cells[] = new core.MapCell[9];
		int cellCount = incoming.readByte();
		for (int i = 0; i < cellCount; i++) {
			core.MapCell mapCell = new core.MapCell(incoming);
			// Cells are stored at their own slot number, so slots not sent stay null in the
			// 9-entry array.
			cells[mapCell.getSlot()] = mapCell;
		}

		int maxLife = incoming.readInt();
		int maxMana = incoming.readInt();
		int life = incoming.readInt();
		int mana = incoming.readInt();
		int[] stats = new int[incoming.readByte()];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = incoming.readInt();
		}
		int[] statPoints = new int[incoming.readByte()];
		for (int i = 0; i < statPoints.length; i++) {
			statPoints[i] = incoming.readInt();
		}

		new CharacterScreen(sprite, cells, maxLife, maxMana, life, mana, stats, statPoints).register();
	}

	public static void loadTitles(PacketBuffer incoming) {
		StyledText[] entries = new StyledText[incoming.readInt()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = incoming.readMessage();
		}
		InventoryPanel.setTitles(entries, incoming.readInt());
	}
}
