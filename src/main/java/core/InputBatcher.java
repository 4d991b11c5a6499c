/*
 * Buffers step deltas in static arrays shared by all instances and sends them through
 * GameActions.sendSteps four at a time. A blocked tile or blocking object first sends any partial
 * batch. Then it reports the position, changes location or opens a dialog.
 */
package core;

import unnamed.LocationScreen;
import unnamed.LoadingScreen;
import unnamed.WorldMap;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.GameActions;

// Map listener that collects up to four steps before sending them together.
public final class InputBatcher implements MapListener {
	private static int[] pendingX = new int[4];
	private static int[] pendingY = new int[4];
	private static int pendingCount = 0;

	/**
	 * Writes at the current count before incrementing, so the count stays 0 to 3 between calls.
	 */
	public final void onStepQueued(int xInc, int yInc) {
		pendingX[pendingCount] = xInc;
		pendingY[pendingCount] = yInc;
		if (++pendingCount >= 4) {
			GameActions.sendSteps(LocationScreen.getCurrentLocation(), pendingCount, pendingX, pendingY);
			pendingCount = 0;
		}
	}
	
	/**
	 * Drops buffered steps without sending them.
	 */
	public static void resetQueue() {
		pendingCount = 0;
	}
	
	private static void flushQueue() {
		if (pendingCount > 0) {
			GameActions.sendSteps(LocationScreen.getCurrentLocation(), pendingCount, pendingX, pendingY);
			pendingCount = 0;
		}
	}

	public final void onTileBlocked(int x, int y) {
		flushQueue();
		GameActions.sendPosition(x, y);
		final int[] region;
		// Entries 3 and 4 of findRegion's result must both be non-negative before entries 2 to 4
		// are used.
		if ((region = WorldMap.findRegion(x, y))[3] >= 0 && region[4] >= 0) {
			LocationScreen.enterLocation(region[2], region[3], region[4]);
		} else {
			LoadingScreen.showLoading(90000L);
		}
	}
	
	public final void onTileBlockedByObject(MapObject object) {
		Npc npc = (Npc)object;
		flushQueue();
		npc.openDialog();
	}
}
