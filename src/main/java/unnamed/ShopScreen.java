/*
 * Shows the player's own 35-slot inventory and acts on one item at a time. The screen can view,
 * apply, lock, discard and sell an item. The item list lives in a static array that packet
 * handlers fill and update. Each screen draws from its own slots reference, which may be that
 * shared array, a fresh empty array or per-item copies. A state field picks the view: item grid,
 * sell grid, pet picker, transport picker or character sub-screen. A mode field tells accept which
 * ChoiceMenu answer it is receiving. Every input method first gives way to an open sell-quantity
 * picker, then dispatches on state.
 */
package unnamed;

import core.MapCell;
import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class ShopScreen extends ScreenBase implements Listener {
    /**
     * The shared inventory, indexed by each item's own slot number, with null for an empty slot.
     * loadItems must run before any constructor, because each constructor reads its length.
     */
    public static MapCell[] items;
    private ArmyMenu armyMenu = new ArmyMenu();
    private SlotListScreen slotList = new SlotListScreen();
    private CharacterScreen subScreen;
    /**
     * Row-major index into slots, from 0 to 34, with the same 7-column arithmetic as the grid
     * drawing.
     */
    private int selected = 0;
    /**
     * Which menu accept is answering. 0 is the item action menu, 1 the apply-target menu
     * (character or pets), 2 the discard confirmation. onFire sets it to 0 before showing the
     * first menu.
     */
    private int mode = 0;
    // 0 and 3 show the item grid, 3 for selling; the other states show a sub-screen
    private int state = 0;
    /**
     * Rows are {x, y, width, height} in a 176x220 base frame: 0 background, 1 title, 2 description
     * panel, 3 first grid cell, 4 sell-price box.
     */
    private int[][] layout;
    /**
     * Footer labels for the left, centre and back keys. Index 1 is replaced by null in the grid
     * when the selected cell is empty.
     */
    private String[] labels = new String[]{"обновить", "применить", "назад"};
    /**
     * What this screen draws and edits. The no-argument constructor shares the static items array,
     * so setItem, setCount and loadItems show up here directly. The other constructors give a
     * separate array.
     */
    private MapCell[] slots;
    /**
     * Non-null only while choosing a quantity to sell in state 3.
     */
    private NumberPicker picker;

    /**
     * Slots come from each record's own slot number, not from read order, so gaps stay null. Any
     * previous contents are dropped because a new array replaces them.
     */
    public static void loadItems(PacketBuffer buffer) {
        items = new MapCell[35];
        int count = buffer.readByte();

        for (int i = 0; i < count; ++i) {
            MapCell item = new MapCell(buffer);
            items[item.getSlot()] = item;
        }

        // If page 2 currently holds a ShopScreen, it is repointed at the new array. Without this,
        // it would keep drawing the old array.
        if (GameScreen.getPage(2) instanceof ShopScreen) {
            ((ShopScreen) GameScreen.getPage(2)).slots = items;
        }

        GameScreen.closeLoading();
    }

    /**
     * Overwrites one slot in the shared array. A screen holding copies does not see this change.
     */
    public static void setItem(MapCell item) {
        items[item.getSlot()] = item;
    }

    /**
     * A count of 0 clears the slot, any other count updates the quantity. An index that is already
     * empty is left alone.
     */
    public static void setCount(int index, int count) {
        if (items[index] != null) {
            if (count == 0) {
                items[index] = null;
            } else {
                items[index].setQuantity(count);
            }

        }
    }

    private void initLayout() {
        this.layout = new int[][]{{0, 0, 176, 220}, {8, 6, 160, 22}, {8, 148, 160, 52}, {8, 32, 22, 22}, {70, 168, 90, 10}};
        scaleLayout(this.layout);
    }

    public ShopScreen() {
        super(2);
        this.state = 0;
        this.initLayout();
        this.slots = items;
    }

    /**
     * Starts in the given state with an all-null slot array of the shared length. It needs items
     * to be loaded first.
     */
    public ShopScreen(int state) {
        super(2);
        this.state = state;
        this.initLayout();
        this.slots = new MapCell[items.length];
    }

    /**
     * Shows custom footer labels over per-item copies. Later changes to the shared array or to
     * these copies do not reach each other.
     */
    public ShopScreen(String[] labels) {
        super(2);
        this.labels = labels;
        this.state = 0;
        this.initLayout();
        this.slots = new MapCell[items.length];

        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                this.slots[i] = items[i].copy();
            }
        }

    }

    public final NumberPicker getPicker() {
        return this.picker;
    }

    /**
     * Both factories use the shared array and differ only in starting state: 0 for the item grid,
     * 3 for selling.
     */
    public static void openBrowse() {
        ShopScreen screen = new ShopScreen();
        screen.state = 0;
        screen.register();
    }

    public static void openSell() {
        ShopScreen screen = new ShopScreen();
        screen.state = 3;
        screen.register();
    }

    public final void onDraw() {
        if (this.state == 0) {
            drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
            drawRedPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
            drawGoldPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
            // Title and description come only from a filled selected slot. The null name check
            // allows items without a name.
            if (this.selected < this.slots.length && this.slots[this.selected] != null) {
                if (this.slots[this.selected].getName() != null) {
                    this.slots[this.selected].getName().draw(this.layout[1][0] + this.layout[1][2] / 2, this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                }

                // The clip keeps description lines inside the gold panel. resetClip must follow,
                // or the grid drawn next would be clipped too.
                DrawHelper.setClip(this.layout[2][0] + 2, this.layout[2][1] + 2, this.layout[2][2] - 4, this.layout[2][3] - 4);
                StyledText[] lines = this.slots[this.selected].getDescription();
                int offset = 0;

                // Lines are stacked one font height apart from the panel top.
                for (int line = 0; lines != null && line < lines.length && offset < this.layout[2][1] + this.layout[2][3] - 2; ++line) {
                    lines[line].draw(this.layout[2][0] + 10, this.layout[2][1] + 2 + offset, Graphics.TOP | Graphics.LEFT, true);
                    offset += DrawHelper.getFontHeight();
                }

                DrawHelper.resetClip();
            }

            int index = 0;

            // The loop body runs once and always returns after drawing the footer.
            while (true) {
                for (int row = 0; row < 5; ++row) {
                    for (int column = 0; column < 7; ++column) {
                        int cellX = this.layout[3][0] + column * (this.layout[3][2] + 1);
                        int cellY = this.layout[3][1] + row * (this.layout[3][3] + 1);
                        drawGrayPanel(cellX, cellY, this.layout[3][2], this.layout[3][3]);
                        if (index < this.slots.length && this.slots[index] != null) {
                            this.slots[index].draw(cellX, cellY, this.layout[3][2], this.layout[3][3]);
                        }

                        ++index;
                    }
                }

                drawCornerMarkers(this.layout[3][0] + this.selected % 7 * (this.layout[3][2] + 1), this.layout[3][1] + this.selected / 7 * (this.layout[3][3] + 1), this.layout[3][2], this.layout[3][3]);
                // The centre label ("apply") is offered only on a filled slot, which matches
                // onFire ignoring empty slots in state 0.
                if (this.slots[this.selected] != null) {
                    drawFooter(this.labels[0], this.labels[1], this.labels[2]);
                    return;
                }

                drawFooter(this.labels[0], null, this.labels[2]);
                return;
            }
        } else if (this.state == 1) {
            this.armyMenu.drawSlots();
            drawFooter(this.labels[0], "применить", this.labels[2]);
        } else if (this.state == 2) {
            this.slotList.paint();
            drawFooter(this.labels[0], "применить", this.labels[2]);
        } else {
            // The sell grid uses teal cells and shows the sell price rather than a description.
            if (this.state == 3) {
                drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
                drawRedPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
                drawGoldPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
                drawTealPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
                DrawHelper.drawShadowString("цена", this.layout[2][0] + (this.layout[4][0] - this.layout[2][0]) / 2, this.layout[4][1] + this.layout[4][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
                if (this.selected < this.slots.length && this.slots[this.selected] != null) {
                    if (this.slots[this.selected].getName() != null) {
                        this.slots[this.selected].getName().draw(this.layout[1][0] + this.layout[1][2] / 2, this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                    }

                    DrawHelper.drawNumber(this.slots[this.selected].getSellPrice(), Sprites.whiteNumberImages, this.layout[4][0] + 4, this.layout[4][1] + this.layout[4][3] / 2, 5);
                }

                int index = 0;

                while (true) {
                    for (int row = 0; row < 5; ++row) {
                        for (int column = 0; column < 7; ++column) {
                            int cellX = this.layout[3][0] + column * (this.layout[3][2] + 1);
                            int cellY = this.layout[3][1] + row * (this.layout[3][3] + 1);
                            drawTealPanel(cellX, cellY, this.layout[3][2], this.layout[3][3]);
                            if (index < this.slots.length && this.slots[index] != null) {
                                this.slots[index].draw(cellX, cellY, this.layout[3][2], this.layout[3][3]);
                            }

                            ++index;
                        }
                    }

                    drawCornerMarkers(this.layout[3][0] + this.selected % 7 * (this.layout[3][2] + 1), this.layout[3][1] + this.selected / 7 * (this.layout[3][3] + 1), this.layout[3][2], this.layout[3][3]);
                    // With the picker open, the left soft key confirms the sale (see onLeftSoft),
                    // so the footer changes to match.
                    if (this.picker != null) {
                        this.picker.onDraw();
                        drawFooter("ok", "", "назад");
                    } else if (this.slots[this.selected] != null) {
                        drawFooter("просмотр", "продажа", this.labels[2]);
                    } else {
                        drawFooter(null, null, this.labels[2]);
                    }
                    break;
                }
            } else if (this.state == 4) {
                this.subScreen.onDraw();
                drawFooter(null, "ok", "назад");
            }
        }
    }

    public final MapCell getSelectedItem() {
        return this.slots[this.selected];
    }

    /**
     * Clears the slot in whichever array this screen holds, which is the shared array when built
     * with the no-argument constructor.
     */
    public final MapCell takeSelectedItem() {
        MapCell item = this.slots[this.selected];
        this.slots[this.selected] = null;
        return item;
    }

    /**
     * Places the item at its own slot number. If that slot is already filled, the quantities are
     * added and the existing object is kept. For example, 3 existing plus 2 incoming makes 5.
     */
    public final void addItem(MapCell item) {
        if (this.slots[item.getSlot()] != null) {
            this.slots[item.getSlot()].setQuantity(this.slots[item.getSlot()].getQuantity() + item.getQuantity());
        } else {
            this.slots[item.getSlot()] = item;
        }
    }

    public final int getIndex() {
        return this.selected;
    }

    public final void setIndex(int index) {
        this.selected = index;
    }

    /**
     * Priority order: open picker, then the pet or transport picker in states 1 and 2, then grid
     * movement in states 0 and 3. State 4 ignores arrow keys.
     */
    public final void onLeft() {
        if (this.picker != null) {
            this.picker.onLeft();
        } else if (this.state != 0 && this.state != 3) {
            if (this.state == 1) {
                this.armyMenu.onLeft();
            } else if (this.state == 2) {
                this.slotList.onLeft();
            }
        } else if (this.selected % 7 - 1 < 0) {
            this.selected = this.selected - this.selected % 7 + 6;
        } else {
            --this.selected;
        }

    }

    public final void onRight() {
        if (this.picker != null) {
            this.picker.onRight();
        } else if (this.state != 0 && this.state != 3) {
            if (this.state == 1) {
                this.armyMenu.onRight();
            } else if (this.state == 2) {
                this.slotList.onRight();
            }
        } else if (this.selected % 7 + 1 >= 7) {
            this.selected -= this.selected % 7;
        } else {
            ++this.selected;
        }

    }

    public final void onUp() {
        if (this.picker != null) {
            this.picker.onUp();
        } else if (this.state != 0 && this.state != 3) {
            if (this.state == 1) {
                this.armyMenu.onUp();
            } else if (this.state == 2) {
                this.slotList.onUp();
            }
        } else if (this.selected - 7 < 0) {
            this.selected = this.selected % 7 + 28;
        } else {
            this.selected -= 7;
        }

    }

    public final void onDown() {
        if (this.picker != null) {
            this.picker.onDown();
        } else if (this.state != 0 && this.state != 3) {
            if (this.state == 1) {
                this.armyMenu.onDown();
            } else if (this.state == 2) {
                this.slotList.onDown();
            }
        } else if (this.selected + 7 >= this.slots.length) {
            this.selected %= 7;
        } else {
            this.selected += 7;
        }

    }

    public final void onFire() {
        // While the sell picker is open, Fire does nothing. The sale goes through the left soft
        // key instead.
        if (this.picker == null) {
            if (this.state == 0) {
                if (this.slots[this.selected] != null) {
                    this.mode = 0;
                    // The third menu entry reads "remove lock" or "set lock" depending on the
                    // item's current lock flag. accept decides the same way when it handles choice
                    // 2.
                    if (this.slots[this.selected].isLocked()) {
                        ChoiceMenu.show(new String[]{"просмотр", "применить", "снять замок", "выбросить", "назад"}, this);
                    } else {
                        ChoiceMenu.show(new String[]{"просмотр", "применить", "поставить замок", "выбросить", "назад"}, this);
                    }

                    return;
                }
            } else if (this.state == 1) {
                // Applies the selected bag item to the chosen pet and returns to the grid. With no
                // pet chosen, the screen stays in state 1.
                if (this.armyMenu.getSelected() != null) {
                    Equipment.useOnPet(this.slots[this.selected].getSlot(), this.armyMenu.getSelected().getSlot());
                    this.state = 0;
                    return;
                }
            } else if (this.state == 2) {
                if (this.slotList.getSelectedTransport() != null) {
                    Equipment.useOnTransport(this.slots[this.selected].getSlot(), this.slotList.getSelectedTransport().getId());
                    this.state = 0;
                    return;
                }
            } else if (this.state == 3) {
                if (this.slots[this.selected] != null) {
                    // Only items with a positive sell price open the quantity picker. Anything
                    // else gets a refusal message.
                    if (this.slots[this.selected].getSellPrice() > 0) {
                        this.picker = new NumberPicker("количество для продажи", Sprites.yellowNumberImages, 100, 2);
                        return;
                    }

                    ListMenu.showMessage("этот пункт не может быть продан");
                    return;
                }
            } else if (this.state == 4 && this.slots[this.selected] != null) {
                Equipment.useItem(this.slots[this.selected].getSlot());
                this.state = 0;
            }

        }
    }

    public final void onLeftSoft() {
        if (this.picker != null) {
            // A quantity of 0 is refused with a message. Otherwise the sale is sent, the loading
            // screen shows and the picker closes.
            if (this.picker.getValue() > 0) {
                NetSender.sellItem(this.slots[this.selected].getSlot(), this.picker.getValue());
                LoadingScreen.showLoading(90000L);
                this.picker = null;
            } else {
                ListMenu.showMessage("количество не может быть 0");
            }
        } else {
            // In the grid, the left key ("refresh") asks for the bag again. The reply reaches
            // loadItems, which closes the loading screen.
            if (this.state == 0) {
                Equipment.requestBag();
                LoadingScreen.showLoading(90000L);
                return;
            }

            if (this.state == 3 && this.slots[this.selected] != null) {
                ItemListScreen3.showList(this.slots[this.selected].getName(), this.slots[this.selected].getDescription());
                return;
            }
        }

    }

    /**
     * Back unwinds one level at a time: picker first, then any sub-state back to the grid, and
     * only then the screen itself.
     */
    public final void onBack() {
        if (this.picker != null) {
            this.picker = null;
        } else if (this.state != 0 && this.state != 3) {
            this.state = 0;
            this.subScreen = null;
        } else {
            this.unlink();
        }

    }

    /**
     * Double-tap selection is ignored in the sell grid. Selling there needs an explicit Fire.
     */
    public final void onTapSelected() {
        if (this.state != 3) {
            this.onFire();
        }

    }

    public final void accept(int choice) {
        // Mode 0 handles the item action menu, indexed in the order built in onFire: view, apply,
        // lock toggle, discard, back.
        if (this.mode == 0 && this.slots[this.selected] != null) {
            if (choice == 0) {
                ItemListScreen3.showList(this.slots[this.selected].getName(), this.slots[this.selected].getDescription());
            } else if (choice == 1) {
                // Use type decides how to apply the item. Types 0 and 6 are used at once, 1 opens
                // the pet picker, 2 the transport picker, 4 asks for a target. Any other type does
                // nothing.
                if (this.slots[this.selected].getUseType() == 0) {
                    Equipment.useItem(this.slots[this.selected].getSlot());
                    return;
                }

                if (this.slots[this.selected].getUseType() == 6) {
                    Equipment.useItem(this.slots[this.selected].getSlot());
                    return;
                }

                if (this.slots[this.selected].getUseType() == 1) {
                    this.state = 1;
                    return;
                }

                if (this.slots[this.selected].getUseType() == 2) {
                    this.state = 2;
                    return;
                }

                if (this.slots[this.selected].getUseType() == 4) {
                    this.mode = 1;
                    ChoiceMenu.show(new String[]{"персанаж", "петы", "назад"}, this);
                    return;
                }
            } else if (choice == 2) {
                if (this.slots[this.selected].isLocked()) {
                    NetSender.lockItem(this.slots[this.selected].getSlot(), false);
                    return;
                }

                NetSender.lockItem(this.slots[this.selected].getSlot(), true);
                return;
            } else if (choice == 3) {
                // A locked item cannot be discarded. Otherwise a confirmation menu opens whose
                // second entry (index 1) performs the discard.
                if (this.slots[this.selected].isLocked()) {
                    ListMenu.showMessage("товар был заблокирован и не может");
                    return;
                }

                this.mode = 2;
                ChoiceMenu.show(new String[]{"назад", new StringBuffer("выбросить").append(this.slots[this.selected].getName()).toString()}, this);
                return;
            }
        } else {
            // Mode 1 handles the target menu. Index 0 (character) opens the character sub-screen
            // in state 4, and index 1 (pets) opens the pet picker.
            if (this.mode == 1 && this.slots[this.selected] != null) {
                if (choice == 0) {
                    this.state = 4;
                    this.subScreen = new CharacterScreen(1);
                    return;
                }

                if (choice == 1) {
                    this.state = 1;
                    return;
                }
            } else if (this.mode == 2 && this.slots[this.selected] != null && choice == 1) {
                Equipment.discard(this.slots[this.selected].getSlot());
            }

        }
    }

    public final void onPointer(int x, int y) {
        // Footer buttons are checked first. Only a tap that misses them reaches the picker, the
        // sub-pickers or the grid.
        if (!handleFooterTap(x, y)) {
            if (this.picker != null) {
                this.picker.onPointer(x, y);
            } else if (this.state == 1) {
                this.armyMenu.onPointer(x, y);
            } else if (this.state == 2) {
                this.slotList.onPointer(x, y);
            } else if (this.state != 4) {
                if (x > this.layout[3][0] && x < this.layout[3][0] + (this.layout[3][2] + 1) * 7 && y > this.layout[3][1] && y < this.layout[3][1] + (this.layout[3][3] + 1) * 5) {
                    // Same cell mapping as the grid drawing. In base units, x=54 and y=55 give
                    // (46/23) + (23/23)*7 = 9.
                    int cell = (x - this.layout[3][0]) / (this.layout[3][2] + 1) + (y - this.layout[3][1]) / (this.layout[3][3] + 1) * 7;
                    // The first tap selects a cell. A second tap on the same cell requests a Fire
                    // event.
                    if (this.selected != cell) {
                        this.selected = cell;
                    } else {
                        GameScreen.requestFire();
                    }

                }
            }
        }
    }
}
