package core;

import unnamed.PacketBuffer;
import unnamed.StyledText;

public class SpriteOffset {
	private StyledText image;
	private int offsetX;
	private int offsetY;

	public SpriteOffset(final PacketBuffer reader) {
		this.image = reader.readMessage();
		this.offsetX = reader.readByte();
		this.offsetY = reader.readByte();
	}

	public final StyledText getImage() {
		return this.image;
	}

	public final int getOffsetX() {
		return this.offsetX;
	}

	public final int getOffsetY() {
		return this.offsetY;
	}

	public SpriteOffset() {
		super();
	}
}
