/*
 * Lets the player pick one unit from a slot array whose first eight and second eight entries are
 * treated as two separate halves, drawing the map, the units and the chosen unit's name in a
 * bottom panel. hasMatches records the target kind and places the cursor on the first slot that
 * fits it, so it must run before onUp, onDown or onPointer rely on the kind. Key navigation moves
 * the cursor to the nearest fitting slot within the same half. A tap moves the cursor to a fitting
 * slot, and tapping the cursor's slot again asks GameScreen to fire.
 */
package unnamed;

import core.ScreenLayout;
import javax.microedition.lcdui.Graphics;

public final class SlotSelectScreen
extends ScreenBase {
    /**
     * Indices 0 to 15 are read directly, so the array needs at least 16 entries; onPointer instead
     * splits the array at half its length.
     */
    private Unit[] slots;
    private int cursor;
    /**
     * This filter is used by hasMatches, onUp, onDown and onPointer. Kinds 0, 5 and 7 look at the
     * first half, and kinds 1, 6, 8 and 9 look at the second. Kinds 5 and 6 require getFlags() ==
     * 4, while kinds 7, 8 and 9 require a different flag value.
     */
    private int targetKind;

    public SlotSelectScreen(Unit[] units) {
        super(1);
        this.slots = units;
    }

    /**
     * Returns true with the cursor already on the first fitting slot. On false the cursor is left
     * at 8 or 16, where its scan ended, and a kind other than the seven handled leaves it
     * untouched. Every handled kind except 9 also requires getHpBarWidth() above 0.
     */
    public final boolean hasMatches(int targetKind) {
        this.targetKind = targetKind;
        if (targetKind == 0) {
            this.cursor = 0;
            while (this.cursor < 8) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (targetKind == 5) {
            this.cursor = 0;
            while (this.cursor < 8) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() == 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (targetKind == 7) {
            this.cursor = 0;
            while (this.cursor < 8) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() != 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (targetKind == 1) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (targetKind == 6) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() == 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (targetKind == 8) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() != 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (targetKind == 9) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() != 4) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        return false;
    }

    public final Unit getSelectedSlot() {
        return this.slots[this.cursor];
    }

    public final void onDraw() {
        // Nothing is drawn while GameScreen has a page at index 2.
        if (GameScreen.getPage(2) != null) {
            return;
        }
        // If the cursor's slot has been emptied, the cursor moves to the lowest occupied slot in
        // either half, without checking the target kind.
        if (this.slots[this.cursor] == null) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] == null) continue;
                this.cursor = i;
                break;
            }
        }
        WorldMap.drawTiles();
        // The panel height is a seventh of the panel width, for example 240 / 7 = 34. The teal
        // strip is inset 6 pixels on every side, so it measures width - 12 by 34 - 12 = 22, and
        // the selected name is centred on its middle.
        int panelHeight = ScreenBase.getPanelWidth() / 7;
        SlotSelectScreen.drawPanel(0, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth(), panelHeight + ScreenBase.getFooterHeight());
        SlotSelectScreen.drawTealPanel(6, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight() + 6, ScreenBase.getPanelWidth() - 12, panelHeight - 12);
        for (int j = 0; j < this.slots.length; ++j) {
            if (this.slots[j] == null) continue;
            // Only the cursor's name is drawn in this loop; its unit is drawn after the loop with
            // the highlight flag.
            if (this.cursor == j) {
                this.slots[j].getName().draw(ScreenBase.getPanelWidth() / 2, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight() + 6 + (panelHeight - 12) / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                continue;
            }
            this.slots[j].draw(ScreenLayout.pointLayout[j][0], ScreenLayout.pointLayout[j][1], false);
        }
        // the selected slot is drawn last so it lies on top
        if (this.slots[this.cursor] != null) {
            this.slots[this.cursor].draw(ScreenLayout.pointLayout[this.cursor][0], ScreenLayout.pointLayout[this.cursor][1], true);
        }
        SlotSelectScreen.drawFooter("\u043e\u0431\u0449\u0435\u043d\u0438\u0435", "\u0432\u044b\u0431\u043e\u0440", "\u043d\u0430\u0437\u0430\u0434");
    }

    public final void onUp() {
        int index;
        // Each branch walks down from the slot before the cursor to the bottom of its half (0 or
        // 8) and takes the first fitting slot. There is no wrap, so the cursor stays where it is
        // when nothing fits, and an unhandled kind does nothing.
        if (this.targetKind == 0) {
            index = this.cursor - 1;
            while (index >= 0) {
                if (this.slots[index] != null && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
        if (this.targetKind == 5) {
            index = this.cursor - 1;
            while (index >= 0) {
                if (this.slots[index] != null && this.slots[index].getFlags() == 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
        if (this.targetKind == 7) {
            index = this.cursor - 1;
            while (index >= 0) {
                if (this.slots[index] != null && this.slots[index].getFlags() != 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
        if (this.targetKind == 1) {
            index = this.cursor - 1;
            while (index >= 8) {
                if (this.slots[index] != null && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
        if (this.targetKind == 6) {
            index = this.cursor - 1;
            while (index >= 8) {
                if (this.slots[index] != null && this.slots[index].getFlags() == 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
        if (this.targetKind == 8) {
            index = this.cursor - 1;
            while (index >= 8) {
                if (this.slots[index] != null && this.slots[index].getFlags() != 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
        if (this.targetKind == 9) {
            index = this.cursor - 1;
            while (index >= 8) {
                if (this.slots[index] != null && this.slots[index].getFlags() != 4) {
                    this.cursor = index;
                    break;
                }
                --index;
            }
            return;
        }
    }

    public final void onDown() {
        int index;
        // This mirrors onUp, walking up to 7 or 15 within the same half with the same filters and
        // no wrap.
        if (this.targetKind == 0) {
            index = this.cursor + 1;
            while (index < 8) {
                if (this.slots[index] != null && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
        if (this.targetKind == 5) {
            index = this.cursor + 1;
            while (index < 8) {
                if (this.slots[index] != null && this.slots[index].getFlags() == 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
        if (this.targetKind == 7) {
            index = this.cursor + 1;
            while (index < 8) {
                if (this.slots[index] != null && this.slots[index].getFlags() != 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
        if (this.targetKind == 1) {
            index = this.cursor + 1;
            while (index < 16) {
                if (this.slots[index] != null && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
        if (this.targetKind == 6) {
            index = this.cursor + 1;
            while (index < 16) {
                if (this.slots[index] != null && this.slots[index].getFlags() == 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
        if (this.targetKind == 8) {
            index = this.cursor + 1;
            while (index < 16) {
                if (this.slots[index] != null && this.slots[index].getFlags() != 4 && this.slots[index].getHpBarWidth() > 0) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
        if (this.targetKind == 9) {
            index = this.cursor + 1;
            while (index < 16) {
                if (this.slots[index] != null && this.slots[index].getFlags() != 4) {
                    this.cursor = index;
                    break;
                }
                ++index;
            }
            return;
        }
    }

    public final void onPointer(int x, int y) {
        // hit-test each slot's cell; tapping the already selected slot confirms it
        for (int i = 0; i < this.slots.length; ++i) {
            // Each cell is anchored at its slot's point and reaches one cell height above it. Odd
            // slots span offsetX centred on the point's x, even first-half slots extend offsetX/2
            // to the right, and even second-half slots extend offsetX/2 to the left. With offsetX
            // 40 and a point at x 100, these cover 80..120, 100..120 and 80..100, edges included.
            int left = 0;
            int width = 0;
            if (i < 8) {
                if (i % 2 == 0) {
                    left = ScreenLayout.pointLayout[i][0];
                    width = ScreenLayout.pointOffsetX / 2;
                } else {
                    left = ScreenLayout.pointLayout[i][0] - ScreenLayout.pointOffsetX / 2;
                    width = ScreenLayout.pointOffsetX;
                }
            } else if (i % 2 == 0) {
                left = ScreenLayout.pointLayout[i][0] - ScreenLayout.pointOffsetX / 2;
                width = ScreenLayout.pointOffsetX / 2;
            } else {
                left = ScreenLayout.pointLayout[i][0] - ScreenLayout.pointOffsetX / 2;
                width = ScreenLayout.pointOffsetX;
            }
            // The cell height is the vertical distance from slot 0's point to slot 2's point.
            int height = ScreenLayout.pointLayout[2][1] - ScreenLayout.pointLayout[0][1];
            int top = ScreenLayout.pointLayout[i][1] - height;
            if (x < left || x > left + width || y < top || y > top + height) continue;
            if (this.slots[i] != null) {
                boolean selectable = false;
                if (this.slots[i] != null) {
                    // Unlike the key filters, this test checks only the half and the flag, not
                    // getHpBarWidth(). Kind 4 accepts any occupied slot, and a kind not listed
                    // accepts none.
                    selectable = this.targetKind == 4 ? true : (this.targetKind == 0 ? i < this.slots.length / 2 : (this.targetKind == 5 ? i < this.slots.length / 2 && this.slots[i].getFlags() == 4 : (this.targetKind == 7 ? i < this.slots.length / 2 && this.slots[i].getFlags() != 4 : (this.targetKind == 1 ? i >= this.slots.length / 2 : (this.targetKind == 6 ? i >= this.slots.length / 2 && this.slots[i].getFlags() == 4 : (this.targetKind == 8 ? i >= this.slots.length / 2 && this.slots[i].getFlags() != 4 : (this.targetKind == 9 && (i >= this.slots.length / 2 && this.slots[i].getFlags() != 4))))))));
                }
                if (selectable) {
                    if (this.cursor == i) {
                        GameScreen.requestFire();
                    } else {
                        this.cursor = i;
                    }
                }
            }
            // The first cell containing the point ends the handling, even if its slot is empty or
            // not selectable, so the footer is checked only when no cell is hit.
            return;
        }
        SlotSelectScreen.handleFooterTap(x, y);
    }
}
