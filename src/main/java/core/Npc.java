/*
 * A map NPC registered as a MapObject of kind 1, with a name, color, variant and appearance bytes.
 * An optional ItemListScreen dialog sets the icon over its head: getState returns the dialog's
 * count, where 2 draws a question mark and 1 an exclamation mark. openDialog reuses or creates
 * that screen, and clearDialog drops it once its count is nonzero.
 */
package core;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.GameScreen;
import unnamed.ItemListScreen;
import unnamed.MapObject;
import unnamed.PacketBuffer;
import unnamed.StyledText;
import unnamed.WorldMap;

//地图上的NPC
public final class Npc extends MapObject {

	private String name;//名称
	private int color;//颜色
	private int variant;//变体
	private byte[] data;//数据字节
	private int tileX;//格子x坐标
	private int tileY;//格子y坐标
	private int pixelX;//脚部x像素坐标
	private int pixelY;//脚部像素坐标
	private ItemListScreen dialog;//模块事件

//按名称和数据字节创建
	public Npc(String name, int entity, byte[] flags) {
		// No position is set here, so the tile and pixel fields stay 0.
		super(0, 1, 0);

		this.name = name;
		variant = 0x08;
		data = flags;
	}

//从数据包读取
	public Npc(PacketBuffer pkt) {
		super(pkt.readInt(), 1, pkt.readInt());

		tileX = pkt.readShort();
		tileY = pkt.readShort();

		// The pixel position is the center of the tile.
		pixelX = tileX * WorldMap.getTileWidth() + WorldMap.getTileWidth() / 2;
		pixelY = tileY * WorldMap.getTileHeight()
				+ WorldMap.getTileHeight() / 2;

		StyledText message = pkt.readMessage();
		name = message.toString();
		color = message.getColor();

		variant = pkt.readByte() & 0xff;
		data = pkt.readBytes();
	}

//设置模块事件
	public final void setDialog(ItemListScreen dialog) {
		this.dialog = dialog;
	}

//绘制NPC
	public final void draw(int offsetX, int offsetY) {
		int x = pixelX - offsetX;
		int y = pixelY - offsetY;
		//绘制NPC形象框架 NPC变体
	int height;
		// The last data byte selects the transform: 0 passes transform 0 and any other value
		// passes 2, so data must not be empty. drawFrame returns the drawn height, which is used
		// to place the name and status icon above the figure.
		if (data[data.length - 1] == 0) {
			height = Sprites.drawFrame(variant, this.data, x, y, 0);
		} else {
			height = Sprites.drawFrame(variant, this.data, x, y, 2);
		}
		//绘制NPC名字
		DrawHelper.drawShadowString(name, x, y - height - DrawHelper.getFontHeight(),
				Graphics.TOP | Graphics.HCENTER, color, 0);
		//绘制模块事件状态图标
		//问号
		if (getState() == 2) {
			// Both status icons cycle through 3 images, advancing one step every 3 global frames.
			DrawHelper.drawImage(Sprites.questionImages[GameScreen.getFrame() / 3
					% 3], x, y - height, Graphics.BOTTOM | Graphics.HCENTER);
		} //感叹号 
		else if (getState() == 1) {
			DrawHelper.drawImage(Sprites.exclamationImages[GameScreen.getFrame() /
					3 % 3], x, y - height, Graphics.BOTTOM| Graphics.HCENTER);
		}
}

//模块事件状态，没有模块事件时为0
	public final int getState() {
		if (dialog == null) {
			return 0;	}
		return dialog.getCount();
	}

//返回NPC变体
	public final int getVariant() {
		return variant;
	}

//返回NPC数据字节
	public final byte[] getData() {
		return data;
	}

//返回NPC名称
	public final String getName() {
		return name;
	}

	/***
	 * 执行模块事件，没有时新建一个执行
	 */
	public final void openDialog() {
		if (dialog != null) {
			dialog.register();	} else {
			// A new screen is built around this NPC and registered, but it is not stored in dialog
			// here.
			new ItemListScreen(this).register();		}
	}
/**
* 模块事件状态不为0时清除模块事件
*/
	public final void clearDialog() {
		if (dialog == null) {
			return;}
		// A dialog whose count is 0 is kept; only a nonzero count clears it.
		if (dialog.getCount() == 0) {
			return;
		}
		dialog = null;
	}
//获取像素位置Y
	public final int getPixelY() {
		return pixelY;
	}
//获取位置X
	public final int getX() {
		return tileX;	}
//获取位置Y
	public final int getY() {
		return tileY;	}
}
