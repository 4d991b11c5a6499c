package unnamed;

import javax.microedition.lcdui.Graphics;

/** Thin wrapper to display a list of text items, that a user may browse.
 * The list of elements is given as an array of strings, and the 0-based
 * choice of the user is reported to a {@link Listener}. */
public final class ChoiceMenu extends ScreenBase {
    /**
     * Row 0 is the frame, 1 the up button above it and 2 the down button below it. Rows from 3
     * hold at most 10 visible labels. All are in units of a 176 by 220 screen before scaling.
     */
    private int[][] layout;

    private int
        /** 0-based index of selected element */
        cursor = 0,
        /** List of elements will start from this row */
        pageStart = 0;

    private String[] labels;
    private Listener listener = null;
    private boolean closeOnSelect;
    private boolean showBack = true;

    /** Creates a menu with the given labels */
    public ChoiceMenu(String[] labels, Listener listener, int width, boolean closeOnSelect) {
        super(5);
        this.closeOnSelect = closeOnSelect;
        this.labels = labels;
        this.listener = listener;
        int height;
        // The height fits the labels at 19 units each plus 6, so 4 labels give 82. From 10 labels
        // on, it is fixed at 195 with 10 label rows.
        if (labels.length < 10) {
            height = 6+labels.length*19;
            layout = new int[3+labels.length][4];
        } else {
            height = 195;
            layout = new int[13][4];
        }
        // Centred on the base screen; a width of 130 gives x 23.
        layout[0][0] = (176-width)/2;
        layout[0][1] = (220-(height))/2;
        layout[0][2] = width;
        layout[0][3] = height;
        layout[1][0] = 68;
        layout[1][1] = layout[0][1]-13;
        layout[1][2] = 40;
        layout[1][3] = 12;
        layout[2][0] = layout[1][0];
        layout[2][1] = layout[0][1]+height+1;
        layout[2][2] = 40;
        layout[2][3] = 12;
        // Each label row is 18 high on a 19 pitch, inset 3 from the frame.
        for (int i=0 ; i < labels.length && i < 10 ; i++) {
            layout[i+3][0] = 3+layout[0][0];
            layout[i+3][1] = 3+layout[0][1]+i*19;
            layout[i+3][2] = width-6;
            layout[i+3][3] = 18;
        }
        ScreenBase.scaleLayout(layout);
    }

    /**
     * Stacks a ChoiceMenu on top of the stack.
     * NOTE: Creates menu with standard width and close on select
     * @param  <code>labels</code> - list of labels to put in the menu
     * @param  <code>caller</code> - listener who will be notified about menu selection */
    public static void show(String[] labels, Listener caller) {
        new ChoiceMenu(labels, caller, 130, true).register();
    }

    /**
     * Stacks a ChoiceMenu on top of the stack, without drawing the footer.
     * NOTE: Creates menu with standard width and close on select
     * @param  <code>labels</code> - list of labels to put in the menu
     * @param  <code>caller</code> - listener who will be notified about menu selection */
    public static void showWithoutBack(String[] labels, Listener caller, boolean invisible) {
        ChoiceMenu menu = new ChoiceMenu(labels,caller, 130, true);
        menu.showBack = false;
        menu.register();
    }

    /**
     * <code>cursor</code> - currently selected item index */
    public final int getIndex() {
        return cursor;
    }

    /**
     * Sets currently selected item to given number */
    public final void setIndex(int index) {
        cursor=index;
    }

    public final int[][] getLayout() {
        return layout;
    }

    public final void onDraw() {
        ScreenBase.drawPanel(layout[0][0],layout[0][1],layout[0][2],layout[0][3]);
        // Only 10 labels from pageStart are drawn, and visible row i uses layout row i+3.
        for (int i=0; i < 10 && (pageStart+i) < labels.length; i++) {
            if (pageStart+i == cursor) {
                if (ChainNode.getHeldAction() == 24 || ChainNode.getHeldAction() == 9 || ChainNode.getHeldAction() == 10)
                    ScreenBase.drawBluePanel(layout[i+3][0],layout[i+3][1],layout[i+3][2],layout[i+3][3]);
                else ScreenBase.drawRedPanel(layout[i+3][0],layout[i+3][1],layout[i+3][2],layout[i+3][3]);
            }
            else ScreenBase.drawGoldPanel(layout[i+3][0],layout[i+3][1],layout[i+3][2],layout[i+3][3]);
            DrawHelper.drawShadowString(labels[i+pageStart], layout[i+3][0]+layout[i+3][2]/2,layout[i+3][1]+layout[i+3][3]/2,Graphics.HCENTER | Graphics.VCENTER,0xffffff,0);
        }
        if (labels.length == 0) {
            DrawHelper.drawShadowString("нету",layout[0][0]+layout[0][2]/2, layout[0][1]+layout[0][3]/2,Graphics.HCENTER | Graphics.VCENTER,0x000000,0xffffff);
        }

        if (showBack) ScreenBase.drawFooter("", "выбор", "назад");
        // Scroll buttons are drawn only when there are more than 10 labels.
        if (labels.length <= 10) return;

        // Draw down button.
        if (ChainNode.getHeldAction() == 2) ScreenBase.drawGreenPanel(layout[2][0], layout[2][1], layout[2][2], layout[2][3]);
        else ScreenBase.drawCreamPanel(layout[2][0], layout[2][1], layout[2][2], layout[2][3]);
        if (pageStart+10 < labels.length && GameScreen.isBlinkOn())
            ScreenBase.drawDownArrow(layout[2][0]  ,layout[2][1]+2,layout[2][2],layout[2][3],false);
        else ScreenBase.drawDownArrow(layout[2][0],layout[2][1]  ,layout[2][2],layout[2][3],false);

        // Draw up button.
        if (ChainNode.getHeldAction() == 1) ScreenBase.drawGreenPanel(layout[1][0], layout[1][1], layout[1][2], layout[1][3]);
        else ScreenBase.drawCreamPanel(layout[1][0], layout[1][1], layout[1][2], layout[1][3]);
        if (pageStart > 0 && GameScreen.isBlinkOn())
            ScreenBase.drawUpArrow(layout[1][0],layout[1][1]-2,layout[1][2],layout[1][3],false);
        else ScreenBase.drawUpArrow(layout[1][0],layout[1][1],layout[1][2],layout[1][3],false);
    }

