/*
 * Loads shared interface images once, in the static initializer, into static fields that drawing
 * code reads directly. Private helpers split each sheet into cells by a count, by a fixed size or
 * through DrawHelper.splitSquare. On an IOException each helper prints the stack trace and returns
 * null, so a missing file leaves its field null. The initializer also hands the face images to
 * StyledText and two sheets to WorldMap. drawFrame and drawFrameMasked draw an avatar, monster or
 * effect chosen by a kind value and return a size to the caller.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.PngImage;
import unnamed.StyledText;
import unnamed.WorldMap;

public final class Sprites {
	public static final PngImage[] headImages;
	public static final PngImage[] goodsImages;
	public static final PngImage lockImage;
	public static final PngImage[] windowImages;
	public static final PngImage[] faceImages;
	public static final PngImage[] smallNumberImages;
	public static final PngImage[] whiteNumberImages;
	public static final PngImage[] greenNumberImages;
	public static final PngImage[] yellowNumberImages;
	public static final PngImage[] blueRedNumberImages;
	public static final PngImage[] blueBlueNumberImages;
	public static final PngImage[] letterImages;
	public static final PngImage[] pointImages;
	public static final PngImage[] questionImages;
	public static final PngImage[] exclamationImages;
	public static final PngImage[] iconImages;
	/**
	 * Private and set once in the static block; its only use here is WorldMap.setClickSprites.
	 */
	private static PngImage[] pointerSprites;
	public static final PngImage playerStateImage;
	public static final PngImage[] iconHighlightImages;
	public static final PngImage xyImage;
	public static final PngImage[] signImages;
	public static final PngImage[] fightStateImages;
	public static final PngImage graveImage;
	public static final PngImage tileImage;
	public static final PngImage arrowImage;
	public static final PngImage[] fightImages;
	public static final PngImage xingImage;
	public static final PngImage liangXingImage;
	public static final PngImage commandOverImage;
	public static final PngImage[] tongHunImages;
	public static final PngImage[] yinHunImages;
	public static final PngImage[] jinHunImages;

   

	/**
	 * Cell width is the sheet width divided by count, truncated. A 252-pixel sheet with count 5
	 * gives 50-pixel cells at full height.
	 */
	public static PngImage[] loadSheetCells(final String file,
			final int count) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitGrid(sprite, sprite.getWidth() / count,
					sprite.getHeight());
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same split with a fixed count of 16, used for the number sheets.
	 */
	private static PngImage[] loadSheetBy16(final String file) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitGrid(sprite, sprite.getWidth() / 16,
					sprite.getHeight());
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Count of 26, used for the letter sheet.
	 */
	private static PngImage[] loadSheetBy26(final String file) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitGrid(sprite, sprite.getWidth() / 26,
					sprite.getHeight());
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Cells take the given width and height regardless of the sheet's size, e.g. 20x30.
	 */
	private static PngImage[] loadSheetFixed(final String file,
			final int width, final int height) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitGrid(sprite, width, height);
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PngImage[] loadSheetWhole(final String file) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitSquare(sprite);
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PngImage loadImage(final String file) {
		try {
			return PngImage.load(file);
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Dispatches on kind. Any value with bit 0 or 1 set draws an avatar from data[0] to data[6]
	 * and returns cellWidth. Exactly 4 draws monster image data[0] and exactly 8 draws effect
	 * data[0], each anchored at bottom centre and returning that image's height. Anything else
	 * draws nothing and returns 0. Example: kind 5 has bit 0 set and draws an avatar, while kind
	 * 12 returns 0.
	 */
	public static int drawFrame(final int kind, final byte[] data,
			final int screenX, final int screenY, final int direction) {
		if ((kind & 0x3) > 0) {
			ActorSprite.drawAvatar(data[0], data[1], data[2], data[3],
					data[4], data[5], data[6], screenX, screenY, 0,
					direction, 0);
			return ScreenLayout.cellWidth;
		}
		if (kind == 4) {
			DrawHelper.drawImage(SpriteCache.getMonsterImage(data[0]),
					screenX, screenY, Graphics.HCENTER | Graphics.BOTTOM, direction);
			// The second lookup returns the cached image, and its stamp gets the same time value.
			return SpriteCache.getMonsterImage(data[0]).getHeight();
		}
		if (kind == 8) {
			DrawHelper.drawImage(SpriteCache.getEffect(data[0]),
					screenX, screenY, Graphics.HCENTER | Graphics.BOTTOM, direction);
			return SpriteCache.getEffect(data[0]).getHeight();
		}
		return 0;
	}
	
	/**
	 * Same dispatch as drawFrame, except that the avatar's fifth argument is forced to -1, so
	 * data[4] is ignored.
	 */
	public static int drawFrameMasked(final int kind, final byte[] data,
			final int screenX, final int screenY, final int direction) {
		if ((kind & 0x3) > 0) {
			ActorSprite.drawAvatar(data[0], data[1], data[2], data[3],
					(byte) -1, data[5], data[6], screenX, screenY, 0,
					direction, 0);
			return ScreenLayout.cellWidth;
		}
		if (kind == 4) {
			DrawHelper.drawImage(SpriteCache.getMonsterImage(data[0]),
					screenX, screenY, Graphics.HCENTER | Graphics.BOTTOM, direction);
			return SpriteCache.getMonsterImage(data[0]).getHeight();
		}
		if (kind == 8) {
			DrawHelper.drawImage(SpriteCache.getEffect(data[0]),
					screenX, screenY, Graphics.HCENTER | Graphics.BOTTOM, direction);
			return SpriteCache.getEffect(data[0]).getHeight();
		}
		return 0;
	}

	static {
		// As Java requires, each final field is assigned exactly once here; fields whose load
		// failed stay null.
		headImages = loadSheetWhole("/head.png");
		goodsImages = loadSheetWhole("/goods.png");
		lockImage = loadImage("/lock.png");
		windowImages = loadSheetWhole("/window.png");
		faceImages = loadSheetWhole("/face.png");
		smallNumberImages = loadSheetBy16("/number_s.png");
		whiteNumberImages = loadSheetBy16("/number_w.png");
		loadSheetBy16("/number_r.png");
		greenNumberImages = loadSheetBy16("/number_g.png");
		yellowNumberImages = loadSheetBy16("/number_y.png");
		blueRedNumberImages = loadSheetBy16("/number_b_r.png");
		blueBlueNumberImages = loadSheetBy16("/number_b_b.png");
		pointImages = loadSheetWhole("/point.png");
		questionImages = loadSheetFixed("/wenhao.png", 20, 30);
		exclamationImages = loadSheetFixed("/tanhao.png", 20, 30);
		iconImages = loadSheetWhole("/icon.png");
		pointerSprites = loadSheetWhole("/pointer.png");
		letterImages = loadSheetBy26("/ABC.png");
		playerStateImage = loadImage("/player_state.png");
		iconHighlightImages = loadSheetWhole("/icon_h.png");
		xyImage = loadImage("/xy.png");
		signImages = loadSheetWhole("/sign.png");
		fightStateImages = loadSheetWhole("/fight_state.png");
		graveImage = loadImage("/grave.png");
		arrowImage = loadImage("/arrow.png");
		fightImages = loadSheetWhole("/fight.png");
		// Placed after faceImages is assigned, so StyledText receives the loaded face cells.
		StyledText.setGlyphs(faceImages);
		xingImage = loadImage("/xing.png");
		liangXingImage = loadImage("/liangXing.png");
		commandOverImage = loadImage("/commandOver.png");
		tongHunImages = loadSheetCells("/tongHun.png", 5);
		yinHunImages = loadSheetCells("/yinHun.png", 5);
		jinHunImages = loadSheetCells("/jinHun.png", 5);
		// The chuanSong sheet is split into half-width cells and passed to WorldMap as region
		// sprites.
		WorldMap.setRegionSprites(loadSheetCells("/chuanSong.png", 2));
		WorldMap.setClickSprites(pointerSprites);
		tileImage = loadImage("/tile.png");
	}
}
