/*
 * Shows the world map as a 7 by 7 grid of location ids. The player moves a cursor over non-empty
 * cells with the direction keys or a tap, and travels to the chosen location with the left soft
 * key. The constructor reads LocationScreen.getCurrentLocation() and places the cursor on that
 * cell. onDraw paints a marker per cell, the player's face on the current cell, corner markers and
 * the name on the cursor cell, and one line per mapLinks entry. Cell and marker sizes scale the
 * 176x220 layout to the panel, so ScreenBase.setScreenSize must run before an instance is created.
 */
package unnamed;

import core.Sprites;

import javax.microedition.lcdui.Graphics;

public final class WorldMapScreen extends ScreenBase {
	// each entry: {fromCol, fromRow, toCol, toRow}
	private static int[][] mapLinks;
	/**
	 * Indexed by location id, not by grid position, so every id placed in mapGrid must be a valid
	 * index into this array.
	 */
	private static String[] locationNames = {"ГЛАВНИЙ ГОРОД", "деревня", "(5-10 уровня)", "(10-15 уровня)", "(20-25 уровня)",
		"(20-25 уровня)", "(25-30 уровня)", "(30-35 уровня)", "(60-65 уровня)", "(65-70 уровня)", "(70-75 уровня)",
		"(50-55 уровня)", "(55-60 уровня)", "(35-40 уровня)", "(65-70 уровня)", "(80-85 уровня)", "(85-90 уровня)",
		"(90-95 уровня)", "(95-100 уровня)", "(60-65 уровня)", "(70-75 уровня)", "(75-80 уровня)", "(65-70 уровня)",
		"(70-75 уровня)", "(80-85 уровня)", "(40-45 уровня)", "клан",
		"рынок", "поля"};
	/**
	 * Computed once per instance from the panel size. On a 240-wide panel, cellWidth = 25*240/176
	 * = 34 and markerWidth = 13, which leaves a gap in each cell that the link lines cross.
	 */
	private int cellWidth = 25 * ScreenBase.getPanelWidth() / 176;
	private int cellHeight = 25 * ScreenBase.getPanelHeight() / 220;
	private int markerWidth = 10 * ScreenBase.getPanelWidth() / 176;
	private int markerHeight = 10 * ScreenBase.getPanelHeight() / 220;
	/**
	 * The location the player is in. The travel key does nothing while the cursor is on this cell.
	 */
	private int currentLocation;
	/**
	 * The cursor cell is mapGrid[cursorRow][cursorCol].
	 */
	private int cursorCol;
	private int cursorRow;

	public WorldMapScreen() {
		super(2);
		
		currentLocation = LocationScreen.getCurrentLocation();
		// If no cell holds the id, the cursor stays at row 0, column 0, an empty cell, until the
		// player moves it.
		for (int i = 0; i < mapGrid.length; i++)
			for (int j = 0; j < mapGrid[i].length; j++)
				if (mapGrid[i][j] == currentLocation) {
					cursorCol = j;
					cursorRow = i;
				}
	}

	public static void open() {
		(new WorldMapScreen()).register();
	}

	/**
	 * Scans left along the row for the nearest non-empty cell, jumping over gaps, and leaves the
	 * cursor in place if there is none. From row 3, column 2 (id 11) it moves to column 1 (id 12).
	 */
	public final void onLeft() {
		for (int i = cursorCol - 1; i >= 0; i--)
			if (mapGrid[cursorRow][i] != -1) {
				cursorCol = i;
				return;
			}
	}

	public final void onRight() {
		for (int i = cursorCol + 1; i < mapGrid[cursorRow].length; i++)
			if (mapGrid[cursorRow][i] != -1) {
				cursorCol = i;
				return;
			}
	}

	/**
	 * Up and down scan the column the same way. From row 2, column 6 (id 16) nothing above is
	 * filled, so onUp leaves the cursor where it is.
	 */
	public final void onUp() {
		for (int i = cursorRow - 1; i >= 0; i--)
			if (mapGrid[i][cursorCol] != -1) {
				cursorRow = i;
				return;
			}
	}

	public final void onDown() {
		for (int i = cursorRow + 1; i < mapGrid.length; i++)
			if (mapGrid[i][cursorCol] != -1) {
				cursorRow = i;
				return;
			}
	}

	/**
	 * Travels only from a non-empty cell that differs from the current location. It then closes
	 * the map with unlink(), the same call onBack makes.
	 */
	public final void onLeftSoft() {
		if (mapGrid[cursorRow][cursorCol] >= 0
				&& mapGrid[cursorRow][cursorCol] != currentLocation) {
			LocationScreen.travelTo(mapGrid[cursorRow][cursorCol], -1, -1);
			unlink();
			return;
		}
	}

	public final void onBack() {
		unlink();
	}

