/*
 * Caches images from the numbered resource folders /0/ to /6/ in seven fixed-size arrays. Each
 * entry is loaded on first request and stamped with the shared time value now. evictExpired
 * refreshes now on every call and, at most once per 60000 ms, clears entries whose stamp is more
 * than maxAge old; clearCache empties every array at once. loadMap reads a map file from /8/,
 * builds two byte layers with a tile image from /7/, hands them to WorldMap and inserts element
 * sprites from /9/. Getters index the arrays directly, so an index must be below its array's size.
 */
package core;

import java.io.DataInputStream;
import java.io.InputStream;

import unnamed.CharacterScreen;
import unnamed.DrawHelper;
import unnamed.GameScreen;
import unnamed.PngImage;
import unnamed.WorldMap;
import unnamed.PacketBuffer;

public final class SpriteCache {
	private static PngImage[] singleCache;
	private static long[] singleStamps;
	private static PngImage[][] splitCache;
	private static long[] splitStamps;
	private static PngImage[][] gridCache;
	private static long[] gridStamps;
	private static PngImage[] iconCache;
	private static long[] iconStamps;
	private static PngImage[][] frameCache;
	private static long[] frameStamps;
	private static PngImage[] effectCache;
	private static long[] effectStamps;
	private static PngImage[] monsterCache;
	private static long[] monsterStamps;
	/**
	 * Set by the static block and by each evictExpired call. Getters stamp entries with this value
	 * instead of reading the clock, so stamps advance only when evictExpired runs.
	 */
	private static long now;
	private static long lastSweep;
	private static long maxAge;

	// At most once a minute, drops cached images not used for longer than maxAge.
	public static void evictExpired() {
		SpriteCache.now = System.currentTimeMillis();
		// now is already refreshed above, so even a skipped sweep updates the stamps that later
		// getters write.
		if (SpriteCache.now - SpriteCache.lastSweep < 60000L) {
			return;
		}
		SpriteCache.lastSweep = SpriteCache.now;
		for (int i = 0; i < SpriteCache.singleCache.length; ++i) {
			if (SpriteCache.singleCache[i] != null
					&& SpriteCache.now - SpriteCache.singleStamps[i] > SpriteCache.maxAge) {
				SpriteCache.singleCache[i] = null;
			}
		}
		for (int i = 0; i < SpriteCache.splitCache.length; ++i) {
			if (SpriteCache.splitCache[i] != null
					&& SpriteCache.now - SpriteCache.splitStamps[i] > SpriteCache.maxAge) {
				SpriteCache.splitCache[i] = null;
			}
		}
		for (int i = 0; i < SpriteCache.gridCache.length; ++i) {
			if (SpriteCache.gridCache[i] != null
					&& SpriteCache.now - SpriteCache.gridStamps[i] > SpriteCache.maxAge) {
				SpriteCache.gridCache[i] = null;
			}
		}
		for (int i = 0; i < SpriteCache.iconCache.length; ++i) {
			if (SpriteCache.iconCache[i] != null
					&& SpriteCache.now - SpriteCache.iconStamps[i] > SpriteCache.maxAge) {
				SpriteCache.iconCache[i] = null;
			}
		}
		for (int i = 0; i < SpriteCache.frameCache.length; ++i) {
			if (SpriteCache.frameCache[i] != null
					&& SpriteCache.now - SpriteCache.frameStamps[i] > SpriteCache.maxAge) {
				SpriteCache.frameCache[i] = null;
			}
		}
		for (int i = 0; i < SpriteCache.effectCache.length; ++i) {
			if (SpriteCache.effectCache[i] != null
					&& SpriteCache.now - SpriteCache.effectStamps[i] > SpriteCache.maxAge) {
				SpriteCache.effectCache[i] = null;
			}
		}
		for (int i = 0; i < SpriteCache.monsterCache.length; ++i) {
			if (SpriteCache.monsterCache[i] != null
					&& SpriteCache.now - SpriteCache.monsterStamps[i] > SpriteCache.maxAge) {
				SpriteCache.monsterCache[i] = null;
			}
		}
	}

	/**
	 * Any exception is shown on screen and printed, and null is returned. Storing that null leaves
	 * the slot empty, so the next request tries the file again.
	 */
	private static PngImage loadImage(final String name) {
		PngImage image = null;
		try {
			image = PngImage.load(name);
		} catch (final Exception e) {
			GameScreen.showMessage(String
					.valueOf(name)
					+ "文件读取失败请重新运行如问题依旧请重新安装本游戏");
			e.printStackTrace();
		}
		return image;
	}

