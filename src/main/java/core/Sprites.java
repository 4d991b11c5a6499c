package core;

import java.io.IOException;

import unnamed.DrawHelper;
import unnamed.PngImage;
import unnamed.StyledText;
import unnamed.WorldMap;

public final class Sprites {
	public static final PngImage[] headSprites;
	public static final PngImage[] goodsSprites;
	public static final PngImage lockSprite;
	public static final PngImage[] windowSprites;
	public static final PngImage[] faceSprites;
	public static final PngImage[] smallNumberSprites;
	public static final PngImage[] whiteNumberSprites;
	public static final PngImage[] greenNumberSprites;
	public static final PngImage[] yellowNumberSprites;
	public static final PngImage[] blueRedNumberSprites;
	public static final PngImage[] blueBlueNumberSprites;
	public static final PngImage[] letterSprites;
	public static final PngImage[] pointSprites;
	public static final PngImage[] questionSprites;
	public static final PngImage[] exclamationSprites;
	public static final PngImage[] iconSprites;
	private static PngImage[] pointerSprites;
	public static final PngImage playerStateSprite;
	public static final PngImage[] iconHighlightSprites;
	public static final PngImage xySprite;
	public static final PngImage[] signSprites;
	public static final PngImage[] fightStateSprites;
	public static final PngImage graveSprite;
	public static final PngImage tileSprite;
	public static final PngImage moveSprite;
	public static final PngImage[] fightSprites;
	public static final PngImage starSprite;
	public static final PngImage hollowStar;
	public static final PngImage complete;
	public static final PngImage[] tongHunSprites;
	public static final PngImage[] yinHunSprites;
	public static final PngImage[] jinHunSprites;

   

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

	private static PngImage[] loadSheetFixed(final String file,
			final int width, final int height) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitGrid(sprite, 20, 30);
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PngImage[] loadSheetWhole(final String file) {
		try {
			final PngImage sprite = PngImage.load(file);
			return DrawHelper.splitWhole(sprite);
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

	public static int drawFrame(final int kind, final byte[] data,
			final int screenX, final int screenY, final int direction) {
		if ((kind & 0x3) > 0) {
			ActorSprite.drawAvatar(data[0], data[1], data[2], data[3],
					data[4], data[5], data[6], screenX, screenY, 0,
					direction, 0);
			return ScreenLayout.cellWidth;
		}
		if (kind == 4) {
			DrawHelper.drawShadowString(SpriteCache.getMapTile(data[0]),
					screenX, screenY, 33, direction);
			return SpriteCache.getMapTile(data[0]).getHeight();
		}
		if (kind == 8) {
			DrawHelper.drawShadowString(SpriteCache.getEffect(data[0]),
					screenX, screenY, 33, direction);
			return SpriteCache.getEffect(data[0]).getHeight();
		}
		return 0;
	}
	
	public static int drawFrameMasked(final int kind, final byte[] data,
			final int screenX, final int screenY, final int direction) {
		if ((kind & 0x3) > 0) {
			ActorSprite.drawAvatar(data[0], data[1], data[2], data[3],
					(byte) -1, data[5], data[6], screenX, screenY, 0,
					direction, 0);
			return ScreenLayout.cellWidth;
		}
		if (kind == 4) {
			DrawHelper.drawShadowString(SpriteCache.getMapTile(data[0]),
					screenX, screenY, 33, direction);
			return SpriteCache.getMapTile(data[0]).getHeight();
		}
		if (kind == 8) {
			DrawHelper.drawShadowString(SpriteCache.getEffect(data[0]),
					screenX, screenY, 33, direction);
			return SpriteCache.getEffect(data[0]).getHeight();
		}
		return 0;
	}

	static {
		headSprites = loadSheetWhole("/head.png");
		goodsSprites = loadSheetWhole("/goods.png");
		lockSprite = loadImage("/lock.png");
		windowSprites = loadSheetWhole("/window.png");
		faceSprites = loadSheetWhole("/face.png");
		smallNumberSprites = loadSheetBy16("/number_s.png");
		whiteNumberSprites = loadSheetBy16("/number_w.png");
		loadSheetBy16("/number_r.png");
		greenNumberSprites = loadSheetBy16("/number_g.png");
		yellowNumberSprites = loadSheetBy16("/number_y.png");
		blueRedNumberSprites = loadSheetBy16("/number_b_r.png");
		blueBlueNumberSprites = loadSheetBy16("/number_b_b.png");
		pointSprites = loadSheetWhole("/point.png");
		questionSprites = loadSheetFixed("/wenhao.png", 20, 30);
		exclamationSprites = loadSheetFixed("/tanhao.png", 20, 30);
		iconSprites = loadSheetWhole("/icon.png");
		pointerSprites = loadSheetWhole("/pointer.png");
		letterSprites = loadSheetBy26("/ABC.png");
		playerStateSprite = loadImage("/player_state.png");
		iconHighlightSprites = loadSheetWhole("/icon_h.png");
		xySprite = loadImage("/xy.png");
		signSprites = loadSheetWhole("/sign.png");
		fightStateSprites = loadSheetWhole("/fight_state.png");
		graveSprite = loadImage("/grave.png");
		moveSprite = loadImage("/arrow.png");
		fightSprites = loadSheetWhole("/fight.png");
		StyledText.setGlyphs(faceSprites);
		starSprite = loadImage("/xing.png");
		hollowStar = loadImage("/liangXing.png");
		complete = loadImage("/commandOver.png");
		tongHunSprites = loadSheetCells("/tongHun.png", 5);
		yinHunSprites = loadSheetCells("/yinHun.png", 5);
		jinHunSprites = loadSheetCells("/jinHun.png", 5);
		WorldMap.setRegionSprites(loadSheetCells("/chuanSong.png", 2));
		WorldMap.setTileSprites(pointerSprites);
		tileSprite = loadImage("/tile.png");
	}
}
