/*
 * Box that draws wrapped text on a tiled background inside a one-pixel outline. Position and width
 * come from the caller in unscaled units; the height is worked out once in the constructor from
 * the wrapped line count. Drawing is clipped to the box, so tiles that overrun its edge are cut
 * off.
 */
package unnamed;

import core.Sprites;

import javax.microedition.lcdui.Graphics;

public final class TextBox2 extends ScreenBase {

    private int lines;
    private int count;
    private int[][] rect;
    private StyledText text;

    public TextBox2(StyledText text, int x, int y, int width) {
        super(6);
        this.text = null;
        this.count = 0;
        this.text = text;
        this.rect = new int[1][4];
        this.rect[0][0] = x;
        this.rect[0][1] = y;
        this.rect[0][2] = width;
        // The height is 0 while scaling, so only x, y and width are affected; the real height is
        // set below in screen pixels.
        this.rect[0][3] = 0;
        ScreenBase.scaleLayout(this.rect);
        // height follows the wrapped text
        this.lines = text.countLines(this.rect[0][2] - 4, true);
        // Adds 2 px of padding on each side. Example: 3 lines at font height 12 gives 3 * 12 + 4 =
        // 40.
        this.rect[0][3] = this.lines * DrawHelper.getFontHeight() + 4;
    }

    public final void onDraw() {
        DrawHelper.setClip(this.rect[0][0], this.rect[0][1], this.rect[0][2], this.rect[0][3]);
        // The outline is one pixel smaller than the box, so its right and bottom edges stay inside
        // the clip.
        DrawHelper.drawRect(this.rect[0][0], this.rect[0][1], this.rect[0][2] - 1, this.rect[0][3] - 1, 16750848);

        // Whole tiles are drawn from the top-left corner; partly visible tiles at the edges are
        // trimmed by the clip.
        for (int y = this.rect[0][1]; y < this.rect[0][1] + this.rect[0][3]; y += Sprites.tileImage.getHeight()) {
            for (int x = this.rect[0][0]; x < this.rect[0][2] + this.rect[0][0]; x += Sprites.tileImage.getWidth()) {
                DrawHelper.drawImage(Sprites.tileImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        this.text.drawWrapped(this.rect[0][0] + 2, this.rect[0][1] + 2, this.rect[0][2] - 4, this.rect[0][3] - 4, 0, true, true);
        // The clip is reset so later drawing is not confined to this box.
        DrawHelper.resetClip();
    }
}
