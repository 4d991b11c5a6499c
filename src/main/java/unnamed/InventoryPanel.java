/*
 * Draws the character status tab as seven label boxes in a left column, each with a matching value
 * box to its right. The values shown are the player name, the chosen title and five numbers from
 * the shared status array. Titles live in static fields set through setTitles, so every instance
 * sees the same list and selection. The left soft key opens a choice menu of those titles, and the
 * menu reports the pick back through accept, which passes the choice to Equipment and updates the
 * selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Character status display.
 */
public final class InventoryPanel extends ScreenBase implements Listener {
    private String playerName;
    /**
     * The same array as CharacterScreen's status values, so in-place status updates show on the
     * next draw.
     */
    private int[] counts;
    private int[][] slotRects;
    private static StyledText[] titles;
    /**
     * -1 means no title is chosen; setTitles and accept are the only writers.
     */
    private static int selectedTitle = -1;
    private String[] slotLabels = {"ник", "клан", "деньги", "реал деньги", "надо опыта", "опыт", "очки кв"};

    public static void setTitles(StyledText[] items, int selected) {
        InventoryPanel.titles = items;
        selectedTitle = selected;
    }

    public InventoryPanel(String title, int[] values) {
        super(0);
        this.playerName = title;
        this.counts = values;
        // Entries 0..6 are the label boxes, 7..13 the value boxes on the same rows, and 14 the
        // whole panel background. Rows start at y 31 and step by 25, so row 3 sits at y 106 before
        // scaling.
        int[][] rects = new int[15][];
        int BOX_H = 20, ROW_Y = 31, ROW_STEP = 25;
        rects[0] = new int[]{5, ROW_Y, 62, BOX_H};
        rects[1] = new int[]{5, ROW_Y + ROW_STEP, 62, BOX_H};
        rects[2] = new int[]{5, ROW_Y + 2 * ROW_STEP, 62, BOX_H};
        rects[3] = new int[]{5, ROW_Y + 3 * ROW_STEP, 62, BOX_H};
        rects[4] = new int[]{5, ROW_Y + 4 * ROW_STEP, 62, BOX_H};
        rects[5] = new int[]{5, ROW_Y + 5 * ROW_STEP, 62, BOX_H};
        rects[6] = new int[]{5, ROW_Y + 6 * ROW_STEP, 62, BOX_H};
        rects[7] = new int[]{70, ROW_Y, 100, BOX_H};
        rects[8] = new int[]{70, ROW_Y + ROW_STEP, 100, BOX_H};
        rects[9] = new int[]{70, ROW_Y + 2 * ROW_STEP, 100, BOX_H};
        rects[10] = new int[]{70, ROW_Y + 3 * ROW_STEP, 100, BOX_H};
        rects[11] = new int[]{70, ROW_Y + 4 * ROW_STEP, 100, BOX_H};
        rects[12] = new int[]{70, ROW_Y + 5 * ROW_STEP, 100, BOX_H};
        rects[13] = new int[]{70, ROW_Y + 6 * ROW_STEP, 100, BOX_H};
        rects[14] = new int[]{0, 26, 176, 194};
        slotRects = rects;
        // Scaling runs once, after every rectangle is filled, so all later reads use the scaled
        // values.
        scaleLayout(slotRects);
    }

    public final void onDraw() {
        drawPanel(slotRects[14][0], slotRects[14][1], slotRects[14][2], slotRects[14][3]);
        for (int i = 7; i < 14; i++) {
            // Each value box is drawn one pixel inside its rectangle on every side, hence the +1
            // and -2.
            drawGrayPanel(slotRects[i][0] + 1, slotRects[i][1] + 1, slotRects[i][2] - 2, slotRects[i][3] - 2);
            if (i == 7) {
                // The x expression reduces to the matching label box's right edge plus 12; with
                // the unscaled numbers, 70 + 62 - (70 - 5) + 12 = 79.
                DrawHelper.drawShadowString(playerName,
                        slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                        slotRects[i][1] + slotRects[i][3] / 2, 5, 16776960, 0);
            } else if (i == 8) {
                // The check covers both the -1 "no title" state and a selection that falls outside
                // the current list.
                if (titles != null && selectedTitle >= 0 && selectedTitle < titles.length) {
                    titles[selectedTitle].draw(slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                            slotRects[i][1] + slotRects[i][3] / 2, 5, true);
                } else {
                    DrawHelper.drawShadowString("нет",
                            slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                            slotRects[i][1] + slotRects[i][3] / 2, 5, 16776960, 0);
                }
            } else if (i == 9) {
                DrawHelper.drawNumber(counts[0], core.Sprites.yellowNumberImages,
                        slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                        slotRects[i][1] + slotRects[i][3] / 2, 5);
            } else if (i == 10) {
                DrawHelper.drawNumber(counts[1], core.Sprites.yellowNumberImages,
                        slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                        slotRects[i][1] + slotRects[i][3] / 2, 5);
            } else if (i == 11) {
                DrawHelper.drawNumber(counts[2], core.Sprites.whiteNumberImages,
                        slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                        slotRects[i][1] + slotRects[i][3] / 2, 5);
            } else if (i == 12) {
                DrawHelper.drawNumber(counts[3], core.Sprites.greenNumberImages,
                        slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                        slotRects[i][1] + slotRects[i][3] / 2, 5);
            } else if (i == 13) {
                // The last row shows status index 6; indexes 4 and 5 (life and mana) are not shown
                // on this tab.
                DrawHelper.drawNumber(counts[6], core.Sprites.greenNumberImages,
                        slotRects[i][0] + slotRects[i - 7][2] - (slotRects[i][0] - slotRects[i - 7][0]) + 12,
                        slotRects[i][1] + slotRects[i][3] / 2, 5);
            }
        }
        // Labels are drawn after the value boxes, centred in their own boxes.
        for (int i = 0; i < 7; i++) {
            drawBluePanel(slotRects[i][0], slotRects[i][1], slotRects[i][2], slotRects[i][3]);
            DrawHelper.drawShadowString(slotLabels[i],
                    slotRects[i][0] + slotRects[i][2] / 2,
                    slotRects[i][1] + slotRects[i][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
        }
        drawFooter("паказать клан", null, "назад");
    }

    public final void onLeftSoft() {
        if (titles != null) {
            // Two extra entries follow the titles, one to clear the title and one to go back; with
            // three titles the menu has indexes 0..4.
            String[] labels = new String[titles.length + 2];
            for (int i = 0; i < titles.length; i++) {
                labels[i] = titles[i].toString();
            }
            labels[titles.length] = "нет";
            labels[titles.length + 1] = "назад";
            ChoiceMenu.show(labels, this);
        } else {
            ListMenu.showMessage("нет названия");
        }
    }

    public final void onPointer(int x, int y) {
        handleFooterTap(x, y);
    }

    /**
     * An index below titles.length picks that title, and an index equal to titles.length clears it
     * and resets the selection to -1. The back entry at titles.length + 1 matches neither branch
     * and changes nothing.
     */
    public final void accept(int index) {
        if (index >= 0 && index < titles.length) {
            Equipment.chooseTitle(titles[index].toString());
            selectedTitle = index;
        } else if (index == titles.length) {
            Equipment.chooseTitle("нет");
            selectedTitle = -1;
        }
    }
}
