/*
 * A map object that walks tile by tile along a queue of waypoints while its pixel position slides
 * between tile centres. Callers queue targets with addWaypoint, and WorldMap.updateMovers calls
 * advance once per tick. When no slide is running, advance takes the next waypoint, moves the grid
 * position at once and relinks the mover into its new map cell. Each tick then moves the pixel
 * position one step, so the drawn position trails the grid position for 4 or 8 ticks.
 */
package unnamed;

public abstract class Mover extends MapObject {
   private int gridX;
   private int gridY;
   private int pixelX;
   private int pixelY;
   /**
    * Pixels added per tick during the current slide.
    */
   private int deltaSlideX;
   private int deltaSlideY;
   /**
    * Ticks left in the current slide; a new waypoint is taken only when this is zero.
    */
   private int moveTimer;
   /**
    * Ring buffer indexed with & 15: the head is the next waypoint to take, the tail is the next
    * free slot, and head == tail means empty, so at most 15 are queued.
    */
   private int[] pathX = new int[16];
   private int[] pathY = new int[16];
   private int pathHead = 0;
   private int pathTail = 0;
   private int facingDir = 0;
   /**
    * True once advance finds no slide running; false from the tick a waypoint is taken.
    */
   private boolean done = true;

   public Mover(int plane, int kind, int id, int x, int y) {
      super(plane, 0, id);
      this.place(x, y);
   }

   public final void place(int x, int y) {
      this.gridX = x;
      this.gridY = y;
      this.pixelX = x * WorldMap.getTileWidth() + WorldMap.getTileWidth() / 2;
      this.pixelY = y * WorldMap.getTileHeight() + WorldMap.getTileHeight() / 2;
      // Empties the waypoint queue; moveTimer is left as it is.
      this.pathTail = this.pathHead;
   }

   // Ring buffer of 16 waypoints; when it is full the newest entry is overwritten.
   public final void addWaypoint(int x, int y) {
      int nextTail;
      // One slot is always left free so a full queue differs from an empty one; with head 0 and
      // tail 15 the next tail would be 0, so the last queued point is replaced instead.
      if ((nextTail = this.pathTail + 1 & 15) != this.pathHead) {
         this.pathX[this.pathTail] = x;
         this.pathY[this.pathTail] = y;
         this.pathTail = nextTail;
      } else {
         this.pathX[this.pathTail - 1 & 15] = x;
         this.pathY[this.pathTail - 1 & 15] = y;
      }
   }

   public final int getMoveTimer() {
      return this.moveTimer;
   }

   public final boolean isIdle() {
      return this.done;
   }

   public final int getPixelX() {
      return this.pixelX;
   }

   public final int getPixelY() {
      return this.pixelY;
   }

   public final int getX() {
      return this.gridX;
   }

   public final int getY() {
      return this.gridY;
   }

   public final void advance() {
      if (this.moveTimer == 0 && this.pathHead != this.pathTail) {
         int nextX = this.pathX[this.pathHead];
         int nextY = this.pathY[this.pathHead];
         int dx = nextX - this.gridX;
         int dy = nextY - this.gridY;
         // Unlink before changing x and y, since unlinkObject searches the cell at the current
         // position.
         WorldMap.unlinkObject(this);
         this.gridX = nextX;
         this.gridY = nextY;
         WorldMap.linkObject(this);
         this.moveTimer = 4;
         // A jump of two or more tiles on an axis is clamped to 2 and takes 8 ticks instead of 4.
         if (dx >= 2) {
            dx = 2;
            this.moveTimer = 8;
         } else if (dx <= -2) {
            dx = -2;
            this.moveTimer = 8;
         }

         if (dy >= 2) {
            dy = 2;
            this.moveTimer = 8;
         } else if (dy <= -2) {
            dy = -2;
            this.moveTimer = 8;
         }

         // Facing changes only on horizontal moves; a purely vertical step keeps the previous
         // facing.
         if (dx > 0) {
            this.facingDir = 0;
         } else if (dx < 0) {
            this.facingDir = 1;
         }

         // With 32-pixel tiles, a one-tile step over 4 ticks slides 8 pixels per tick, and a
         // two-tile step over 8 ticks also slides 8.
         this.deltaSlideX = dx * WorldMap.getTileWidth() / this.moveTimer;
         this.deltaSlideY = dy * WorldMap.getTileHeight() / this.moveTimer;
         // The slide restarts at the centre of the tile dx, dy back from the target, so a longer
         // jump starts at most two tiles away.
         this.pixelX = (nextX - dx) * WorldMap.getTileWidth() + WorldMap.getTileWidth() / 2;
         this.pixelY = (nextY - dy) * WorldMap.getTileHeight() + WorldMap.getTileHeight() / 2;
         this.pathHead = this.pathHead + 1 & 15;
         this.done = false;
      }

      if (this.moveTimer > 0) {
         this.pixelX += this.deltaSlideX;
         this.pixelY += this.deltaSlideY;
         // Makes up for truncation in the division: with 10-pixel tiles, a one-tile step over 4
         // ticks gives 10/4 = 2, 8 pixels in total, and the odd timer values 3 and 1 add the
         // missing 2.
         if (this.deltaSlideY == 2) {
            this.pixelY += this.moveTimer % 2;
         } else if (this.deltaSlideY == -2) {
            this.pixelY -= this.moveTimer % 2;
         }

         --this.moveTimer;
      } else {
         // Set on the first tick that starts with no slide left, one tick after the last slide
         // step.
         this.done = true;
      }
   }

   public final int getFacing() {
      return this.facingDir;
   }
}
