/*
 * Lets the player spend free stat points on six stats before sending the change to the server. The
 * received point array is kept as originalStats, a private copy in currentStats is edited, and
 * both are shown next to base values from derivedStats. The cursor selectedRow runs from 0 to 11:
 * row / 2 picks the stat, and row % 2 picks the button, 0 for increase and 1 for decrease. Fire
 * presses and taps move points between the chosen stat and the pool at index 6. The left soft key
 * sends the differences for all six stats in one call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stat allocation panel with increase/decrease controls.
 */
public final class StatsPanel extends ScreenBase {
    private int selectedRow = 0;
    private int[][] layout;
    private int[] derivedStats;
    /**
     * The received point values, with index 6 as the free-point pool; these act as the lower bound
     * when decreasing.
     */
    private int[] originalStats;
    /**
     * Working copy changed by onFire; the received array itself is never written here.
     */
    private int[] currentStats;
    private core.ActorSprite owner;

    public StatsPanel(core.ActorSprite owner, int[] baseStats, int[] originalStats) {
        super(0);
        this.derivedStats = baseStats;
        this.originalStats = originalStats;
        this.currentStats = new int[originalStats.length];
        // The copy lets changes be undone and compared against the received values until they are
        // sent.
        System.arraycopy(originalStats, 0, currentStats, 0, currentStats.length);
        this.owner = owner;
        // Entries 0..5 are the stat rows, stacked from y 30 in steps of 26. Entries 6, 7 and 8
        // (value box, increase button, decrease button) hold y values that are offsets added to a
        // row's y; for row 2 at y 82, the increase button starts at 84 and the decrease button at
        // 95. Entry 9 is the free-point box, 10 and 11 are the defense boxes at the bottom, and 12
        // is the background.
        int[][] rects = new int[13][];
        int BOX_X = 5, BOX_H = 24, BOX2_X = 87, BIG_H = 18;
        int ROW_Y = 30, ROW_STEP = 26;
        rects[0] = new int[]{BOX_X, ROW_Y, 110, BOX_H};
        rects[1] = new int[]{BOX_X, ROW_Y + ROW_STEP, 110, BOX_H};
        rects[2] = new int[]{BOX_X, ROW_Y + 2 * ROW_STEP, 110, BOX_H};
        rects[3] = new int[]{BOX_X, ROW_Y + 3 * ROW_STEP, 110, BOX_H};
        rects[4] = new int[]{BOX_X, ROW_Y + 4 * ROW_STEP, 110, BOX_H};
        rects[5] = new int[]{BOX_X, ROW_Y + 5 * ROW_STEP, 110, BOX_H};
        rects[6] = new int[]{84, 7, 25, 10};
        rects[7] = new int[]{116, 2, 20, 9};
        rects[8] = new int[]{116, 13, 20, 9};
        rects[9] = new int[]{137, ROW_Y, 34, BOX_H};
        rects[10] = new int[]{BOX_X, 186, 79, BIG_H};
        rects[11] = new int[]{BOX2_X, 186, 79, BIG_H};
        rects[12] = new int[]{0, 26, 176, 194};
        layout = rects;
        scaleLayout(layout);
    }

    public final int getIndex() {
        return selectedRow;
    }

    public final void setIndex(int row) {
        selectedRow = row;
    }