    public final void onUp() {
        // Stepping above the first label wraps to the last one and pages so it is the bottom of a
        // 10-row window. With 15 labels, cursor becomes 14 and pageStart 5.
        cursor--;
        if (cursor < 0) {
            cursor = labels.length-1;
            pageStart = cursor-9;
            if (pageStart < 0) {
                pageStart = 0;
                return;
            }
        }
        else if (pageStart > cursor) pageStart = cursor;
    }

    public final void onDown() {
        // Stepping past the last label wraps to the top. The window then follows so the cursor
        // stays within pageStart to pageStart+9.
        if (cursor < labels.length-1) cursor++;
        else { cursor=0; pageStart=0; }
        if (pageStart+9 < cursor) pageStart=cursor-9;
    }

    public final void onLeftSoft() {
        // A cursor at or past the end reports nothing and returns to pageStart. This happens after
        // a number key beyond the last label, or in an empty list.
        if (cursor < labels.length) {
            // The listener is called before the menu unlinks itself.
            listener.accept(cursor);
            if (closeOnSelect) { this.unlink(); return; }
        }
        else cursor=pageStart;
    }

    public final void onFire() {
        onLeftSoft();
    }

    public final void onBack() {
        // Without closeOnSelect, back does nothing.
        if (closeOnSelect) unlink();
    }

    public final void onKey1() {
        // Keys 1 to 9 pick the matching visible row at once.
        cursor=0+pageStart;
        onLeftSoft();
        System.out.println("1");
    }

    public final void onKey2() {
        cursor=1+pageStart;
        onLeftSoft();
    }

    public final void onKey3() {
        cursor=2+pageStart;
        onLeftSoft();
    }

    public final void onKey4() {
        cursor=3+pageStart;
        onLeftSoft();
    }

    public final void onKey5() {
        cursor=4+pageStart;
        onLeftSoft();
    }

    public final void onKey6() {
        cursor=5+pageStart;
        onLeftSoft();
    }

    public final void onKey7() {
        cursor=6+pageStart;
        onLeftSoft();
    }

    public final void onKey8() {
        cursor=7+pageStart;
        onLeftSoft();
    }

    public final void onKey9() {
        cursor=8+pageStart;
        onLeftSoft();
    }

    public final void onPound() {
        // Pages forward 9 rows, but never past the point where the last 10 labels fill the window.
        // With 25 labels, pageStart goes 0, 9, then 15.
        if (labels.length > 9) {
            pageStart+=9;
            if (pageStart > labels.length-10) pageStart=labels.length-10;
            if (cursor < pageStart) cursor=pageStart;
        }
    }

    public final void onPointer(int x,int y) {
        // The first tap on a row moves the cursor there. A second tap on the same row requests
        // fire.
        for (int i=3 ; i < layout.length ; i++) {
            if (x >= layout[i][0] && x <= layout[i][0]+layout[i][2] && y >= layout[i][1] && y <= layout[i][1]+layout[i][3]) {
                if (cursor != i-3+pageStart) cursor = i-3+pageStart;
                else GameScreen.requestFire();
                return;
            }
        }
        if (x >= layout[1][0] && x <= layout[1][0]+layout[1][2] && y >= layout[1][1] && y <= layout[1][1]+layout[1][3]) { GameScreen.requestUp(); return; }
        if (x >= layout[2][0] && x <= layout[2][0]+layout[2][2] && y >= layout[2][1] && y <= layout[2][1]+layout[2][3]) { GameScreen.requestDown(); return; }

        ScreenBase.handleFooterTap(x, y);
    }

}
