package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class GridPathFinder {
	private int width;
	private int height;
	private byte[][] grid;
	private int targetX;
	private int targetY;
	private IntHashtable closedNodes;
	private IntHashtable openNodes;

	public GridPathFinder(byte[][] graph) {
		width = 0;
		height = 0;
		closedNodes = new IntHashtable(512);
		openNodes = new IntHashtable(512);
		grid = graph;
		width = graph[0].length;
		height = graph.length;
	}

	/**
	 * Depth-first walk over an adjacency list; returns the nodes after startNode up to destNode,
	 * or null if no route is found.
	 */
	public static int[] findRoute(int[][] adjacency, int startNode, int destNode) {
		try {
			if (startNode == destNode) return new int[]{destNode};
			int[] pathBuf = new int[adjacency.length];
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
			int[] path = new int[pathLen - 1];
			System.arraycopy(pathBuf, 1, path, 0, pathLen - 1);
			return path;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Best-first search over the grid; returns the path as coordinate pairs, with steps that can be
	 * skipped set to -1, or null if the target cannot be reached.
	 */
	public final int[] findPath(int startY, int startX, int targetY, int targetX) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.closedNodes.clear();
		this.openNodes.clear();
		PathNode start;
		(start = new PathNode()).col = startX;
		start.row = startY;
		start.cost = 0;
		start.heuristicCost = this.heuristic(start.col, start.row);
		start.totalCost = start.cost + start.heuristicCost;
		this.openNodes.put(start.col * this.width + start.row, start);
		while (true) {
			GridPathFinder self;
			PathNode bestOpen = null;
			int bestCost = 999999999;
			Enumeration enumeration = (self = this).openNodes.keys();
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
			if (start.col == this.targetX && start.row == this.targetY) {
				int pathLen = 0;
				PathNode tracer = start;
				while (tracer.parent != null) {
					pathLen += 2;
					tracer = tracer.parent;
				}
				int[] result = new int[pathLen];
				PathNode path = start;
				while (path.parent != null) {
					result[--pathLen] = path.col;
					result[--pathLen] = path.row;
					path = path.parent;
				}
				for (int i = 0; i < result.length - 4; i += 2) {
					if (Math.abs(result[i] - result[i + 4]) <= 1 && Math.abs(result[i + 1] - result[i + 5]) <= 1) {
						result[i + 2] = -1;
						result[i + 3] = -1;
					}
				}
				return result;
			}
			start = bestOpen;
			int col;
			int row;
			if (self.isWalkable(col = start.col - 1, row = start.row)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col + 1, row = start.row)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col, row = start.row - 1)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col, row = start.row + 1)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col - 1, row = start.row - 1)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col + 1, row = start.row + 1)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col + 1, row = start.row - 1)) {
				self.relaxNeighbor(start, col, row);
			}
			if (self.isWalkable(col = start.col - 1, row = start.row + 1)) {
				self.relaxNeighbor(start, col, row);
			}
			self.closedNodes.put(start.col * self.width + start.row, start);
			self.openNodes.remove(start.col * self.width + start.row);
		}
	}

	private void relaxNeighbor(PathNode parent, int col, int row) {
		int newCost = parent.cost + 1;
		if ((this.closedNodes.get(col * this.width + row) == null ? false : true) == false) {
			PathNode neighbor;
			if ((neighbor = (PathNode) this.openNodes.get(col * this.width + row)) != null) {
				if (neighbor.cost >= newCost) return;
				neighbor.parent = parent;
				neighbor.cost = newCost;
				neighbor.totalCost = neighbor.cost + neighbor.heuristicCost;
			} else {
				PathNode node;
				(node = new PathNode()).parent = parent;
				node.cost = newCost;
				node.heuristicCost = this.heuristic(col, row);
				node.col = col;
				node.row = row;
				node.totalCost = node.cost + node.heuristicCost;
				this.openNodes.put(node.col * this.width + node.row, node);
			}
		}
	}

	private int heuristic(int x, int y) {
		return Math.abs(this.targetX - x) + Math.abs(this.targetY - y);
	}

	private boolean isWalkable(int x, int y) {
		return x >= 0 && x < this.height && y >= 0 && y < this.width && this.grid[x][y] > 0;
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
