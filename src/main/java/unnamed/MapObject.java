/*
 * Base for anything placed on the map grid: it holds a plane, a kind and an id, and subclasses
 * supply the grid position, the pixel y and the drawing.
 */
package unnamed;

public abstract class MapObject {
   private int plane;
   private int objectKind;
   private int id;
   /**
    * Next object in the same grid cell's list, set and cleared by WorldMap's linkObject and
    * unlinkObject.
    */
   public MapObject nextInCell;
   /**
    * Next object in the same draw bucket during one WorldMap render pass, reset to null after
    * drawing.
    */
   public MapObject nextDrawn;

   public final int getPlane() {
      return this.plane;
   }

   public final void setPlane(int plane) {
      this.plane = plane;
   }

   public final int getId() {
      return this.id;
   }

   public final int getKind() {
      return this.objectKind;
   }

   public MapObject(int plane, int kind, int id) {
      this.plane = plane;
      this.objectKind = kind;
      this.id = id;
   }

   public abstract void draw(int cameraX, int cameraY);

   public abstract int getY();

   public abstract int getX();

   public abstract int getPixelY();
}
