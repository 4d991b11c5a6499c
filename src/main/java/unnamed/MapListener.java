/*
 * Callbacks the map fires when a step is refused or queued.
 */
package unnamed;

public interface MapListener {
   void onTileBlockedByObject(MapObject object);

   void onTileBlocked(int x, int y);

   void onStepQueued(int x, int y);
}
