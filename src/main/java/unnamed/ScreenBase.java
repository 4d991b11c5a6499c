/*
 * Holds the screen, panel and footer sizes shared by every screen, and draws the common interface
 * pieces from them. These are framed panels built from 20-pixel window sprites, variants of them
 * that differ only in which Sprites.windowImages pieces and fill value they pass, corner markers,
 * arrow buttons and a three-part footer. setScreenSize must run first, because every drawing and
 * layout method reads the static sizes, which are zero until then. Several helpers change their
 * look with ChainNode.getHeldAction() or GameScreen.isBlinkOn(), so the same call can draw a
 * pressed or flashing state. handleFooterTap tests the same rectangles that drawFooter paints and
 * passes a hit on to GameScreen.
 */
package unnamed;

import core.Sprites;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenBase extends ChainNode {
	/**
	 * These sizes are static, so one set is shared by every screen, and only setScreenSize writes
	 * them.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static int panelWidth;
	private static int panelHeight;
	private static int footerWidth;
	private static int footerHeight;

	public ScreenBase(int level) {
		super(level);
	}

	/**
	 * Stores all six sizes and passes only the full screen size on to DrawHelper. footerWidth has
	 * no getter and is read only by drawFooter and handleFooterTap, which split it into thirds.
	 */
	public static void setScreenSize(int screenWidth, int screenHeight, int panelWidth, int panelHeight, int footerWidth, int footerHeight) {
		ScreenBase.screenWidth = screenWidth;
		ScreenBase.screenHeight = screenHeight;
		ScreenBase.panelWidth = panelWidth;
		ScreenBase.panelHeight = panelHeight;
		ScreenBase.footerWidth = footerWidth;
		ScreenBase.footerHeight = footerHeight;
		
		DrawHelper.setScreenSize(screenWidth, screenHeight);
	}

	public static final int getScreenWidth() {
		return screenWidth;
	}

	public static final int getScreenHeight() {
		return screenHeight;
	}

	public static final int getPanelWidth() {
		return panelWidth;
	}

	public static final int getPanelHeight() {
		return panelHeight;
	}

	public static final int getFooterHeight() {
		return footerHeight;
	}

	// rescales x/y pairs from the 176x220 base layout to the panel size, rounding to nearest
	public static void scaleLayout(int[][] coords) {
		// Scales each row in place: even indices are x values scaled against panelWidth, and odd
		// indices are y values scaled against panelHeight. Calling it twice on the same array
		// therefore scales the values twice.
		for (int i = 0; i < coords.length; i++) {
			for (int j = 0; j < coords[i].length; j+=2) {
				int scaled = 0;
				// The value is multiplied by 10 first to keep one decimal digit for rounding. For
				// 10 with panelWidth 240: 10*10*240/176 = 136, the last digit 6 is above 4, so the
				// result is 14 (exact 13.6). A zero product skips the division, and a zero panel
				// size, as before setScreenSize, turns every value into 0.
				if ((scaled = coords[i][j] * 10 * panelWidth) != 0) {
					scaled = scaled / 176;
				}
				// For negative input the remainder is zero or negative, so such values are
				// truncated toward zero instead of rounded.
				if (scaled % 10 > 4)
					coords[i][j] = scaled / 10 + 1;
				else
					coords[i][j] = scaled / 10;
			}

			// Same rounding for the y values, against the 220-pixel base height.
			for (int j = 1; j < coords[i].length; j+=2) {
				int scaled = 0;
				if ((scaled = coords[i][j] * 10 * panelHeight) != 0) {
					scaled = scaled / 220;
				}
				if (scaled % 10 > 4)
					coords[i][j] = scaled / 10 + 1;
				else
					coords[i][j] = scaled / 10;
			}
		}
	}

	/**
	 * Clears the whole screen with colour 0, then frames the panel area from the origin, so any
	 * screen area outside the panel stays plain.
	 */
	public static void drawBackground() {
		DrawHelper.fillRect(0, 0, screenWidth, screenHeight, 0);
		drawPanel(0, 0, panelWidth, panelHeight);
	}

	/**
	 * The default frame is the only one that passes a fill tile (piece 59), so its interior is
	 * tiled with an image and the colour argument goes unused.
	 */
	public static void drawPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[0], 
				Sprites.windowImages[1], 
				Sprites.windowImages[2], 
				Sprites.windowImages[3], 
				Sprites.windowImages[4], 
				Sprites.windowImages[5], 
				Sprites.windowImages[6], 
				Sprites.windowImages[7],
				Sprites.windowImages[59],
				3223857);
	}

	public static void drawFramedPanel(int x, int y, int width, int height, 
			PngImage topLeft, PngImage topEdge, PngImage topRight, 
			PngImage bottomLeft, PngImage bottomEdge, PngImage bottomRight, 
			PngImage leftEdge, PngImage rightEdge, PngImage fillTile, int fillColor) {
		// px and py are declared here because both loops below reuse px, and the second loop uses
		// it as a y position.
		int px;
		int py;
		// The interior is drawn only when both sides exceed 40, which leaves room inside the
		// 20-pixel border. It is drawn first so that the edges and corners cover its border.
		if (width > 40 && height > 40) {
			int tileWidth;
			int tileHeight;
			if (fillTile != null) {
				// Tiles step 20 pixels from the inner border, and the last column and row are cut
				// so they stop at the border. For width 70 there are tiles at px 20 (full) and px
				// 40 (cut to 10), since width - 20 is 50.
				for (px = 20; px < width - 20; px += 20)
					for (py = 20; py < height - 20; py += 20) {
						tileWidth = 20;
						tileHeight = 20;
						if (px + 20 > width - 20)
							tileWidth = width - 20 - px;

						if (py + 20 > height - 20)
							tileHeight = height - 20 - py;

						DrawHelper.drawRegion(fillTile, 0, 0, tileWidth, tileHeight, 0, px + x, py + y, Graphics.TOP | Graphics.LEFT);
					}
			} else {
				DrawHelper.fillRect(x + 20, y + 20, width - 40, height - 40, fillColor);
			}
		}

		// rightX and bottomY are where the right and bottom 20-pixel border strips begin.
		int rightX = width + x - 20;
		int bottomY = height + y - 20;
		int cornerWidth = 20;
		int cornerHeight = 20;
		int clipX = 0;
		int clipY = 0;
		
		// A panel narrower than 40 cannot fit two full corners, so each corner shrinks to width/2
		// + 1. The right-hand pieces are read from source offset clipX, which shows their outer
		// part. For width 30: cornerWidth 16, clipX 4, rightX = x + 10, so the right corner covers
		// x+14 to x+29 and overlaps the left corner by 2 pixels.
		if (width < 40) {
			cornerWidth = width / 2 + 1;
			clipX = 20 - cornerWidth;
		}
		
		if (height < 40) {
			cornerHeight = height / 2 + 1;
			clipY = 20 - cornerHeight;
		}

		// Top and bottom edges fill the space between the corners in 20-pixel steps, with the last
		// piece cut at rightX, so no horizontal edge appears unless the width exceeds 40. Bottom
		// pieces start at source row clipY, so a short panel shows their lower part.
		for (px = x + 20; px < rightX; px += 20) {
			if (px + 20 > rightX) {
				DrawHelper.drawRegion(topEdge, 0, 0, rightX - px, cornerHeight, 0, px, y, Graphics.TOP | Graphics.LEFT);
				DrawHelper.drawRegion(bottomEdge, 0, clipY, rightX - px, cornerHeight, 0, px, bottomY + clipY, Graphics.TOP | Graphics.LEFT);
			} else {
				DrawHelper.drawRegion(topEdge, 0, 0, 20, cornerHeight, 0, px, y, Graphics.TOP | Graphics.LEFT);
				DrawHelper.drawRegion(bottomEdge, 0, clipY, 20, cornerHeight, 0, px, bottomY + clipY, Graphics.TOP | Graphics.LEFT);
			}
		}

		// The same stepping for the left and right edges, with px now holding the y position.
		for (px = y + 20; px < bottomY; px += 20) {
			if (px + 20 > bottomY) {
				DrawHelper.drawRegion(leftEdge, 0, 0, cornerWidth, bottomY - px, 0, x, px, Graphics.TOP | Graphics.LEFT);
				DrawHelper.drawRegion(rightEdge, clipX, 0, cornerWidth, bottomY - px, 0, rightX + clipX, px, Graphics.TOP | Graphics.LEFT);
			} else {
				DrawHelper.drawRegion(leftEdge, 0, 0, cornerWidth, 20, 0, x, px, Graphics.TOP | Graphics.LEFT);
				DrawHelper.drawRegion(rightEdge, clipX, 0, cornerWidth, 20, 0, rightX + clipX, px, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Corners are drawn last so they cover the ends of the edge strips.
		DrawHelper.drawRegion(topLeft, 0, 0, cornerWidth, cornerHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
		DrawHelper.drawRegion(topRight, clipX, 0, cornerWidth, cornerHeight, 0, rightX + clipX, y, Graphics.TOP | Graphics.LEFT);
		DrawHelper.drawRegion(bottomLeft, 0, clipY, cornerWidth, cornerHeight, 0, x, bottomY + clipY, Graphics.TOP | Graphics.LEFT);
		DrawHelper.drawRegion(bottomRight, clipX, clipY, cornerWidth, cornerHeight, 0, rightX + clipX, bottomY + clipY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The coloured variants all pass a null tile, so their interior becomes a solid rectangle in
	 * the given colour. Only the eight window pieces differ between them.
	 */
	public static void drawRedPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[8], 
				Sprites.windowImages[9], 
				Sprites.windowImages[10], 
				Sprites.windowImages[11], 
				Sprites.windowImages[12], 
				Sprites.windowImages[13], 
				Sprites.windowImages[14], 
				Sprites.windowImages[15],
				null,
				16737792);
	}

	public static void drawBluePanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[16], 
				Sprites.windowImages[17], 
				Sprites.windowImages[18], 
				Sprites.windowImages[19], 
				Sprites.windowImages[20], 
				Sprites.windowImages[21], 
				Sprites.windowImages[22], 
				Sprites.windowImages[23],
				null,
				6711039);
	}

	public static void drawPurplePanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[32], 
				Sprites.windowImages[33], 
				Sprites.windowImages[34], 
				Sprites.windowImages[35], 
				Sprites.windowImages[36], 
				Sprites.windowImages[37], 
				Sprites.windowImages[38], 
				Sprites.windowImages[39],
				null,
				12700119);
	}

	public static void drawGoldPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[24], 
				Sprites.windowImages[25], 
				Sprites.windowImages[26], 
				Sprites.windowImages[27], 
				Sprites.windowImages[28], 
				Sprites.windowImages[29], 
				Sprites.windowImages[30], 
				Sprites.windowImages[31],
				null,
				3516108);
	}

	public static void drawCreamPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[77], 
				Sprites.windowImages[78], 
				Sprites.windowImages[79], 
				Sprites.windowImages[80], 
				Sprites.windowImages[81], 
				Sprites.windowImages[82], 
				Sprites.windowImages[83], 
				Sprites.windowImages[84],
				null,
				13028824);
	}

	/**
	 * Places four corner images just outside the rectangle, each anchored at its own corner. The
	 * outward offset is 2 pixels, or 4 while GameScreen.isBlinkOn() is true, so the markers pulse
	 * between frames.
	 */
	public static void drawCornerMarkers(int x, int y, int width, int height) {
		int scale = 1;
		if (GameScreen.isBlinkOn())
			scale = 2;

		// Held action 9 or 10 swaps in pointImages 4 to 7 instead of 0 to 3.
		if (ChainNode.getHeldAction() == 9 || ChainNode.getHeldAction() == 10) {	
			DrawHelper.drawImage(Sprites.pointImages[4], x - scale * 2, y - scale * 2, Graphics.TOP | Graphics.LEFT);
			DrawHelper.drawImage(Sprites.pointImages[5], x + width + scale * 2, y - scale * 2, Graphics.TOP | Graphics.RIGHT);
			DrawHelper.drawImage(Sprites.pointImages[6], x - scale * 2, y + height + scale * 2, Graphics.BOTTOM | Graphics.LEFT);
			DrawHelper.drawImage(Sprites.pointImages[7], x + width + scale * 2, y + height + scale * 2, Graphics.BOTTOM | Graphics.RIGHT);
		}else{
			DrawHelper.drawImage(Sprites.pointImages[0], x - scale * 2, y - scale * 2, Graphics.TOP | Graphics.LEFT);
			DrawHelper.drawImage(Sprites.pointImages[1], x + width + scale * 2, y - scale * 2, Graphics.TOP | Graphics.RIGHT);
			DrawHelper.drawImage(Sprites.pointImages[2], x - scale * 2, y + height + scale * 2, Graphics.BOTTOM | Graphics.LEFT);
			DrawHelper.drawImage(Sprites.pointImages[3], x + width + scale * 2, y + height + scale * 2, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public static void drawGreenPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height,
				Sprites.windowImages[61], 
				Sprites.windowImages[62], 
				Sprites.windowImages[63], 
				Sprites.windowImages[64], 
				Sprites.windowImages[65], 
				Sprites.windowImages[66], 
				Sprites.windowImages[67], 
				Sprites.windowImages[68],
				null,
				65280);
	}

	public static void drawOrangePanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height,
				Sprites.windowImages[69], 
				Sprites.windowImages[70], 
				Sprites.windowImages[71], 
				Sprites.windowImages[72], 
				Sprites.windowImages[73], 
				Sprites.windowImages[74], 
				Sprites.windowImages[75], 
				Sprites.windowImages[76],
				null,
				16737792);
	}

	public static void drawTealPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[40], 
				Sprites.windowImages[41], 
				Sprites.windowImages[42], 
				Sprites.windowImages[43], 
				Sprites.windowImages[44], 
				Sprites.windowImages[45], 
				Sprites.windowImages[46], 
				Sprites.windowImages[47],
				null,
				5197687);
	}

	public static void drawGrayPanel(int x, int y, int width, int height) {
		drawFramedPanel(x, y, width, height, 
				Sprites.windowImages[48], 
				Sprites.windowImages[49], 
				Sprites.windowImages[50], 
				Sprites.windowImages[51], 
				Sprites.windowImages[52], 
				Sprites.windowImages[53], 
				Sprites.windowImages[54], 
				Sprites.windowImages[55],
				null,
				10066329);
	}

	/**
	 * Draws a 1-pixel framed box in bodyColor, then fills the upper half of its inside, height/2
	 * rows from one pixel in, with topHalfColor.
	 */
	public static void drawLabelBox(int x, int y, int width, int height, int bodyColor, int topHalfColor, int textColor) {
		DrawHelper.drawFramedRect(x, y, width, height, 1, bodyColor, 0);
		DrawHelper.fillRect(x + 1, y + 1, width - 2, height / 2, topHalfColor);
	}

	public static void drawCoinIcon(int x, int y, int size) {
		DrawHelper.drawImage(Sprites.windowImages[57], x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	public static void drawGemIcon(int x, int y, int size) {
		DrawHelper.drawImage(Sprites.windowImages[58], x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * When withPanel is true, frames the button first: green while held action 2 is active, cream
	 * otherwise. It then centres windowImages[56] in the button. The four arrow helpers differ
	 * only in the held action (1 to 4) and in the last drawImage argument (0, 90, 180 or 270).
	 */
	public static void drawDownArrow(int x, int y, int width, int height, boolean withPanel) {
		if (withPanel)
			if (ChainNode.getHeldAction() == 2)
				drawGreenPanel(x, y, width, height);
			else
				drawCreamPanel(x, y, width, height);

		DrawHelper.drawImage(Sprites.windowImages[56], x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER, 180);
	}

	public static void drawUpArrow(int x, int y, int width, int height, boolean withPanel) {
		if (withPanel)
			if (ChainNode.getHeldAction() == 1)
				drawGreenPanel(x, y, width, height);
			else
				drawCreamPanel(x, y, width, height);

		DrawHelper.drawImage(Sprites.windowImages[56], x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
	}

	public static void drawLeftArrow(int x, int y, int width, int height, boolean withPanel) {
		if (withPanel)
			if (ChainNode.getHeldAction() == 3)
				drawGreenPanel(x, y, width, height);
			else
				drawCreamPanel(x, y, width, height);

		DrawHelper.drawImage(Sprites.windowImages[56], x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER, 90);
	}

	public static void drawRightArrow(int x, int y, int width, int height, boolean withPanel) {
		if (withPanel)
			if (ChainNode.getHeldAction() == 4)
				drawGreenPanel(x, y, width, height);
			else
				drawCreamPanel(x, y, width, height);

		DrawHelper.drawImage(Sprites.windowImages[56], x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER, 270);
	}

	/**
	 * Splits footerWidth into three. The left and right boxes are one third wide, at the two ends
	 * of the panel's bottom row. The centre box is a footerHeight square centred on panelWidth/2
	 * and is drawn only when center is non-null.
	 */
	public static void drawFooter(Object left, Object center, Object right) {
		int segmentWidth = footerWidth / 3;
		
		// Held actions 9, 10 and 11 switch the left, centre and right box to the grey colour pair,
		// which marks that key as pressed.
		if (ChainNode.getHeldAction() == 9) {
			drawLabelBox(0, panelHeight - footerHeight, segmentWidth, footerHeight, 10066329, 13421772, 0);
		}else{
			drawLabelBox(0, panelHeight - footerHeight, segmentWidth, footerHeight, 6723942, 6736947, 0);
		}
		
		if (center != null) {
			if (ChainNode.getHeldAction() == 10) {
				drawLabelBox(panelWidth / 2 - footerHeight / 2, panelHeight - footerHeight, footerHeight, footerHeight, 10066329, 13421772, 0);
			}else{
				drawLabelBox(panelWidth / 2 - footerHeight / 2, panelHeight - footerHeight, footerHeight, footerHeight, 6723942, 6736947, 0);
			}		
		}
		
		if (ChainNode.getHeldAction() == 11) {
			drawLabelBox(panelWidth - segmentWidth, panelHeight - footerHeight, segmentWidth, footerHeight, 10066329, 13421772, 0);
		}else{
			drawLabelBox(panelWidth - segmentWidth, panelHeight - footerHeight, segmentWidth, footerHeight, 6723942, 6736947, 0);
		}
		// Items are centred in their boxes. A PngImage is drawn only while blink is on, so it
		// flashes, and a String is drawn every frame with a shadow. A null or any other type draws
		// nothing.
		int iconY = panelHeight - footerHeight / 2;
		if (left != null)
			if (left instanceof PngImage && GameScreen.isBlinkOn())
				DrawHelper.drawImage((PngImage) left, segmentWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER);
			else if (left instanceof String)
				DrawHelper.drawShadowString((String) left, segmentWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER, 0xffff00, 0);

		if (center != null)
			if (center instanceof PngImage && GameScreen.isBlinkOn())
				DrawHelper.drawImage((PngImage) center, panelWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER);
			else if (center instanceof String)
				DrawHelper.drawShadowString((String) center, panelWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER, 0xffff00, 0);

		if (right != null)
			if (right instanceof PngImage && GameScreen.isBlinkOn())
				DrawHelper.drawImage((PngImage) right, panelWidth - segmentWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER);
			else if (right instanceof String)
				DrawHelper.drawShadowString((String) right, panelWidth - segmentWidth / 2, iconY, Graphics.HCENTER | Graphics.VCENTER, 0xffff00, 0);

	}

	/**
	 * Hit-tests the rectangles drawFooter uses, left first, then centre, then right, with
	 * inclusive bounds. The first match sends the matching request to GameScreen and returns true,
	 * so the caller can skip its own tap handling.
	 */
	public static boolean handleFooterTap(int x, int y) {
		int segmentWidth = footerWidth / 3;
		int footerY = panelHeight - footerHeight;
		if (x >= 0 && x <= segmentWidth && y >= footerY && y <= panelHeight) {
			GameScreen.requestLeftSoft();
			return true;
		} else if (x >= panelWidth / 2 - footerHeight / 2 && x <= panelWidth / 2 + footerHeight / 2 && y >= footerY && y <= panelHeight) {
			GameScreen.requestFire();
			return true;
		} else if (x >= panelWidth - segmentWidth && y >= footerY && y <= panelHeight) {
			GameScreen.requestBack();
			return true;
		} else {
			return false;
		}
	}
}
