package unnamed;

import java.util.Enumeration;

public final class WorldMap {
   private static int tileWidth = 32;
   private static int tileHeight = 32;
   private static int viewWidth;
   private static int viewHeight;
   private static int planeId = -1;
   private static final IntHashtable popups = new IntHashtable(128);
   private static final IntHashtable miscs = new IntHashtable(128);
   private static int SHOWOBJECTS = 999999;
   private static MapObject[] drawBuckets;
   private static PngImage[] pixels2;
   private static PngImage[] pixels;
   private static byte[][] bPixels00;
   private static byte[][] bPixels01;
   private static MapObject[][] cache;
   private static int width;
   private static int height;
   private static int cPixelX;
   private static int cPixelY;
   private static int _cPixelX;
   private static int _cPixelY;
   private static Mover user;
   private static int clickPixelX = -1;
   private static int clickPixelY = -1;
   private static int clickTileX = -1;
   private static int clickTileY = -1;
   private static int[][] clickPixel;
   private static int clickPixelId = 0;
   private static int[][] specials;
   private static int specialCols;
   private static int specialRows;
   private static MapListener listener;
   private static PngImage[] clicks;

   public static int getTileWidth() {
      return tileWidth;
   }

   public static int getTileHeight() {
      return tileHeight;
   }

   public static void setTileSprites(PngImage[] sprites) {
      clicks = sprites;
      clickPixel = new int[sprites.length][4];
   }

   public static void setViewport(int width, int height, int tileWidth, int tileHeight) {
      viewWidth = width;
      viewHeight = height;
      drawBuckets = new MapObject[height * 3 << 1];
      WorldMap.tileWidth = tileWidth;
      WorldMap.tileHeight = tileHeight;
   }

   public static int[] findRegion(int x, int y) {
      if (specials == null) {
         return null;
      } else {
         for(int i = 0; i < specials.length; ++i) {
            if (x >= specials[i][0] && x < specials[i][0] + specialCols && y >= specials[i][1] && y < specials[i][1] + specialRows) {
               return specials[i];
            }
         }

         return null;
      }
   }

   public static void setListener(MapListener listener) {
      WorldMap.listener = listener;
   }

   // Marks every walk-map cell covered by a region as blocked (2).
   public static void setBlockedRegions(int[][] arr) {
      if (arr == null) {
         return;
      }

      specials = arr;
      if (arr != null && bPixels01 != null) {
         for(int i = 0; i < arr.length; ++i) {
            for(int j = 0; j < specialRows; ++j) {
               for(int k = 0; k < specialCols; ++k) {
                  if (arr[i][1] + j < bPixels01.length && arr[i][0] + k < bPixels01[0].length) {
                     bPixels01[arr[i][1] + j][arr[i][0] + k] = 2;
                  }
               }
            }
         }

      }
   }

   public static void loadMap(int plane, Mover m, PngImage tileSprites, byte[][][] mapData) {
      try {
         planeId = plane;
         if (user != null) {
            user.nextInCell = null;
            user = null;
         }

         pixels2 = DrawHelper.splitSquare(tileSprites);
         tileWidth = pixels2[0].getWidth();
         tileHeight = pixels2[0].getHeight();
         bPixels00 = mapData[0];
         bPixels01 = mapData[1];
         width = bPixels01[0].length;
         height = bPixels01.length;
         cPixelX = bPixels00[0].length * tileWidth;
         cPixelY = bPixels00.length * tileHeight;
         cache = new MapObject[height][width];
         Enumeration o = miscs.keys();

         MapObject tmp;
         while(o.hasMoreElements()) {
            tmp = (MapObject)o.nextElement();
            if (tmp.getPlane() == plane && tmp.getY() >= 0 && tmp.getY() < cache.length && tmp.getX() >= 0 && tmp.getX() < cache[0].length) {
               linkObject(tmp);
            }
         }

         addMover(m);
         user = m;
         setBlockedRegions(specials);
      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      }
   }

   public static void setDrawLimit(int i) {
      SHOWOBJECTS = i;
   }

   public static void setRegionSprites(PngImage[] sprites) {
      pixels = sprites;
      specialCols = sprites[0].getWidth() / tileWidth;
      if (sprites[0].getWidth() % tileWidth > 0) {
         ++specialCols;
      }

      specialRows = sprites[0].getHeight() / tileHeight;
      if (sprites[0].getHeight() % tileHeight > 0) {
         ++specialRows;
      }

   }

