package unnamed;

import core.ActorSprite;
import core.Buddy;
import javax.microedition.lcdui.Graphics;

/** Scrollable picker for a list of items. */
public final class PickList extends ScreenBase {

    /**
     * Rows are 0 base window, 1 list body, 2 up arrow, 3 down arrow, 4 title panel and 5 title
     * label, as x, y, width, height before scaling.
     */
    private int[][] layout;

    private int
    /** Left padding for text */
    padding = 5,
    /** Index of currently selected item */
    cursor,
    /** How may rows are viewable on this screen */
    visibleRows,
    /** Used to display long texts, that don't fit into one row */
    scrollOffset,
    /** Distance between selectable items of the list */
    step,
    /** Index of the top element that is viewable on this screen. */
    firstVisible;

    private boolean
    /** Flag passed on when drawing styled text items */
    editable;

    private Object[]
    /** Items to be displayed on the list */
    items;

    private String
    /** Name of the list */
    title;

    private void initLayout() {
        layout = new int[][] {
            {0,26,176,194},         // the base window.
            {4,32,168,164},         // body list area
            {68,26, 40,8},          // alert panel
            {68,196,40,8},          // selected panel
            {0,0,176,26},           // title panel
            {6,3,164,20},           // title label rect
        };
        ScreenBase.scaleLayout(layout);
    }

    /** Creates a scrollable list out of given items
     * @param title - name of this list to be displayed
     * @param items - list items themselves
     * @param step  - distance between selectable items of the list */
    public PickList(String title, Object[] items, int step, boolean editable) {
        super(0);
        initLayout();
        this.title = title;
        setItems(items);
        this.step = step;
        this.editable = editable;
        // Rows that fit in the body after a 4-unit inset; a 164-high body with a 12-high font
        // gives 13.
        visibleRows = (layout[1][3]-4) / DrawHelper.getFontHeight();
    }

    /**
     * Takes items directly rather than through setItems, with step fixed at 1 and a wider padding
     * of 10.
     */
    public PickList(String p_title, Object[] p_items, int p_unused1, int p_unused2, boolean p_editable) {
        super(0);
        initLayout();
        title = p_title;
        items = p_items;
        editable = p_editable;
        padding = 10;
        step = 1;
        // height/font_height = visible_rows(row_width is layout_width)
        visibleRows = (layout[1][3]-4) / DrawHelper.getFontHeight();
        scrollOffset = 0;
    }

    public final void setItems(Object[] newItems) {
        // firstVisible is not reset here.
        cursor = 0;
        items = newItems;
    }

    public final int getIndex() {
        return cursor;
    }

    public final void setIndex(int i) {
        cursor = i;
    }

    /**
     * Returns null when there are no items or the cursor is past the end.
     */
    public final Object getCurrentItem() {
        // Only if the cursor is within the list.
        if (items != null && cursor < items.length) {
            return items[cursor];
        }
        return null;
    }

    public final Object takeCurrentItem() {
        if (items != null && cursor < items.length) {
            Object taken = items[cursor];
            // The slot is emptied, not removed, so other indices stay the same. The cursor then
            // moves to the first filled slot at a multiple of step. If none remains, it stays on
            // the emptied slot.
            items[cursor] = null;
            for (int i=0; i < items.length; i+=step) {
                if (items[i] != null) {
                    cursor = i;
                    break;
                }
            }
            return taken;
        }
        return null;
    }

    //+++++++++++++++
    // Steering.
    //+++++++++++++++

    public final void onUp() {
        // Moves up in steps, skipping empty slots, and stays put if none is above. The marquee
        // restarts, and the top row follows the cursor up.
        for (int i=cursor-step; i >= 0; i-=step) {
            if (items[i] != null) {
                cursor=i;
                break;
            }
        }
        scrollOffset=0;
        if (firstVisible > cursor) firstVisible=cursor;
    }

    public final void onDown() {
        // The search stops at items.length-step, so with 10 slots and step 3, slot 7 is the last
        // one reachable.
        for (int i=cursor+step; i <= items.length-step; i+=step) {
            if (items[i] != null) {
                cursor=i;
                break;
            }
        }
        scrollOffset=0;
        // Since we changed cursor, we must also check our visible area, whether we are still visible.
        int rowsAbove=0;
        // Counts filled slots above the cursor. When they fill the visible rows, the top moves to
        // the next filled slot one step down, only once per call.
        for (int i=firstVisible; i < cursor; i++)
            if (items[i] != null) rowsAbove++;
        if (rowsAbove >= visibleRows) {
            for (int i=firstVisible+step; i <= items.length-step; i+=step) {
                if (items[i] != null) {
                    firstVisible=i;
                    break;
                }
            }
        }
    }

    public final void clear() {
        items = new Object[0];
        cursor = 0;
    }

    //+++++++++++++++
    // View.
    //+++++++++++++++

