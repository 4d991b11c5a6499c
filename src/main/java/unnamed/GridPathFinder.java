/*
 * Finds routes in two ways: findRoute walks an adjacency list of node indices, and findPath runs a
 * best-first search with Manhattan-distance estimates over a byte grid whose positive cells are
 * walkable. findPath stores the target and its open and closed sets on the instance and clears
 * them at the start of each call, and relaxNeighbor and heuristic read that state. Nodes are keyed
 * by y * width + x. showNews does not use the search: it reads a count of strings from a packet
 * and shows them in a list screen.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class GridPathFinder {
	private int width;
	private int height;
	private byte[][] grid;
	private int targetY;
	private int targetX;
	private IntHashtable closedNodes;
	private IntHashtable openNodes;

	public GridPathFinder(byte[][] walkMap) {
		width = 0;
		height = 0;
		closedNodes = new IntHashtable(512);
		openNodes = new IntHashtable(512);
		grid = walkMap;
		// walkMap needs at least one row, and every row is taken to be as long as row 0.
		width = walkMap[0].length;
		height = walkMap.length;
	}

	/**
	 * Depth-first walk over an adjacency list; returns the nodes after startNode up to destNode,
	 * or null if no route is found.
	 */
	public static int[] findRoute(int[][] adjacency, int startNode, int destNode) {
		try {
			if (startNode == destNode) return new int[]{destNode};
			int[] pathBuf = new int[adjacency.length];
			// neighborIdx[n] is the next neighbour of node n to try; it only ever grows, so an
			// abandoned edge is not tried again.
			int[] neighborIdx = new int[adjacency.length];
			for (int i = 0; i < pathBuf.length; ++i) {
				pathBuf[i] = -1;
			}
			int pathLen = 0;
			int[] neighbors = adjacency[startNode];
			int curNode = startNode;
			int nextNode = neighbors[neighborIdx[startNode]];
			neighbors = adjacency[nextNode];
			while (nextNode != destNode) {
				// When the next node has no untried neighbours left, the current branch is
				// dropped, the start node's choice is advanced and the walk restarts from the
				// start with pathLen back at 0.
				if (neighborIdx[nextNode] >= neighbors.length) {
					++neighborIdx[curNode];
					neighbors = adjacency[startNode];
					curNode = startNode;
					if (neighborIdx[startNode] >= neighbors.length) {
						return null;
					}
					pathBuf[pathLen] = nextNode;
					nextNode = neighbors[neighborIdx[startNode]];
					neighbors = adjacency[nextNode];
					pathLen = 0;
				} else if (neighbors[neighborIdx[nextNode]] == curNode) {
					++neighborIdx[nextNode];
				} else {
					pathBuf[pathLen++] = curNode;
					curNode = nextNode;
					nextNode = neighbors[neighborIdx[curNode]];
					neighbors = adjacency[nextNode];
				}
			}
			pathBuf[pathLen++] = curNode;
			pathBuf[pathLen++] = nextNode;
			// pathBuf[0] always holds startNode, so copying starts at index 1; a walk 0 -> 2 -> 5
			// with destNode 5 returns {2, 5}.
			int[] path = new int[pathLen - 1];
			System.arraycopy(pathBuf, 1, path, 0, pathLen - 1);
			return path;
		} catch (Exception e) {
			// An exception, such as an out-of-range node index, gives the same null as an
			// unreachable destination.
			return null;
		}
	}

	/**
	 * Best-first search over the grid; returns the path as coordinate pairs, with steps that can be
	 * skipped set to -1, or null if the target cannot be reached.
	 */
	public final int[] findPath(int startX, int startY, int targetX, int targetY) {
		this.targetY = targetY;
		this.targetX = targetX;
		this.closedNodes.clear();
		this.openNodes.clear();
		PathNode start;
		(start = new PathNode()).y = startY;
		start.x = startX;
		start.cost = 0;
		start.heuristicCost = this.heuristic(start.y, start.x);
		start.totalCost = start.cost + start.heuristicCost;
		this.openNodes.put(start.y * this.width + start.x, start);
		while (true) {
			PathNode bestOpen = null;
			// Sentinel above any reachable cost; on ties the first node enumerated wins, because
			// the comparison is strict.
			int bestCost = 999999999;
			Enumeration enumeration = this.openNodes.keys();
			while (enumeration.hasMoreElements()) {
				PathNode node;
				if ((node = (PathNode) enumeration.nextElement()).totalCost < bestCost) {
					bestCost = node.totalCost;
					bestOpen = node;
				}
			}
			if ((start = bestOpen) == null) {
				return null;
			}
			if (start.y == this.targetY && start.x == this.targetX) {
				// Two slots per step back to the start; the start has no parent and adds none, so
				// a start equal to the target returns an empty array.
				int pathLen = 0;
				PathNode tracer = start;
				while (tracer.parent != null) {
					pathLen += 2;
					tracer = tracer.parent;
				}
				int[] result = new int[pathLen];
				PathNode node = start;
				while (node.parent != null) {
					// Filled from the end, so the result runs from the first step to the target,
					// each step stored as x then y.
					result[--pathLen] = node.y;
					result[--pathLen] = node.x;
					node = node.parent;
				}
				// When the step two ahead is within one cell of this one on both axes, the middle
				// step is set to -1; e.g. (2,3),(3,3),(3,4) clears (3,3).
				for (int i = 0; i < result.length - 4; i += 2) {
					if (Math.abs(result[i] - result[i + 4]) <= 1 && Math.abs(result[i + 1] - result[i + 5]) <= 1) {
						result[i + 2] = -1;
						result[i + 3] = -1;
					}
				}
				return result;
			}
			start = bestOpen;
			int y;
			int x;
			// All eight neighbours cost 1, so a diagonal move costs the same as a straight one.
			if (this.isWalkable(y = start.y - 1, x = start.x)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y + 1, x = start.x)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y, x = start.x - 1)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y, x = start.x + 1)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y - 1, x = start.x - 1)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y + 1, x = start.x + 1)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y + 1, x = start.x - 1)) {
				this.relaxNeighbor(start, y, x);
			}
			if (this.isWalkable(y = start.y - 1, x = start.x + 1)) {
				this.relaxNeighbor(start, y, x);
			}
			this.closedNodes.put(start.y * this.width + start.x, start);
			this.openNodes.remove(start.y * this.width + start.x);
		}
	}

	private void relaxNeighbor(PathNode parent, int y, int x) {
		int newCost = parent.cost + 1;
		// A closed cell is never reopened.
		if (this.closedNodes.get(y * this.width + x) == null) {
			PathNode neighbor;
			if ((neighbor = (PathNode) this.openNodes.get(y * this.width + x)) != null) {
				if (neighbor.cost >= newCost) return;
				neighbor.parent = parent;
				neighbor.cost = newCost;
				neighbor.totalCost = neighbor.cost + neighbor.heuristicCost;
			} else {
				PathNode node;
				(node = new PathNode()).parent = parent;
				node.cost = newCost;
				node.heuristicCost = this.heuristic(y, x);
				node.y = y;
				node.x = x;
				node.totalCost = node.cost + node.heuristicCost;
				this.openNodes.put(node.y * this.width + node.x, node);
			}
		}
	}

	private int heuristic(int y, int x) {
		// From (x 1, y 2) to a target at (4, 6) this gives 3 + 4 = 7.
		return Math.abs(this.targetY - y) + Math.abs(this.targetX - x);
	}

	private boolean isWalkable(int y, int x) {
		// Bounds are checked before grid is indexed; bytes are signed, so only the values 1 to 127
		// are walkable.
		return y >= 0 && y < this.height && x >= 0 && x < this.width && this.grid[y][x] > 0;
	}
	public GridPathFinder() {}

	public static void showNews(PacketBuffer packet) {
		int count = packet.readInt();
		Vector list = new Vector();
		for (int i = 0; i < count; i++) {
			list.addElement(new StyledText(packet.readChars()));
		}
		StyledText[] messages = new StyledText[list.size()];
		list.copyInto(messages);
		ItemListScreen3.showList(new StyledText("новости!"), messages);
	}
}
