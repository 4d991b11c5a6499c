/*
 * Lets the player spread points over six stat rows before sending them. The constructor copies the
 * profile's stat points into currentStats, and onFire edits that copy against originalStats:
 * adding moves one unit from index 6 into the row, and removing moves it back. The selection runs
 * from 0 to 11, two buttons per row, and onDraw, onFire and onPointer all read it. onLeftSoft
 * sends the six differences to Equipment in one call and raises a loading screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatsScreen extends ScreenBase {
    private core.PlayerProfile owner;

    private int selection;
    /**
     * Figures from the profile, only drawn: indexes 0-5 appear beside the six rows, 6 and 7 in the
     * two bottom panels.
     */
    private int[] derivedStats;
    /**
     * Per-row count of filled star images.
     */
    private int[] stars;
    /**
     * Baseline from the profile; rows never go below these values, and deltas are taken against
     * them.
     */
    private int[] originalStats;
    /**
     * Copy made with arraycopy, so edits in onFire leave originalStats unchanged.
     */
    private int[] currentStats;
    /**
     * Entries 0-5 are the rows, 10 and 11 the bottom panels, 12 the background. 6 is the value
     * box, 7 the even (adding) button and 8 the odd (removing) button. 9 supplies only x and size
     * for the free-count box.
     */
    private int[][] layout;

    public StatsScreen(core.PlayerProfile profile) {
        super(0);
        this.selection = 0;
        this.owner = profile;
        this.derivedStats = profile.getExtra();
        this.originalStats = profile.getStatPoints();
        this.stars = profile.getSkills();
        this.currentStats = new int[this.originalStats.length];
        System.arraycopy(this.originalStats, 0, this.currentStats, 0, this.currentStats.length);
        this.layout = new int[][]{{5, 30, 110, 24}, {5, 56, 110, 24}, {5, 82, 110, 24}, {5, 108, 110, 24}, {5, 134, 110, 24}, {5, 160, 110, 24}, {84, 4, 25, 10}, {116, 2, 20, 9}, {116, 13, 20, 9}, {137, 30, 34, 24}, {5, 186, 79, 18}, {87, 186, 79, 18}, {0, 26, 176, 194}};
        ScreenBase.scaleLayout(this.layout);
    }

    public final int getIndex() {
        return this.selection;
    }

    /**
     * Stores the index without clamping; only onUp and onDown keep it within 0-11.
     */
    public final void setIndex(int index) {
        this.selection = index;
    }

    public final void onDraw() {
        ScreenBase.drawPanel(this.layout[12][0], this.layout[12][1], this.layout[12][2], this.layout[12][3]);
        ScreenBase.drawPurplePanel(this.layout[10][0], this.layout[10][1], this.layout[10][2], this.layout[10][3]);
        DrawHelper.drawShadowString("\u0444\u0438\u0437.\u0437\u0430\u0449", this.layout[10][0] + 9, this.layout[10][1] + this.layout[10][3] / 2, 5, 0, 16777215);
        DrawHelper.drawNumber(this.derivedStats[6], core.Sprites.greenNumberImages, this.layout[10][0] + this.layout[10][2] - 8, this.layout[10][1] + this.layout[10][3] / 2, 9);
        ScreenBase.drawPurplePanel(this.layout[11][0], this.layout[11][1], this.layout[11][2], this.layout[11][3]);
        DrawHelper.drawShadowString("\u043c\u0430\u0433.\u0437\u0430\u0449", this.layout[11][0] + 9, this.layout[11][1] + this.layout[11][3] / 2, 5, 0, 16777215);
        DrawHelper.drawNumber(this.derivedStats[7], core.Sprites.greenNumberImages, this.layout[11][0] + this.layout[11][2] - 8, this.layout[11][1] + this.layout[11][3] / 2, 9);

        int row;
        for(row = 0; row < 6; ++row) {
            ScreenBase.drawGoldPanel(this.layout[row][0], this.layout[row][1], this.layout[row][2], this.layout[row][3]);
            DrawHelper.drawImage(core.Sprites.xingImage, this.layout[row][0] + this.layout[row][2], this.layout[row][1] + this.layout[row][3], Graphics.BOTTOM | Graphics.RIGHT);

            int star;
            // Stars start 91 left of the row's right edge and step 11 to the right; with
            // stars[row] = 3 they sit at right-91, right-80 and right-69.
            for(star = 0; star < this.stars[row]; ++star) {
                DrawHelper.drawImage(core.Sprites.liangXingImage, this.layout[row][0] + this.layout[row][2] - 91 + star * 11, this.layout[row][1] + this.layout[row][3] - 10, Graphics.TOP | Graphics.LEFT);
            }

            // Boxes 6, 7 and 8 take the row's y plus their own y, so the same three rectangles are
            // reused on every row.
            ScreenBase.drawGrayPanel(this.layout[6][0], this.layout[row][1] + this.layout[6][1], this.layout[6][2], this.layout[6][3]);
            // selection / 2 is the row and selection % 2 the button: 6 gives row 3 on the even
            // side, 7 gives row 3 on the odd side.
            if (this.selection / 2 == row) {
                ScreenBase.drawBluePanel(this.layout[9][0], this.layout[row][1], this.layout[9][2], this.layout[9][3]);
                // The free count is shown only beside the selected row.
                DrawHelper.drawNumber(this.currentStats[6], core.Sprites.yellowNumberImages, this.layout[9][0] + this.layout[9][2] / 2, this.layout[row][1] + this.layout[9][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (this.selection % 2 == 0) {
                    // The active button is orange unless ChainNode.getHeldAction() returns 10 or
                    // 24, in which case it is green; the row's other button is cream.
                    if (ChainNode.getHeldAction() != 10 && ChainNode.getHeldAction() != 24) {
                        ScreenBase.drawOrangePanel(this.layout[7][0], this.layout[row][1] + this.layout[7][1], this.layout[7][2], this.layout[7][3]);
                    } else {
                        ScreenBase.drawGreenPanel(this.layout[7][0], this.layout[row][1] + this.layout[7][1], this.layout[7][2], this.layout[7][3]);
                    }

                    ScreenBase.drawCreamPanel(this.layout[8][0], this.layout[row][1] + this.layout[8][1], this.layout[8][2], this.layout[8][3]);
                } else {
                    ScreenBase.drawCreamPanel(this.layout[7][0], this.layout[row][1] + this.layout[7][1], this.layout[7][2], this.layout[7][3]);
                    if (ChainNode.getHeldAction() != 10 && ChainNode.getHeldAction() != 24) {
                        ScreenBase.drawOrangePanel(this.layout[8][0], this.layout[row][1] + this.layout[8][1], this.layout[8][2], this.layout[8][3]);
                    } else {
                        ScreenBase.drawGreenPanel(this.layout[8][0], this.layout[row][1] + this.layout[8][1], this.layout[8][2], this.layout[8][3]);
                    }
                }
            } else {
                ScreenBase.drawCreamPanel(this.layout[7][0], this.layout[row][1] + this.layout[7][1], this.layout[7][2], this.layout[7][3]);
                ScreenBase.drawCreamPanel(this.layout[8][0], this.layout[row][1] + this.layout[8][1], this.layout[8][2], this.layout[8][3]);
            }

            // Coin on the even button and gem on the odd one, on every row.
            ScreenBase.drawCoinIcon(this.layout[7][0] + this.layout[7][2] / 2, this.layout[row][1] + this.layout[7][3] / 2 + this.layout[7][1], 3);
            ScreenBase.drawGemIcon(this.layout[8][0] + this.layout[8][2] / 2, this.layout[row][1] + this.layout[8][3] / 2 + this.layout[8][1], 3);
            // For each row, derivedStats[row] is drawn 5 left of the value box and
            // currentStats[row] is centered inside it.
            switch(row) {
            case 0:
                DrawHelper.drawShadowString("\u0436\u0438\u0437\u043d\u044c", this.layout[row][0] + 9, this.layout[row][1] + this.layout[row][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(this.derivedStats[0], core.Sprites.whiteNumberImages, this.layout[6][0] - 5, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, 9);
                DrawHelper.drawNumber(this.currentStats[0], core.Sprites.greenNumberImages, this.layout[6][0] + this.layout[6][2] / 2, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 1:
                DrawHelper.drawShadowString("\u043c\u0430\u043d\u0430", this.layout[row][0] + 9, this.layout[row][1] + this.layout[row][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(this.derivedStats[1], core.Sprites.whiteNumberImages, this.layout[6][0] - 5, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, 9);
                DrawHelper.drawNumber(this.currentStats[1], core.Sprites.greenNumberImages, this.layout[6][0] + this.layout[6][2] / 2, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 2:
                DrawHelper.drawShadowString("\u0444\u0438\u0437.\u0430\u0442\u0430\u043a\u0430", this.layout[row][0] + 9, this.layout[row][1] + this.layout[row][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(this.derivedStats[2], core.Sprites.whiteNumberImages, this.layout[6][0] - 5, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, 9);
                DrawHelper.drawNumber(this.currentStats[2], core.Sprites.greenNumberImages, this.layout[6][0] + this.layout[6][2] / 2, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 3:
                DrawHelper.drawShadowString("\u043c\u0430\u0433.\u0430\u0442\u0430\u043a\u0430", this.layout[row][0] + 9, this.layout[row][1] + this.layout[row][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(this.derivedStats[3], core.Sprites.whiteNumberImages, this.layout[6][0] - 5, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, 9);
                DrawHelper.drawNumber(this.currentStats[3], core.Sprites.greenNumberImages, this.layout[6][0] + this.layout[6][2] / 2, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 4:
                DrawHelper.drawShadowString("\u0431\u0430\u0444. \u0441\u0438\u043b\u0430", this.layout[row][0] + 9, this.layout[row][1] + this.layout[row][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(this.derivedStats[4], core.Sprites.whiteNumberImages, this.layout[6][0] - 5, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, 9);
                DrawHelper.drawNumber(this.currentStats[4], core.Sprites.greenNumberImages, this.layout[6][0] + this.layout[6][2] / 2, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 5:
                DrawHelper.drawShadowString("\u043b\u043e\u0432\u043a\u043e\u0441\u0442\u044c", this.layout[row][0] + 9, this.layout[row][1] + this.layout[row][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(this.derivedStats[5], core.Sprites.whiteNumberImages, this.layout[6][0] - 5, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, 9);
                DrawHelper.drawNumber(this.currentStats[5], core.Sprites.greenNumberImages, this.layout[6][0] + this.layout[6][2] / 2, this.layout[row][1] + this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // Removing is allowed only above the baseline, so index 6 differs from its start exactly
        // when some row was raised. The left label follows from that, and the middle label follows
        // the even/odd side.
        if (this.currentStats[6] != this.originalStats[6]) {
            if (this.selection % 2 == 0) {
                this.drawFooter("ok", "\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434");
            } else {
                this.drawFooter("ok", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434");
            }
        } else if (this.selection % 2 == 0) {
            this.drawFooter(null, "\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434");
        } else {
            this.drawFooter(null, "\u0443\u0434\u0430\u043b\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434");
        }
    }

    public final void onUp() {
        if (this.selection > 0) {
            --this.selection;
        }

    }

    public final void onDown() {
        // 11 is the odd button of the last row.
        if (this.selection < 11) {
            ++this.selection;
        }

    }

    /**
     * Sends once, as soon as any of rows 0-5 differs, with all six differences. For original {10,
     * 5, ...} and current {12, 5, ...} the first delta is 2 and the second 0. Nothing is sent when
     * no row changed.
     */
    public final void onLeftSoft() {
        for(int stat = 0; stat <= 5; ++stat) {
            if (this.currentStats[stat] != this.originalStats[stat]) {
                Equipment.applyPetStatDeltas(this.owner.getSlot(), this.currentStats[0] - this.originalStats[0], this.currentStats[1] - this.originalStats[1], this.currentStats[2] - this.originalStats[2], this.currentStats[3] - this.originalStats[3], this.currentStats[4] - this.originalStats[4], this.currentStats[5] - this.originalStats[5]);
                LoadingScreen.showLoading(90000L);
                return;
            }
        }

    }

    public final void onFire() {
        // values[6] holds the points still free to distribute
        if (this.selection % 2 == 0) {
            // Adding needs a free unit and keeps the row at or below the owner's level: at level
            // 20 a row already at 20 takes no more.
            if (this.currentStats[6] > 0 && this.currentStats[this.selection / 2] < this.owner.getLevel()) {
                --this.currentStats[6];
                ++this.currentStats[this.selection / 2];
            }
        } else if (this.originalStats[this.selection / 2] < this.currentStats[this.selection / 2]) {
            ++this.currentStats[6];
            --this.currentStats[this.selection / 2];
        }

    }

    public final void onTapSelected() {
        this.onFire();
    }

    /**
     * Right edges are excluded and top and bottom edges included. Each row tests its even button,
     * then its odd one. A first tap selects row << 1 or (row << 1) + 1, and a second tap on the
     * selected button calls GameScreen.requestTapSelected. Taps off every button go to the footer
     * handler.
     */
    public final void onPointer(int x, int y) {
        for(int row = 0; row < 6; ++row) {
            if (x >= this.layout[7][0] && x < this.layout[7][0] + this.layout[7][2] && y >= this.layout[row][1] + this.layout[7][1] && y <= this.layout[row][1] + this.layout[7][1] + this.layout[7][3]) {
                if (this.selection != row << 1) {
                    this.selection = row << 1;
                } else {
                    GameScreen.requestTapSelected();
                }

                return;
            }

            if (x >= this.layout[8][0] && x < this.layout[8][0] + this.layout[8][2] && y >= this.layout[row][1] + this.layout[8][1] && y <= this.layout[row][1] + this.layout[8][1] + this.layout[8][3]) {
                if (this.selection != (row << 1) + 1) {
                    this.selection = (row << 1) + 1;
                } else {
                    GameScreen.requestTapSelected();
                }

                return;
            }
        }

        ScreenBase.handleFooterTap(x, y);
    }
}
