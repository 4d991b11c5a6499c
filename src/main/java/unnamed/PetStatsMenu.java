/*
 * Shows a read-only card of pet details: six labelled rows, each with a value box taken from the
 * pet's name or from the stats array. Label boxes sit in a left column and value boxes in a right
 * column. Value box i is paired with label box i - 6. The static tables give the label texts and
 * the texts chosen by stats[4]. Only the back footer label is shown, and taps reach only the
 * footer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.Sprites;

final class PetStatsMenu extends ScreenBase
{
    private static String[] statNames;
    private static String[] classNames;
    
    /**
     * Rows 0 to 5 are the label boxes, 6 to 11 the matching value boxes, and 12 the background.
     */
    private int[][] layout;
    /**
     * Indexes 3 to 7 are read: 3 as a value with two fractional digits, 4 as an index into
     * classNames, and 5 to 7 as plain numbers.
     */
    private int[] stats;
    private StyledText petName;
    
    public PetStatsMenu(final StyledText petName, final int[] stats) {
        super(0);
        this.petName = petName;
        this.stats = stats;
        this.layout = new int[][] { { 5, 33, 62, 20 }, { 5, 62, 62, 20 }, { 5, 91, 62, 20 }, { 5, 120, 62, 20 }, { 5, 149, 62, 20 }, { 5, 178, 62, 20 }, { 70, 33, 100, 20 }, { 70, 62, 100, 20 }, { 70, 91, 100, 20 }, { 70, 120, 100, 20 }, { 70, 149, 100, 20 }, { 70, 178, 100, 20 }, { 0, 26, 176, 194 } };
        scaleLayout(this.layout);
    }
    
    @Override
    public final void onDraw()
    {
        drawPanel(this.layout[12][0], this.layout[12][1], this.layout[12][2], this.layout[12][3]);
        // Value boxes are drawn before the label boxes.
        for (int i = 6; i < 12; ++i) {
            drawGrayPanel(this.layout[i][0], this.layout[i][1], this.layout[i][2], this.layout[i][3]);
            if (i == 6) {
                // The x expression reduces to the label box's right edge plus 12. Unscaled, that
                // is 5 + 62 + 12 = 79, nine pixels into the value box that starts at 70.
                this.petName.draw(this.layout[i][0] + this.layout[i - 6][2] - (this.layout[i][0] - this.layout[i - 6][0]) + 12, this.layout[i][1] + this.layout[i][3] / 2, 5, true);
            }
            else if (i == 7) {
                // The stored number is split into a whole and a hundredths part. For 1234, the
                // parts are 12 and 34.
                DrawHelper.drawDecimal(this.stats[3] / 100, 2, this.stats[3] % 100, Sprites.yellowNumberImages, this.layout[i][0] + this.layout[i - 6][2] - (this.layout[i][0] - this.layout[i - 6][0]) + 12, this.layout[i][1] + this.layout[i][3] / 2, 5);
            }
            else if (i == 8) {
                // stats[4] must be between 0 and 11 to index classNames.
                DrawHelper.drawShadowString(PetStatsMenu.classNames[this.stats[4]], this.layout[i][0] + this.layout[i - 6][2] - (this.layout[i][0] - this.layout[i - 6][0]) + 12, this.layout[i][1] + this.layout[i][3] / 2, 5, 16776960, 0);
            }
            else if (i == 9) {
                DrawHelper.drawNumber(this.stats[5], Sprites.yellowNumberImages, this.layout[i][0] + this.layout[i - 6][2] - (this.layout[i][0] - this.layout[i - 6][0]) + 12, this.layout[i][1] + this.layout[i][3] / 2, 5);
            }
            else if (i == 10) {
                DrawHelper.drawNumber(this.stats[6], Sprites.whiteNumberImages, this.layout[i][0] + this.layout[i - 6][2] - (this.layout[i][0] - this.layout[i - 6][0]) + 12, this.layout[i][1] + this.layout[i][3] / 2, 5);
            }
            else if (i == 11) {
                DrawHelper.drawNumber(this.stats[7], Sprites.greenNumberImages, this.layout[i][0] + this.layout[i - 6][2] - (this.layout[i][0] - this.layout[i - 6][0]) + 12, this.layout[i][1] + this.layout[i][3] / 2, 5);
            }
        }
        for (int i = 0; i < 6; ++i) {
            drawBluePanel(this.layout[i][0], this.layout[i][1], this.layout[i][2], this.layout[i][3]);
            // Each label is centred in its box; the six entries of statNames line up with boxes 0
            // to 5.
            DrawHelper.drawShadowString(PetStatsMenu.statNames[i], this.layout[i][0] + this.layout[i][2] / 2, this.layout[i][1] + this.layout[i][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
        }
        this.drawFooter(null, null, "\u043d\u0430\u0437\u0430\u0434");
    }
    
    @Override
    public final void onPointer(final int x, final int y)
    {
        handleFooterTap(x, y);
    }
    
    static {
        PetStatsMenu.statNames = new String[] { "\u043D\u0438\u043A \u043F\u0435\u0442\u0430", "\u0440\u043E\u0441\u0442", "\u0441\u0442\u0430\u0442\u0443\u0441", "\u0443\u0431\u0438\u0439\u0441\u0442\u0432", "\u043D\u0430\u0434\u043E \u043E\u043F\u044B\u0442\u0430", "\u043E\u043F\u044B\u0442" };
        PetStatsMenu.classNames = new String[] { "\u041d\u0420+ , \u043b\u043e\u0432\u043a\u0430-", "\u041d\u0420+ , \u041c\u0420-", "\u041c\u0420+ , \u0411\u0424 \u0430\u0442-", "\u041c\u0420+ , \u0424. \u0410\u0442 -", "\u0424.\u0430\u0442+ , \u041c.\u0430\u0442-", "\u0424.\u0430\u0442+ , \u0411\u0444.\u0430\u0442-", "\u041c.\u0430\u0442+ , \u041d\u0420-", "\u041c.\u0430\u0442+ ,  \u041c\u0420-", "\u0411\u0444.\u0430\u0442+ , \u0424.\u0430\u0442-", "\u0411\u0444 \u0410\u0442+ , \u041c \u0430\u0442-", "\u043b\u043e\u0432\u043a\u0430+ , \u041c\u0420-", "\u043b\u043e\u0432\u043a\u0430+ , \u041d\u0420-" };
    }
}
