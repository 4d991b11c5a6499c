/*
 * Shows up to six skill entries read from a packet, under a title bar, and lets the player move a
 * selection over them. The constructor reads a name, a card index, a count and that many
 * SpriteOffset records, and places each record at the slot it reports. Drawing, keys and taps all
 * work on one index, which callers can read or set, together with getSelected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.SpriteOffset;
import core.Sprites;

public final class InventoryMenu2 extends ScreenBase {

	private StyledText name;
	private SpriteOffset[] skills;
	private int index = 0;
	private int cardIndex;
	
	private int[][] layout;
	
	public InventoryMenu2(PacketBuffer packet)
	{
		super(5);
		name = packet.readMessage();
		cardIndex = packet.readByte();
		int count = packet.readByte();
		// The array length is the count from the packet. Slots with no matching record stay null,
		// and records whose slot lies outside 0 to count - 1 are still read from the packet but
		// not stored.
		skills = new SpriteOffset[count];
		for (int i = 0; i < skills.length; ++i)
		{
			SpriteOffset skill = new SpriteOffset(packet);
			int slot = skill.getSlot();
			if (slot >= 0 && slot < skills.length)
			{
				skills[slot] = skill;
			}
		}
		// Rows 0 to 5 are the six skill boxes, 22 pixels apart; row 6 is the window and row 7 the
		// title bar.
		layout = new int[][] {
			new int[] {38, 64, 100, 20},
			new int[] {38, 86, 100, 20},
			new int[] {38, 108, 100, 20},
			new int[] {38, 130, 100, 20},
			new int[] {38, 152, 100, 20},
			new int[] {38, 174, 100, 20},
			new int[] {23, 32, 130, 170},
			new int[] {30, 40, 116, 22}
		};
		scaleLayout(layout);
	}
	
	public final StyledText getName() {
		return name;
	}
	
	public final int getCardIndex() {
		return cardIndex;
	}
	
	public final int getIndex() {
		return index;
	}
	
	/**
	 * Returns null when there are no skills, and also when the selected slot received no record.
	 */
	public final SpriteOffset getSelected()
	{
		if (skills == null || skills.length == 0)
		{
			return null;
		}
		return skills[index];
	}

	/**
	 * No clamping is done here; getSelected indexes skills directly, so the caller must pass a
	 * value inside the array.
	 */
	public final void setIndex(int idx)
	{
		index = idx;
	}
	
	public final void onDraw()
	{
		drawPurplePanel(layout[6][0], layout[6][1], layout[6][2], layout[6][3]);
		drawRedPanel(layout[7][0], layout[7][1], layout[7][2], layout[7][3]);
		name.draw(layout[7][0] + layout[7][2]/2, layout[7][1] + layout[7][3]/2, Graphics.HCENTER | Graphics.VCENTER, true);
		
		// Boxes exist only for the first six rows. Rows past the skill count draw a framed empty
		// panel instead of a gold one.
		for (int i = 0; i < 6; ++i)
		{
			if (i < skills.length)
			{
				drawGoldPanel(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
				if (skills[i] != null)
				{
					skills[i].getName().draw(layout[i][0] + layout[i][2]/2, layout[i][1] + layout[i][3]/2,
						Graphics.HCENTER | Graphics.VCENTER, true);
				}
				if (i == index)
				{
					drawCornerMarkers(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
				}
			}
			else
			{
				// empty slot
				drawFramedPanel(
						layout[i][0], 
						layout[i][1], 
						layout[i][2], 
						layout[i][3],
						Sprites.windowImages[85],
						Sprites.windowImages[86],
						Sprites.windowImages[87],
						Sprites.windowImages[88],
						Sprites.windowImages[89],
						Sprites.windowImages[90],
						Sprites.windowImages[91],
						Sprites.windowImages[92],
						null,
						0x1c3718);
			}
		}
	}
	
	public final void onUp()
	{
		--index;
		if (index < 0)
		{
			index = 0;
		}
	}
	
	public final void onDown()
	{
		++index;
		if (index >= skills.length)
		{
			index = skills.length - 1;
		}
	}
	
	public final void onTapSelected()
	{
	}
	
	/**
	 * A tap on the selected row raises tap-selected through GameScreen. A tap on another row moves
	 * the selection only if that row lies within the skill count.
	 */
	public final void onPointer(int x, int y)
	{
		for (int i = 0; i < 6; ++i)
		{
			if (x >= layout[i][0] && x <= layout[i][0] + layout[i][2]
			 && y >= layout[i][1] && y <= layout[i][1] + layout[i][3])
			{
				if (index == i)
				{
					GameScreen.requestTapSelected();
				}
				else
				{
					if (i >= 0 && i < skills.length)
					{
						index = i;
					}
				}
				return;
			}
		}
	}
}