   public static Mover getMover(int id) {
      return (Mover)popups.get(id);
   }

   public static Object[] getNearbyMovers() {
      int len = popups.size();
      if (user != null && popups.get(user.getId()) == user) {
         --len;
      }

      if (len > 50) {
         len = 50;
      }

      Object[] o = new Object[len];
      Enumeration en = popups.keys();

      int i = 0;
      while(en.hasMoreElements() && i < len) {
         Object n;
         if ((n = en.nextElement()) != user) {
            o[i++] = n;
         }
      }

      return o;
   }

   public static MapObject[] getAllObjects() {
      MapObject[] mai = new MapObject[miscs.size()];
      Enumeration en = miscs.keys();

      for(int i = 0; en.hasMoreElements(); mai[i++] = (MapObject)en.nextElement()) {
      }

      return mai;
   }

   public static MapObject getObject(int id) {
      return (MapObject)miscs.get(id);
   }

   public static void insertObject(MapObject m) {
      if (m.getPlane() != planeId) {
      } else {
         linkObject(m);
      }
   }

   public static void addMover(Mover m) {
      if (m.getPlane() != planeId) {
      } else {
         MapObject t;
         if ((t = (MapObject)popups.remove(m.getId())) != null) {
            unlinkObject(t);
         }

         if (user != null && m.getId() == user.getId()) {
            popups.put(m.getId(), user);
            linkObject(user);
         } else {
            popups.put(m.getId(), m);
            linkObject(m);
         }

      }
   }

   public static void addObject(MapObject m) {
      if (m.getPlane() != planeId) {
      } else {
         MapObject t;
         if ((t = (MapObject)miscs.remove(m.getId())) != null) {
            unlinkObject(t);
         }

         miscs.put(m.getId(), m);
         linkObject(m);
      }
   }

   public static void linkObject(MapObject m) {
      if (m.getPlane() != planeId) {
      } else if (m != null && cache != null && m.getY() >= 0 && m.getY() < cache.length && m.getX() >= 0 && m.getX() < cache[0].length) {
         m.nextInCell = cache[m.getY()][m.getX()];
         cache[m.getY()][m.getX()] = m;
      }
   }

   public static void unlinkObject(MapObject m) {
      if (m != null && cache != null) {
         int objectKind = m.getKind();
         int id = m.getId();
         int x = m.getX();
         int y = m.getY();
         if (x >= 0 && x < cache[0].length && y >= 0 && y < cache.length) {
            MapObject tmp2;
            if ((tmp2 = cache[y][x]) != null) {
               MapObject tmp;
               if (tmp2.getKind() == objectKind && tmp2.getId() == id) {
                  cache[y][x] = tmp2.nextInCell;
                  tmp2.nextInCell = null;
               } else {
                  while(tmp2.nextInCell != null) {
                     if ((tmp = tmp2.nextInCell).getKind() == objectKind && tmp.getId() == id) {
                        tmp2.nextInCell = tmp.nextInCell;
                        tmp.nextInCell = null;
                        break;
                     }

                     tmp2 = tmp;
                  }

               }
            }
         }
      }
   }

   public static Mover removeMover(int i) {
      Mover w = (Mover)popups.remove(i);
      unlinkObject(w);
      return w;
   }

   public static void removeObject(int id) {
      MapObject w = (MapObject)miscs.remove(id);
      unlinkObject(w);
   }

   public static byte[][] getWalkMap() {
      return bPixels01;
   }

   public static byte[][] getTileMap() {
      return bPixels00;
   }

   public static void updateMovers() {
      if (user == null) {
      } else {
         Enumeration e = popups.keys();

         while(e.hasMoreElements()) {
            Mover m;
            (m = (Mover)e.nextElement()).advance();
         }

      }
   }

