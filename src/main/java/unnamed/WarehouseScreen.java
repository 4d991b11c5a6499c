/*
 * Drives a storage screen in one of two modes, chosen by the constructor. Built from a count, it
 * wraps a ShopScreen list and sends store requests for items picked from it. Built from a
 * PacketBuffer, it shows a 7 by 7 grid of stored MapCells and sends take requests. Every handler
 * checks menu first, so in list mode all input and drawing go to the list, and layout and slots
 * are never read. In grid mode the left soft key opens a text prompt; its result comes back
 * through onInput and is sent as the storage name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.MapCell;

public final class WarehouseScreen extends ScreenBase
        implements InputCallback {
    private int selected;
    private int[][] layout;
    private MapCell[] slots;
    /**
     * Set only by the count constructor; non-null marks list mode.
     */
    private ShopScreen menu;
    /**
     * Compared with 49 before storing and with 35 before taking, and incremented after each
     * request sent.
     */
    private int itemCount;

    // новый склад с меню
    public WarehouseScreen(int itemCount) {
        super(2);
        selected = 0;
        this.itemCount = itemCount;
        String[] options =
                {"просмотр", "на хранения", "назад"};
        // This constructor leaves layout and slots null, which is why every handler returns early
        // while menu is set.
        menu = new ShopScreen(options);
    }

    // загрузка склада
    public WarehouseScreen(PacketBuffer reader) {
        super(2);
        selected = 0;
        layout = new int[][]{
                {0, 0, 176, 220},  // 0 окно склада
                {8, 6, 160, 22},   // 1 изображение
                {8, 148, 160, 52},
                {8, 32, 22, 22},   // 3 окно 1 ячейки
                {70, 168, 90, 10}
        };
        this.scaleLayout(layout);

        // зиписываем максимальное колличество элементов склада
        slots = new MapCell[7 * 7];

        // The packet holds the count as an int, then a byte giving how many cells follow; each
        // MapCell reads its own fields from the reader in order, and the remaining cells stay
        // null.
        itemCount = reader.readInt();
        int listed = reader.readByte();
        for (int i = 0; i < listed; i++) {
            slots[i] = new MapCell(reader);
        }
    }

    public final void onDraw() {
        // при открытом меню
        if (menu != null) {
            menu.onDraw();
            return;
        }

        // окно склад
        this.drawPanel(layout[0][0],
                layout[0][1], layout[0][2], layout[0][3]);
        // верхнее красное окно
        this.drawRedPanel(layout[1][0],
                layout[1][1], layout[1][2], layout[1][3]);

        // изображение выбранного
        if (selected < slots.length)
            if (slots[selected] != null && slots[selected].getName() != null)
                slots[selected].getName().draw(layout[1][0] +
                                layout[1][2] / 2,
                        layout[1][1] + layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);


        // рисуем окна группы
        int index = 0;
        // Seven rows of seven cells, one pixel apart, cover all 49 slots; index tracks y * 7 + x.
        for (int y = 0; y < 7; ++y)
            for (int x = 0; x < 7; ++x) {
                int cellX = layout[3][0] + x * (layout[3][2] + 1);
                int cellY = layout[3][1] + y * (layout[3][3] + 1);
                this.drawGrayPanel(cellX, cellY, layout[3][2], layout[3][3]);
                if (index < slots.length && slots[index] != null)
                    slots[index].draw(cellX, cellY, layout[3][2], layout[3][3]);
                ++index;
            }

        // марка ячейки
        this.drawCornerMarkers(
                layout[3][0] + (selected % 7) * (layout[3][2]
                        + 1),
                layout[3][1] + (selected / 7) * (layout[3][3]
                        + 1), layout[3][2], layout[3][3]);

        // нижнее меню
        if (slots[selected] != null)
            this.
                    drawFooter("имя склада",
                            "забрать", "назад");
        else
            this.
                    drawFooter("имя склада",
                            null, "назад");
    }

    public final int getIndex() {
        return selected;
    }

    public final void setIndex(int newIndex) {
        selected = newIndex;
    }

    /**
     * Left and right wrap within a row, as in the shop grid: column 0 goes to column 6 and back.
     */
    public final void onLeft() {
        if (menu != null) {
            menu.onLeft();
            return;
        }

        if ((selected % 7) - 1 >= 0)
            --selected;
        else
            selected = (selected - selected % 7) + 6;
    }

    public final void onRight() {
        if (menu != null) {
            menu.onRight();
            return;
        }

        if ((selected % 7) + 1 < 7)
            ++selected;
        else
            selected = selected - selected % 7;
    }

    /**
     * Up from row 0 wraps to row 6 of the same column, so 3 becomes 45.
     */
    public final void onUp() {
        if (menu != null) {
            menu.onUp();
            return;
        }

        if (selected - 7 >= 0)
            selected -= 7;
        else
            selected = (7 * 6) + selected % 7;
    }

    /**
     * Down stops before index 49, so 45 wraps back to 3.
     */
    public final void onDown() {
        if (menu != null) {
            menu.onDown();
            return;
        }

        if (selected + 7 < slots.length)
            selected += 7;
        else
            selected = selected % 7;
    }

    public final void onFire() {
        // хранение вещи
        if (menu != null) {
            // With 49 counted items, storing is refused with a message; otherwise the list's
            // selected item is removed from it and its slot sent in a store request.
            if (itemCount >= 49) {
                ListMenu.showMessage("нет места");
                return;
            }
            MapCell item = menu.getSelectedItem();
            if (item != null) {
                // забираем вещь
                item = menu.takeSelectedItem();
                Actions.storageRequest(item.getSlot());

                // изменение размера склада
                ++itemCount;
            }
        } else {
            // забираем в инвентарь
            // содержимое слота
            MapCell item = slots[selected];
            // Taking is refused once itemCount reaches 35; otherwise the take request goes out and
            // the cell is cleared at once, so the grid shows it empty.
            if (item != null) {
                if (itemCount >= 35) {
                    ListMenu.showMessage("полный текст");
                    return;
                }
                ++itemCount;
                Actions.takeRequest(item.getSlot());
                slots[selected] = null;
            }
        }
    }

    /**
     * In list mode this shows the selected item's details; in grid mode it opens a name prompt
     * with this screen as the callback.
     */
    public final void onLeftSoft() {
        // смотрим содержимое ячейки
        if (menu != null) {
            if (menu.getSelectedItem() != null)
                ItemListScreen3.showList(
                        menu.getSelectedItem().getName(),
                        menu.getSelectedItem().getDescription());
        } else
            // имя склада
            TextInputScreen.show("название своего склада",
                    5, this);
    }

    public final void onBack() {
        unlink();
    }

    public final void onTapSelected() {
        onFire();
    }

    public final void onPointer(int x, int y) {
        if (menu != null) {
            menu.onPointer(x, y);
            return;
        }
        // Same strict hit test and index formula as the shop grid, over seven rows; a second tap
        // on the selected cell asks GameScreen for a repeat-tap action.
        if ((x > layout[3][0]) && (x <
                (layout[3][0] + (7 * (layout[3][2] + 1))))
                && (y > layout[3][1]) && (y <
                (layout[3][1] + (7 * (layout[3][3] + 1))))) {
            // выбор сетки группы

            int tapped = ((x - layout[3][0]) / (layout[3][2] + 1)) +
                    ((y - layout[3][1]) / (layout[3][3] + 1)) * 7;
            if (selected != tapped)
                selected = tapped;
            else
                GameScreen.requestTapSelected();
        } else
            // нижнее меню
            handleFooterTap(x, y);
    }

    public final void onInput() {
        // Reads the entered text from TextInputScreen and sends it as the storage name.
        NetSender.setStorageName(TextInputScreen.getValue());
    }
}