	public static PngImage getSprite(final int index) {
		if (index < 0) {
			return null;
		}
		// The stamp is written even on a cache hit, which keeps an entry in use from expiring.
		SpriteCache.singleStamps[index] = SpriteCache.now;
		if (SpriteCache.singleCache[index] == null) {
			SpriteCache.singleCache[index] = loadImage("/0/" + index + ".png");
		}
		return SpriteCache.singleCache[index];
	}

	public static PngImage[] getSplitSprites(final int index) {
		if (index < 0) {
			return null;
		}
		SpriteCache.splitStamps[index] = SpriteCache.now;
		if (SpriteCache.splitCache[index] == null) {
			final PngImage sprite = loadImage("/1/" + index + ".png");
			// Cells are a third of the sheet's width wide and full height; a 96x40 sheet gives
			// 32x40 cells.
			SpriteCache.splitCache[index] = DrawHelper
					.splitGrid(sprite, sprite.getWidth() / 3, sprite.getHeight());
		}
		return SpriteCache.splitCache[index];
	}

	public static PngImage[] getGridSprites(final int index) {
		if (index < 0) {
			return null;
		}
		SpriteCache.gridStamps[index] = SpriteCache.now;
		if (SpriteCache.gridCache[index] == null) {
			final PngImage sprite = loadImage("/2/" + index + ".png");
			// A sheet wider than tall is split into half-width cells, e.g. 64x40 into 32x40 cells.
			// Otherwise the whole image becomes a one-element array.
			if (sprite.getWidth() > sprite.getHeight()) {
				SpriteCache.gridCache[index] = DrawHelper.splitGrid(sprite,
						sprite.getWidth() / 2, sprite.getHeight());
			} else {
				SpriteCache.gridCache[index] = new PngImage[] { sprite };
			}
		}
		return SpriteCache.gridCache[index];
	}

	public static PngImage getIcon(final int index) {
		if (index < 0) {
			return null;
		}
		SpriteCache.iconStamps[index] = SpriteCache.now;
		if (SpriteCache.iconCache[index] == null) {
			SpriteCache.iconCache[index] = loadImage("/3/" + index + ".png");
		}
		return SpriteCache.iconCache[index];
	}

	public static PngImage[] getFrames(final int index) {
		if (index < 0) {
			return null;
		}
		SpriteCache.frameStamps[index] = SpriteCache.now;
		if (SpriteCache.frameCache[index] == null) {
			final PngImage sprite = loadImage("/4/" + index + ".png");
			// Cells are a sixth of the width, so a 192-pixel-wide strip gives 32-pixel cells.
			SpriteCache.frameCache[index] = DrawHelper.splitGrid(sprite, sprite
					.getWidth() / 6, sprite.getHeight());
		}
		return SpriteCache.frameCache[index];
	}

	public static PngImage getEffect(final int index) {
		if (index < 0) {
			return null;
		}
		SpriteCache.effectStamps[index] = SpriteCache.now;
		if (SpriteCache.effectCache[index] == null) {
			SpriteCache.effectCache[index] = loadImage("/5/" + index + ".png");
		}
		return SpriteCache.effectCache[index];
	}

	public static PngImage getMonsterImage(final int index) {
		if (index < 0) {
			return null;
		}
		SpriteCache.monsterStamps[index] = SpriteCache.now;
		if (SpriteCache.monsterCache[index] == null) {
			SpriteCache.monsterCache[index] = loadImage("/6/" + index + ".png");
		}
		return SpriteCache.monsterCache[index];
	}

