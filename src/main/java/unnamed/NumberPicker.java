/*
 * Lets the user build a number digit by digit. Each digit is drawn as digitImages[digit]. Up
 * lowers the selected digit and down raises it, with a one-step borrow or carry into the digit to
 * its left at 0 or 9. After each change the digits are turned back into value, and increments that
 * would exceed maxValue are undone. Taps select a digit, or call GameScreen.requestUp or
 * requestDown on the one already selected.
 */
package unnamed;

import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class NumberPicker extends ScreenBase {
    /**
     * Row 2 is the digit strip; its x centres it on a 176-wide screen, e.g. three digits give x =
     * (176-48)/2 = 64. Its height (16) is also the width of each digit column when drawing and
     * hit-testing.
     */
    private int[][] layout;

    private String title;

    /**
     * Index 0 is the most significant digit; all digits start at 0.
     */
    private int[] digits;
    private int maxValue;
    private int selectedDigit = 0;
    /**
     * Updated only when a change is accepted; it starts at 0, matching the all-zero digits.
     */
    private int value;

    private PngImage[] digitImages;

    public NumberPicker(String title, PngImage[] digitImages, int maxValue, int digitCount) {
        super(3);
        digits = new int[digitCount];
        this.maxValue = maxValue;
        this.digitImages = digitImages;
        this.title = title;

        layout = new int[][]{
            {13,62,150,84},                     //frame
            {23,68,130,22},                     //title panel
            {(176-16*digitCount)/2,111,16*digitCount,16},    //central panel
            {-3,92,22,26},                      //up button
            {-3,120,22,26},                     //down button
            {0,111,16,16},                      //numbers rect
            {24,111,128,16},                    //digit area backdrop
        };

        ScreenBase.scaleLayout(layout);
        // Selection starts on the rightmost, least significant digit.
        selectedDigit=digits.length-1;
    }

    //+++++++++++++++
    // Steering.
    //+++++++++++++++

    public final void onLeft() {
        // Returns with no change while the held action is 3; otherwise the selection moves left,
        // stopping at index 0.
        if (ChainNode.getHeldAction() == 3) return;
        if (selectedDigit > 0) selectedDigit--;
    }

    public final void onRight() {
        if (ChainNode.getHeldAction() == 4) return;
        if (selectedDigit < digits.length-1) selectedDigit++;
    }

    public final void onUp() {
        if (ChainNode.getHeldAction() == 1) return;
        if (digits[selectedDigit] > 0) {
            digits[selectedDigit]--;
            // The loop multiplies after every add, so the total is ten times too big and is
            // divided by 10: {1,2,0} gives 10, 120, 1200 and then 120.
            int number=0;
            for (int i=0; i < digits.length; i++) {
                number+=digits[i];
                number*=10;
            }
            value = number/10;
        }
        // Digit is zero ==> decrease digit to the left.
        else if (selectedDigit > 0 && digits[selectedDigit-1] > 0) {
            digits[selectedDigit-1]--;
            digits[selectedDigit]=9;
            int number=0;
            for (int i=0; i < digits.length; i++) {
                number+=digits[i];
                number*=10;
            }
            value = number/10;
        }
    }

    public final void onDown() {
        if (ChainNode.getHeldAction() == 2) return;
        // A rejected increment is undone and value keeps its old number: with maxValue 50, {5,0}
        // raised on the right gives 51 and reverts to {5,0}.
        if (digits[selectedDigit] < 9) {
            digits[selectedDigit]++;
            int number=0;
            for (int i=0; i < digits.length; i++) {
                number+=digits[i];
                number*=10;
            }
            number/=10;
            if (number <= maxValue) value = number;
            else digits[selectedDigit]--;
        }
        // Digit is 9 ==> increase digit to the left and reset this one.
        else if (selectedDigit > 0 && digits[selectedDigit-1] < 9) {
            digits[selectedDigit-1]++;
            digits[selectedDigit]=0;
            int number=0;
            for (int i=0; i < digits.length; i++) {
                number+=digits[i];
                number*=10;
            }
            number/=10;
            if (number <= maxValue) value = number;
            else { digits[selectedDigit-1]--; digits[selectedDigit]=9; }
        }
    }

    //+++++++++++++++
    // View.
    //+++++++++++++++

    public final void onDraw() {
        // borders
        ScreenBase.drawCreamPanel(layout[0][0],layout[0][1],layout[0][2],layout[0][3]);

        // draw title panel
        ScreenBase.drawGoldPanel(layout[1][0],layout[1][1],layout[1][2],layout[1][3]);
        ScreenBase.drawTealPanel(layout[6][0],layout[6][1],layout[6][2],layout[6][3]);
        // Draw title.
        DrawHelper.drawShadowString(title,layout[1][0]+layout[1][2]/2,layout[1][1]+layout[1][3]/2,Graphics.HCENTER | Graphics.VCENTER,0xffffff,0x000000);

        for (int n=0; n < digits.length; n++) {
            if (selectedDigit == n) {
                // Only the selected digit gets up and down buttons, offset by selectedDigit
                // columns; each turns green while its held action (1 or 2) is active.
                if (ChainNode.getHeldAction() == 1)
                     ScreenBase.drawGreenPanel(layout[2][0]+selectedDigit*layout[2][3] + layout[3][0],layout[3][1],layout[3][2],layout[3][3]);
                else ScreenBase.drawCreamPanel(layout[2][0] + selectedDigit*layout[2][3]+layout[3][0],layout[3][1],layout[3][2],layout[3][3]);
                if (ChainNode.getHeldAction() == 2)
                     ScreenBase.drawGreenPanel(layout[2][0]+selectedDigit*layout[2][3] + layout[4][0],layout[4][1],layout[4][2],layout[4][3]);
                else ScreenBase.drawCreamPanel(layout[2][0] + selectedDigit*layout[2][3]+layout[4][0],layout[4][1],layout[4][2],layout[4][3]);

                // This panel is drawn only for the selected digit, so it marks that digit's column
                // behind its image.
                ScreenBase.drawTealPanel(layout[2][0]+layout[2][3]*n,layout[2][1],layout[5][2],layout[5][3]);

                // Draw arrows.
                DrawHelper.drawImage(Sprites.windowImages[58],layout[2][0]+selectedDigit*layout[2][3]+layout[3][0]+layout[3][2]/2,layout[3][1]+layout[3][3]/2,Graphics.HCENTER | Graphics.VCENTER);
                DrawHelper.drawImage(Sprites.windowImages[57],layout[2][0]+selectedDigit*layout[2][3]+layout[4][0]+layout[4][2]/2,layout[4][1]+layout[4][3]/2,Graphics.HCENTER | Graphics.VCENTER);
            }
            // Draw digit.
            DrawHelper.drawImage(digitImages[digits[n]],layout[2][0]+layout[2][3]/2+layout[2][3]*n,layout[2][1]+layout[2][3]/2,Graphics.HCENTER | Graphics.VCENTER);
        }

        ScreenBase.drawFooter(null, "ok", "назад");
    }

    //+++++++++++++++
    // Misc.
    //+++++++++++++++

    public final int getValue() {
        return value;
    }

    public final void onPointer(int x,int y) {
        // Footer taps are handled first and end the call.
        if (ScreenBase.handleFooterTap(x, y)) return;

        // The hit area spans the strip's width and runs from the top of the up button to the
        // bottom of the down button.
        if (x >= layout[2][0] && x < layout[2][0]+layout[2][2] && y >= layout[3][1] && y <= layout[4][1]+layout[4][3]) {
            // Gives the column under the tap: with three unscaled digits, x = 90 gives (90-64)/16
            // = 1.
            int pos=(x-layout[2][0])/layout[2][3];
            if (selectedDigit == pos) {
                // Taps above the middle of the selected digit request up and lower taps request
                // down; a tap on another digit only selects it.
                if (y < layout[2][1]+layout[2][3]/2) GameScreen.requestUp();
                else GameScreen.requestDown();
            }
            else selectedDigit = pos;
        }
    }
}
