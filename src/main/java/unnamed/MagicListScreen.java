/*
 * Lists up to six entries of the skills array in fixed rows under a title bar. The selected entry
 * can be viewed through NetSender, or removed through Equipment after a two-choice ListMenu; both
 * calls use the pet slot and the entry's getSlot value. Pointer taps can select any of the six
 * rows, and onDown can leave the index at -1. So every action first checks the index against the
 * array bounds and for null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MagicListScreen extends ScreenBase implements Listener {
    private core.SpriteOffset[] skills;
    private int selectedIndex;
    /**
     * Entries 0-5 are the rows, 6 the inner panel, 7 the title bar, 8 the background.
     */
    private int[][] layout;
    private int petSlot;

    public MagicListScreen(int petSlot, core.SpriteOffset[] items) {
        super(0);
        this.selectedIndex = 0;
        this.skills = items;
        this.layout = new int[][]{{38, 64, 100, 20}, {38, 86, 100, 20}, {38, 108, 100, 20}, {38, 130, 100, 20}, {38, 152, 100, 20}, {38, 174, 100, 20}, {10, 32, 156, 170}, {30, 40, 116, 22}, {0, 26, 176, 194}};
        ScreenBase.scaleLayout(this.layout);
        this.petSlot = petSlot;
    }

    public final int getIndex() {
        return this.selectedIndex;
    }

    /**
     * Stores the index unchecked; the bounds tests in onDraw, onFire and onLeftSoft cover values
     * outside the array.
     */
    public final void setIndex(int index) {
        this.selectedIndex = index;
    }

    public final void onDraw() {
        ScreenBase.drawPanel(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3]);
        ScreenBase.drawPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
        ScreenBase.drawRedPanel(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3]);
        DrawHelper.drawShadowString("\u043c\u0430\u0433\u0438\u044f \u043f\u0438\u0442\u043e\u043c\u0446\u0430", this.layout[7][0] + this.layout[7][2] / 2, this.layout[7][1] + this.layout[7][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);

        // Six frames are always drawn, however many entries exist; names appear only for rows
        // inside the array.
        for (int slot = 0; slot < 6; ++slot) {
            ScreenBase.drawGoldPanel(this.layout[slot][0], this.layout[slot][1], this.layout[slot][2], this.layout[slot][3]);
            if (slot < this.skills.length && this.selectedIndex >= 0 && this.skills[slot] != null) {
                this.skills[slot].getName()
                        .draw(this.layout[slot][0] + this.layout[slot][2] / 2, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
            }

            if (slot == this.selectedIndex) {
                ScreenBase.drawCornerMarkers(this.layout[slot][0], this.layout[slot][1], this.layout[slot][2], this.layout[slot][3]);
            }
        }

        if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.length && this.skills[this.selectedIndex] != null) {
            this.drawFooter("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043c\u0430\u0433\u0438\u044e", "\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440", "\u043d\u0430\u0437\u0430\u0434");
        } else {
            this.drawFooter(null, null, "\u043d\u0430\u0437\u0430\u0434");
        }
    }

    public final void onUp() {
        --this.selectedIndex;
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }

    }

    public final void onDown() {
        ++this.selectedIndex;
        // With an empty array the index goes from 0 to 1 and is then clamped to -1; a later onUp
        // brings it back to 0.
        if (this.selectedIndex >= this.skills.length) {
            this.selectedIndex = this.skills.length - 1;
        }

    }

    public final void onLeftSoft() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.length && this.skills[this.selectedIndex] != null) {
            // The title joins the label with the entry name. This screen is passed as the
            // listener, and accept handles indexes 0 and 1 of the option array.
            ListMenu.open(new StyledText(new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c").append(this.skills[this.selectedIndex].getName()).toString()),
                    new StyledText[]{new StyledText("\u043d\u0435\u0442"), new StyledText("\u0434\u0430")}, this);
        }
    }

    public final void onFire() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.length && this.skills[this.selectedIndex] != null) {
            NetSender.viewMagic(this.petSlot, this.skills[this.selectedIndex].getSlot());
            LoadingScreen.showLoading(90000L);
        }

    }

    public final void onTapSelected() {
        this.onFire();
    }

    /**
     * A first tap selects a row, and a second tap on it calls GameScreen.requestTapSelected; rows
     * beyond the array can be selected but do nothing when acted on.
     */
    public final void onPointer(int x, int y) {
        for (int slot = 0; slot < 6; ++slot) {
            if (x >= this.layout[slot][0] && x <= this.layout[slot][0] + this.layout[slot][2] && y >= this.layout[slot][1] && y <= this.layout[slot][1] + this.layout[slot][3]) {
                if (this.selectedIndex != slot) {
                    this.selectedIndex = slot;
                    return;
                }

                GameScreen.requestTapSelected();
                return;
            }
        }

        ScreenBase.handleFooterTap(x, y);
    }

    public final void accept(int option) {
        // option 1 is the confirming answer of the delete dialog
        switch (option) {
            case 0:
            default:
                break;
            case 1:
                // Uses selectedIndex as it stands when the answer comes, without a bounds check,
                // so it relies on the index still being the one onLeftSoft checked.
                if (this.skills[this.selectedIndex] != null) {
                    Equipment.removeMagic(this.petSlot, this.skills[this.selectedIndex].getSlot());
                    return;
                }
        }

    }
}
