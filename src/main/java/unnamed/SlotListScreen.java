/*
 * Keeps a static store of the player's transports keyed by id, and draws it as a scrolling list of
 * rows showing each transport's sprite, level, endurance, name and a lock mark. Network handlers
 * load, put, remove and look up entries through the static methods. A screen instance holds only
 * the selected index and the first visible row, top. Key handlers, drawing and
 * getSelectedTransport clamp those two against the current store size first, because the store can
 * change while the screen is open. Fire, or a second tap on the selected row, opens a
 * DepartureMenu for that transport.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import core.Creature;
import core.Sprites;

/**
 * Transport list: the player's transports (core.Creature), keyed by getId() (transport id).
 */
public final class SlotListScreen extends ScreenBase
{
    /**
     * One store shared by every screen instance. Ids stay unique because putTransport replaces an
     * entry with a matching id instead of adding a second one.
     */
    private static Vector transports = new Vector();
    
    private int selected = 0;
    private int top = 0;
    private int[][] layout;
    
    // 2/45: byte n, n x Creature; replaces the store
    public static void loadTransports(final PacketBuffer in) {
        SlotListScreen.transports.removeAllElements();
        // count is a signed byte, and a negative value skips the loop. Because loading goes
        // through putTransport, a repeated id in one packet keeps the later record at the earlier
        // record's position.
        final byte count = in.readByte();
        for (int i = 0; i < count; ++i) {
            putTransport(new Creature(in));
        }
    }
    
    // 2/14: replaces the transport with the same id, else appends it
    public static void putTransport(final Creature transport) {
        if (transport == null) {
            return;
        }
        final int index = indexOf(transport.getId());
        if (index >= 0) {
            SlotListScreen.transports.setElementAt(transport, index);
        }
        else {
            SlotListScreen.transports.addElement(transport);
        }
    }
    
    // 2/23
    public static void removeTransport(final int id) {
        final int index = indexOf(id);
        if (index >= 0) {
            SlotListScreen.transports.removeElementAt(index);
        }
    }
    
    // 2/70
    public static Creature getTransport(final int id) {
        final int index = indexOf(id);
        if (index >= 0) {
            return (Creature) SlotListScreen.transports.elementAt(index);
        }
        return null;
    }
    
