/*
 * A player character record with a portrait, four int arrays (stats, extra stats, skills, stat
 * points), an enabled flag, four item slots and six spell slots. The constructor reads these in
 * that fixed packet order. Each array comes as a count byte followed by that many ints, and items
 * and spells each come as a count followed by records placed by their own slot. Later packets
 * refresh stats, extra stats and stat points in place through the read methods.
 */
package core;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.PacketBuffer;
import unnamed.PngImage;
import unnamed.StyledText;

public final class PlayerProfile {
	private StyledText portrait;//头像
	private int[] stats;//主要属性
	private int[] extraStats;//额外属性
	private int[] skills;//技能数
	private int[] statPoints;//属性点
	private boolean enabled;//是否启用

	private MapCell[] items = new MapCell[4];//物品
	private SpriteOffset[] magic = new SpriteOffset[6];//技能

	public PlayerProfile(PacketBuffer pkt) {
		portrait = pkt.readMessage();

		// Positions used by the getters: 0 slot, 1 icon, 2 level, 8 hp, 9 mp, 10 locked.
		stats = new int[pkt.readByte()];//主要属性
		for (int i = 0; i < stats.length; i++)
			stats[i] = pkt.readInt();

		// Positions used by the getters: 0 max hp, 1 max mp.
		extraStats = new int[pkt.readByte()];//额外属性
		for (int i = 0; i < extraStats.length; i++) {
			extraStats[i] = pkt.readInt();
		}

		skills = new int[pkt.readByte()];//技能
		for (int i = 0; i < skills.length; i++) {
			skills[i] = pkt.readInt();
		}

		statPoints = new int[pkt.readByte()];//属性点
		for (int i = 0; i < statPoints.length; i++) {
			statPoints[i] = pkt.readInt();
		}

		enabled = pkt.readBoolean();

		byte count = pkt.readByte();
		for (int i = 0; i < count; i++) {
			MapCell cell = new MapCell(pkt);
			// Items are placed by their slot, so getSlot must return 0 to 3. If a slot repeats,
			// the last item read stays.
			items[cell.getSlot()] = cell;
		}

		count = pkt.readByte();
		for (int i = 0; i < count; i++) {
			SpriteOffset spell = new SpriteOffset(pkt);
			magic[spell.getSlot()] = spell;
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void readStats(PacketBuffer pkt) {
		// Reads exactly stats.length ints, so a refresh packet must carry the same count as the
		// original one.
		for (int i = 0; i < stats.length; i++)
			stats[i] = pkt.readInt();
	}

	public final void setStat(int idx, int value) {
		stats[idx] = value;
	}

	public final void readExtra(PacketBuffer pkt) {
		for (int i = 0; i < extraStats.length; i++) {
			extraStats[i] = pkt.readInt();
		}
	}

	public final void readStatPoints(PacketBuffer pkt) {
		for (int i = 0; i < statPoints.length; i++) {
			statPoints[i] = pkt.readInt();
		}
	}

	public final StyledText getPortrait() {
		return portrait;
	}

	public final int[] getStats() {
		return stats;
	}

	public final int getLevel() {
		return stats[2];
	}

	public final int[] getSkills() {
		return skills;
	}

	public final int getIcon() {
		return stats[1];
	}


	public final int getMp() {
		return stats[9];
	}

	public final int getHp() {
		return stats[8];
	}

	public final int getMaxMp() {
		return extraStats[1];
	}

	public final int getMaxHp() {
		return extraStats[0];
	}

	public final int[] getStatPoints() {
		return statPoints;
	}

	public final int[] getExtra() {
		return extraStats;
	}

	public final int getSlot() {
		return stats[0];
	}

	public final boolean isLocked() {
		if (stats[10] == 1) {
			return true;
		}
		return false;
	}

	public final MapCell[] getItems() {
		return items;
	}

	public final SpriteOffset[] getMagic() {
		return magic;
	}

	public final void setItem(MapCell item) {
		items[item.getSlot()] = item;
	}

	public final void setMagic(SpriteOffset[] spells) {
		// Clears all six slots first, then copies spells in from index 0 by array position rather
		// than by each spell's slot. More than six entries throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < magic.length; i++) {
			magic[i] = null;
		}
		System.arraycopy(spells, 0, magic, 0, spells.length);
	}

	public final void drawIcon(int x, int y, int anchor) {
		PngImage icon = SpriteCache.getMonsterImage(stats[1]);
		// Drawn centered at (x, y) with transform 2, using the image chosen by stats[1].
		DrawHelper.drawImage(icon, x, y, Graphics.HCENTER | Graphics.VCENTER,
				2);
	}
}