    public final void onDraw() {
        // If the current slot was emptied, the cursor moves down before drawing. items must not be
        // null here.
        if (items.length > 0 && items[cursor] == null) {
            onDown();
        }
        // draw backdrop.
        ScreenBase.drawPanel(layout[0][0],layout[0][1],layout[0][2],layout[0][3]);
        ScreenBase.drawTealPanel(layout[1][0],layout[1][1],layout[1][2],layout[1][3]);
        // draw title bar.
        if (title != null) {
            ScreenBase.drawPanel(layout[4][1],layout[4][1],layout[4][2],layout[4][3]);
            ScreenBase.drawBluePanel(layout[5][0],layout[5][1],layout[5][2],layout[5][3]);
            DrawHelper.drawShadowString(title,layout[5][0]+layout[5][2]/2,layout[5][1]+layout[5][3]/2,Graphics.HCENTER | Graphics.VCENTER,0xffffff,0);
        }

        // Draw list items.
        int rowY=2;
        // Empty slots take no row, and drawing stops when the next row would not fit in the body.
        for (int n=firstVisible; n < items.length && rowY+DrawHelper.getFontHeight() <= layout[1][3]; n++) {
            if (items[n] != null) {
                DrawHelper.setClip(layout[1][0]+3,layout[1][1],layout[1][2]-6,layout[1][3]);
                if (items[n] instanceof StyledText) {
                    // With step 1 this is the cursor row.
                    if (n == cursor+step-1) {
                        DrawHelper.drawFramedRect(layout[1][0]+3, layout[1][1]+rowY, layout[1][2]-6, DrawHelper.getFontHeight(), 1, 0xff6600, 0);
                        int textWidth;
                        // Text wider than the body scrolls left by panelWidth/120 per draw. Once
                        // past textWidth minus half the body width, it restarts at minus the body
                        // width and enters from the right.
                        if ((textWidth=((StyledText)items[n]).getWidth()) > layout[1][2]-padding) {
                            if (scrollOffset > textWidth-layout[1][2]/2) scrollOffset = -layout[1][2];
                            else scrollOffset += ScreenBase.getPanelWidth()/120;
                        } else scrollOffset = 0;
                        ((StyledText)items[n]).drawWrapped(layout[1][0]+padding-scrollOffset,layout[1][1]+rowY, 999999, DrawHelper.getFontHeight(), 0, editable, false);
                    }
                    else ((StyledText)items[n]).drawWrapped(layout[1][0]+padding,layout[1][1]+rowY, layout[1][2]+10, DrawHelper.getFontHeight(), 0, editable, false);
                }
                else if (items[n] instanceof Buddy) {
                    if (n == cursor) DrawHelper.drawFramedRect(layout[1][0]+3, layout[1][1]+rowY, layout[1][2]-6, DrawHelper.getFontHeight(), 1, 0x339900, 0);
                    ((Buddy)items[n]).draw(layout[1][0]+padding, layout[1][1]+rowY);
                }
                else if (items[n] instanceof ActorSprite) {
                    if (n == cursor) DrawHelper.drawFramedRect(layout[1][0]+3, layout[1][1]+rowY, layout[1][2]-6, DrawHelper.getFontHeight(), 1, 0x339900, 0);
                    Buddy contact = ((ActorSprite)items[n]).getContact();
                    contact.draw(layout[1][0]+padding, layout[1][1]+rowY);
                }
                else if (items[n] instanceof String) {
                    if (n == cursor+step-1) DrawHelper.drawFramedRect(layout[1][0]+3, layout[1][1]+rowY, layout[1][2]-6, DrawHelper.getFontHeight(), 1, 0xff6600, 0);
                    DrawHelper.drawShadowString((String)items[n],layout[1][0]+padding,layout[1][1]+rowY,Graphics.TOP | Graphics.LEFT,0xffffff, 0);
                }
                rowY += DrawHelper.getFontHeight();
                DrawHelper.resetClip();
            }
        }

        // Draw up/down scroll buttons.
        ScreenBase.drawUpArrow(layout[2][0],layout[2][1],layout[2][2],layout[2][3],true);
        ScreenBase.drawDownArrow(layout[3][0],layout[3][1],layout[3][2],layout[3][3],true);
    }

    public final void onPointer(int x,int y) {
        // Any tap restarts the marquee.
        scrollOffset=0;
        for (int i=2; i < 4; i++) {
            if (x >= layout[i][0] && x <= layout[i][0]+layout[i][2] && y >= layout[i][1] && y <= layout[i][1]+layout[i][3]) {
                if (i == 2) { GameScreen.requestUp(); return; }
                else { GameScreen.requestDown(); return; }
            }
        }
        // Body.
        if (x >= layout[1][0] && x <= layout[1][0]+layout[1][2] && y >= layout[1][1] && y < layout[1][1]+2+visibleRows*DrawHelper.getFontHeight()) {
            int shown=0;
            // Subtracts the 2-unit top inset, then divides by font height and step to get the
            // visible row. The loop maps that row to a slot by counting filled slots from
            // firstVisible. A first tap moves the cursor, and a second tap on it requests tap
            // selected.
            int row=(y-2-layout[1][1])/DrawHelper.getFontHeight()/step;
            for (int i=firstVisible; i < items.length; i+=step) {
                if (items[i] != null) {
                    if (shown == row) {
                        if (cursor != i) cursor = i;
                        else GameScreen.requestTapSelected();
                        return;
                    }
                    shown++;
                }
            }
        }
    }
}
