package unnamed;

public abstract class MapObject {
   private int plane;
   private int objectKind;
   private int id;
   public MapObject nextInCell;
   public MapObject nextDrawn;

   public final int getPlane() {
      return this.plane;
   }

   public final void setPlane(int p) {
      this.plane = p;
   }

   public final int getId() {
      return this.id;
   }

   public final int getKind() {
      return this.objectKind;
   }

   public MapObject(int p, int k, int i) {
      this.plane = p;
      this.objectKind = k;
      this.id = i;
   }

   public abstract void draw(int cameraX, int cameraY);

   public abstract int getY();

   public abstract int getX();

   public abstract int getPixelY();
}
