/*
 * An inventory entry holding a name, a kind that indexes the goods images, use type, quantity,
 * stack size, slot, buy and sell prices, a lock state and description lines. It is filled from a
 * packet or built locally, duplicated with copy, and drawn into a cell rectangle by draw.
 */
package core;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.PacketBuffer;
import unnamed.StyledText;

public final class MapCell {
	private StyledText name = null;
	private int kind = 0;
	private int useType = 0;
	private int quantity = 1;
	private int stackSize = 1;
	private int slot = 0;

	private int price = 0;
	private int sellPrice = 0;

	private StyledText[] description = null;
	private boolean locked;

	public MapCell(PacketBuffer pkt) {
		name = pkt.readMessage();
		kind = pkt.readShort();
		useType = pkt.readByte();
		quantity = pkt.readByte();
		stackSize = pkt.readByte();
		slot = pkt.readByte();
		// Both prices are read as unsigned 16-bit values in the range 0 to 65535.
		price = pkt.readShort() & 0xffff;
		sellPrice = pkt.readShort() & 0xffff;

		locked = pkt.readBoolean();

		// The description lines follow as a count byte and then that many messages.
		byte size = pkt.readByte();
		description = new StyledText[size];

		for (int i = 0; i < size; i++) {
			description[i] = pkt.readMessage();
		}
	}

	public MapCell(StyledText name, int kind, int useType, StyledText[] description,
			int slot, int quantity, int stackSize) {
		// Items built this way keep price and sellPrice at 0 and locked at false.
		this.name = name;
		this.kind = kind;
		this.useType = useType;
		this.description = description;
		this.slot = slot;
		this.quantity = quantity;
		this.stackSize = stackSize;
	}

	private MapCell() {
	}

	public final StyledText getName() {
		return name;
	}

	public final StyledText[] getDescription() {
		return description;
	}

	public final int getUseType() {
		return useType;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final MapCell copy() {
		// A shallow copy: name and the description array are shared with the original, so changing
		// them affects both. The numeric fields and locked are independent.
		MapCell cell = new MapCell();

		cell.name = name;
		cell.description = description;
		cell.kind = kind;
		cell.locked = locked;
		cell.useType = useType;
		cell.quantity = quantity;
		cell.stackSize = stackSize;
		cell.slot = slot;
		cell.price = price;
		cell.sellPrice = sellPrice;

		return cell;
	}

	public final int getSlot() {
		return slot;
	}

	public final int getPrice() {
		return price;
	}

	public final void setPrice(int price) {
		this.price = price;
	}

	public final int getSellPrice() {
		return sellPrice;
	}

	public final void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void draw(int x, int y, int w, int h) {
		// A kind outside goodsImages is drawn as a 22x22 framed placeholder, inset 2 pixels from
		// the cell's top-left corner.
		if (kind >= 0 && kind < Sprites.goodsImages.length) {
			DrawHelper.drawImage(Sprites.goodsImages[kind], x + w / 2, y + h
					/ 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			DrawHelper.drawFramedRect(x + 2, y + 2, 22, 22, 1, 0xff9900,
					0xffffff);
		}

		// The count appears only for stackable items (stackSize above 1) with a positive quantity,
		// drawn at the bottom-right corner.
		if (quantity > 0 && stackSize > 1) {
			DrawHelper.drawNumber(quantity, Sprites.smallNumberImages, x + w, y
					+ h, Graphics.BOTTOM | Graphics.RIGHT);
		}

		if (locked) {
			DrawHelper.drawImage(Sprites.lockImage, x, y + h, Graphics.LEFT
					| Graphics.BOTTOM);
		}
	}
}
