package unnamed;

final class PathNode {
	int totalCost;
	int cost;
	int heuristicCost;
	int col;
	int row;
	PathNode parent;

	PathNode() {
	}
}
