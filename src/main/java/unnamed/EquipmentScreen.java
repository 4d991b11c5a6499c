/*
 * Shows the owner's equipped items as a grid of slot frames, with a name bar and a description box
 * for the selected slot, and lets the player unequip or view that item. The key and pointer
 * handlers only move selectedIndex or act on items[selectedIndex], and onDraw reads that index
 * back each frame. Unequipping goes through Equipment with the owner's getSlot value. Viewing goes
 * through NetSender with the petSlot given to the constructor, behind a loading screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EquipmentScreen extends ScreenBase {
    /**
     * Array from the profile; a null entry is an empty slot, and onLeftSoft writes null into the
     * slot it clears.
     */
    private core.MapCell[] items;
    /**
     * Rectangles as {x, y, width, height}: entries 0-5 are item slots, 6 the name bar, 7 the
     * description box, 8 the background.
     */
    private int[][] layout;
    private int selectedIndex;
    private int petSlot;
    private core.PlayerProfile owner;

    public EquipmentScreen(int petSlot, core.PlayerProfile owner) {
        super(0);
        this.selectedIndex = 0;
        this.owner = owner;
        this.items = owner.getItems();
        this.layout = new int[][]{{9, 30, 76, 28}, {9, 62, 76, 28}, {9, 94, 76, 28}, {91, 30, 76, 28}, {91, 62, 76, 28}, {91, 94, 76, 28}, {33, 127, 110, 20}, {8, 134, 160, 70}, {0, 26, 176, 194}};
        this.petSlot = petSlot;
        ScreenBase.scaleLayout(this.layout);
    }

    public final void onDraw() {
        ScreenBase.drawPanel(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3]);

        for (int slot = 0; slot < this.items.length; ++slot) {
            ScreenBase.drawGoldPanel(this.layout[slot][0], this.layout[slot][1], this.layout[slot][2], this.layout[slot][3]);
            // The item square is inset 6 and sized from the slot height alone, so a height of 28
            // gives a 16 by 16 square at (x+6, y+6) before scaling.
            ScreenBase.drawTealPanel(this.layout[slot][0] + 6, this.layout[slot][1] + 6, this.layout[slot][3] - 12, this.layout[slot][3] - 12);
            if (this.items[slot] != null) {
                this.items[slot].draw(this.layout[slot][0] + 6, this.layout[slot][1] + 6, this.layout[slot][3] - 12, this.layout[slot][3] - 12);
            }

            if (slot == 0) {
                // Labels sit right of the square, at x + height + 5, at the slot's mid height;
                // slots 4 and 5 get none.
                DrawHelper.drawShadowString("\u043a\u043e\u043b\u044c\u0446\u043e", this.layout[slot][0] + this.layout[slot][3] + 5, this.layout[slot][1] + this.layout[slot][3] / 2, 5, 16777215, 0);
            } else if (slot == 1) {
                DrawHelper.drawShadowString("\u0430\u043c\u0443\u043b\u0435\u0442", this.layout[slot][0] + this.layout[slot][3] + 5, this.layout[slot][1] + this.layout[slot][3] / 2, 5, 16777215, 0);
            } else if (slot == 2) {
                DrawHelper.drawShadowString("\u0430\u043c\u0443\u043b\u0435\u0442", this.layout[slot][0] + this.layout[slot][3] + 5, this.layout[slot][1] + this.layout[slot][3] / 2, 5, 16777215, 0);
            } else if (slot == 3) {
                DrawHelper.drawShadowString("\u0449\u0438\u0442", this.layout[slot][0] + this.layout[slot][3] + 5, this.layout[slot][1] + this.layout[slot][3] / 2, 5, 16777215, 0);
            }

            if (this.selectedIndex == slot) {
                ScreenBase.drawCornerMarkers(this.layout[slot][0] + 6, this.layout[slot][1] + 6, this.layout[slot][3] - 12, this.layout[slot][3] - 12);
            }
        }

        // The description box is drawn before the name bar, so the red bar painted later over
        // entry 6 covers the box where the two rectangles overlap.
        ScreenBase.drawGoldPanel(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3]);
        if (this.items[this.selectedIndex] != null) {
            this.items[this.selectedIndex].getName().draw(this.layout[6][0] + this.layout[6][2] / 2, this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
            // The clip keeps text 2 inside the box on the left, top and right and 8 above its
            // bottom, so longer text is cut off instead of spilling onto the footer.
            DrawHelper.setClip(this.layout[7][0] + 2, this.layout[7][1] + 2, this.layout[7][2] - 4, this.layout[7][3] - 10);
            StyledText[] lines = this.items[this.selectedIndex].getDescription();
            int line = 0;
            int offset = 0;

            // The running offset is compared with the box's absolute bottom, not its height, and
            // the loop also stops at the last line; each line moves down by one font height.
            while (line < lines.length && offset < this.layout[7][1] + this.layout[7][3] - 2) {
                lines[line].draw(this.layout[7][0] + 10, this.layout[7][1] + 2 + offset + this.layout[6][3] / 2, Graphics.TOP | Graphics.LEFT, true);
                ++line;
                offset += DrawHelper.getFontHeight();
            }

            DrawHelper.resetClip();
        }

        // The name is drawn again after this bar because the bar covers the name drawn earlier in
        // the frame.
        ScreenBase.drawRedPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
        if (this.items[this.selectedIndex] != null) {
            this.items[this.selectedIndex].getName().draw(this.layout[6][0] + this.layout[6][2] / 2, this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
        }

        if (this.items[this.selectedIndex] != null) {
            // The left and middle labels appear only when the slot holds an item, matching the
            // null checks in onLeftSoft and onFire.
            this.drawFooter("\u0441\u043d\u044f\u0442\u044c", "\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440", "\u043d\u0430\u0437\u0430\u0434");
        } else {
            this.drawFooter(null, null, "\u043d\u0430\u0437\u0430\u0434");
        }

    }

    public final void onUp() {
        if (this.selectedIndex > 0) {
            --this.selectedIndex;
        }

    }

    public final void onDown() {
        if (this.selectedIndex < this.items.length - 1) {
            ++this.selectedIndex;
        }

    }

    /**
     * The local slot is cleared right after the unequip call, so the next frame already draws it
     * empty.
     */
    public final void onLeftSoft() {
        if (this.items[this.selectedIndex] != null) {
            Equipment.unequip(this.owner.getSlot(), this.selectedIndex);
            this.items[this.selectedIndex] = null;
        }

    }

    public final void onTapSelected() {
    }

    public final void onBack() {
        this.unlink();
    }

    /**
     * The item is identified by its own getSlot value, not by its position in the grid.
     */
    public final void onFire() {
        if (this.items[this.selectedIndex] != null) {
            LoadingScreen.showLoading(90000L);
            NetSender.viewItem(this.petSlot, this.items[this.selectedIndex].getSlot());
        }

    }

    /**
     * Edges count as inside. A first tap on a slot only selects it, and a tap on the already
     * selected slot calls GameScreen.requestFire; taps outside every slot go to the footer
     * handler.
     */
    public final void onPointer(int x, int y) {
        for (int slot = 0; slot < this.items.length; ++slot) {
            if (x >= this.layout[slot][0] && x <= this.layout[slot][0] + this.layout[slot][2] && y >= this.layout[slot][1] && y <= this.layout[slot][1] + this.layout[slot][3]) {
                if (this.selectedIndex != slot) {
                    this.selectedIndex = slot;
                    return;
                }

                GameScreen.requestFire();
                return;
            }
        }

        ScreenBase.handleFooterTap(x, y);
    }
}
