/*
 * Lets the player place up to twelve inventory items in a 4x3 grid and send their slot ids to the
 * server in one craft or decompose request. The screen switches between grid mode and list mode.
 * In grid mode the cursor walks the twelve cells and two action buttons. In list mode the
 * ShopScreen item list is shown, and the picked item goes into the cell the cursor was on. Placed
 * items come back to the list when their cell is fired again, or through clearSlots, which runs
 * after a request is sent and then closes the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.MapCell;

public final class ForgeScreen extends ScreenBase {
    /**
     * Placed items indexed by grid cell, four per row in row-major order; null marks an empty
     * cell.
     */
    private MapCell[] slots;
    /**
     * 0 to 11 selects a grid cell and 12 or 13 an action button. In list mode it keeps the cell
     * that will receive the picked item.
     */
    private int cursor;
    /**
     * True while the grid is shown; false while the item list is shown for filling the cell under
     * the cursor.
     */
    private boolean gridMode;
    /**
     * Rows are {x, y, width, height}, as the drawing and hit-test code reads them.
     */
    private int[][] cellRects;
    /**
     * Holds the items not placed in the grid; it is also drawn and navigated in list mode.
     */
    private ShopScreen menu;

    private ForgeScreen() {
        super(3);
        gridMode = true;
        slots = new MapCell[12];
        menu = new ShopScreen(new String[]{ "", "", "назад" });
        // 0-11: item slots, 12-13: action buttons, 14: frame, 15: title
        cellRects = new int[][] {
                { 41, 54, 22, 22 }, { 65, 54, 22, 22 }, { 89, 54, 22, 22 }, { 113, 54, 22, 22 },
                { 41, 78, 22, 22 }, { 65, 78, 22, 22 }, { 89, 78, 22, 22 }, { 113, 78, 22, 22 },
                { 41, 102, 22, 22 }, { 65, 102, 22, 22 }, { 89, 102, 22, 22 }, { 113, 102, 22, 22 },
                { 41, 129, 94, 22 }, { 41, 154, 94, 22 },
                { 33, 22, 110, 160 },
                { 46, 27, 84, 22 }
        };
        // Scaled once here so that onDraw and onPointer both use the same adjusted rectangles.
        ScreenBase.scaleLayout(cellRects);
    }

    public static void open() {
        new ForgeScreen().register();
    }

    public void onLeft() {
        if (gridMode) {
            if (cursor < 12) {
                // In column 0 the cursor wraps to column 3 of the same row, so 4 becomes 4 - 0 + 3
                // = 7. On the buttons, left does nothing.
                if (cursor % 4 - 1 < 0) {
                    cursor = cursor - cursor % 4 + 3;
                } else {
                    cursor--;
                }
            }
        } else {
            menu.onLeft();
        }
    }

    public void onRight() {
        if (gridMode) {
            if (cursor < 12) {
                if (cursor % 4 + 1 < 4) {
                    cursor++;
                } else {
                    // From column 3 it wraps to column 0 of the same row, so 7 becomes 7 - 3 = 4.
                    cursor -= cursor % 4;
                }
            }
        } else {
            menu.onRight();
        }
    }

    public void onUp() {
        if (gridMode) {
            if (cursor < 12) {
                if (cursor - 4 < 0) {
                    // From the top row it wraps to the bottom row, so 1 becomes 8 + 1 = 9. On the
                    // buttons, up steps 13 to 12 and 12 to cell 11.
                    cursor = 8 + cursor % 4;
                } else {
                    cursor -= 4;
                }
            } else {
                cursor--;
            }
        } else {
            menu.onUp();
        }
    }

    public void onDown() {
        if (gridMode) {
            if (cursor < 12) {
                // Moves one row down. Any bottom-row cell lands on the first button, so 9 + 4 = 13
                // is capped to 12. Down from 13 stays at 13.
                cursor = Math.min(cursor + 4, 12);
            } else {
                cursor++;
                if (cursor > 13) {
                    cursor = 13;
                }
            }
        } else {
            menu.onDown();
        }
    }

    /**
     * In grid mode the left soft key acts like fire. In list mode it opens a description of the
     * selected item.
     */
    public void onLeftSoft() {
        if (gridMode) {
            onFire();
        } else {
            MapCell item = menu.getSelectedItem();
            if (item != null) {
                ItemListScreen3.showList(item.getName(), item.getDescription());
            }
        }
    }

    /**
     * In list mode, back only returns to the grid and leaves the cell empty.
     */
    public void onBack() {
        if (gridMode) {
            unlink();
        } else {
            gridMode = true;
        }
    }

    public void onFire() {
        if (gridMode) {
            if (cursor < 12) {
                // An empty cell opens the list so an item can be picked for it. A filled cell
                // hands its item back to the list instead.
                if (slots[cursor] == null) {
                    gridMode = false;
                } else {
                    menu.addItem(slots[cursor]);
                    slots[cursor] = null;
                }
            } else if (cursor == 12) {
                // Counts the placed items to size the id array, then copies their slot ids in cell
                // order and skips empty cells. Items in cells 2 and 7 give a two-element array.
                int filled = 0;
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) {
                        filled++;
                    }
                }
                if (filled > 0) {
                    int[] ids = new int[filled];
                    int j = 0;
                    for (int k = 0; k < slots.length; k++) {
                        if (slots[k] != null) {
                            ids[j++] = slots[k].getSlot();
                        }
                    }
                    NetSender.craft(ids);
                    // clearSlots gives the items back to the list and unlinks this screen before
                    // the loading screen is shown.
                    clearSlots();
                    LoadingScreen.showLoading(90000L);
                } else {
                    ListMenu.showMessage("вставте");
                }
            } else if (cursor == 13) {
                int filled = 0;
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) {
                        filled++;
                    }
                }
                if (filled > 0) {
                    int[] ids = new int[filled];
                    int j = 0;
                    for (int k = 0; k < slots.length; k++) {
                        if (slots[k] != null) {
                            ids[j++] = slots[k].getSlot();
                        }
                    }
                    // Same id collection and one-item minimum as the craft button, but the ids go
                    // to decompose.
                    NetSender.decompose(ids);
                    clearSlots();
                    LoadingScreen.showLoading(90000L);
                } else {
                    ListMenu.showMessage("вставте что чинить");
                }
            }
        } else {
            if (menu.getSelectedItem() != null) {
                // The picked item fills the cell the cursor stayed on when the list was opened,
                // and the grid is shown again.
                slots[cursor] = menu.takeSelectedItem();
                gridMode = true;
            }
        }
    }

    public void onTapSelected() {
        onFire();
    }

    public void onDraw() {
        if (gridMode) {
            ScreenBase.drawPanel(cellRects[14][0], cellRects[14][1], cellRects[14][2], cellRects[14][3]);
            ScreenBase.drawGoldPanel(cellRects[15][0], cellRects[15][1], cellRects[15][2], cellRects[15][3]);
            DrawHelper.drawShadowString("расширенный кузнец", cellRects[15][0] + cellRects[15][2] / 2, cellRects[15][1] + cellRects[15][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 65280, 0);

            for (int i = 0; i < 12; i++) {
                ScreenBase.drawTealPanel(cellRects[i][0], cellRects[i][1], cellRects[i][2], cellRects[i][3]);
                if (slots[i] != null) {
                    slots[i].draw(cellRects[i][0], cellRects[i][1], cellRects[i][2], cellRects[i][3]);
                }
            }

            if (cursor < 12) {
                // Uses cell 0's size for the markers. That matches every slot, since all twelve
                // are 22 by 22 before scaling.
                ScreenBase.drawCornerMarkers(cellRects[cursor][0], cellRects[cursor][1],
                        cellRects[0][2], cellRects[0][3]);
            }

            for (int i = 12; i < 14; i++) {
                if (i == cursor) {
                    // The focused button is drawn red and the other purple.
                    ScreenBase.drawRedPanel(cellRects[i][0], cellRects[i][1], cellRects[i][2], cellRects[i][3]);
                } else {
                    ScreenBase.drawPurplePanel(cellRects[i][0], cellRects[i][1], cellRects[i][2], cellRects[i][3]);
                }
                if (i == 12) {
                    DrawHelper.drawShadowString("НПЗ", cellRects[12][0] + cellRects[12][2] / 2, cellRects[12][1] + cellRects[12][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0, 16777215);
                } else {
                    DrawHelper.drawShadowString("разложение", cellRects[13][0] + cellRects[13][2] / 2, cellRects[13][1] + cellRects[13][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0, 16777215);
                }
            }

            if (cursor < 12) {
                drawFooter("ok", null, "назад");
            } else {
                drawFooter("выбор", null, "назад");
            }
        } else {
            menu.onDraw();
            drawFooter("инфо", "удалить", "назад");
        }
    }

    // returns the placed items to the list and closes the screen
    private void clearSlots() {
        // The slots array is not emptied here because the screen is unlinked right after.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                menu.addItem(slots[i]);
            }
        }
        unlink();
    }

    public void onPointer(int x, int y) {
        // Footer taps are handled first and stop further hit testing.
        if (ScreenBase.handleFooterTap(x, y)) {
            return;
        }
        if (gridMode) {
            for (int i = 0; i < 14; i++) {
                // The strict comparisons exclude the edges. Only cells 0 to 13 are tested, so the
                // frame and title never take focus. A tap on the already focused cell calls
                // GameScreen.requestTapSelected instead of moving the cursor.
                if (x > cellRects[i][0] && x < cellRects[i][0] + cellRects[i][2]
                        && y > cellRects[i][1] && y < cellRects[i][1] + cellRects[i][3]) {
                    if (cursor == i) {
                        GameScreen.requestTapSelected();
                    } else {
                        cursor = i;
                    }
                    return;
                }
            }
        } else {
            menu.onPointer(x, y);
        }
    }
}
