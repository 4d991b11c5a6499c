/*
 * Search node holding a grid cell, its costs and a parent link.
 */
package unnamed;

final class PathNode {
	int totalCost;
	int cost;
	int heuristicCost;
	int y;
	int x;
	PathNode parent;

	PathNode() {
	}
}
