/*
 * Shows a shop's goods in a 7x5 grid and lets the player buy a chosen quantity of the selected
 * item. The constructor reads the currency, the shop id and the item records from a packet. After
 * that, drawing and input read the cursor and the optional purchase picker. While purchase is
 * null, the arrow keys and taps move the cursor. Fire opens the picker, and the arrow keys then go
 * to the picker instead. A second Fire checks the quantity and the balance, sends the purchase
 * through NetSender and closes the picker.
 */
package unnamed;

import core.MapCell;
import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class Shop extends ScreenBase {
    /**
     * Fixed 35 slots, one per grid cell. Records fill slots 0 to count-1 in packet order, and a
     * null slot is an empty cell.
     */
    private MapCell[] items;
    /**
     * Row-major index into items, from 0 to 34: row is cursor / 7 and column is cursor % 7.
     */
    private int cursor = 0;
    /**
     * Null while browsing. When set, the screen is in quantity-entry mode, and onDraw, the arrow
     * keys and taps are handed to it.
     */
    private NumberPicker purchase;
    /**
     * Each row is {x, y, width, height} in a 176x220 base frame, passed to scaleLayout once in the
     * constructor. The rows are: 0 background, 1 title bar, 2 lower info panel, 3 the first grid
     * cell (its width and height size every cell), 4 price box, 5 balance box, 6 purchase total
     * box.
     */
    private int[][] layout = new int[][]{{0, 0, 176, 220}, {8, 6, 160, 22}, {8, 148, 160, 52}, {8, 32, 22, 22}, {70, 159, 90, 10}, {70, 178, 90, 10}, {70, 169, 90, 10}};
    // 0 pays with in-game money, otherwise with real money
    private int currency;
    /**
     * Sent back unchanged with each buyItem request.
     */
    private int shopId;

    /**
     * Reads the packet in a fixed order: currency byte, shop id int, item count byte, then that
     * many item records. Reading out of this order would misparse every later field.
     */
    public Shop(PacketBuffer buffer) {
        super(2);
        scaleLayout(layout);
        this.currency = buffer.readByte();
        this.shopId = buffer.readInt();
        // 35 matches the 7x5 grid, so the count byte must not exceed 35 for every record to fit.
        this.items = new MapCell[35];
        int count = buffer.readByte();

        for (int i = 0; i < count; ++i) {
            this.items[i] = new MapCell(buffer);
        }

    }

    public final void onDraw() {
        drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
        drawRedPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
        int index = 0;

        // The loop body always returns on its first pass. The labelled block chooses between the
        // detail panel (no picker) and the purchase panel, and the footer is drawn after either
        // one.
        while (true) {
            drawDetails:
            {
                // 7x5 item grid
                for (int row = 0; row < 5; ++row) {
                    for (int column = 0; column < 7; ++column) {
                        // Each cell is stepped by its size plus a 1-pixel gap. For index 9 (row 1,
                        // column 2) in base units: x = 8 + 2*23 = 54 and y = 32 + 1*23 = 55.
                        int cellX = this.layout[3][0] + column * (this.layout[3][2] + 1);
                        int cellY = this.layout[3][1] + row * (this.layout[3][3] + 1);
                        drawGrayPanel(cellX, cellY, this.layout[3][2], this.layout[3][3]);
                        // Empty slots still get a gray cell background, but no item is drawn in
                        // them.
                        if (index < this.items.length && this.items[index] != null) {
                            this.items[index].draw(cellX, cellY, this.layout[3][2], this.layout[3][3]);
                        }

                        ++index;
                    }
                }

                // Marks the cursor cell using the same row and column arithmetic as the grid.
                drawCornerMarkers(this.layout[3][0] + this.cursor % 7 * (this.layout[3][2] + 1), this.layout[3][1] + this.cursor / 7 * (this.layout[3][3] + 1), this.layout[3][2], this.layout[3][3]);
                if (this.purchase == null) {
                    drawGoldPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
                    drawTealPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
                    drawTealPanel(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3]);
                    // The label is centred in the gap between the info panel's left edge and the
                    // value box. For the price row that is x = 8 + (70 - 8)/2 = 39 in base units.
                    DrawHelper.drawShadowString("цена", this.layout[2][0] + (this.layout[4][0] - this.layout[2][0]) / 2, this.layout[4][1] + this.layout[4][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
                    if (this.currency == 0) {
                        DrawHelper.drawShadowString("деньги", this.layout[2][0] + (this.layout[5][0] - this.layout[2][0]) / 2, this.layout[5][1] + this.layout[5][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
                    } else {
                        DrawHelper.drawShadowString("реал деньги", this.layout[2][0] + (this.layout[5][0] - this.layout[2][0]) / 2, this.layout[5][1] + this.layout[5][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
                    }

                    // The name and price are drawn only when the cursor sits on a filled slot. An
                    // empty cell leaves the title and price boxes blank.
                    if (this.cursor < this.items.length && this.items[this.cursor] != null) {
                        this.items[this.cursor].getName().draw(this.layout[1][0] + this.layout[1][2] / 2, this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                        DrawHelper.drawNumber(this.items[this.cursor].getPrice(), Sprites.whiteNumberImages, this.layout[4][0] + 4, this.layout[4][1] + this.layout[4][3] / 2, 5);
                    }

                    // Shows the balance in the same currency the shop charges: yellow digits for
                    // in-game money, green digits for real money.
                    if (this.currency == 0) {
                        DrawHelper.drawNumber(CharacterScreen.getMoney(), Sprites.yellowNumberImages, this.layout[5][0] + 4, this.layout[5][1] + this.layout[5][3] / 2, 5);
                        break drawDetails;
                    }

                    DrawHelper.drawNumber(CharacterScreen.getRealMoney(), Sprites.greenNumberImages, this.layout[5][0] + 4, this.layout[5][1] + this.layout[5][3] / 2, 5);
                    break drawDetails;
                }

                // Purchase mode only. The info panel turns red, the picker draws itself and a
                // total box is added.
                drawRedPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
                this.purchase.onDraw();
                drawGrayPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
                DrawHelper.drawShadowString("сумма", this.layout[2][0] + (this.layout[6][0] - this.layout[2][0]) / 2, this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
                if (this.cursor < this.items.length && this.items[this.cursor] != null) {
                    this.items[this.cursor].getName().draw(this.layout[1][0] + this.layout[1][2] / 2, this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                    // The total is the unit price times the picked quantity. A price of 12 with a
                    // quantity of 3 shows 36.
                    DrawHelper.drawNumber(this.items[this.cursor].getPrice() * this.purchase.getValue(), Sprites.yellowNumberImages, this.layout[6][0] + 4, this.layout[6][1] + this.layout[6][3] / 2, 5);
                }
            }

            // Empty cell: only the back action is offered. Filled cell: the centre label changes
            // depending on whether the picker is already open.
            if (this.items[this.cursor] != null) {
                if (this.purchase == null) {
                    drawFooter("просмотр", "выберите", "назад");
                    return;
                }

                drawFooter("просмотр", "купить", "назад");
            } else {
                drawFooter(null, null, "назад");
            }

            return;
        }
    }

    public final void onLeft() {
        if (this.purchase == null) {
            // Left from column 0 wraps to column 6 of the same row. Cursor 14 becomes 14 - 0 + 6 =
            // 20.
            if (this.cursor % 7 - 1 < 0) {
                this.cursor = this.cursor - this.cursor % 7 + 6;
            } else {
                --this.cursor;
            }
        } else {
            this.purchase.onLeft();
        }

    }

    public final void onRight() {
        if (this.purchase == null) {
            // Right from column 6 wraps to column 0 of the same row. Cursor 20 becomes 20 - 6 =
            // 14.
            if (this.cursor % 7 + 1 >= 7) {
                this.cursor -= this.cursor % 7;
            } else {
                ++this.cursor;
            }
        } else {
            this.purchase.onRight();
        }

    }

    public final void onUp() {
        if (this.purchase == null) {
            // Up from the top row wraps to the same column in row 4. Cursor 3 becomes 3 + 28 = 31.
            if (this.cursor - 7 < 0) {
                this.cursor = this.cursor % 7 + 28;
            } else {
                this.cursor -= 7;
            }
        } else {
            this.purchase.onUp();
        }

    }

    public final void onDown() {
        if (this.purchase == null) {
            // Down from the bottom row wraps to the same column in row 0. Cursor 30 gives 37 >=
            // 35, so it becomes 30 % 7 = 2.
            if (this.cursor + 7 >= this.items.length) {
                this.cursor %= 7;
            } else {
                this.cursor += 7;
            }
        } else {
            this.purchase.onDown();
        }

    }

    public final void onFire() {
        // Fire on an empty cell does nothing. On a filled cell, the first press opens the quantity
        // picker and the second press confirms the purchase.
        if (this.items[this.cursor] != null) {
            if (this.purchase == null) {
                this.purchase = new NumberPicker("рюкзак", Sprites.yellowNumberImages, 100, 2);
            } else if (this.purchase.getValue() == 0) {
                ListMenu.showMessage("количество не может быть 0");
                return;
            } else {
                // Price times quantity is checked against the balance for the shop's currency
                // before any request is sent.
                if (this.currency == 0 && this.purchase.getValue() * this.items[this.cursor].getPrice() > CharacterScreen.getMoney()) {
                    ListMenu.showMessage("нехватает золота");
                    return;
                }

                if (this.currency == 1 && this.purchase.getValue() * this.items[this.cursor].getPrice() > CharacterScreen.getRealMoney()) {
                    ListMenu.showMessage("нехватает");
                    return;
                }

                // The loading screen is shown first. The request is sent, and the picker is
                // cleared so the screen returns to browsing.
                LoadingScreen.showLoading(90000L);
                NetSender.buyItem(this.shopId, this.items[this.cursor].getSlot(), this.purchase.getValue());
                this.purchase = null;
            }
        }

    }

    public final void onLeftSoft() {
        if (this.items[this.cursor] != null) {
            // Opens the name and description of the item under the cursor. Nothing happens on an
            // empty cell.
            ItemListScreen3.showList(this.items[this.cursor].getName(), this.items[this.cursor].getDescription());
        }

    }

    /**
     * Back first closes an open picker. Only when browsing does it unlink the whole screen.
     */
    public final void onBack() {
        if (this.purchase == null) {
            this.unlink();
        } else {
            this.purchase = null;
        }

    }

    public final void onTapSelected() {
        this.onFire();
    }

    public final void onPointer(int x, int y) {
        if (this.purchase == null) {
            // Hit-tests the whole grid area, with cell size plus gap per step, across 7 columns
            // and 5 rows. Taps go here only while no picker is open.
            if (x > this.layout[3][0] && x < this.layout[3][0] + (this.layout[3][2] + 1) * 7 && y > this.layout[3][1] && y < this.layout[3][1] + (this.layout[3][3] + 1) * 5) {
                // Maps a tap to a cell index. In base units, x=54 and y=55 give (46/23) +
                // (23/23)*7 = 2 + 7 = 9.
                int cell = (x - this.layout[3][0]) / (this.layout[3][2] + 1) + (y - this.layout[3][1]) / (this.layout[3][3] + 1) * 7;
                // The first tap on a cell moves the cursor there. A second tap on the same cell
                // asks GameScreen for a tap-selected event, which reaches onFire through
                // onTapSelected.
                if (this.cursor != cell) {
                    this.cursor = cell;
                } else {
                    GameScreen.requestTapSelected();
                }

                // A tap inside the grid returns here, so footer buttons are checked only for taps
                // outside it or while the picker is open.
                return;
            }
        } else {
            this.purchase.onPointer(x, y);
        }

        handleFooterTap(x, y);
    }
}