   public static void render() {
      if (pixels2 == null) {
      } else {
         if (clickPixelX >= 0 && clickPixelY >= 0) {
            if (clickPixel != null) {
               clickPixel[clickPixelId][0] = _cPixelX + clickPixelX;
               clickPixel[clickPixelId][1] = _cPixelY + clickPixelY;
               clickPixel[clickPixelId][2] = clicks.length;
               clickPixelId = (clickPixelId + 1) % clickPixel.length;
            }

            clickTileX = (_cPixelX + clickPixelX) / tileWidth;
            clickTileY = (_cPixelY + clickPixelY) / tileHeight;
         }

         boolean canMove = false;
         if (user.getMoveTimer() <= 0 && clickTileX >= 0 && clickTileY >= 0) {
            int i = clickTileX - user.getX();
            int j;
            if ((j = clickTileY - user.getY()) != 0 || i != 0) {
               if (i > 2) {
                  i = 2;
               } else if (i < -2) {
                  i = -2;
               }

               if (j > 1) {
                  j = 1;
               } else if (j < -1) {
                  j = -1;
               }

               canMove = isWalkable(user.getX() + i, user.getY() + j) ? moveTo(user.getX() + i, user.getY() + j, true) : j != 0 && isWalkable(user.getX(), user.getY() + j) ? moveTo(user.getX(), user.getY() + j, true) : i != 0 && isWalkable(user.getX() + i, user.getY()) ? moveTo(user.getX() + i, user.getY(), true) : false;
            }

            if (!canMove) {
               clickPixelY = -1;
               clickPixelX = -1;
               clickTileY = -1;
               clickTileX = -1;
            }
         }

         if (user == null) {
         } else {
            _cPixelX = user.getPixelX() - viewWidth / 2;
            _cPixelY = user.getPixelY() - viewHeight / 2;
            if (_cPixelX > cPixelX - viewWidth) {
               _cPixelX = cPixelX - viewWidth;
            }

            if (_cPixelX < 0) {
               _cPixelX = 0;
            }

            if (_cPixelY > cPixelY - viewHeight) {
               _cPixelY = cPixelY - viewHeight;
            }

            if (_cPixelY < 0) {
               _cPixelY = 0;
            }

            int _x = _cPixelX / tileWidth;
            int x = -_cPixelX % tileWidth;
            int _y = _cPixelY / tileHeight;
            int y = -_cPixelY % tileHeight;

            for(int row = _y; row < height && y < viewHeight; ++row) {
               int i = x;

               for(int col = _x; col < width && i < viewWidth; ++col) {
                  DrawHelper.drawImage(pixels2[bPixels00[row][col] & 255], i, y, 0);
                  i += tileWidth;
               }

               y += tileHeight;
            }

            for(int i = 0; pixels != null && specials != null && i < specials.length; ++i) {
               int j = specials[i][0] * tileWidth;
               int k = specials[i][1] * tileHeight;
               if (j + pixels[0].getWidth() >= _cPixelX && j < _cPixelX + viewWidth && k + pixels[0].getHeight() >= _cPixelY && k < _cPixelY + viewHeight) {
                  DrawHelper.drawImage(pixels[GameScreen.getFrame() / 2 % pixels.length], j - _cPixelX, k - _cPixelY, 20);
               }
            }

            for(int i = 0; i < drawBuckets.length; ++i) {
               drawBuckets[i] = null;
            }

            // Objects are sorted into buckets by screen row so they are drawn back to front.
            int count = 0;
            int endCol = _x + viewWidth * 3 / 2 / tileWidth;
            int endRow = _y + (viewHeight << 1) / tileHeight;
            if (endCol > width) {
               endCol = width;
            }

            if (endRow > height) {
               endRow = height;
            }

            MapObject w;
            for(int row = _y; row < endRow; ++row) {
               for(int col = _x - viewWidth / 2 / tileWidth; col < endCol; ++col) {
                  if (col >= 0) {
                     w = cache[row][col];
                     while(w != null) {
                        int bucket;
                        if (w.getKind() != 0) {
                           if ((bucket = w.getPixelY() - _cPixelY) >= 0 && bucket < drawBuckets.length) {
                              w.nextDrawn = drawBuckets[bucket];
                              drawBuckets[bucket] = w;
                           }

                           w = w.nextInCell;
                        } else {
                           if ((count < SHOWOBJECTS || w == user) && (bucket = w.getPixelY() - _cPixelY) >= 0 && bucket < drawBuckets.length) {
                              w.nextDrawn = drawBuckets[bucket];
                              drawBuckets[bucket] = w;
                           }

                           w = w.nextInCell;
                           ++count;
                        }
                     }
                  }
               }
            }

            for(int i = 0; i < drawBuckets.length; ++i) {
               MapObject next;
               for(w = drawBuckets[i]; w != null; w = next) {
                  w.draw(_cPixelX, _cPixelY);
                  next = w.nextDrawn;
                  w.nextDrawn = null;
               }
            }

            if (clickPixel != null) {
               int i = clickPixelId;

               for(int j = 0; j < clickPixel.length; ++j) {
                  if (clickPixel[i][2] > 0) {
                     --clickPixel[i][2];
                     DrawHelper.drawImage(clicks[clickPixel[i][2]], clickPixel[i][0] - _cPixelX, clickPixel[i][1] - _cPixelY, 3);
                  }

                  i = (i + 1) % clickPixel.length;
               }

            }
         }
      }
   }