    public final void onDraw() {
        int i;
        drawPanel(layout[12][0], layout[12][1], layout[12][2], layout[12][3]);
        drawPurplePanel(layout[10][0], layout[10][1], layout[10][2], layout[10][3]);
        DrawHelper.drawShadowString("физ.защ", layout[10][0] + 9, layout[10][1] + layout[10][3] / 2, 5, 0, 16777215);
        // Base values 6 and 7 appear only here, in the two bottom boxes.
        DrawHelper.drawNumber(derivedStats[6], core.Sprites.greenNumberImages, layout[10][0] + layout[10][2] - 8, layout[10][1] + layout[10][3] / 2, 9);
        drawPurplePanel(layout[11][0], layout[11][1], layout[11][2], layout[11][3]);
        DrawHelper.drawShadowString("маг.защ", layout[11][0] + 9, layout[11][1] + layout[11][3] / 2, 5, 0, 16777215);
        DrawHelper.drawNumber(derivedStats[7], core.Sprites.greenNumberImages, layout[11][0] + layout[11][2] - 8, layout[11][1] + layout[11][3] / 2, 9);
        // The free-point box takes its x, width and height from entry 9 but its y from row 5, so
        // it lines up with the last stat row.
        drawBluePanel(layout[9][0], layout[5][1], layout[9][2], layout[9][3]);
        DrawHelper.drawNumber(currentStats[6], core.Sprites.yellowNumberImages, layout[9][0] + layout[9][2] / 2, layout[5][1] + layout[9][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
        for (i = 0; i < 6; i++) {
            drawGoldPanel(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
            drawGrayPanel(layout[6][0], layout[i][1] + layout[6][1], layout[6][2], layout[6][3]);
            // Only the chosen button on the selected row is highlighted, and its colour depends on
            // the held action code; the other button and the other rows stay plain.
            if (selectedRow / 2 == i) {
                if (selectedRow % 2 == 0) {
                    if (getHeldAction() == 10 || getHeldAction() == 24) {
                        drawGreenPanel(layout[7][0], layout[i][1] + layout[7][1], layout[7][2], layout[7][3]);
                    } else {
                        drawOrangePanel(layout[7][0], layout[i][1] + layout[7][1], layout[7][2], layout[7][3]);
                    }
                    drawCreamPanel(layout[8][0], layout[i][1] + layout[8][1], layout[8][2], layout[8][3]);
                } else {
                    drawCreamPanel(layout[7][0], layout[i][1] + layout[7][1], layout[7][2], layout[7][3]);
                    if (getHeldAction() == 10 || getHeldAction() == 24) {
                        drawGreenPanel(layout[8][0], layout[i][1] + layout[8][1], layout[8][2], layout[8][3]);
                    } else {
                        drawOrangePanel(layout[8][0], layout[i][1] + layout[8][1], layout[8][2], layout[8][3]);
                    }
                }
            } else {
                drawCreamPanel(layout[7][0], layout[i][1] + layout[7][1], layout[7][2], layout[7][3]);
                drawCreamPanel(layout[8][0], layout[i][1] + layout[8][1], layout[8][2], layout[8][3]);
            }
            drawCoinIcon(layout[7][0] + layout[7][2] / 2, layout[i][1] + layout[7][3] / 2 + layout[7][1], 3);
            drawGemIcon(layout[8][0] + layout[8][2] / 2, layout[i][1] + layout[8][3] / 2 + layout[8][1], 3);
            if (i == 0) {
                DrawHelper.drawShadowString("жизни", layout[i][0] + 9, layout[i][1] + layout[i][3] / 2, 5, 16776960, 0);
                // The base value sits just left of the value box, and the edited point count is
                // centred inside it.
                DrawHelper.drawNumber(derivedStats[0], core.Sprites.whiteNumberImages, layout[6][0] - 5, layout[i][1] + layout[6][1] + layout[6][3] / 2, 9);
                DrawHelper.drawNumber(currentStats[0], core.Sprites.greenNumberImages, layout[6][0] + layout[6][2] / 2, layout[i][1] + layout[6][1] + layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (i == 1) {
                DrawHelper.drawShadowString("мана", layout[i][0] + 9, layout[i][1] + layout[i][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(derivedStats[1], core.Sprites.whiteNumberImages, layout[6][0] - 5, layout[i][1] + layout[6][1] + layout[6][3] / 2, 9);
                DrawHelper.drawNumber(currentStats[1], core.Sprites.greenNumberImages, layout[6][0] + layout[6][2] / 2, layout[i][1] + layout[6][1] + layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (i == 2) {
                DrawHelper.drawShadowString("физ. сила", layout[i][0] + 9, layout[i][1] + layout[i][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(derivedStats[2], core.Sprites.whiteNumberImages, layout[6][0] - 5, layout[i][1] + layout[6][1] + layout[6][3] / 2, 9);
                DrawHelper.drawNumber(currentStats[2], core.Sprites.greenNumberImages, layout[6][0] + layout[6][2] / 2, layout[i][1] + layout[6][1] + layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (i == 3) {
                DrawHelper.drawShadowString("маг. сила", layout[i][0] + 9, layout[i][1] + layout[i][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(derivedStats[3], core.Sprites.whiteNumberImages, layout[6][0] - 5, layout[i][1] + layout[6][1] + layout[6][3] / 2, 9);
                DrawHelper.drawNumber(currentStats[3], core.Sprites.greenNumberImages, layout[6][0] + layout[6][2] / 2, layout[i][1] + layout[6][1] + layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (i == 4) {
                DrawHelper.drawShadowString("баф. сила", layout[i][0] + 9, layout[i][1] + layout[i][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(derivedStats[4], core.Sprites.whiteNumberImages, layout[6][0] - 5, layout[i][1] + layout[6][1] + layout[6][3] / 2, 9);
                DrawHelper.drawNumber(currentStats[4], core.Sprites.greenNumberImages, layout[6][0] + layout[6][2] / 2, layout[i][1] + layout[6][1] + layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (i == 5) {
                DrawHelper.drawShadowString("ловкость", layout[i][0] + 9, layout[i][1] + layout[i][3] / 2, 5, 16776960, 0);
                DrawHelper.drawNumber(derivedStats[5], core.Sprites.whiteNumberImages, layout[6][0] - 5, layout[i][1] + layout[6][1] + layout[6][3] / 2, 9);
                DrawHelper.drawNumber(currentStats[5], core.Sprites.greenNumberImages, layout[6][0] + layout[6][2] / 2, layout[i][1] + layout[6][1] + layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // The confirm label appears only when the pool differs from its received value, which
        // happens whenever points have been moved; the middle label follows the selected button.
        if (currentStats[6] != originalStats[6]) {
            if (selectedRow % 2 == 0) {
                drawFooter("ok", "добавить", "назад");
            } else {
                drawFooter("ok", "меньше", "назад");
            }
        } else if (selectedRow % 2 == 0) {
            drawFooter(null, "добавить", "назад");
        } else {
            drawFooter(null, "меньше", "назад");
        }
    }

    public final void onUp() {
        if (selectedRow > 0) {
            selectedRow--;
        }
    }

    public final void onDown() {
        // Row 11 is the decrease button of the last stat, and the cursor does not wrap around.
        if (selectedRow < 11) {
            selectedRow++;
        }
    }

    public final void onLeftSoft() {
        // This compares object identity with the registered player, so a panel built for another
        // sprite never sends anything.
        if (owner != CharacterScreen.getPlayer()) {
            return;
        }
        // The loop only detects whether any of the six stats changed; the first hit sends all six
        // differences at once and returns, so a single call goes out. For example, if stat 0 was
        // received as 5 and edited to 7, with the others unchanged, the call sends 2 followed by
        // five zeros.
        for (int i = 0; i <= 5; i++) {
            if (currentStats[i] != originalStats[i]) {
                Equipment.applyStatDeltas(
                        currentStats[0] - originalStats[0],
                        currentStats[1] - originalStats[1],
                        currentStats[2] - originalStats[2],
                        currentStats[3] - originalStats[3],
                        currentStats[4] - originalStats[4],
                        currentStats[5] - originalStats[5]);
                LoadingScreen.showLoading(90000L);
                return;
            }
        }
    }

    public final void onFire() {
        if (selectedRow % 2 == 0) {
            // A point moves out of the pool only while the pool is positive and the stat is below
            // the registered player's level; at level 10, a stat already at 10 cannot grow.
            if (currentStats[6] > 0 && currentStats[selectedRow / 2] < CharacterScreen.getPlayer().getLevel()) {
                currentStats[6]--;
                currentStats[selectedRow / 2]++;
            }
        } else if (originalStats[selectedRow / 2] < currentStats[selectedRow / 2]) {
            currentStats[6]++;
            currentStats[selectedRow / 2]--;
        }
    }

    public final void onTapSelected() {
        onFire();
    }

    public final void onPointer(int x, int y) {
        // For each row, the increase button is tested first, with a half-open x range and a closed
        // y range, and then the decrease button.
        int i = 0;
        while (i < 6) {
            if (x < layout[7][0] || x >= layout[7][0] + layout[7][2]
                    || y < layout[i][1] + layout[7][1] || y > layout[i][1] + layout[7][1] + layout[7][3]) {
                if (x >= layout[8][0] && x < layout[8][0] + layout[8][2]
                        && y >= layout[i][1] + layout[8][1] && y <= layout[i][1] + layout[8][1] + layout[8][3]) {
                    // Buttons map back to cursor rows as 2i for increase and 2i + 1 for decrease;
                    // a first tap selects the button, and a second tap on the selected button asks
                    // for a fire action.
                    if (selectedRow != (i << 1) + 1) {
                        selectedRow = (i << 1) + 1;
                    } else {
                        GameScreen.requestFire();
                    }
                    return;
                }
                i++;
                continue;
            }
            if (selectedRow != i << 1) {
                selectedRow = i << 1;
            } else {
                GameScreen.requestFire();
            }
            return;
        }
        // The footer is checked only when no button was hit.
        handleFooterTap(x, y);
    }
}
