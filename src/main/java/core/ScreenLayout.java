/*
 * Holds static layout metrics that drawing code reads, all set by setupLayout from the screen
 * size. A screen bitmap under 480 pixels tall gets the smaller cell, icon and offset values.
 * Taller ones also overwrite the HP, MP, experience, level, face and coordinate fields, whose
 * initial values suit the small layout. Point positions are chosen separately by screen width and
 * scaled to the panel. setupLayout must therefore run before anything reads cellWidth, the offset
 * tables or pointLayout, which are zero or null until then.
 */
package core;

import unnamed.PngImage;
import unnamed.ScreenBase;

public final class ScreenLayout {
	public static int cellWidth;
	public static int cellHeight;
	/**
	 * 36 rows of three values each. In both layouts rows 0 to 26 share one triple and only rows 27
	 * to 35 differ. A new array is built on each setupLayout call.
	 */
	public static int[][] coatOffsetsY;
	public static int[][] coatOffsetsX;
	public static int iconSize;
	public static int smallIconSize;
	/**
	 * The small branch never assigns this field or the ones below it through coordsSecondRowY. So
	 * after a large layout, a later small one keeps the large values.
	 */
	public static int hpBarWidth = 28;
	public static int hpBarHeight = 5;
	public static int hpBarX = 51;
	public static int hpBarY = 5;
	public static int mpBarWidth = 28;
	public static int mpBarHeight = 5;
	public static int mpBarX = 88;
	public static int mpBarY = 5;
	public static int expBarWidth = 89;
	public static int expBarHeight = 3;
	public static int expBarX = 27;
	public static int expBarY = 19;
	public static int levelX = 34;
	public static int levelY = 7;
	public static int playerStateWidth = 120;
	public static int faceX = 5;
	public static int faceY = 5;
	public static int coordsInset = 12;
	public static int coordsSecondRowY = 13;
	/**
	 * Sixteen x,y pairs, already scaled to the panel size by setupLayout.
	 */
	public static int[][] pointLayout;
	public static int pointOffsetX;
	public static int pointOffsetY;
	public static int lineSpacing;
	public static int rowHeight;

