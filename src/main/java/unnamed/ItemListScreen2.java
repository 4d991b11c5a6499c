/*
 * Shows a list of named entries next to a panel with the selected entry's cost and the current
 * mana, and maps key and pointer input to the selection. When mode is 0 the mana comes from
 * CharacterScreen; otherwise it comes from the profile that ArmyMenu.findActive returns. The cost
 * is read from costs at the same index as the entry. onDraw and onPointer share a row pitch of
 * font height plus 2, and a second tap on the highlighted row asks GameScreen to run the
 * tap-selected action.
 */
package unnamed;

import core.PlayerProfile;
import core.SpriteOffset;
import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class ItemListScreen2
extends ScreenBase {
    private int mode;
    /**
     * Entries and costs are read with the same index, so costs must be at least as long as items.
     */
    private SpriteOffset[] items;
    private int[] costs;
    private int selected = 0;
    private int[][] layout;

    public ItemListScreen2(int mode, SpriteOffset[] skills, int[] costs) {
        super(5);
        this.items = skills;
        this.costs = costs;
        this.mode = mode;
        // panel rectangles as {x, y, width, height}: frame, list, cost frame, cost field, mana field
        this.layout = new int[][]{{48, 12, 80, 100}, {51, 15, 73, 93}, {48, 112, 80, 36}, {74, 116, 50, 10}, {74, 133, 50, 10}};
        // Every draw and hit test reads this array only after ScreenBase.scaleLayout has been
        // applied to it.
        ScreenBase.scaleLayout(this.layout);
    }

    public final int getIndex() {
        return this.selected;
    }

    public final SpriteOffset getSelectedItem() {
        // This guards only against a null list and an index past the end; setIndex stores whatever
        // it is given.
        if (this.items == null || this.selected >= this.items.length) {
            return null;
        }
        if (this.mode == 0) {
            return this.items[this.selected];
        }
        return this.items[this.selected];
    }

    public final void setIndex(int index) {
        this.selected = index;
    }

    public final void onDraw() {
        ScreenBase.drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
        ScreenBase.drawTealPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
        ScreenBase.drawPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
        ScreenBase.drawTealPanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
        ScreenBase.drawTealPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
        // Each label is centred horizontally halfway between the list's left edge and its field's
        // left edge, and vertically on the field. With the unscaled numbers the first label sits
        // at x 74 - (74 - 51) / 2 = 63 and y 116 + 10 / 2 = 121.
        DrawHelper.drawShadowString("\u0440\u0430\u0441\u0445\u043e\u0434", this.layout[3][0] - (this.layout[3][0] - this.layout[1][0]) / 2, this.layout[3][1] + this.layout[3][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
        DrawHelper.drawShadowString("\u043c\u0430\u043d\u0430", this.layout[4][0] - (this.layout[4][0] - this.layout[1][0]) / 2, this.layout[4][1] + this.layout[4][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
        // This stays 0 when mode is not 0 and no active profile is found, so no mana figure
        // appears and a positive cost shows only on blink phases.
        int mana = 0;
        if (this.mode == 0) {
            DrawHelper.drawNumber(mana = CharacterScreen.getMana(), Sprites.greenNumberImages, this.layout[4][0] + 4, this.layout[4][1] + this.layout[4][3] / 2, 5);
        } else {
            PlayerProfile pet = ArmyMenu.findActive();
            if (pet != null) {
                DrawHelper.drawNumber(mana = pet.getMp(), Sprites.greenNumberImages, this.layout[4][0] + 4, this.layout[4][1] + this.layout[4][3] / 2, 5);
            }
        }
        // the cost is shown steadily when affordable, otherwise it blinks
        if (this.items != null && this.selected < this.items.length && (mana >= this.costs[this.selected] || GameScreen.isBlinkOn())) {
            DrawHelper.drawNumber(this.costs[this.selected], Sprites.whiteNumberImages, this.layout[3][0] + 4, this.layout[3][1] + this.layout[3][3] / 2, 5);
        }
        // Rows start 4 pixels inside the list and step by font height plus 2. The highlight bar
        // spans the list width, starts a quarter font height into the row and is half a font
        // height tall, so with a 12-pixel font the rows sit at top+4 and top+18 and the bar covers
        // y+3 to y+9.
        int x = this.layout[1][0] + 4;
        int y = this.layout[1][1] + 4;
        int row = 0;
        while (row < this.items.length) {
            if (row == this.selected) {
                DrawHelper.fillRect(this.layout[1][0], y + DrawHelper.getFontHeight() / 4, this.layout[1][2], DrawHelper.getFontHeight() / 2, 16750848);
            }
            if (this.items[row] != null) {
                this.items[row].getName().draw(x, y, Graphics.TOP | Graphics.LEFT, true);
            }
            y += DrawHelper.getFontHeight() + 2;
            ++row;
        }
    }

    public final void onUp() {
        // This stops at the first row, while onDown wraps from the last row back to 0; with an
        // empty list onDown also lands on 0.
        this.selected--;
        if (this.selected < 0) {
            this.selected = 0;
        }
    }

    public final void onDown() {
        if (this.selected < this.items.length - 1) {
            ++this.selected;
        } else {
            this.selected = 0;
        }
    }

    public final void onTapSelected() {
    }

    public final void onPointer(int x, int y) {
        if (x >= this.layout[1][0] && x <= this.layout[1][0] + this.layout[1][2] && y >= this.layout[1][1] && y <= this.layout[1][1] + this.layout[1][3]) {
            // The row is taken from the offset below the list top, without the 4-pixel inset used
            // when drawing. With a 12-pixel font and a top of 15, a tap at y 30 gives 15 / 14 = 1.
            // The bounds check keeps the row from going negative.
            int row = (y - this.layout[1][1]) / (DrawHelper.getFontHeight() + 2);
            if (row < this.items.length) {
                // A first tap only moves the highlight, and tapping the highlighted row again
                // triggers the tap-selected request.
                if (this.selected != row) {
                    this.selected = row;
                } else {
                    GameScreen.requestTapSelected();
                }
            }
        }
    }
}
