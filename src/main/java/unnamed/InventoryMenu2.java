package unnamed;

import javax.microedition.lcdui.Graphics;

import core.SpriteOffset;
import core.Sprites;

public final class InventoryMenu2 extends ScreenBase {

	private StyledText owner;
	private SpriteOffset[] items;
	private int index = 0;
	private int cardIndex;
	
	private int[][] layout;
	
	public InventoryMenu2(PacketBuffer packet)
	{
		super(5);
		owner = packet.readMessage();
		cardIndex = packet.readByte();
		int count = packet.readByte();
		items = new SpriteOffset[count];
		for (int i = 0; i < items.length; ++i)
		{
			SpriteOffset skill = new SpriteOffset(packet);
			int slot = skill.getSlot();
			if (slot >= 0 && slot < items.length)
			{
				items[slot] = skill;
			}
		}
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
	
	public final StyledText getOwner() {
		return owner;
	}
	
	public final int getItemCount() {
		return cardIndex;
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final SpriteOffset getSelected()
	{
		if (items == null || items.length == 0)
		{
			return null;
		}
		return items[index];
	}

	public final void setIndex(int idx)
	{
		index = idx;
	}
	
	public final void onDraw()
	{
		drawPurplePanel(layout[6][0], layout[6][1], layout[6][2], layout[6][3]);
		drawRedPanel(layout[7][0], layout[7][1], layout[7][2], layout[7][3]);
		owner.draw(layout[7][0] + layout[7][2]/2, layout[7][1] + layout[7][3]/2, Graphics.HCENTER | Graphics.VCENTER, true);
		
		for (int i = 0; i < 6; ++i)
		{
			if (i < items.length)
			{
				drawGoldPanel(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
				if (items[i] != null)
				{
					items[i].getName().draw(layout[i][0] + layout[i][2]/2, layout[i][1] + layout[i][3]/2,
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
		if (index >= items.length)
		{
			index = items.length - 1;
		}
	}
	
	public final void onTapSelected()
	{
	}
	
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
					if (i >= 0 && i < items.length)
					{
						index = i;
					}
				}
				return;
			}
		}
	}
}