	public static void loadMap(final int mapId) {
		// Declared outside the try so the error message can name the last element read. It stays
		// -1 if reading fails before any element.
		short eleId = -1;
		try {
			final InputStream inputStream  = new Object()
										.getClass()
										.getResourceAsStream( "/8/" + mapId);
			DataInputStream dis = new DataInputStream(inputStream);
			
			// The file starts with an int byte count, followed by that many bytes of map data,
			// which are read fully before parsing.
			byte[] data = new byte[dis.readInt()];
			dis.readFully(data);
			dis.close();

			final PacketBuffer buffer = new PacketBuffer(
					data);
			// After the count come the tile image id, column count and row count, then
			// rows*columns bytes for layer 0 and the same for layer 1, each row by row. For
			// example, a 20x15 map has 300 bytes per layer.
			final int tileImageId = buffer.readInt();
			final int columns = buffer.readInt();
			final int rows = buffer.readInt();
			final byte[][][] layers = new byte[2][rows][columns];
			for (int y = 0; y < rows; ++y) {
				for (int x = 0; x < columns; ++x) {
					layers[0][y][x] = buffer.readByte();
				}
			}
			for (int y = 0; y < rows; ++y) {
				for (int x = 0; x < columns; ++x) {
					layers[1][y][x] = buffer.readByte();
				}
			}
			final PngImage tileImage = PngImage.load("/7/"
					+ tileImageId + ".png");
			// The player's plane is set to the map id before WorldMap.loadMap receives the player.
			CharacterScreen.getPlayer().setPlane(mapId);
			WorldMap.loadMap(mapId, CharacterScreen.getPlayer(),
					tileImage, layers);
			// Holds up to 64 element images by id, so each file is loaded once per map. An id
			// outside 0 to 63 throws, and the outer catch reports that id.
			final Object[] images = new Object[64];
			final int objectCount = buffer.readInt();
			// marks element images that failed to load
			final Object placeholder = new Object();
			for (int i = 0; i < objectCount; ++i) {
				eleId = buffer.readShort();
				final short x = buffer.readShort();
				final short y = buffer.readShort();
				if (images[eleId] == null) {
					try {
						images[eleId] = PngImage.load("/9/"
								+ eleId + ".png");
					} catch (Exception ex) {
						images[eleId] = placeholder;
					}
				}
				// The coordinates were already read, so skipping an element whose image failed
				// keeps the buffer aligned for the next record.
				if (images[eleId] != placeholder) {
					// Object ids run from 100 upward in record order. Coordinates are stored
					// against 32-pixel tiles and scaled to the current tile size, e.g. x = 64 with
					// 24-pixel tiles gives 48.
					WorldMap.insertObject(new MapSprite(mapId, i + 100,
							(PngImage) images[eleId], x * WorldMap.getTileWidth() / 32, y
									* WorldMap.getTileHeight() / 32));
				}
			}
		} catch (final Exception e) {
			GameScreen.showMessage("地图读取失败请重新运行如问题依旧请重新安装本游戏  地图号:" + mapId + " 元素号:" + eleId);
			e.printStackTrace();
		}
	}

	/**
	 * Stamps are left as they are, and emptied slots reload on their next request.
	 */
	public static void clearCache() {
		for (int i = 0; i < SpriteCache.singleCache.length; ++i) {
			SpriteCache.singleCache[i] = null;
		}
		for (int i = 0; i < SpriteCache.splitCache.length; ++i) {
			SpriteCache.splitCache[i] = null;
		}
		for (int i = 0; i < SpriteCache.gridCache.length; ++i) {
			SpriteCache.gridCache[i] = null;
		}
		for (int i = 0; i < SpriteCache.iconCache.length; ++i) {
			SpriteCache.iconCache[i] = null;
		}
		for (int i = 0; i < SpriteCache.frameCache.length; ++i) {
			SpriteCache.frameCache[i] = null;
		}
		for (int i = 0; i < SpriteCache.effectCache.length; ++i) {
			SpriteCache.effectCache[i] = null;
		}
		for (int i = 0; i < SpriteCache.monsterCache.length; ++i) {
			SpriteCache.monsterCache[i] = null;
		}
	}

	static {
		SpriteCache.singleCache = new PngImage[50];
		SpriteCache.singleStamps = new long[SpriteCache.singleCache.length];
		SpriteCache.splitCache = new PngImage[100][];
		SpriteCache.splitStamps = new long[SpriteCache.splitCache.length];
		SpriteCache.gridCache = new PngImage[48][];
		SpriteCache.gridStamps = new long[SpriteCache.gridCache.length];
		SpriteCache.iconCache = new PngImage[30];
		SpriteCache.iconStamps = new long[SpriteCache.iconCache.length];
		SpriteCache.frameCache = new PngImage[10][];
		SpriteCache.frameStamps = new long[SpriteCache.frameCache.length];
		SpriteCache.effectCache = new PngImage[50];
		SpriteCache.effectStamps = new long[SpriteCache.effectCache.length];
		SpriteCache.monsterCache = new PngImage[120];
		SpriteCache.monsterStamps = new long[SpriteCache.monsterCache.length];
		// Starting lastSweep at the load time makes the first sweep wait a full 60000 ms.
		SpriteCache.lastSweep = SpriteCache.now = System.currentTimeMillis();
		SpriteCache.maxAge = 180000L;
	}
}
