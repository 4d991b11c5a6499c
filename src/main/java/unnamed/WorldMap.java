/*
 * Keeps a tile-based world map: it loads a tile layer and a walk layer, holds movers and other
 * objects in id tables and in a grid of per-cell linked lists, steers the user's mover, and draws
 * the visible part each frame. loadMap sets the current plane and builds the grid; add and link
 * calls ignore objects on other planes or made before a grid exists. Input either sets a pending
 * tap or calls a tryMove method. Both paths reach moveTo, which checks the tile, queues a waypoint
 * on the user and tells the listener. updateMovers advances every mover once per tick, and render
 * centres and clamps the camera, then draws tiles, region sprites, objects ordered by screen row
 * and fading click marks.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class WorldMap {
   private static int tileWidth = 32;
   private static int tileHeight = 32;
   private static int viewWidth;
   private static int viewHeight;
   /**
    * Plane of the loaded map; objects on any other plane are neither added nor linked. reset puts
    * it back to -1.
    */
   private static int planeId = -1;
   /**
    * Movers keyed by id, kept apart from other objects; both tables are walked through keys(),
    * whose elements this code casts to the stored objects.
    */
   private static final IntHashtable movers = new IntHashtable(128);
   private static final IntHashtable objects = new IntHashtable(128);
   /**
    * Number of kind-0 objects scanned per frame after which the rest are skipped in render, the
    * user excepted.
    */
   private static int drawLimit = 999999;
   /**
    * One list head per screen pixel row, six view heights in all.
    */
   private static MapObject[] drawBuckets;
   private static PngImage[] tileImages;
   private static PngImage[] portalImages;
   /**
    * Image index for each [row][col] cell, read as an unsigned byte.
    */
   private static byte[][] tileMap;
   /**
    * Walk value for each [row][col] cell: positive is walkable, and 2 marks a region cell that
    * moveTo refuses.
    */
   private static byte[][] walkMap;
   /**
    * Head of each cell's object list, chained through nextInCell, newest linked first.
    */
   private static MapObject[][] cache;
   private static int width;
   private static int height;
   private static int mapPixelWidth;
   private static int mapPixelHeight;
   private static int cameraX;
   private static int cameraY;
   /**
    * The player's mover; the camera, click steering, the tryMove methods and moveTo all act on it.
    */
   private static Mover user;
   /**
    * Pending tap in screen pixels, -1 when there is none; render converts it into the tile target
    * clickTileX and clickTileY.
    */
   private static int clickPixelX = -1;
   private static int clickPixelY = -1;
   private static int clickTileX = -1;
   private static int clickTileY = -1;
   /**
    * Ring of click marks; each slot holds world x, world y and frames left in its first three
    * entries.
    */
   private static int[][] clickMarks;
   private static int nextClickMark = 0;
   /**
    * Regions as rows whose first two entries are tile x and tile y; each region covers portalCols
    * by portalRows tiles.
    */
   private static int[][] portals;
   private static int portalCols;
   private static int portalRows;
   private static MapListener listener;
   private static PngImage[] clickImages;

   public static int getTileWidth() {
      return tileWidth;
   }

   public static int getTileHeight() {
      return tileHeight;
   }

   public static void setClickSprites(PngImage[] sprites) {
      clickImages = sprites;
      // One mark slot per sprite, so as many marks can fade at once as there are frames.
      clickMarks = new int[sprites.length][4];
   }

   public static void setViewport(int width, int height, int tileWidth, int tileHeight) {
      viewWidth = width;
      viewHeight = height;
      // (height * 3) << 1 is six times the view height, so objects 0 to 6 * height pixels below
      // the camera top get a bucket.
      drawBuckets = new MapObject[height * 3 << 1];
      WorldMap.tileWidth = tileWidth;
      WorldMap.tileHeight = tileHeight;
   }

   /**
    * Linear scan that returns the first region whose tile rectangle holds the tile, or null. With
    * 2 by 2 regions, one at (5, 3) holds tiles 5 to 6 across and 3 to 4 down.
    */
   public static int[] findRegion(int x, int y) {
      if (portals == null) {
         return null;
      } else {
         for(int i = 0; i < portals.length; ++i) {
            if (x >= portals[i][0] && x < portals[i][0] + portalCols && y >= portals[i][1] && y < portals[i][1] + portalRows) {
               return portals[i];
            }
         }

         return null;
      }
   }

   public static void setListener(MapListener listener) {
      WorldMap.listener = listener;
   }

   // Marks every walk-map cell covered by a region as blocked (2).
   public static void setBlockedRegions(int[][] rows) {
      // A null argument keeps the current regions.
      if (rows == null) {
         return;
      }

      portals = rows;
      // Without a walk layer only the regions are stored; loadMap calls this again to apply them.
      if (rows != null && walkMap != null) {
         for(int i = 0; i < rows.length; ++i) {
            // Region size comes from setRegionSprites; while it is zero, no cell is marked.
            for(int j = 0; j < portalRows; ++j) {
               for(int k = 0; k < portalCols; ++k) {
                  // Cells past the bottom or right edge of the walk layer are skipped.
                  if (rows[i][1] + j < walkMap.length && rows[i][0] + k < walkMap[0].length) {
                     walkMap[rows[i][1] + j][rows[i][0] + k] = 2;
                  }
               }
            }
         }

      }
   }

   public static void loadMap(int plane, Mover player, PngImage tileSprites, byte[][][] mapData) {
      try {
         planeId = plane;
         if (user != null) {
            // Cuts the old user's cell link so it brings no chain from the old grid.
            user.nextInCell = null;
            user = null;
         }

         tileImages = DrawHelper.splitSquare(tileSprites);
         // The tile size is taken from the first split tile and replaces the one setViewport set.
         tileWidth = tileImages[0].getWidth();
         tileHeight = tileImages[0].getHeight();
         tileMap = mapData[0];
         walkMap = mapData[1];
         // The grid size comes from the walk layer, while the pixel size used to clamp the camera
         // comes from the tile layer.
         width = walkMap[0].length;
         height = walkMap.length;
         mapPixelWidth = tileMap[0].length * tileWidth;
         mapPixelHeight = tileMap.length * tileHeight;
         cache = new MapObject[height][width];
         // The new grid is filled from the objects table only; movers other than the player are
         // not relinked here.
         Enumeration elements = objects.keys();

         MapObject object;
         while(elements.hasMoreElements()) {
            object = (MapObject)elements.nextElement();
            if (object.getPlane() == plane && object.getY() >= 0 && object.getY() < cache.length && object.getX() >= 0 && object.getX() < cache[0].length) {
               linkObject(object);
            }
         }

         // user is null at this point, so addMover stores the player itself even if another object
         // held its id.
         addMover(player);
         user = player;
         setBlockedRegions(portals);
      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      }
   }

   public static void setDrawLimit(int limit) {
      drawLimit = limit;
   }

   public static void setRegionSprites(PngImage[] sprites) {
      portalImages = sprites;
      // Size in tiles, rounded up: a 40-pixel sprite on 32-pixel tiles gives 40 / 32 = 1, plus 1
      // for the remainder, so 2 columns. It uses the tile size in force when called.
      portalCols = sprites[0].getWidth() / tileWidth;
      if (sprites[0].getWidth() % tileWidth > 0) {
         ++portalCols;
      }

      portalRows = sprites[0].getHeight() / tileHeight;
      if (sprites[0].getHeight() % tileHeight > 0) {
         ++portalRows;
      }

   }

   public static Mover getMover(int id) {
      return (Mover)movers.get(id);
   }

   public static Object[] getNearbyMovers() {
      int len = movers.size();
      // The user is left out of the count only when its id maps to that very object.
      if (user != null && movers.get(user.getId()) == user) {
         --len;
      }

      // At most 50 movers are returned, in the table's enumeration order.
      if (len > 50) {
         len = 50;
      }

      Object[] nearby = new Object[len];
      Enumeration en = movers.keys();

      int i = 0;
      while(en.hasMoreElements() && i < len) {
         Object mover;
         if ((mover = en.nextElement()) != user) {
            nearby[i++] = mover;
         }
      }

      return nearby;
   }

   public static MapObject[] getAllObjects() {
      MapObject[] all = new MapObject[objects.size()];
      Enumeration en = objects.keys();

      // The array is sized from size() before the walk and filled in enumeration order.
      for(int i = 0; en.hasMoreElements(); all[i++] = (MapObject)en.nextElement()) {
      }

      return all;
   }

   public static MapObject getObject(int id) {
      return (MapObject)objects.get(id);
   }

   /**
    * Links into the grid without adding to the objects table, so neither getObject nor a later
    * loadMap finds the object.
    */
   public static void insertObject(MapObject m) {
      if (m.getPlane() == planeId) {
         linkObject(m);
      }
   }

   public static void addMover(Mover m) {
      if (m.getPlane() == planeId) {
         MapObject old;
         // The mover already held under this id is unlinked first, so its cell list does not keep
         // it.
         if ((old = (MapObject)movers.remove(m.getId())) != null) {
            unlinkObject(old);
         }

         // For the user's id, the stored user object is kept and relinked in place of m.
         if (user != null && m.getId() == user.getId()) {
            movers.put(m.getId(), user);
            linkObject(user);
         } else {
            movers.put(m.getId(), m);
            linkObject(m);
         }

      }
   }

   public static void addObject(MapObject m) {
      if (m.getPlane() == planeId) {
         MapObject old;
         // The object already held under this id is unlinked before the new one is stored and
         // linked.
         if ((old = (MapObject)objects.remove(m.getId())) != null) {
            unlinkObject(old);
         }

         objects.put(m.getId(), m);
         linkObject(m);
      }
   }

   public static void linkObject(MapObject m) {
      // Pushes the object onto the front of its cell list and overwrites its nextInCell, so an
      // object already in a list has to be unlinked first, as the callers here do.
      if (m.getPlane() == planeId && m != null && cache != null && m.getY() >= 0 && m.getY() < cache.length && m.getX() >= 0 && m.getX() < cache[0].length) {
         m.nextInCell = cache[m.getY()][m.getX()];
         cache[m.getY()][m.getX()] = m;
      }
   }

   /**
    * Finds the entry by kind and id, not by reference, in the cell at the object's current
    * position, so it must run before x or y changes. Null input, no grid, an off-grid position or
    * no match does nothing.
    */
   public static void unlinkObject(MapObject m) {
      if (m != null && cache != null) {
         int objectKind = m.getKind();
         int id = m.getId();
         int x = m.getX();
         int y = m.getY();
         if (x >= 0 && x < cache[0].length && y >= 0 && y < cache.length) {
            MapObject entry;
            if ((entry = cache[y][x]) != null) {
               MapObject next;
               if (entry.getKind() == objectKind && entry.getId() == id) {
                  // Removing the head moves the cell to the next entry and cuts the removed
                  // entry's link.
                  cache[y][x] = entry.nextInCell;
                  entry.nextInCell = null;
               } else {
                  // Walks with entry as the predecessor, so a match can be spliced out of the
                  // chain.
                  while(entry.nextInCell != null) {
                     if ((next = entry.nextInCell).getKind() == objectKind && next.getId() == id) {
                        entry.nextInCell = next.nextInCell;
                        next.nextInCell = null;
                        break;
                     }

                     entry = next;
                  }

               }
            }
         }
      }
   }

   public static Mover removeMover(int id) {
      Mover mover = (Mover)movers.remove(id);
      // A missing id gives null, which unlinkObject ignores.
      unlinkObject(mover);
      return mover;
   }

   public static void removeObject(int id) {
      MapObject object = (MapObject)objects.remove(id);
      unlinkObject(object);
   }

   public static byte[][] getWalkMap() {
      return walkMap;
   }

   public static byte[][] getTileMap() {
      return tileMap;
   }

   /**
    * Nothing moves until a user exists, that is, after loadMap.
    */
   public static void updateMovers() {
      if (user != null) {
         Enumeration e = movers.keys();

         while(e.hasMoreElements()) {
            ((Mover)e.nextElement()).advance();
         }

      }
   }

   public static void render() {
      if (tileImages != null) {
         // While a tap is pending, each frame adds a click mark at its world position and
         // recomputes the tile target from the current camera.
         if (clickPixelX >= 0 && clickPixelY >= 0) {
            if (clickMarks != null) {
               clickMarks[nextClickMark][0] = cameraX + clickPixelX;
               clickMarks[nextClickMark][1] = cameraY + clickPixelY;
               // Frames left starts at the sprite count and counts down once per frame below.
               clickMarks[nextClickMark][2] = clickImages.length;
               nextClickMark = (nextClickMark + 1) % clickMarks.length;
            }

            clickTileX = (cameraX + clickPixelX) / tileWidth;
            clickTileY = (cameraY + clickPixelY) / tileHeight;
         }

         boolean canMove = false;
         // A new step is asked for only once the user's slide has ended.
         if (user.getMoveTimer() <= 0 && clickTileX >= 0 && clickTileY >= 0) {
            int dx = clickTileX - user.getX();
            int dy;
            if ((dy = clickTileY - user.getY()) != 0 || dx != 0) {
               // The step toward the target is clamped to 2 tiles across and 1 tile down or up:
               // from (5, 5) toward (10, 3) the first try is (7, 4).
               if (dx > 2) {
                  dx = 2;
               } else if (dx < -2) {
                  dx = -2;
               }

               if (dy > 1) {
                  dy = 1;
               } else if (dy < -1) {
                  dy = -1;
               }

               // Tries the clamped diagonal, then the vertical part alone, then the horizontal
               // part alone; the first walkable one goes to moveTo, which may still refuse it.
               canMove = isWalkable(user.getX() + dx, user.getY() + dy) ? moveTo(user.getX() + dx, user.getY() + dy, true) : dy != 0 && isWalkable(user.getX(), user.getY() + dy) ? moveTo(user.getX(), user.getY() + dy, true) : dx != 0 && isWalkable(user.getX() + dx, user.getY()) ? moveTo(user.getX() + dx, user.getY(), true) : false;
            }

            // A refused step clears the target, and so does reaching it, where dx and dy are both
            // zero.
            if (!canMove) {
               clickPixelY = -1;
               clickPixelX = -1;
               clickTileY = -1;
               clickTileX = -1;
            }
         }

         if (user != null) {
            // Centres the camera on the user, then clamps it to the map; the clamp to 0 comes
            // last, so a map smaller than the view pins the camera at 0.
            cameraX = user.getPixelX() - viewWidth / 2;
            cameraY = user.getPixelY() - viewHeight / 2;
            if (cameraX > mapPixelWidth - viewWidth) {
               cameraX = mapPixelWidth - viewWidth;
            }

            if (cameraX < 0) {
               cameraX = 0;
            }

            if (cameraY > mapPixelHeight - viewHeight) {
               cameraY = mapPixelHeight - viewHeight;
            }

            if (cameraY < 0) {
               cameraY = 0;
            }

            // With cameraX 40 and 32-pixel tiles, the first column is 1 and -40 % 32 = -8, so it
            // is drawn at x = -8 and only its right part shows.
            int firstCol = cameraX / tileWidth;
            int firstX = -cameraX % tileWidth;
            int firstRow = cameraY / tileHeight;
            int drawY = -cameraY % tileHeight;

            for(int row = firstRow; row < height && drawY < viewHeight; ++row) {
               int drawX = firstX;

               for(int col = firstCol; col < width && drawX < viewWidth; ++col) {
                  // The tile byte is masked to 0..255 to index the tile images.
                  DrawHelper.drawImage(tileImages[tileMap[row][col] & 255], drawX, drawY, 0);
                  drawX += tileWidth;
               }

               drawY += tileHeight;
            }

            // A region is drawn when its sprite rectangle overlaps the view, with the sprite frame
            // chosen as getFrame() / 2 modulo the sprite count.
            for(int i = 0; portalImages != null && portals != null && i < portals.length; ++i) {
               int portalX = portals[i][0] * tileWidth;
               int portalY = portals[i][1] * tileHeight;
               if (portalX + portalImages[0].getWidth() >= cameraX && portalX < cameraX + viewWidth && portalY + portalImages[0].getHeight() >= cameraY && portalY < cameraY + viewHeight) {
                  DrawHelper.drawImage(portalImages[GameScreen.getFrame() / 2 % portalImages.length], portalX - cameraX, portalY - cameraY, Graphics.TOP | Graphics.LEFT);
               }
            }

            // Only the heads are cleared here; the draw loop below clears each nextDrawn.
            for(int i = 0; i < drawBuckets.length; ++i) {
               drawBuckets[i] = null;
            }

            // Objects are sorted into buckets by screen row so they are drawn back to front.
            int count = 0;
            // The scan spans a wider area than the tile pass: with a 240-pixel view and 32-pixel
            // tiles, columns run from firstCol - 3 to firstCol + 11, and rows from firstRow to two
            // view heights below.
            int endCol = firstCol + viewWidth * 3 / 2 / tileWidth;
            int endRow = firstRow + (viewHeight << 1) / tileHeight;
            if (endCol > width) {
               endCol = width;
            }

            if (endRow > height) {
               endRow = height;
            }

            MapObject object;
            for(int row = firstRow; row < endRow; ++row) {
               for(int col = firstCol - viewWidth / 2 / tileWidth; col < endCol; ++col) {
                  // Columns left of the map are skipped; the clamps above cut rows and columns
                  // past the end.
                  if (col >= 0) {
                     object = cache[row][col];
                     while(object != null) {
                        int bucket;
                        // Objects of nonzero kind are always bucketed; each kind-0 object scanned
                        // counts toward drawLimit, whether or not it lands in a bucket.
                        if (object.getKind() != 0) {
                           // Objects above the camera top or past the last bucket are not drawn;
                           // within one bucket the last one pushed is drawn first.
                           if ((bucket = object.getPixelY() - cameraY) >= 0 && bucket < drawBuckets.length) {
                              object.nextDrawn = drawBuckets[bucket];
                              drawBuckets[bucket] = object;
                           }

                           object = object.nextInCell;
                        } else {
                           if ((count < drawLimit || object == user) && (bucket = object.getPixelY() - cameraY) >= 0 && bucket < drawBuckets.length) {
                              object.nextDrawn = drawBuckets[bucket];
                              drawBuckets[bucket] = object;
                           }

                           object = object.nextInCell;
                           ++count;
                        }
                     }
                  }
               }
            }

            // Resetting nextDrawn here lets the next frame's lists start empty.
            for(int i = 0; i < drawBuckets.length; ++i) {
               MapObject next;
               for(object = drawBuckets[i]; object != null; object = next) {
                  object.draw(cameraX, cameraY);
                  next = object.nextDrawn;
                  object.nextDrawn = null;
               }
            }

            // Starts at nextClickMark, the oldest slot; each live mark draws one sprite per frame
            // from the last sprite down to index 0, then stays idle at 0.
            if (clickMarks != null) {
               int mark = nextClickMark;

               for(int j = 0; j < clickMarks.length; ++j) {
                  if (clickMarks[mark][2] > 0) {
                     --clickMarks[mark][2];
                     DrawHelper.drawImage(clickImages[clickMarks[mark][2]], clickMarks[mark][0] - cameraX, clickMarks[mark][1] - cameraY, Graphics.HCENTER | Graphics.VCENTER);
                  }

                  mark = (mark + 1) % clickMarks.length;
               }

            }
         }
      }
   }

   /**
    * Performs the same camera clamp and tile pass as render, without objects, regions, clicks or
    * input; it also updates cameraX and cameraY.
    */
   public static void drawTiles() {
      if (tileImages != null) {
         cameraX = user.getPixelX() - viewWidth / 2;
         cameraY = user.getPixelY() - viewHeight / 2;
         if (cameraX > mapPixelWidth - viewWidth) {
            cameraX = mapPixelWidth - viewWidth;
         }

         if (cameraX < 0) {
            cameraX = 0;
         }

         if (cameraY > mapPixelHeight - viewHeight) {
            cameraY = mapPixelHeight - viewHeight;
         }

         if (cameraY < 0) {
            cameraY = 0;
         }

         int firstCol = cameraX / tileWidth;
         int firstX = -cameraX % tileWidth;
         int firstRow = cameraY / tileHeight;
         int drawY = -cameraY % tileHeight;

         for(int row = firstRow; row < height && drawY < viewHeight; ++row) {
            int drawX = firstX;

            for(int col = firstCol; col < width && drawX < viewWidth; ++col) {
               DrawHelper.drawImage(tileImages[tileMap[row][col] & 255], drawX, drawY, 0);
               drawX += tileWidth;
            }

            drawY += tileHeight;
         }

      }
   }

   /**
    * Returns true and does nothing while the user is sliding. Otherwise it tries straight up, then
    * two left and one up (both (x-1, y-1) and (x-2, y-1) must be walkable), then one left and up,
    * then the same two on the right. The first walkable candidate goes to moveTo, and a refusal
    * there ends the search.
    */
   public static boolean tryMoveUp() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable(x = user.getX(), y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() - 2) + 1, y = user.getY() - 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() + 2) - 1, y = user.getY() - 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Same as tryMoveUp, with every candidate one row down instead of up.
    */
   public static boolean tryMoveDown() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable(x = user.getX(), y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() - 2) + 1, y = user.getY() + 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() + 2) - 1, y = user.getY() + 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Tries one left, then two left and one up (needing (x-1, y-1) too), then one left and up, then
    * the same two one row down.
    */
   public static boolean tryMoveLeft() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable(x = user.getX() - 1, y = user.getY())) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() - 2) + 1, y = user.getY() - 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() - 2) + 1, y = user.getY() + 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Same as tryMoveLeft, mirrored to the right.
    */
   public static boolean tryMoveRight() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable(x = user.getX() + 1, y = user.getY())) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() + 2) - 1, y = user.getY() - 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable((x = user.getX() + 2) - 1, y = user.getY() + 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Prefers (x-2, y-1), which also needs (x-1, y-1), then (x-1, y-1), then straight up, then
    * straight left.
    */
   public static boolean tryMoveUpLeft() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable((x = user.getX() - 2) + 1, y = user.getY() - 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX(), y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY())) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Prefers (x+2, y-1), which also needs (x+1, y-1), then (x+1, y-1), then straight up, then
    * straight right.
    */
   public static boolean tryMoveUpRight() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable((x = user.getX() + 2) - 1, y = user.getY() - 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX(), y = user.getY() - 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY())) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Prefers (x-2, y+1), which also needs (x-1, y+1), then (x-1, y+1), then straight down, then
    * straight left.
    */
   public static boolean tryMoveDownLeft() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable((x = user.getX() - 2) + 1, y = user.getY() + 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX(), y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() - 1, y = user.getY())) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Prefers (x+2, y+1), which also needs (x+1, y+1), then (x+1, y+1), then straight down, then
    * straight right.
    */
   public static boolean tryMoveDownRight() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int x;
         int y;
         if (isWalkable((x = user.getX() + 2) - 1, y = user.getY() + 1) && isWalkable(x, y)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX(), y = user.getY() + 1)) {
            moved = moveTo(x, y, true);
         } else if (isWalkable(x = user.getX() + 1, y = user.getY())) {
            moved = moveTo(x, y, true);
         }

         return moved;
      }
   }

   /**
    * Takes screen pixels; render turns them into a tile using that frame's camera.
    */
   public static void setPendingTarget(int x, int y) {
      clickPixelX = x;
      clickPixelY = y;
   }

   public static void clearTarget() {
      clickPixelY = -1;
      clickPixelX = -1;
      clickTileY = -1;
      clickTileX = -1;
   }

   /**
    * Out-of-map tiles are not walkable; any positive value counts, region cells marked 2 included,
    * which moveTo then refuses.
    */
   private static boolean isWalkable(int x, int y) {
      return x >= 0 && x < width && y >= 0 && y < height && walkMap[y][x] > 0;
   }

   /**
    * Indexes cache and walkMap directly, so x and y must lie on the map. The listener is called
    * without a null check, so it must be set before any step is tried.
    */
   public static boolean moveTo(int x, int y, boolean useRuleOnNPC) {
      MapObject object = cache[y][x];

      // With the flag set, any kind-1 object in the cell refuses the step and is reported; without
      // the flag the cell list is not read.
      while(useRuleOnNPC && object != null) {
         if (object.getKind() == 1) {
            listener.onTileBlockedByObject(object);
            return false;
         }

         object = object.nextInCell;
      }

      // Region cells refuse the step, and only with the flag is the listener told.
      if (walkMap[y][x] == 2) {
         if (useRuleOnNPC) {
            listener.onTileBlocked(x, y);
            return false;
         } else {
            return false;
         }
      } else {
         // The step is queued on the user, which then slides there over the next advance calls.
         user.addWaypoint(x, y);
         listener.onStepQueued(x, y);
         return true;
      }
   }

   /**
    * Returns the live table itself.
    */
   public static IntHashtable getMovers() {
      return movers;
   }

   /**
    * Returns to the unloaded state: plane -1, so no add or link takes effect, layers and grid
    * dropped, and both tables and the regions emptied. drawBuckets is read here, so setViewport
    * must have run.
    */
   public static void reset() {
      planeId = -1;
      tileImages = null;
      tileMap = null;
      walkMap = null;
      cache = null;
      if (user != null) {
         // Cuts the user's links so a later loadMap starts it with no chains.
         user.nextInCell = null;
         user.nextDrawn = null;
      }

      user = null;
      movers.clear();
      objects.clear();
      portals = null;

      for(int i = 0; i < drawBuckets.length; ++i) {
         drawBuckets[i] = null;
      }

   }
}
