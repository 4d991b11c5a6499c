/*
 * Static drawing helpers that all act on one MIDP Graphics, plus the matching Nokia DirectGraphics
 * for images drawn with a transform. setGraphics must run before any drawing call, and
 * setScreenSize sets the clip that resetClip later restores. Text helpers turn vertically centred
 * anchors into top anchors with a half-font-height shift, because MIDP text drawing does not
 * accept VCENTER. Numbers and letters can also be drawn from arrays of same-sized glyph images,
 * indexed by digit or letter position.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class DrawHelper {
    /**
     * Default screen size. resetClip and setScreenSize use it until setScreenSize replaces it.
     */
    private static int screenWidth = 240;
    private static int screenHeight = 320;
    private static Graphics graphics = null;
    private static DirectGraphics directGraphics = null;

    private static Font font;
    private static int fontHeight;

    /**
     * Initialises font, fontHeight and halfFontHeight in one expression from the default font. The
     * half height uses integer division, so a 15-pixel font gives 7.
     */
    private static int halfFontHeight = (DrawHelper.fontHeight = (DrawHelper.font = Font.getDefaultFont()).getHeight()) / 2;

    /**
     * Scratch space for drawNumber. The most it fills is 12 entries: one suffix, ten digits of an
     * int and a minus sign.
     */
    private static int[] digitBuffer = new int[16];
    /**
     * When false, the shadow and outline passes are skipped and only the main colour is drawn.
     */
    private static boolean shadowEnabled = true;

    /**
     * Keeps graphics and directGraphics tied to the same target. Call it again whenever the
     * Graphics object changes.
     */
    public static void setGraphics(final Graphics graphics) {
        DrawHelper.graphics = graphics;
        directGraphics = DirectUtils.getDirectGraphics(graphics);
    }

    /**
     * Fills the current clip area with black before narrowing the clip to the new size, so old
     * content outside the new area is also blanked.
     */
    public static void setScreenSize(final int screenWidth, final int screenHeight) {
        DrawHelper.screenWidth = screenWidth;
        DrawHelper.screenHeight = screenHeight;
        graphics.setColor(0);
        DrawHelper.graphics.fillRect(0, 0, DrawHelper.graphics.getClipWidth(), DrawHelper.graphics.getClipHeight());
        DrawHelper.graphics.setClip(0, 0, DrawHelper.screenWidth, DrawHelper.screenHeight);
        DrawHelper.graphics.setFont(DrawHelper.font);
    }

    public static void setClip(final int x, final int y, final int width, final int height) {
        DrawHelper.graphics.setClip(x, y, width, height);
    }

    public static void resetClip() {
        DrawHelper.graphics.setClip(0, 0, DrawHelper.screenWidth, DrawHelper.screenHeight);
    }

    public static Font getFont() {
        return DrawHelper.font;
    }

    public static int getFontHeight() {
        return DrawHelper.fontHeight;
    }

    public static int getHalfFontHeight() {
        return DrawHelper.halfFontHeight;
    }

    /**
     * Use this instead of setting the font on Graphics directly, so the stored heights used for
     * vertical centring match the font in use.
     */
    public static void setFont(final Font font) {
        DrawHelper.font = font;
        DrawHelper.halfFontHeight = (DrawHelper.fontHeight = DrawHelper.font.getHeight()) / 2;
        DrawHelper.graphics.setFont(font);
    }

    public static void drawShadowString(final String s, final int x, int y, int anchor, final int color, final int shadowColor) {
        // Vertically centred anchors become top anchors shifted up by half the font height.
        switch (anchor) {
            case 9: {
                anchor = Graphics.TOP | Graphics.RIGHT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case 5: {
                anchor = Graphics.TOP | Graphics.LEFT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case Graphics.HCENTER | Graphics.VCENTER: {
                anchor = Graphics.TOP | Graphics.HCENTER;
                y -= DrawHelper.halfFontHeight;
                break;
            }
        }
        // The shadow is drawn first, one pixel down and right, so the main text paints over it.
        if (DrawHelper.shadowEnabled) {
            DrawHelper.graphics.setColor(shadowColor);
            DrawHelper.graphics.drawString(s, x + 1, y + 1, anchor);
        }
        DrawHelper.graphics.setColor(color);
        DrawHelper.graphics.drawString(s, x, y, anchor);
    }

    public static void drawOutlineString(final String s, final int x, int y, int anchor, final int color, final int outlineColor) {
        // Same anchor conversion as drawShadowString.
        switch (anchor) {
            case 9: {
                anchor = Graphics.TOP | Graphics.RIGHT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case 5: {
                anchor = Graphics.TOP | Graphics.LEFT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case Graphics.HCENTER | Graphics.VCENTER: {
                anchor = Graphics.TOP | Graphics.HCENTER;
                y -= DrawHelper.halfFontHeight;
                break;
            }
        }
        // Four diagonal copies, one pixel off each way, form the outline under the main text.
        if (DrawHelper.shadowEnabled) {
            DrawHelper.graphics.setColor(outlineColor);
            DrawHelper.graphics.drawString(s, x + 1, y + 1, anchor);
            DrawHelper.graphics.drawString(s, x - 1, y + 1, anchor);
            DrawHelper.graphics.drawString(s, x + 1, y - 1, anchor);
            DrawHelper.graphics.drawString(s, x - 1, y - 1, anchor);
        }
        DrawHelper.graphics.setColor(color);
        DrawHelper.graphics.drawString(s, x, y, anchor);
    }

    // Always white and top-left anchored; the last two arguments are ignored.
    public static void drawWhiteString(final String s, final int x, final int y, final int anchor, final int color) {
        DrawHelper.graphics.setColor(16777215);
        DrawHelper.graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Always yellow with a black outline, top-left anchored; the last three arguments are ignored.
    public static void drawOutlineChars(final char[] chars, final int x, final int y, final int anchor, final int color, final int shadowColor) {
        if (DrawHelper.shadowEnabled) {
            DrawHelper.graphics.setColor(0);
            DrawHelper.graphics.drawChars(chars, 0, chars.length, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            DrawHelper.graphics.drawChars(chars, 0, chars.length, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
            DrawHelper.graphics.drawChars(chars, 0, chars.length, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
            DrawHelper.graphics.drawChars(chars, 0, chars.length, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        }
        DrawHelper.graphics.setColor(16776960);
        DrawHelper.graphics.drawChars(chars, 0, chars.length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Same anchor handling as drawShadowString but with no shadow pass. Only chars[offset ..
     * offset+length) are drawn.
     */
    public static void drawCharsAligned(final char[] chars, final int offset, final int length, final int x, int y, int anchor, final int color) {
        switch (anchor) {
            case 9: {
                anchor = Graphics.TOP | Graphics.RIGHT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case 5: {
                anchor = Graphics.TOP | Graphics.LEFT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case Graphics.HCENTER | Graphics.VCENTER: {
                anchor = Graphics.TOP | Graphics.HCENTER;
                y -= DrawHelper.halfFontHeight;
                break;
            }
        }
        DrawHelper.graphics.setColor(color);
        DrawHelper.graphics.drawChars(chars, offset, length, x, y, anchor);
    }

    public static void drawShadowCharsAligned(final char[] chars, final int offset, final int length, final int x, int y, int anchor, final int color, final int shadowColor) {
        switch (anchor) {
            case 9: {
                anchor = Graphics.TOP | Graphics.RIGHT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case 5: {
                anchor = Graphics.TOP | Graphics.LEFT;
                y -= DrawHelper.halfFontHeight;
                break;
            }
            case Graphics.HCENTER | Graphics.VCENTER: {
                anchor = Graphics.TOP | Graphics.HCENTER;
                y -= DrawHelper.halfFontHeight;
                break;
            }
        }
        if (DrawHelper.shadowEnabled) {
            DrawHelper.graphics.setColor(shadowColor);
            DrawHelper.graphics.drawChars(chars, offset, length, x + 1, y + 1, anchor);
        }
        DrawHelper.graphics.setColor(color);
        DrawHelper.graphics.drawChars(chars, offset, length, x, y, anchor);
    }

    public static void drawImage(final PngImage pngImage, final int x, final int y, final int anchor) {
        DrawHelper.graphics.drawImage(pngImage.image, x, y, anchor);
    }

    /**
     * A transform of 0 uses plain Graphics. Any other value goes through DirectGraphics.
     */
    public static void drawImage(final PngImage pngImage, final int x, final int y, final int anchor, final int transform) {
        if (transform != 0) {
            DrawHelper.directGraphics.drawImage(pngImage.image, x, y, anchor, transform);
        } else {
            DrawHelper.graphics.drawImage(pngImage.image, x, y, anchor);
        }
    }

    /**
     * Draws one rectangle of a sprite sheet by clipping to the target area and drawing the whole
     * image shifted. The anchor is applied by hand using the region size. For example,
     * HCENTER|VCENTER at (100,100) with a 20x30 region clips at (90,85).
     */
    public static void drawRegion(final PngImage pngImage, final int srcX, final int srcY, final int clipWidth, final int clipHeight, final int transform, int x, int y, final int anchor) {
        switch (anchor) {
            case Graphics.BOTTOM | Graphics.RIGHT: {
                x -= clipWidth;
                y -= clipHeight;
                break;
            }
            case Graphics.BOTTOM | Graphics.LEFT: {
                y -= clipHeight;
                break;
            }
            case Graphics.BOTTOM | Graphics.HCENTER: {
                x -= clipWidth / 2;
                y -= clipHeight;
                break;
            }
            case Graphics.TOP | Graphics.RIGHT: {
                x -= clipWidth;
                break;
            }
            case Graphics.TOP | Graphics.HCENTER: {
                x -= clipWidth / 2;
                break;
            }
            case 9: {
                x -= clipWidth;
                y -= clipHeight / 2;
                break;
            }
            case 5: {
                y -= clipHeight / 2;
                break;
            }
            case Graphics.HCENTER | Graphics.VCENTER: {
                x -= clipWidth / 2;
                y -= clipHeight / 2;
                break;
            }
        }
        setClip(x, y, clipWidth, clipHeight);
        int offsetX = srcX;
        // A horizontally flipped frame is taken from the mirrored side of the sheet.
        if (transform == 8192) {
            offsetX = pngImage.getWidth() - srcX - clipWidth;
        }
        // Places the sheet so that source point (offsetX, srcY) lands on the clip origin. For
        // example, srcX 40 with the clip at x 90 draws the image at x 50.
        final int drawX = x - offsetX;
        final int drawY = y - srcY;
        if (transform != 0) {
            DrawHelper.directGraphics.drawImage(pngImage.image, drawX, drawY, Graphics.TOP | Graphics.LEFT, transform);
        } else {
            DrawHelper.graphics.drawImage(pngImage.image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full-screen clip, which also drops any clip the caller had set before this
        // call.
        resetClip();
    }

    public static void drawRect(final int x, final int y, final int width, final int height, final int color) {
        DrawHelper.graphics.setColor(color);
        DrawHelper.graphics.drawRect(x, y, width, height);
    }

    public static void fillRect(final int x, final int y, final int width, final int height, final int color) {
        DrawHelper.graphics.setColor(color);
        DrawHelper.graphics.fillRect(x, y, width, height);
    }

    /**
     * The border is always one pixel wide, and thickness is not used. For a 10x10 box, drawRect
     * with width-1 covers pixels 0..9, and the fill covers 1..8 inside it.
     */
    public static void drawFramedRect(final int x, final int y, final int width, final int height, final int thickness, final int fillColor, final int borderColor) {
        DrawHelper.graphics.setColor(borderColor);
        for (int i = 0; i <= 0; ++i) {
            DrawHelper.graphics.drawRect(x + 0, y + 0, width - 1, height - 1);
        }
        DrawHelper.graphics.setColor(fillColor);
        DrawHelper.graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    // Always drawn in yellow; the colour argument is ignored.
    public static void drawLine(final int x1, final int y1, final int x2, final int y2, final int color) {
        DrawHelper.graphics.setColor(16776960);
        DrawHelper.graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * fractionDigits and anchor are not used. The integer part is drawn top-left at x, glyph 13
     * follows it, and then the fraction, all vertically centred on centerY. For example, 3 and 5
     * draw "3", glyph 13, "0", "5".
     */
    public static void drawDecimal(final int integerPart, final int fractionDigits, final int fractionPart, final PngImage[] glyphs, final int x, final int centerY, final int anchor) {
        final int width = glyphs[0].getWidth();
        final int top = centerY - glyphs[0].getHeight() / 2;
        final int afterLeft = x + drawNumber(integerPart, glyphs, x, top, Graphics.TOP | Graphics.LEFT);
        drawImage(glyphs[13], afterLeft, top, Graphics.TOP | Graphics.LEFT);
        int cursor = afterLeft + width;
        final int tens = fractionPart / 10;
        // Values below ten get a leading zero.
        for (int i = 0; i < 2 - tens - 1; ++i) {
            drawNumber(0, glyphs, cursor, top, Graphics.TOP | Graphics.LEFT);
            cursor += width;
        }
        drawNumber(fractionPart, glyphs, cursor, top, Graphics.TOP | Graphics.LEFT);
    }

    public static int drawNumber(final int value, final PngImage[] glyphs, final int x, final int y, final int anchor) {
        return drawNumber(value, glyphs, x, y, anchor, -1);
    }

    /**
     * Glyphs 0..9 are digits and glyph 10 is the minus sign. A suffix of 0 or more is any glyph
     * index drawn after the digits. All glyphs are assumed to have the width of glyphs[0]. Returns
     * the total width drawn.
     */
    public static int drawNumber(int value, final PngImage[] glyphs, int x, int y, final int anchor, final int suffix) {
        final int width = glyphs[0].getWidth();
        final int height = glyphs[0].getHeight();
        int count = 0;
        int negative = 0;
        if (value < 0) {
            negative = 1;
            value = -value;
        }
        // Glyphs are collected right to left: optional suffix, digits, then the minus sign (glyph 10).
        if (suffix >= 0) {
            DrawHelper.digitBuffer[count++] = suffix;
        }
        if (value != 0) {
            while (value > 0) {
                final int digit = value % 10;
                value /= 10;
                DrawHelper.digitBuffer[count++] = digit;
            }
        } else {
            DrawHelper.digitBuffer[count++] = 0;
        }
        if (negative != 0) {
            DrawHelper.digitBuffer[count++] = 10;
        }
        // Anchors are applied using the full run width. For example, -42 with a suffix gives count
        // 4, so right anchoring shifts left by four glyph widths.
        switch (anchor) {
            case Graphics.BOTTOM | Graphics.RIGHT: {
                x -= count * width;
                y -= height;
                break;
            }
            case Graphics.BOTTOM | Graphics.LEFT: {
                y -= height;
                break;
            }
            case Graphics.BOTTOM | Graphics.HCENTER: {
                x -= count * width / 2;
                y -= height;
                break;
            }
            case Graphics.TOP | Graphics.RIGHT: {
                x -= count * width;
                break;
            }
            case Graphics.TOP | Graphics.HCENTER: {
                x -= count * width / 2;
                break;
            }
            case 9: {
                x -= count * width;
                y -= height / 2;
                break;
            }
            case 5: {
                y -= height / 2;
                break;
            }
            case Graphics.HCENTER | Graphics.VCENTER: {
                x -= count * width / 2;
                y -= height / 2;
                break;
            }
        }
        // The buffer holds glyphs in reverse, so it is read from the end. Buffer [11,2,4,10] draws
        // minus, 4, 2, then glyph 11.
        for (int i = count - 1; i >= 0; --i) {
            drawImage(glyphs[DrawHelper.digitBuffer[i]], x, y, Graphics.TOP | Graphics.LEFT);
            x += width;
        }
        return count * width;
    }

    /**
     * The anchor is not used. x is the right edge of the text and y its vertical centre. A–Z and
     * a–z map to glyphs 0–25 without regard to case. Any other character leaves an empty cell,
     * because continue still runs the x += width step. For example, "Ab1" with 8-pixel glyphs at x
     * 100 draws A at 76, b at 84, and leaves 92 blank. It returns 24.
     */
    public static int drawLetters(final String s, final PngImage[] glyphs, int x, int y, final int anchor) {
        final int width = glyphs[0].getWidth();
        final int top = y - glyphs[0].getHeight() / 2;
        final int length = s.length();
        x -= length * width;
        y = top;
        for (int i = 0; i < s.length(); ++i, x += width) {
            int glyph;
            if ((glyph = s.charAt(i)) >= 65 && glyph <= 90) {
                glyph = (glyph - 65);
            } else {
                if (glyph < 97 || glyph > 122) {
                    continue;
                }
                glyph = (glyph - 97);
            }
            drawImage(glyphs[glyph], x, y, Graphics.TOP | Graphics.LEFT);
        }
        return width * length;
    }

    /**
     * Cuts the image into tiles in row-major order. Width and height should be exact multiples of
     * the cell size, since the array length uses floor division.
     */
    public static PngImage[] splitGrid(final PngImage pngImage, final int cellWidth, final int cellHeight) {
        final int width = pngImage.getWidth();
        final int height = pngImage.getHeight();
        final PngImage[] tiles = new PngImage[height / cellHeight * (width / cellWidth)];
        int index = 0;
        for (int i = 0; i < height; i += cellHeight) {
            for (int j = 0; j < width; j += cellWidth) {
                tiles[index++] = PngImage.crop(pngImage, j, i, cellWidth, cellHeight, 0);
            }
        }
        return tiles;
    }

    /**
     * Cuts a horizontal strip into square tiles whose side is the image height. For example, a
     * 96x24 strip gives 4 tiles of 24x24.
     */
    public static PngImage[] splitSquare(final PngImage pngImage) {
        final int width = pngImage.getWidth();
        final int height = pngImage.getHeight();
        final PngImage[] tiles = new PngImage[width / height];
        int index = 0;
        for (int i = 0; i < height; i += height) {
            for (int j = 0; j < width; j += height) {
                tiles[index++] = PngImage.crop(pngImage, j, i, height, height, 0);
            }
        }
        return tiles;
    }
}
