/*
 * Places a still image on the map as a MapObject of kind 2, tracked by both its foot pixel and its
 * tile. Both positions are fixed in the constructor. draw culls against the panel and then draws
 * the image bottom-centered on the foot point.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.MapObject;
import unnamed.PacketBuffer;
import unnamed.PngImage;
import unnamed.ScreenBase;
import unnamed.WorldMap;

//地图上的图像物体
public final class MapSprite extends MapObject {
	private PngImage image;//图像

	private int pixelX;// 脚部像素坐标
	private int pixelY;// 脚部像素坐标
	private int tileX;//格子X坐标
	private int tileY;//格子y坐标

	public MapSprite(int plane, int id, PngImage image, int baseX, int baseY) {
		super(plane, 2, id);

		this.image = image;
		// Converts a top-left base point into the bottom-center foot point and its tile. For
		// example, a 32x48 image at (100, 200) with 16-pixel tiles gives pixel (116, 248) and tile
		// (7, 15).
		pixelX = baseX + image.getWidth() / 2;
		pixelY = baseY+ image.getHeight();
		tileX = pixelX / WorldMap.getTileWidth();
		tileY = pixelY / WorldMap.getTileHeight();
	}

	public MapSprite(PacketBuffer pkt) {
		super(pkt.readInt(), 2, pkt.readInt());

		try {
			// The image file is chosen by one packet byte. If loading fails, image stays null and
			// draw shows nothing.
			this.image = PngImage.load(new StringBuffer().append("/9/").append(
					pkt.readByte()).append(".png").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

		tileX = pkt.readByte();
		tileY = pkt.readByte();

		// Packet positions are given in tiles, and the pixel point is set to the center of that
		// tile.
		pixelX = tileX * WorldMap.getTileWidth() + WorldMap.getTileWidth() / 2;
		pixelY = tileY * WorldMap.getTileHeight() + WorldMap.getTileHeight() / 2;
	}

	public final void draw(int offsetX, int offsetY) {
		int centerX = pixelX - offsetX;
		int centerY = pixelY - offsetY;

		if (image == null) {
			return;
		}

		if (centerX + image.getWidth() / 2 <= 0
				|| centerX - image.getWidth() / 2 >= ScreenBase.getPanelWidth()) {
			return;
		}

		if (centerY <= 0 || centerY - image.getHeight() >= ScreenBase.getPanelHeight()) {
			return;
		}

		if (image != null) {
			DrawHelper.drawImage(image, centerX, centerY, Graphics.HCENTER
					| Graphics.BOTTOM);
		}
	}

	public final int getX() {
		return tileX;
	}

	public final int getY() {
		return tileY;
	}

	public final int getPixelY() {
		return pixelY;
	}
}
