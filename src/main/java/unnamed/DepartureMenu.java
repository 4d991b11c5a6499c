/*
 * Shows one transport creature's portrait, level, endurance, saved destination and a scrollable
 * description, with footer keys to save the current position or set off. The layout is scaled once
 * in the constructor and then read by onDraw. onUp and onDown only move scrollIndex, and onDraw
 * renders from it on the next frame. onLeftSoft stores the player's current location as the
 * destination, both locally and through Equipment. onFire starts travel, shows a loading screen
 * and closes the open menus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.Creature;
import core.Sprites;

public final class DepartureMenu extends ScreenBase
{
    /**
     * Set once by the constructor; every draw and action goes through it.
     */
    private Creature transport = null;
    /**
     * First description line shown, clamped to 0 up to the last line.
     */
    private int scrollIndex = 0;
    /**
     * Rows 0 and 1 are the header and info panels, 2 and 3 the level and endurance boxes, and 4 a
     * lower panel. Row 5 is only a point used to place the creature sprite. Rows 6 and 7 are the
     * description box and the destination strip.
     */
    private int[][] layout;

    public DepartureMenu(final Creature transport)
    {
        super(2);
        this.transport = transport;
        this.layout = new int[][] { { 5, 5, 165, 22 }, { 5, 28, 165, 55 }, { 45, 39, 40, 10 }, { 45, 58, 40, 10 }, { 5, 171, 165, 30 }, { 125, 50, 0, 0 }, { 5, 84, 166, 84 }, { 39, 176, 126, 20 } };
        scaleLayout(this.layout);
    }
    
    @Override
    public final void onDraw()
    {
        drawBackground();
        drawGoldPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
        this.transport.getPortrait().draw(this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
        drawGoldPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
        drawGoldPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
        drawTealPanel(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3]);
        DrawHelper.drawShadowString("\u0437\u043e\u043f\u043e\u043c\u043d\u0438\u0442\u044c \u0442\u043e\u0447\u043a\u0443", this.layout[7][0] - 3, this.layout[7][1] + this.layout[7][3] / 2, 9, 16777215, 0);
        // The destination text is drawn only after one has been set, either here by onLeftSoft or
        // elsewhere.
        if (this.transport.getDestination() != null) {
            this.transport.getDestination().draw(this.layout[7][0] + 3, this.layout[7][1] + this.layout[7][3] / 2, 5, true);
        }
        drawGrayPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
        DrawHelper.drawNumber(this.transport.getLevel(), Sprites.yellowNumberImages, this.layout[2][0] + this.layout[2][2] / 2, this.layout[2][1] + this.layout[2][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
        DrawHelper.drawShadowString("\u043b\u0432\u043b", this.layout[2][0] - 3, this.layout[2][1] + this.layout[2][3] / 2, 9, 16777215, 0);
        drawGrayPanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
        DrawHelper.drawNumber(this.transport.getEndurance(), Sprites.yellowNumberImages, this.layout[3][0] + this.layout[3][2] / 2, this.layout[3][1] + this.layout[3][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
        DrawHelper.drawShadowString("\u0432\u044b\u043d\u043e\u0441\u043b\u0438\u0432\u043e\u0441\u0442\u044c", this.layout[3][0] - 3, this.layout[3][1] + this.layout[3][3] / 2, 9, 16777215, 0);
        this.transport.draw(this.layout[5][0], this.layout[5][1], 0);
        drawTealPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
        // Lines are drawn from scrollIndex until the list ends or the next line would pass the box
        // height. With a 12-pixel font and the unscaled height of 84, at most 7 lines show.
        for (int i = 0; i + this.scrollIndex < this.transport.getDescription().length && (i + 1) * DrawHelper.getFontHeight() <= this.layout[6][3]; ++i) {
            this.transport.getDescription()[i + this.scrollIndex].draw(this.layout[6][0] + 7, this.layout[6][1] + 7 + i * DrawHelper.getFontHeight(), Graphics.TOP | Graphics.LEFT, false);
        }
        drawFooter("\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0442\u043e\u0447\u043a\u0438", "\u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c\u0441\u044f", "\u043d\u0430\u0437\u0430\u0434");
    }
    
    @Override
    public final void onUp()
    {
        --this.scrollIndex;
        if (this.scrollIndex < 0) {
            this.scrollIndex = 0;
        }
    }
    
    @Override
    public final void onDown()
    {
        ++this.scrollIndex;
        // Stops at the last line, so that line can be scrolled to the top of the box.
        if (this.scrollIndex > this.transport.getDescription().length - 1) {
            this.scrollIndex = this.transport.getDescription().length - 1;
        }
        // an empty list must not leave the index negative
        if (this.scrollIndex < 0) {
            this.scrollIndex = 0;
        }
    }
    
    @Override
    public final void onLeftSoft()
    {
        // The stored text is the current location's text followed by the player's X and Y, and it
        // replaces any earlier destination. Equipment gets the location and coordinates
        // themselves, not the text.
        this.transport.setDestination(new StyledText(16776960, new StringBuffer(String.valueOf(LocationScreen.getLocationInfo().toString())).append("(X:").append(CharacterScreen.getPlayer().getX()).append(" Y:").append(CharacterScreen.getPlayer().getY()).append("\u043A\u043E\u0440\u044B").toString()));      
        Equipment.setTransportDestination(this.transport.getId(), LocationScreen.getCurrentLocation(), CharacterScreen.getPlayer().getX(), CharacterScreen.getPlayer().getY());
    }
    
    @Override
    public final void onFire()
    {
        // The travel request goes out first, then the loading screen is shown and every menu is
        // closed, so this screen does not stay open behind it.
        Equipment.travel(this.transport.getId());
        LoadingScreen.showLoading(90000L);
        GameScreen.closeMenus();
    }
    
    @Override
    public final void onBack()
    {
        unlink();
    }
    
    @Override
    public final void onPointer(final int x, final int y)
    {
        // Taps only reach the footer keys; the description cannot be scrolled by touch.
        handleFooterTap(x, y);
    }
}