   public static void drawTiles() {
      if (pixels2 == null) {
      } else {
         _cPixelX = user.getPixelX() - viewWidth / 2;
         _cPixelY = user.getPixelY() - viewHeight / 2;
         if (_cPixelX > cPixelX - viewWidth) {
            _cPixelX = cPixelX - viewWidth;
         }

         if (_cPixelX < 0) {
            _cPixelX = 0;
         }

         if (_cPixelY > cPixelY - viewHeight) {
            _cPixelY = cPixelY - viewHeight;
         }

         if (_cPixelY < 0) {
            _cPixelY = 0;
         }

         int _x = _cPixelX / tileWidth;
         int x = -_cPixelX % tileWidth;
         int _y = _cPixelY / tileHeight;
         int y = -_cPixelY % tileHeight;

         for(int row = _y; row < height && y < viewHeight; ++row) {
            int i = x;

            for(int col = _x; col < width && i < viewWidth; ++col) {
               DrawHelper.drawImage(pixels2[bPixels00[row][col] & 255], i, y, 0);
               i += tileWidth;
            }

            y += tileHeight;
         }

      }
   }

   public static boolean tryMoveUp() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable(__x = user.getX(), __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() - 2) + 1, __y = user.getY() - 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() + 2) - 1, __y = user.getY() - 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveDown() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable(__x = user.getX(), __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() - 2) + 1, __y = user.getY() + 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() + 2) - 1, __y = user.getY() + 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveLeft() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable(__x = user.getX() - 1, __y = user.getY())) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() - 2) + 1, __y = user.getY() - 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() - 2) + 1, __y = user.getY() + 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveRight() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable(__x = user.getX() + 1, __y = user.getY())) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() + 2) - 1, __y = user.getY() - 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable((__x = user.getX() + 2) - 1, __y = user.getY() + 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveUpLeft() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable((__x = user.getX() - 2) + 1, __y = user.getY() - 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX(), __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY())) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveUpRight() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable((__x = user.getX() + 2) - 1, __y = user.getY() - 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX(), __y = user.getY() - 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY())) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveDownLeft() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable((__x = user.getX() - 2) + 1, __y = user.getY() + 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX(), __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() - 1, __y = user.getY())) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

   public static boolean tryMoveDownRight() {
      boolean moved = true;
      if (user.getMoveTimer() > 0) {
         return moved;
      } else {
         moved = false;
         int __x;
         int __y;
         if (isWalkable((__x = user.getX() + 2) - 1, __y = user.getY() + 1) && isWalkable(__x, __y)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX(), __y = user.getY() + 1)) {
            moved = moveTo(__x, __y, true);
         } else if (isWalkable(__x = user.getX() + 1, __y = user.getY())) {
            moved = moveTo(__x, __y, true);
         }

         return moved;
      }
   }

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

   private static boolean isWalkable(int x, int y) {
      return x >= 0 && x < width && y >= 0 && y < height && bPixels01[y][x] > 0;
   }

   public static boolean moveTo(int x, int y, boolean useRuleOnNPC) {
      MapObject c = cache[y][x];

      while(useRuleOnNPC && c != null) {
         if (c.getKind() == 1) {
            listener.onTileBlockedByObject(c);
            return false;
         }

         c = c.nextInCell;
      }

      if (bPixels01[y][x] == 2) {
         if (useRuleOnNPC) {
            listener.onTileBlocked(x, y);
            return false;
         } else {
            return false;
         }
      } else {
         user.addWaypoint(x, y);
         listener.onStepQueued(x, y);
         return true;
      }
   }

   public static IntHashtable getObjectCache() {
      return popups;
   }

   public static void reset() {
      planeId = -1;
      pixels2 = null;
      bPixels00 = null;
      bPixels01 = null;
      cache = null;
      if (user != null) {
         user.nextInCell = null;
         user.nextDrawn = null;
      }

      user = null;
      popups.clear();
      miscs.clear();
      specials = null;

      for(int i = 0; i < drawBuckets.length; ++i) {
         drawBuckets[i] = null;
      }

   }
}
