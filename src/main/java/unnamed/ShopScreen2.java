/*
 * Shows a shop grid of 35 cells (7 columns by 5 rows) over the item array shared with ShopScreen.
 * The player moves a selection by keys or taps, and can set or clear the selected item's price.
 * Every input handler first checks priceDialog: while a NumberPicker is open, input goes to it;
 * otherwise input moves the selection. onFire is the one place where prices change. It updates the
 * MapCell locally, then sends the new price for the item's slot through NetSender. onDraw reads
 * selected, items and priceDialog on each call, so a handler's change shows on the next draw.
 */
package unnamed;

import core.MapCell;
import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class ShopScreen2 extends ScreenBase {
    /**
     * Index into items, row by row: the column is selected % 7 and the row is selected / 7, so 16
     * is column 2, row 2.
     */
    private int selected = 0;
    /**
     * Same array object as ShopScreen.items, so prices set here change the MapCell objects
     * ShopScreen holds too.
     */
    private MapCell[] items;
    /**
     * Non-null only while a price is being entered; its presence switches every input handler and
     * the footer into dialog mode.
     */
    private NumberPicker priceDialog;
    /**
     * Rows of x, y, width and height in a 176 by 220 base frame, rescaled in place by the
     * constructor.
     */
    private int[][] layout;
    public static boolean opened;

    public ShopScreen2() {
        super(2);
        this.layout = new int[][]{
                {0, 0, 176, 220},     // 0 фон раскладки
                {8, 6, 160, 22},      // 1 изображение выбранного
                {8, 148, 160, 52},    // 2 поле цены
                {8, 32, 22, 22},      // 3 сетка иконок
                {70, 168, 90, 10}       // 4 цена
        };

        // Scaling must happen before any drawing or hit test, since both read layout directly; the
        // grid pitch used below is the scaled width + 1.
        this.scaleLayout(this.layout);
        this.items = ShopScreen.items;
    }
    // открывает магазин

    public static void openShop() {
        ShopScreen2 shop = new ShopScreen2();
        shop.register();
        opened = true;
    }

    public final void onDraw() {
        // основная панель
        drawPanel(layout[0][0],
                layout[0][1], layout[0][2], layout[0][3]);

        // окна
        // верхнее красное окно
        drawRedPanel(layout[1][0],
                layout[1][1], layout[1][2], layout[1][3]);
        // сеткаиконок
        int index = 0;
        // Draws 5 rows of 7 cells spaced one pixel apart; with the unscaled layout, cell (x 2, y
        // 1) lands at 8 + 2 * 23 = 54, 32 + 23 = 55. Cells past items.length stay as empty panels.
        for (int y = 0; y < 5; ++y)
            for (int x = 0; x < 7; ++x) {
                int cellX = layout[3][0] + x * (layout[3][2] + 1);
                int cellY = layout[3][1] + y * (layout[3][3] + 1);
                // ячейка
                this.drawGrayPanel(cellX, cellY, layout[3][2], layout[3][3]);
                // отображение товара

                if (index < items.length && items[index] != null) {
                    items[index].draw(cellX, cellY, layout[3][2], layout[3][3]);
                    // иконка при заданной цене
                    if (items[index].getPrice() > 0)
                        DrawHelper.drawImage(Sprites.windowImages[93],
                                (cellX + layout[3][2]) - 10 - 1,
                                (cellY + layout[3][3]) - 10 - 1, Graphics.TOP | Graphics.LEFT);
                }
                // index advances for empty cells too, so it always equals y * 7 + x.
                ++index;
            }
        // рисуем марку на ячейке
        this.drawCornerMarkers(layout[3][0] + (selected % 7) * (layout[3][2] + 1),
                layout[3][1] + (selected / 7) * (layout[3][3] + 1), layout[3][2], layout[3][3]);

        // окно для поля цена
        drawGoldPanel(layout[2][0],
                layout[2][1], layout[2][2], layout[2][3]);
        // цена лицо
        drawTealPanel(layout[4][0],
                layout[4][1], layout[4][2], layout[4][3]);

        // The label is centred between the gold panel's left edge and the teal price box; with the
        // unscaled layout that is 8 + (70 - 8) / 2 = 39.
        DrawHelper.drawShadowString("цена", layout[2][0] +
                        (layout[4][0] - layout[2][0]) / 2, layout[4][1] + layout[4][3] / 2,
                Graphics.HCENTER | Graphics.VCENTER, 0xffff00, 0);

        // Name and price appear only for a filled cell inside the array; the number starts 4
        // pixels into the teal box.
        if (selected < items.length && items[selected] != null) {

            // иконка выбранной вещи
            if (items[selected].getName() != null)
                items[selected].getName().draw(layout[1][0]
                            + layout[1][2] / 2,
                    layout[1][1] + layout[1][3]
                            / 2, Graphics.HCENTER | Graphics.VCENTER, true);

            // число рядом с стоимостью
            DrawHelper.drawNumber(items[selected].getPrice(), Sprites.whiteNumberImages,
                    layout[4][0] + 4, layout[4][1] + layout[4][3] / 2, 5);
        }

        // при открытом окне цены
        if (priceDialog != null)
            this.priceDialog.onDraw();

        // нижняя панель
        if (items[selected] != null) {
            // A priced item offers removal; an unpriced one offers adding, or confirming while the
            // picker is open.
            if (items[selected].getPrice() > 0)
                drawFooter("открыть", "убрать", "назад");
            else {
                if (priceDialog == null)
                    drawFooter("открыть", "добавить", "назад");
                else
                    drawFooter(null, "ok", "назад");
            }
        } else
            drawFooter(null, null, "назад");
    }

    /**
     * Wraps within the current row: from column 0 it jumps to column 6, so 14 becomes 20.
     */
    public final void onLeft() {
        // окно цены
        if (priceDialog == null) {
            if ((selected % 7) - 1 >= 0)
                --selected;
            else
                selected = (selected - selected % 7) + 6;
        } else
            priceDialog.onLeft();
    }

    /**
     * From column 6 it returns to column 0 of the same row, so 20 becomes 14.
     */
    public final void onRight() {
        // окно цены
        if (priceDialog == null) {
            if ((selected % 7) + 1 < 7)
                ++selected;
            else
                selected = selected - selected % 7;
        } else
            priceDialog.onRight();
    }

    /**
     * From row 0 it wraps to row 4 in the same column, so 3 becomes 31.
     */
    public final void onUp() {
        // окно цены
        if (priceDialog == null) {
            if (selected - 7 >= 0)
                selected -= 7;
            else
                selected = (7 * 4) + selected % 7;
        } else
            priceDialog.onUp();
    }

    public final void onDown() {
        // окно цены
        if (priceDialog == null) {
            // Moves down only while the target index is below items.length, otherwise returns to
            // row 0 of the same column; with 35 items, 31 goes to 3.
            if (selected + 7 < items.length)
                selected += 7;
            else
                selected = selected % 7;
        } else
            priceDialog.onDown();
    }

    public final void onFire() {
        // убрать или добавить цену
        if (items[selected] != null) {

            // Clearing a price sends 0 for the item's slot at once, without opening the picker.
            if (items[selected].getPrice() > 0) {
                // содержимое без цены
                items[selected].setPrice(0);

                // обновление содержимого
                NetSender.setShopPrice(items[selected].getSlot(), 0);

            } else {
                // An unpriced item takes two presses: the first opens the picker, and the second
                // stores its value, sends it with the slot and closes the picker. Confirming 0
                // leaves the item unpriced, since only a price above zero counts as set.
                if (priceDialog == null)
                    // активация диалога цены
                    priceDialog = new NumberPicker("цена",
                            Sprites.yellowNumberImages, 99999999, 8);
                else {
                    // обновление предмета в магазине
                    items[selected].setPrice(priceDialog.getValue());

                    // обновление цены предмета
                    NetSender.setShopPrice(items[selected].getSlot(), items[selected].getPrice());

                    // Dropping the picker returns the arrow keys to grid navigation and the footer
                    // to its open/add labels.
                    priceDialog = null;

                }
            }
        }
    }

    public final void onLeftSoft() {
        // информация о выбранной
        if (items[selected] != null)
            ItemListScreen3.showList(items[selected].getName(), items[selected].getDescription());
    }

    public final void onBack() {
        // Back first closes an open picker without saving; only a second Back unlinks the shop.
        if (priceDialog == null)
            unlink();
        else
            priceDialog = null;
    }

    public final void onTapSelected() {
        // A repeat tap on the selected cell acts like the fire key.
        onFire();
    }

    public final void onPointer(int x, int y) {
        // окно цены
        if (priceDialog == null) {
            // The comparisons are strict, so the grid's top and left edge lines are outside the
            // hit area.
            if ((x > layout[3][0]) && (x
                    < (layout[3][0] + ((layout[3][2] + 1) * 7)))
                    && (y > layout[3][1]) && (y
                    < (layout[3][1] + ((layout[3][3] + 1) * 5)))) {
                // выбор в сетке иконок

                int pressIndex = ((x - layout[3][0]) / (layout[3][2] + 1)) +
                        ((y - layout[3][1]) / (layout[3][3] + 1)) * 7;
                // The cell index is the column plus the row times 7; unscaled, a tap at 60, 60
                // gives 52 / 23 = 2 and 28 / 23 = 1, so index 9. A first tap only selects; tapping
                // the selected cell again asks GameScreen for a repeat-tap action.
                if (selected != pressIndex)
                    selected = pressIndex;
                else
                    GameScreen.requestTapSelected(); // повторное нажатие на ячейку
                // A hit inside the grid ends here, so the footer is not checked.
                return;
            }
        } else
            // диало цена
            priceDialog.onPointer(x, y);

        // Reached for taps outside the grid, and for every tap while the picker is open, after the
        // picker has seen it.
        handleFooterTap(x, y);
    }
}