	public static void setupLayout(final PngImage screenBitmap) {
		// Example: a 320-pixel-tall bitmap takes this branch and gets 55x30 cells and 28-pixel
		// icons, while a height of exactly 480 goes to the larger set.
		if (screenBitmap.getHeight() < 480) {
			ScreenLayout.cellWidth = 55;
			ScreenLayout.cellHeight = 30;
			ScreenLayout.iconSize = 28;
			ScreenLayout.smallIconSize = 20;
			ScreenLayout.lineSpacing = 3;
			ScreenLayout.rowHeight = 22;
			ScreenLayout.coatOffsetsY = new int[][] { { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 36, 37, 38 },
					{ 36, 37, 38 }, { 36, 37, 38 }, { 25, 26, 27 },
					{ 22, 23, 24 }, { 51, 52, 53 }, { 50, 51, 52 },
					{ 27, 28, 29 }, { 26, 27, 28 }, { 51, 52, 53 },
					{ 50, 51, 52 }, { 50, 51, 52 } };
			ScreenLayout.coatOffsetsX = new int[][] { { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 23, 27, 21 },
					{ 23, 27, 21 }, { 23, 27, 21 }, { 21, 24, 19 },
					{ 25, 28, 23 }, { 26, 29, 24 }, { 23, 26, 21 },
					{ 24, 27, 22 }, { 26, 29, 24 }, { 24, 27, 22 },
					{ 24, 27, 22 }, { 29, 32, 27 } };
		} else {
			ScreenLayout.cellWidth = 70;
			ScreenLayout.cellHeight = 45;
			ScreenLayout.iconSize = 37;
			ScreenLayout.smallIconSize = 28;
			ScreenLayout.lineSpacing = 5;
			ScreenLayout.rowHeight = 33;
			ScreenLayout.coatOffsetsY = new int[][] { { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 44, 46, 47 },
					{ 44, 46, 47 }, { 44, 46, 47 }, { 31, 33, 34 },
					{ 33, 35, 36 }, { 70, 72, 73 }, { 67, 69, 70 },
					{ 38, 40, 41 }, { 37, 39, 40 }, { 70, 72, 73 },
					{ 68, 70, 71 }, { 67, 69, 70 } };
			ScreenLayout.coatOffsetsX = new int[][] { { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 28, 33, 27 },
					{ 28, 33, 27 }, { 28, 33, 27 }, { 44, 49, 45 },
					{ 34, 39, 35 }, { 31, 36, 30 }, { 30, 35, 29 },
					{ 31, 36, 30 }, { 37, 42, 36 }, { 29, 34, 28 },
					{ 28, 33, 27 }, { 36, 41, 35 } };
			ScreenLayout.hpBarWidth = 40;
			ScreenLayout.hpBarHeight = 8;
			ScreenLayout.hpBarX = 64;
			ScreenLayout.hpBarY = 5;
			ScreenLayout.mpBarWidth = 40;
			ScreenLayout.mpBarHeight = 8;
			ScreenLayout.mpBarX = 113;
			ScreenLayout.mpBarY = 5;
			ScreenLayout.expBarWidth = 117;
			ScreenLayout.expBarHeight = 5;
			ScreenLayout.expBarX = 35;
			ScreenLayout.expBarY = 23;
			ScreenLayout.levelX = 44;
			ScreenLayout.levelY = 9;
			ScreenLayout.playerStateWidth = 157;
			ScreenLayout.faceX = 5;
			ScreenLayout.faceY = 6;
			ScreenLayout.coordsInset = 20;
			ScreenLayout.coordsSecondRowY = 18;
		}
		// Point positions are designed for 176x208 or 240x320 and scaled to the panel size.
		if (ScreenBase.getScreenWidth() <= 200) {
			// A fresh table on each call keeps the in-place scaling below from compounding when
			// setupLayout runs again.
			ScreenLayout.pointLayout = new int[][] { { 55, 38 },
					{ 25, 50 }, { 55, 88 }, { 25, 100 }, { 55, 138 },
					{ 25, 150 }, { 55, 188 }, { 25, 200 }, { 121, 38 },
					{ 151, 50 }, { 121, 88 }, { 151, 100 },
					{ 121, 138 }, { 151, 150 }, { 121, 188 },
					{ 151, 200 } };
			for (int i = 0; i < ScreenLayout.pointLayout.length; ++i) {
				// Multiplying before dividing keeps integer precision. With a 128-pixel panel
				// width, 55 becomes 55*128/176 = 40.
				ScreenLayout.pointLayout[i][0] = ScreenLayout.pointLayout[i][0]
						* ScreenBase.getPanelWidth() / 176;
				ScreenLayout.pointLayout[i][1] = ScreenLayout.pointLayout[i][1]
						* ScreenBase.getPanelHeight() / 208;
			}
			// For the same 128-pixel panel, 50*128/176 = 6400/176, which truncates to 36.
			ScreenLayout.pointOffsetX = 50 * ScreenBase.getPanelWidth()
					/ 176;
			ScreenLayout.pointOffsetY = 16 * ScreenBase.getPanelHeight()
					/ 208;
		} else {
			ScreenLayout.pointLayout = new int[][] { { 115, 46 },
					{ 85, 59 }, { 90, 95 }, { 60, 108 }, { 65, 146 },
					{ 35, 159 }, { 40, 196 }, { 10, 209 }, { 200, 96 },
					{ 230, 109 }, { 175, 146 }, { 205, 159 },
					{ 150, 196 }, { 180, 209 }, { 125, 246 },
					{ 155, 259 } };
			for (int i = 0; i < ScreenLayout.pointLayout.length; ++i) {
				// Example for a 360-pixel panel width: 115*360/240 = 172.5, truncated to 172.
				ScreenLayout.pointLayout[i][0] = ScreenLayout.pointLayout[i][0]
						* ScreenBase.getPanelWidth() / 240;
				ScreenLayout.pointLayout[i][1] = ScreenLayout.pointLayout[i][1]
						* ScreenBase.getPanelHeight() / 320;
			}
			// Offsets scale from the same 240x320 base as the table above.
			ScreenLayout.pointOffsetX = 50 * ScreenBase.getPanelWidth()
					/ 240;
			ScreenLayout.pointOffsetY = 16 * ScreenBase.getPanelHeight()
					/ 320;
		}
	}
}
