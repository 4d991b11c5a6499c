/*
 * Shows a modal box with a wrapped message that pages left and right, above a list whose items
 * scroll through five visible slots, and reports the confirmed item index to a Listener. The
 * constructor builds a table of rectangles in unscaled units, scales it once with
 * ScreenBase.scaleLayout and measures the message into pages. onDraw then reads that table every
 * frame together with page, selected and firstVisible, which the key handlers change. Most pointer
 * taps become GameScreen key requests, so touch and keys end in the same handlers.
 */
package unnamed;

import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class ListMenu extends ScreenBase {
    /**
     * Message page on screen, kept within 0..pageCount-1 by onLeft and onRight.
     */
    private int page = 0;
    /**
     * Index into items of the highlighted entry; confirming reports it only when it is a valid
     * index.
     */
    private int selected = 0;
    private Listener listener = null;
    private StyledText message = null;
    private StyledText[] items;
    /**
     * Rows of {x, y, width, height}; the row count is 6 plus the number of item slots, at most 5.
     */
    private int[][] rects;
    /**
     * Frames drawn so far; onDraw closes the box once this passes 100, so a box from showMessage
     * stays up for 101 frames.
     */
    private int ticks = 0;
    /**
     * Item index shown in slot 0 (rect row 6); onDraw moves it so the selection stays visible.
     */
    private int firstVisible;
    private int lineCount;
    private int linesPerPage;
    private int pageCount;

    private ListMenu(StyledText message, StyledText[] items, Listener listener) {
        super(6);
        this.message = message;
        this.items = items;
        this.listener = listener;
        // A null list becomes empty, so every length check and loop below works without a null
        // test.
        if (this.items == null) {
            this.items = new StyledText[0];
        }
        int boxHeight;
        // Height grows by 23 per item up to four items: three items give 3*23+103 = 172 and nine
        // rect rows, while five or more are capped at 218 with five slots.
        if (this.items.length == 0) {
            boxHeight = 94;
            this.rects = new int[6][4];
        } else if (this.items.length < 5) {
            boxHeight = this.items.length * 23 + 103;
            this.rects = new int[6 + this.items.length][4];
        } else {
            boxHeight = 218;
            this.rects = new int[11][4];
        }
        // 0: frame, 1: text area, 2-5: up/down/left/right arrows, 6+: visible item slots
        this.rects[0][0] = 18;
        // Centres the frame vertically in 220 units: with boxHeight 172 the top is (220-172)/2 =
        // 24.
        this.rects[0][1] = (220 - boxHeight) / 2;
        this.rects[0][2] = 140;
        this.rects[0][3] = boxHeight;
        this.rects[1][0] = 5 + this.rects[0][0];
        this.rects[1][1] = 5 + this.rects[0][1];
        this.rects[1][2] = 130;
        this.rects[1][3] = 84;
        this.rects[2][0] = 68;
        // The up arrow sits 13 units above the frame and the down arrow starts 1 unit below its
        // bottom edge.
        this.rects[2][1] = this.rects[0][1] - 13;
        this.rects[2][2] = 40;
        this.rects[2][3] = 12;
        this.rects[3][0] = this.rects[2][0];
        this.rects[3][1] = this.rects[0][1] + boxHeight + 1;
        this.rects[3][2] = 40;
        this.rects[3][3] = 12;
        this.rects[4][0] = this.rects[0][0] - 13;
        // Side arrows are 40 tall, so subtracting 20 from the frame's midpoint centres them on it.
        this.rects[4][1] = this.rects[0][1] + this.rects[0][3] / 2 - 20;
        this.rects[4][2] = 12;
        this.rects[4][3] = 40;
        this.rects[5][0] = this.rects[0][0] + this.rects[0][2] + 1;
        this.rects[5][1] = this.rects[0][1] + this.rects[0][3] / 2 - 20;
        this.rects[5][2] = 12;
        this.rects[5][3] = 40;
        for (int i = 0; i < this.items.length && i < 5; ++i) {
            this.rects[i + 6][0] = 5 + this.rects[0][0];
            // Slots start 94 units below the frame top, past the 5-unit inset, the 84-high text
            // area and a 5-unit gap, then step by 23 so 22-high slots keep a 1-unit gap.
            this.rects[i + 6][1] = 89 + this.rects[0][1] + i * 23 + 5;
            this.rects[i + 6][2] = 130;
            this.rects[i + 6][3] = 22;
        }
        // Scaling comes before measuring, so the wrap width and lines per page use scaled sizes.
        ScreenBase.scaleLayout(this.rects);
        this.lineCount = message.countLines(this.rects[1][2] - 4, true);
        this.linesPerPage = (this.rects[1][3] - 4) / DrawHelper.getFontHeight();
        // Ceiling division: 7 lines at 3 per page give (7-1)/3+1 = 3 pages, and 0 lines give 1
        // page because Java truncates -1/3 to 0.
        this.pageCount = (this.lineCount - 1) / this.linesPerPage + 1;
    }

    public static void open(StyledText message, StyledText[] items, Listener listener) {
        ListMenu listMenu = new ListMenu(message, items, listener);
        // Starting at -999999 puts the 100-frame auto-close in onDraw about a million frames away,
        // so a list stays until it is confirmed or dismissed.
        listMenu.ticks = -999999;
        listMenu.register();
    }

    /**
     * Wraps each label in a StyledText; labels itself must not be null, because its length is
     * read.
     */
    public static void openWithStrings(String message, String[] labels, Listener listener) {
        StyledText[] items = new StyledText[labels.length];
        for (int i = 0; i < items.length; ++i) {
            items[i] = new StyledText(labels[i]);
        }
        ListMenu listMenu = new ListMenu(new StyledText(message), items, listener);
        listMenu.ticks = -999999;
        listMenu.register();
    }

    public static void showMessage(String text) {
        // No items, no listener and ticks left at 0: confirming only closes, and the box closes by
        // itself after 101 frames.
        ListMenu listMenu = new ListMenu(new StyledText(text), null, null);
        listMenu.register();
    }

    public final void onDraw() {
        // Plain messages close themselves after a while; lists start with a huge negative count
        ++this.ticks;
        if (this.ticks > 100) {
            this.unlink();
        }
        // Drawn in layers: footer, frame, text panel, then the message from line
        // page*linesPerPage, so each page shows the next linesPerPage lines.
        this.drawFooter("ok", "", "\u043d\u0430\u0437\u0430\u0434");
        ScreenBase.drawPanel(this.rects[0][0], this.rects[0][1], this.rects[0][2], this.rects[0][3]);
        ScreenBase.drawTealPanel(this.rects[1][0], this.rects[1][1], this.rects[1][2], this.rects[1][3]);
        this.message.drawWrapped(this.rects[1][0] + 2, this.rects[1][1] + 2, this.rects[1][2] - 4, this.rects[1][3] - 4, this.page * this.linesPerPage, true, true);
        // The current page is drawn right-anchored and the page total left-anchored at the same
        // point, the middle of the text area's bottom edge, so the two numbers meet there.
        DrawHelper.drawNumber(this.page + 1, Sprites.smallNumberImages, this.rects[1][0] + this.rects[1][2] / 2, this.rects[1][1] + this.rects[1][3], Graphics.BOTTOM | Graphics.RIGHT, 14);
        DrawHelper.drawNumber(this.pageCount, Sprites.smallNumberImages, this.rects[1][0] + this.rects[1][2] / 2, this.rects[1][1] + this.rects[1][3], Graphics.BOTTOM | Graphics.LEFT);
        // Keep the selected item inside the five visible slots
        if (this.selected - this.firstVisible >= 5) {
            // For example, selected 7 with firstVisible 2 is 5 apart, so firstVisible becomes 3
            // and item 7 lands in the last slot.
            this.firstVisible = this.selected - 4;
        }
        if (this.firstVisible > this.selected) {
            this.firstVisible = this.selected;
        }
        for (int i = 0; i < 5 && this.firstVisible + i < this.items.length; ++i) {
            if (this.firstVisible + i == this.selected) {
                // The selected slot is blue while ChainNode.getHeldAction() returns 9 or 10 and
                // red otherwise; the other slots are gold.
                if (ChainNode.getHeldAction() == 9 || ChainNode.getHeldAction() == 10) {
                    ScreenBase.drawBluePanel(this.rects[i + 6][0], this.rects[i + 6][1], this.rects[i + 6][2], this.rects[i + 6][3]);
                } else {
                    ScreenBase.drawRedPanel(this.rects[i + 6][0], this.rects[i + 6][1], this.rects[i + 6][2], this.rects[i + 6][3]);
                }
            } else {
                ScreenBase.drawGoldPanel(this.rects[i + 6][0], this.rects[i + 6][1], this.rects[i + 6][2], this.rects[i + 6][3]);
            }
            this.items[this.firstVisible + i].draw(this.rects[i + 6][0] + this.rects[i + 6][2] / 2, this.rects[i + 6][1] + this.rects[i + 6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
        }
        // A short list with a one-page message needs no arrows.
        if (this.items.length < 5 && this.pageCount <= 1) {
            return;
        }
        // Up and down arrows appear only with more than one item, left and right only when the
        // message has several pages.
        if (this.items.length > 1) {
            ScreenBase.drawDownArrow(this.rects[3][0], this.rects[3][1], this.rects[3][2], this.rects[3][3], true);
            ScreenBase.drawUpArrow(this.rects[2][0], this.rects[2][1], this.rects[2][2], this.rects[2][3], true);
        }
        if (this.pageCount > 1) {
            ScreenBase.drawLeftArrow(this.rects[4][0], this.rects[4][1], this.rects[4][2], this.rects[4][3], true);
            ScreenBase.drawRightArrow(this.rects[5][0], this.rects[5][1], this.rects[5][2], this.rects[5][3], true);
        }
    }

    /**
     * Stops at the first item without wrapping.
     */
    public final void onUp() {
        --this.selected;
        if (this.selected < 0) {
            this.selected = 0;
        }
    }

    /**
     * Wraps from the last item back to the first; with no items, selected is set to 0 each time.
     */
    public final void onDown() {
        ++this.selected;
        if (this.selected >= this.items.length) {
            this.selected = 0;
        }
    }

    public final void onLeft() {
        --this.page;
        if (this.page < 0) {
            this.page = 0;
        }
    }

    /**
     * Clamped to the last page; pageCount is at least 1, so page stays at 0 or above.
     */
    public final void onRight() {
        ++this.page;
        if (this.page >= this.pageCount) {
            this.page = this.pageCount - 1;
        }
    }

    /**
     * Reports the selection only when it indexes an item and a listener exists, then closes in
     * every case, so an empty list or a showMessage box just closes.
     */
    public final void onLeftSoft() {
        if (this.selected >= 0 && this.selected < this.items.length && this.listener != null) {
            this.listener.accept(this.selected);
        }
        this.unlink();
    }

    public final void onFire() {
        this.onLeftSoft();
    }

    /**
     * Tapping the selected item turns the message page forward, the same as the right key.
     */
    public final void onTapSelected() {
        this.onRight();
    }

    public final void onBack() {
        this.unlink();
    }

    public final void onPointer(int x, int y) {
        // Arrow hit boxes include their edges, and each maps to the matching key request, so
        // scrolling and paging run through onUp, onDown, onLeft and onRight.
        if (x >= this.rects[3][0] && x <= this.rects[3][0] + this.rects[3][2] && y >= this.rects[3][1] && y <= this.rects[3][1] + this.rects[3][3]) {
            GameScreen.requestDown();
            return;
        }
        if (x >= this.rects[2][0] && x <= this.rects[2][0] + this.rects[2][2] && y >= this.rects[2][1] && y <= this.rects[2][1] + this.rects[2][3]) {
            GameScreen.requestUp();
            return;
        }
        if (x >= this.rects[4][0] && x <= this.rects[4][0] + this.rects[4][2] && y >= this.rects[4][1] && y <= this.rects[4][1] + this.rects[4][3]) {
            GameScreen.requestLeft();
            return;
        }
        if (x >= this.rects[5][0] && x <= this.rects[5][0] + this.rects[5][2] && y >= this.rects[5][1] && y <= this.rects[5][1] + this.rects[5][3]) {
            GameScreen.requestRight();
            return;
        }
        // Tapping the left or right half of the text area pages back or forward
        if (x >= this.rects[1][0] && x <= this.rects[1][0] + this.rects[1][2] && y >= this.rects[1][1] && y <= this.rects[1][1] + this.rects[1][3]) {
            // No return follows this request, so the slot loop and footer check below still run
            // for the same tap.
            if (x < this.rects[1][0] + this.rects[1][2] / 2) {
                GameScreen.requestLeft();
            } else {
                GameScreen.requestRight();
            }
        }
        int slot = 0;
        // slot counts visible slots in step with rect row i; a tap on an unselected slot selects
        // item firstVisible+slot, and a tap on the selected one confirms through requestLeftSoft.
        for (int i = 6; i < this.rects.length && slot < 5; ++i, ++slot) {
            if (x < this.rects[i][0] || x > this.rects[i][0] + this.rects[i][2] || y < this.rects[i][1] || y > this.rects[i][1] + this.rects[i][3]) continue;
            if (this.selected >= 0) {
                if (this.selected != this.firstVisible + slot) {
                    this.selected = this.firstVisible + slot;
                    return;
                }
                GameScreen.requestLeftSoft();
                return;
            }
            GameScreen.requestDown();
            return;
        }
        // Taps that hit no arrow or slot go to the footer soft keys.
        ScreenBase.handleFooterTap(x, y);
    }
}
