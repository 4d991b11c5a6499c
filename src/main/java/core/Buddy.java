/*
 * Holds one player's identity and appearance: display name, text color, level, a seven-byte look
 * array and a flags array. ActorSprite reads the look array in the order face, hair, coat, hat,
 * pants, shoes, accessory, and the first two flag bytes control the leader and fight icons. An
 * instance is read from a packet or built locally. It also acts as the Listener for its own
 * context menu: showMenu hands this object to ChoiceMenu, which reports the chosen index back
 * through accept.
 */
package core;

import javax.microedition.lcdui.Graphics;

import unnamed.GameActions;
import unnamed.ChoiceMenu;
import unnamed.DrawHelper;
import unnamed.Equipment;
import unnamed.Listener;
import unnamed.MessageBox;
import unnamed.PacketBuffer;
import unnamed.PngImage;
import unnamed.StyledText;

public final class Buddy implements Listener {
	public final String name;
	public int color;

	private int level;

	private byte[] look;
	private byte[] flags;

	public Buddy(PacketBuffer bf) {
		StyledText message = bf.readMessage();

		// Masked so the level reads as 0 to 255 instead of as a signed byte.
		level = bf.readByte() & 0xff;

		// Both arrays keep whatever length the packet sends. The getters expect look to have at
		// least 7 bytes and flags at least 2.
		look = bf.readBytes();
		flags = bf.readBytes();

		name = message.toString();
		color = message.getColor();

		DrawHelper.getFont().stringWidth(name);
	}

	public Buddy(String name, int level, int face) {
		// Only face is set. The other look bytes stay 0, so drawAvatar treats shoes and accessory
		// as present with value 0.
		look = new byte[7];
		flags = new byte[3];

		this.name = name;
		look[0] = (byte) face;
		color = 0xffffff;

		this.level = level;

		DrawHelper.getFont().stringWidth(name);
	}

	public Buddy(String name, int face, int hair, int coat, int hat,
			int pants) {
		look = new byte[7];
		flags = new byte[3];

		this.name = name;

		look[0] = (byte) face;
		look[1] = (byte) hair;

		// 初始装备
		look[2] = (byte) coat;
		look[3] = (byte) hat;
		look[4] = (byte) pants;
		// -1 for shoes and accessory makes drawAvatar skip both layers.
		look[5] = (byte) -1;
		look[6] = (byte) -1;
		color = 0xffffff;

		DrawHelper.getFont().stringWidth(name);
	}

	public Buddy(String name, int color, Buddy source) {
		look = new byte[7];
		flags = new byte[3];

		this.name = name;

		this.color = 0x00ff00;

		// look is copied by value, so later changes to source do not reach this object. flags
		// start zeroed and are not copied.
		System.arraycopy(source.look, 0, look, 0, look.length);

		this.level = source.level;
		DrawHelper.getFont().stringWidth(name);
	}

	public final void setLook(byte[] look) {
		// Keeps the caller's array itself, so the caller's later writes show up here.
		this.look = look;
	}

	public final void setFlags(byte[] flags) {
		this.flags = flags;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final byte[] getLook() {
		return look;
	}

	public final byte getFace() {
		return look[0];
	}

	public final byte getHair() {
		return look[1];
	}

	public final byte getCoat() {
		return look[2];
	}

	public final byte getHat() {
		return look[3];
	}

	public final byte getPants() {
		return look[4];
	}

	public final byte getShoes() {
		return look[5];
	}

	public final byte getAccessory() {
		return look[6];
	}

	public final int getGroupRole() {
		return flags[0];
	}

	public final void setGroupRole(int value) {
		flags[0] = (byte) value;
	}

	/**
	 * 返回标记图标，没有时返回null
	 */
	public final PngImage getLeaderIcon() {
		// getGroupRole reads the same byte; only role 1 shows the sign image.
		if (flags[0] == 1) {
			return Sprites.signImages[0];
		}
		return null;
	}

	public final PngImage[] getFightIcons() {
		if (flags[1] == 1) {
			return Sprites.fightImages;
		}
		return null;
	}

	public final void draw(int x, int y) {

		// Layout from x: the portrait of width w, then the level number bottom-centered on the
		// portrait's right edge, then the name starting at x + 1.5w.
		int w = Sprites.iconHighlightImages[look[0]].getWidth();

		DrawHelper.drawImage(Sprites.iconHighlightImages[look[0]], x + w / 2,
				y + DrawHelper.getHalfFontHeight(), Graphics.HCENTER
						| Graphics.VCENTER);

		DrawHelper.drawNumber(level, Sprites.smallNumberImages, x + w, y
				+ DrawHelper.getHalfFontHeight() + w / 2, Graphics.BOTTOM
				| Graphics.HCENTER);

		DrawHelper.drawShadowString(name, x + w + w / 2, y, Graphics.TOP
				| Graphics.LEFT, color, 0);
	}

	public final void showMenu() {
		ChoiceMenu.show(new String[] { "личное сообщение", "добавить в друзья", "просмотр", "отмена" }, this);
	}

	public final void accept(int value) {
		// Indices follow the menu order in showMenu. Index 3 (cancel) and any other value match no
		// case and do nothing.
		switch (value) {
		case 0:
			MessageBox.open(name, 1);
			break;
		case 1:
			GameActions.addFriend(this.name);
			break;
		case 2:
			Equipment.viewPlayer(name);
			break;
		}
	}
}