	public final void onDraw() {
		DrawHelper.fillRect(0, 0, ScreenBase.getPanelWidth(), ScreenBase.getPanelHeight(), 0);
		
		// This local footerHeight is the height of the info strip, panelWidth/6 (29 on a 176-wide
		// panel), which sits above the real footer. The red panel is inset 6 pixels inside the
		// strip, and the cursor location's name is centred on it.
		int footerHeight = ScreenBase.getPanelWidth() / 6;
		ScreenBase.drawPanel(0, ScreenBase.getPanelHeight() - footerHeight - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth(), footerHeight + ScreenBase.getFooterHeight());
		ScreenBase.drawRedPanel(6, ScreenBase.getPanelHeight() - footerHeight + 6 - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth() - 12, footerHeight - 12);
		
		drawFooter("идти", null, "назад");
		
		for (int i = 0; i < mapGrid.length; i++)
			for (int j = 0; j < mapGrid[i].length; j++) {		
				if (mapGrid[i][j] == -1)
					continue;
				
				// Each marker sits at the top-left corner of its cell.
				DrawHelper.drawFramedRect(j * cellWidth, i * cellHeight, markerWidth, markerHeight, 1, 3381504, 16776960);
				
				if (mapGrid[i][j] == currentLocation)
					DrawHelper.drawImage(Sprites.iconHighlightImages[CharacterScreen.getPlayer().getFace()], j * cellWidth + markerWidth/2, i * cellHeight + markerHeight/2, Graphics.HCENTER | Graphics.VCENTER);
				
				if (cursorCol == j && cursorRow == i) {
					ScreenBase.drawCornerMarkers(j * cellWidth, i * cellHeight, markerWidth, markerHeight);
					
					DrawHelper.drawShadowString(locationNames[mapGrid[i][j]], ScreenBase.getPanelWidth()/2, ScreenBase.getPanelHeight() - footerHeight/2 -ScreenBase.getFooterHeight(), Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
				}
			}
		
		// Uses the signs of the from-minus-to differences to pick the edges of the two markers
		// that face each other, so the line runs between the markers instead of through them. For
		// {2, 0, 3, 0}, dx is -1 and dy is 0, giving a line from the right edge of column 2 to the
		// left edge of column 3 at mid-marker height. An entry whose two ends are the same cell
		// draws nothing.
		for (int k = 0; k < mapLinks.length; k++) {
			int dx = mapLinks[k][0] - mapLinks[k][2];
			int dy = mapLinks[k][1] - mapLinks[k][3];
			
			if (dx < 0 && dy == 0)
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth + markerWidth, mapLinks[k][1] * cellHeight + markerHeight/2, (mapLinks[k][2]) * cellWidth, mapLinks[k][3] * cellHeight + markerHeight/2, 16776960);
			else if (dx > 0 && dy == 0) 
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth, mapLinks[k][1] * cellHeight + markerHeight/2, (mapLinks[k][2]) * cellWidth + markerWidth, mapLinks[k][3] * cellHeight + markerHeight/2, 16776960);
			else if (dx == 0 && dy < 0) 
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth + markerWidth/2, mapLinks[k][1] * cellHeight + markerHeight, (mapLinks[k][2]) * cellWidth + markerWidth/2, mapLinks[k][3] * cellHeight, 16776960);
			else if (dx == 0 && dy > 0) 
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth + markerWidth/2, mapLinks[k][1] * cellHeight, (mapLinks[k][2]) * cellWidth + markerWidth/2, mapLinks[k][3] * cellHeight + markerHeight, 16776960);
			else if (dx < 0 && dy < 0)
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth + markerWidth, mapLinks[k][1] * cellHeight + markerHeight, (mapLinks[k][2]) * cellWidth, mapLinks[k][3] * cellHeight, 16776960);
			else if (dx < 0 && dy > 0)
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth + markerWidth, mapLinks[k][1] * cellHeight, (mapLinks[k][2]) * cellWidth, mapLinks[k][3] * cellHeight + markerHeight, 16776960);
			else if (dx > 0 && dy < 0)
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth, mapLinks[k][1] * cellHeight + markerHeight, (mapLinks[k][2]) * cellWidth + markerWidth, mapLinks[k][3] * cellHeight, 16776960);
			else if (dx > 0 && dy > 0)
				DrawHelper.drawLine((mapLinks[k][0]) * cellWidth, mapLinks[k][1] * cellHeight, (mapLinks[k][2]) * cellWidth + markerWidth, mapLinks[k][3] * cellHeight + markerHeight, 16776960);
		}
	}

	public final void onTapSelected() {
	}

	/**
	 * Footer taps are handled first. Otherwise the cell comes from integer division, so with
	 * cellWidth 25 a tap at x = 60 picks column 2, even in the gap right of its marker. A tap only
	 * moves the cursor and never travels.
	 */
	public final void onPointer(int x, int y) {
		if (ScreenBase.handleFooterTap(x, y))
			return;

		int col = x / cellWidth;
		int row = y / cellHeight;
		if (col >= 0 && col < mapGrid[0].length && row >= 0 && row < mapGrid.length)
			if (mapGrid[row][col] >= 0) {
				cursorCol = col;
				cursorRow = row;
			}
	}

	// location ids by [row][col], -1 marks an empty cell
	private static int[][] mapGrid = {
			{-1, -1,  1,  2, -1, -1, -1},
			{-1, -1,  4,  0, -1, -1, -1},
			{-1, -1,  6,  3, 25, -1, 16},
			{-1, 12, 11,  5, 13, 14, 15},
			{-1, -1,  8, 19, 22, -1, 17},
			{-1, -1, -1, 20, 21, -1, 18},
			{-1, -1, -1, -1, -1, -1, -1}
		};

	static {
		// Built in a static initializer, so the table exists before any instance is drawn. onDraw
		// reads only the signs of the column and row differences, so any pair of cells, including
		// a diagonal such as {2, 1, 3, 2}, gets a line.
		mapLinks = new int[][] {
			{2, 0, 3, 0},
			{3, 0, 3, 1},
			{3, 1, 3, 2},
			{2, 1, 3, 2},
			{2, 2, 3, 3},
			{1, 3, 2, 3},
			{2, 3, 3, 3},
			{3, 3, 4, 3},
			{4, 3, 5, 3},
			{5, 3, 6, 3},
			{6, 2, 6, 3},
			{6, 3, 6, 4},
			{6, 4, 6, 5},
			{3, 3, 3, 4},
			{3, 4, 3, 5},
			{4, 2, 4, 3},
			{3, 5, 4, 5},
			{2, 3, 2, 4},
			{2, 3, 2, 4},
			{3, 4, 4, 4},
			{3, 2, 3, 3}
		};
	}
}