    /**
     * Linear scan that returns the first index whose getId matches, or -1 when none does.
     */
    private static int indexOf(final int id) {
        for (int i = 0; i < SlotListScreen.transports.size(); ++i) {
            if (((Creature) SlotListScreen.transports.elementAt(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }
    
    public SlotListScreen() {
        super(2);
        // Three x, y, width, height rectangles: the row panel, the level box and the endurance
        // box, all placed for the first row. Drawing shifts them down by y for each later row.
        this.layout = new int[][] { { 5, 5, 166, 49 }, { 27, 39, 30, 10 }, { 75, 39, 90, 10 } };
        scaleLayout(this.layout);
    }
    
    public final Creature getSelectedTransport() {
        this.clampSelection();
        // After clamping, an empty store leaves selected at 0, so this check is what keeps
        // elementAt from throwing.
        if (SlotListScreen.transports.size() == 0) {
            return null;
        }
        return (Creature) SlotListScreen.transports.elementAt(this.selected);
    }
    
    // the store can shrink (2/23, 2/45) while the screen is open
    private void clampSelection() {
        // Example: selected 5 with 3 entries becomes 2; with 0 entries it becomes -1 and then 0 on
        // the next line.
        if (this.selected >= SlotListScreen.transports.size()) {
            this.selected = SlotListScreen.transports.size() - 1;
        }
        if (this.selected < 0) {
            this.selected = 0;
        }
    }
    
    private int visibleRows() {
        // Rows fit between the first row's top and the footer, each taking its height plus a
        // 1-pixel gap. Example: panel 300, footer 20, y 5, height 49 gives (300-20-5)/50 = 5 rows.
        // The minimum of 1 keeps the list and its tap area from disappearing.
        final int rows = (getPanelHeight() - getFooterHeight() - this.layout[0][1]) / (this.layout[0][3] + 1);
        if (rows < 1) {
            return 1;
        }
        return rows;
    }
    
    // keeps the selected row on screen
    private void scrollToSelection() {
        this.clampSelection();
        final int rows = this.visibleRows();
        if (this.selected < this.top) {
            this.top = this.selected;
        }
        // Example: 8 entries, 3 visible rows, top 0 and selected 6 move top to 6-3+1 = 4.
        if (this.selected >= this.top + rows) {
            this.top = this.selected - rows + 1;
        }
        // Caps top so the last page is full: 8 entries and 3 rows allow top 5 at most. With fewer
        // entries than rows this goes negative, and the next check resets it to 0.
        if (this.top > SlotListScreen.transports.size() - rows) {
            this.top = SlotListScreen.transports.size() - rows;
        }
        if (this.top < 0) {
            this.top = 0;
        }
    }
    
    @Override
    public final void onUp()
    {
        // Stops at the first row; there is no wrap-around.
        --this.selected;
        if (this.selected < 0) {
            this.selected = 0;
        }
        this.scrollToSelection();
    }
    
    @Override
    public final void onDown()
    {
        ++this.selected;
        // With an empty store this sets selected to -1, and scrollToSelection's clamp returns it
        // to 0.
        if (this.selected >= SlotListScreen.transports.size()) {
            this.selected = SlotListScreen.transports.size() - 1;
        }
        this.scrollToSelection();
    }
    
    @Override
    public final void onDraw()
    {
        this.paint();
        // The select label appears only when there is a transport to pick; back is always offered.
        if (this.getSelectedTransport() != null) {
            drawFooter(null, "\u0432\u044b\u0431\u043e\u0440", "\u043d\u0430\u0437\u0430\u0434");
        } else {
            drawFooter(null, null, "\u043d\u0430\u0437\u0430\u0434");
        }
    }
    
    // the rows only, no footer (also drawn inside ShopScreen)
    public final void paint() {
        drawBackground();
        // Scrolling is recomputed on each paint, so a store that shrank since the last key press
        // still draws a valid window.
        this.scrollToSelection();
        final int size = SlotListScreen.transports.size();
        // An empty store draws a single gold row with a centered label instead of the list.
        if (size == 0) {
            drawGoldPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
            DrawHelper.drawShadowString("\u043d\u0435\u0442", this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
            return;
        }
        final int rows = this.visibleRows();
        int y = 0;
        // Draws from top until the visible rows are full or the store ends; y is the pixel offset
        // from the first row.
        for (int i = this.top; i < size && i < this.top + rows; ++i) {
            final Creature transport = (Creature) SlotListScreen.transports.elementAt(i);
            if (i == this.selected) {
                drawRedPanel(this.layout[0][0], y + this.layout[0][1], this.layout[0][2], this.layout[0][3]);
            }
            else {
                drawGoldPanel(this.layout[0][0], y + this.layout[0][1], this.layout[0][2], this.layout[0][3]);
            }
            // the sprite stays inside its row
            DrawHelper.setClip(this.layout[0][0] + 2, y + this.layout[0][1] + 2, this.layout[0][2] - 4, this.layout[0][3] - 4);
            // On blink frames the selected row's sprite is drawn one pixel lower. Its x is midway
            // between the row's left edge and the level box's right edge: unscaled, 5 +
            // (27+30-5)/2 = 31.
            if (i == this.selected && GameScreen.isBlinkOn()) {
                transport.draw(this.layout[0][0] + (this.layout[1][0] + this.layout[1][2] - this.layout[0][0]) / 2, y + 1 + this.layout[0][1] + (this.layout[1][1] - this.layout[0][1]) / 2, 0);
            }
            else {
                transport.draw(this.layout[0][0] + (this.layout[1][0] + this.layout[1][2] - this.layout[0][0]) / 2, y + this.layout[0][1] + (this.layout[1][1] - this.layout[0][1]) / 2, 0);
            }
            DrawHelper.resetClip();
            drawGrayPanel(this.layout[1][0], y + this.layout[1][1], this.layout[1][2], this.layout[1][3]);
            DrawHelper.drawNumber(transport.getLevel(), Sprites.yellowNumberImages, this.layout[1][0] + this.layout[1][2] / 2, y + this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            DrawHelper.drawLetters("LV", Sprites.letterImages, this.layout[1][0] - 2, y + this.layout[1][1] + this.layout[1][3] / 2, 9);
            drawGrayPanel(this.layout[2][0], y + this.layout[2][1], this.layout[2][2], this.layout[2][3]);
            DrawHelper.drawNumber(transport.getEndurance(), Sprites.yellowNumberImages, this.layout[2][0] + this.layout[2][2] / 2, y + this.layout[2][1] + this.layout[2][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
            DrawHelper.drawShadowString("\u0432\u044b\u043d\u043e\u0441\u043b\u0438\u0432\u043e\u0441\u0442\u044c", this.layout[2][0], y + this.layout[2][1] - 1, Graphics.BOTTOM | Graphics.LEFT, 16777215, 0);
            // name above the endurance label
            if (transport.getPortrait() != null) {
                // Vertically centered between the row's top and the endurance label, which sits
                // one pixel above the endurance box.
                transport.getPortrait().draw(this.layout[2][0], y + this.layout[0][1] + (this.layout[2][1] - 1 - DrawHelper.getFontHeight() - this.layout[0][1]) / 2, 5, true);
            }
            // Either state shows the same lock mark, 8 pixels in from the row's top-right corner.
            if (transport.isFrozen() || transport.isBlocked()) {
                DrawHelper.drawImage(Sprites.lockImage, this.layout[0][0] + this.layout[0][2] - 8, y + this.layout[0][1] + 8, Graphics.TOP | Graphics.RIGHT);
            }
            // Must match the row pitch in visibleRows and onPointer, or taps would land on the
            // wrong row.
            y += this.layout[0][3] + 1;
        }
    }
    
    @Override
    public final void onFire()
    {
        final Creature transport = this.getSelectedTransport();
        if (transport == null) {
            return;
        }
        final DepartureMenu menu = new DepartureMenu(transport);
        // When page 2 is open, the menu is attached to it as a child; otherwise it becomes a
        // registered page of its own.
        if (GameScreen.getPage(2) != null) {
            GameScreen.getPage(2).appendChild(menu);
        }
        else {
            GameScreen.registerPage(menu);
        }
    }
    
    @Override
    public final void onTapSelected()
    {
        this.onFire();
    }
    
    @Override
    public final void onBack()
    {
        unlink();
    }
    
    @Override
    public final void onPointer(final int x, final int y)
    {
        // tap inside the visible rows
        if (x >= this.layout[0][0] && x <= this.layout[0][0] + this.layout[0][2] && y >= this.layout[0][1] && y < this.layout[0][1] + this.visibleRows() * (this.layout[0][3] + 1)) {
            // Row under the tap, using the same pitch as drawing. Example: first row y 5, height
            // 49, top 2 and tap y 120 give 2 + 115/50 = 4.
            final int row = this.top + (y - this.layout[0][1]) / (this.layout[0][3] + 1);
            if (row >= SlotListScreen.transports.size()) {
                return;
            }
            // The first tap only selects the row, and the next paint scrolls it into view. A
            // second tap on the same row asks for onTapSelected, which fires.
            if (this.selected == row) {
                GameScreen.requestTapSelected();
                return;
            }
            this.selected = row;
        }
        else {
            // Taps outside the list rows go to the footer's soft-key handling.
            handleFooterTap(x, y);
        }
    }
}
