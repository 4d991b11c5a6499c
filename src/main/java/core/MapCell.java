package core;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.PacketBuffer;
import unnamed.StyledText;

public final class MapCell {
	private StyledText icon = null;
	private int kind = 0;
	private int level = 0;
	private int frame = 1;
	private int count = 1;
	private int power = 0;

	private int hp = 0;
	private int maxHp = 0;

	private StyledText[] frames = null;
	private boolean flag;

	public MapCell(PacketBuffer pkt) {
		icon = pkt.readMessage();
		kind = pkt.readShort();
		level = pkt.readByte();
		frame = pkt.readByte();
		count = pkt.readByte();
		power = pkt.readByte();
		hp = pkt.readShort() & 0xffff;
		maxHp = pkt.readShort() & 0xffff;

		flag = pkt.readBoolean();

		byte size = pkt.readByte();
		frames = new StyledText[size];

		for (int i = 0; i < size; i++) {
			frames[i] = pkt.readMessage();
		}
	}

	public MapCell(StyledText icon, int name, int level, StyledText[] frames,
			int power, int frame, int count) {
		this.icon = icon;
		this.kind = name;
		this.level = level;
		this.frames = frames;
		this.power = power;
		this.frame = frame;
		this.count = count;
	}

	private MapCell() {
	}

	public final StyledText getIcon() {
		return icon;
	}

	public final StyledText[] getFrames() {
		return frames;
	}

	public final int getLevel() {
		return level;
	}

	public final int getFrame() {
		return frame;
	}

	public final void setFrame(int frame) {
		this.frame = frame;
	}

	public final MapCell copy() {
		MapCell cell = new MapCell();

		cell.icon = icon;
		cell.frames = frames;
		cell.kind = kind;
		cell.flag = flag;
		cell.level = level;
		cell.frame = frame;
		cell.count = count;
		cell.power = power;
		cell.hp = hp;
		cell.maxHp = maxHp;

		return cell;
	}

	public final int getPower() {
		return power;
	}

	public final int getHp() {
		return hp;
	}

	public final void setHp(int hp) {
		this.hp = hp;
	}

	public final int getMaxHp() {
		return maxHp;
	}

	public final void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public final boolean isFlag() {
		return flag;
	}

	public final void draw(int x, int y, int w, int h) {
		if (kind >= 0 && kind < Sprites.goodsImages.length) {
			DrawHelper.drawImage(Sprites.goodsImages[kind], x + w / 2, y + h
					/ 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			DrawHelper.drawFramedRect(x + 2, y + 2, 22, 22, 1, 0xff9900,
					0xffffff);
		}

		if (frame > 0 && count > 1) {
			DrawHelper.drawNumber(frame, Sprites.smallNumberImages, x + w, y
					+ h, Graphics.BOTTOM | Graphics.RIGHT);
		}

		if (flag) {
			DrawHelper.drawImage(Sprites.lockImage, x, y + h, Graphics.LEFT
					| Graphics.BOTTOM);
		}
	}
}
