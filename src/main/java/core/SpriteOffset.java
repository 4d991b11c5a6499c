/*
 * Holds three values read from a PacketBuffer in this order: a message, then two bytes. The
 * no-argument constructor leaves the name null and both ints zero.
 */
package core;

import unnamed.PacketBuffer;
import unnamed.StyledText;

public class SpriteOffset {
	private StyledText name;
	private int targetKind;
	private int slot;

	public SpriteOffset(final PacketBuffer reader) {
		this.name = reader.readMessage();
		this.targetKind = reader.readByte();
		this.slot = reader.readByte();
	}

	public final StyledText getName() {
		return this.name;
	}

	public final int getTargetKind() {
		return this.targetKind;
	}

	public final int getSlot() {
		return this.slot;
	}

	public SpriteOffset() {
		super();
	}
}
