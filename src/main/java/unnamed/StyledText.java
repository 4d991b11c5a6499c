/*
 * Holds a character array with a text colour and a shadow colour, and measures or draws it either
 * as one aligned line or wrapped to a width. While a glyph table is set through setGlyphs, a '#'
 * followed by up to two digits stands for that glyph image in countLines and drawWrapped; draw
 * prints the characters as they are. countLines predicts how many lines wrapping gives without
 * drawing anything. drawWrapped draws from a given scroll line, stores the drawn height for
 * getHeight and reports whether it reached the end of the text. The glyph table is static and
 * shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Компонент текста: хранит строку, поддерживает цвет,
// встроенные спрайты (#id) и автоперенос.
public final class StyledText {
    // Спрайты-иконки, вставляемые в текст по тэгу #id
    private static PngImage[] glyphs;

    /**
     * Passing null makes every instance measure and draw '#' as an ordinary character.
     */
    public static void setGlyphs(PngImage[] glyphs) {
        StyledText.glyphs = glyphs;
    }

    /**
     * Assigned once, in the static block at the end of the class.
     */
    public static final int[] PALETTE;

    /**
     * Ten entries: 0xffffff at indices 3 and 6, and 0 elsewhere.
     */
    public static final int[] SHADOW_PALETTE =
            {
                    0, 0, 0, 0xffffff, 0,
                    0, 0xffffff, 0, 0, 0
            };

    /**
     * Kept by reference when a constructor receives an array, and returned as is by getChars, so
     * changes to that array show in this text without resetting cachedWidth.
     */
    private char[] chars;
    private int color;
    private int shadowColor;
    /**
     * 0 means not yet measured; because of that, a text measuring 0 wide is measured again on
     * every call.
     */
    private int cachedWidth;
    /**
     * Written only by drawWrapped, and 0 until the first wrapped draw.
     */
    private int height;


    public final int getColor() {
        return this.color;
    }

    public final void setColor(int highlightColor) {
        this.color = highlightColor;
    }

    /**
     * Makes a fresh array and forces the next getWidth to measure again; height keeps its value
     * from the last wrapped draw.
     */
    public final void setText(String text) {
        this.chars = text.toCharArray();
        this.cachedWidth = 0;
    }

    public final int getWidth() {
        // Measures the whole array as plain font characters, so '#' tags count at their character
        // widths here.
        if (cachedWidth == 0)
            cachedWidth = DrawHelper.getFont().charsWidth(this.chars, 0, this.chars.length);
        return cachedWidth;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Every constructor starts from white text with a shadow colour of 0, then overrides only the
     * values it is given.
     */
    public StyledText(String text) {
        this.cachedWidth = 0;
        this.height = 0;
        this.shadowColor = 0;
        this.color = 0xffffff;
        this.chars = null;
        this.chars = text.toCharArray();
    }

    public StyledText(char[] chars) {
        this.cachedWidth = 0;
        this.height = 0;
        this.shadowColor = 0;
        this.color = 0xffffff;
        this.chars = null;
        this.chars = chars;
    }

    public StyledText(int color, String text) {
        this.cachedWidth = 0;
        this.height = 0;
        this.shadowColor = 0;
        this.color = 0xffffff;
        this.chars = null;
        this.color = color;
        this.chars = text.toCharArray();
    }

    public StyledText(int color, char[] chars) {
        this.cachedWidth = 0;
        this.height = 0;
        this.shadowColor = 0;
        this.color = 0xffffff;
        this.chars = null;
        this.color = color;
        this.chars = chars;
    }

    public StyledText(int color, int shadowColor, char[] chars) {
        this.cachedWidth = 0;
        this.height = 0;
        this.shadowColor = 0;
        this.color = 0xffffff;
        this.chars = null;
        this.color = color;
        this.shadowColor = shadowColor;
        this.chars = chars;
    }

    public final char[] getChars() {
        return this.chars;
    }

    public final String toString() {
        return new String(this.chars);
    }

    // сколько строк займёт текст при указанной ширине
    public final int countLines(int maxWidth, boolean breakAtNewlines) {
        // Walks the text once, keeping a running lineWidth and counting line breaks; empty text
        // gives 0.
        int lines = 0;
        int lineWidth = 0;
        for (int i = 0; i < this.chars.length; ++i) {
            // A tag needs glyphs to be set; otherwise '#' falls through to the plain-character
            // branch.
            if ((this.chars[i] == '#') && (glyphs != null)) {
                ++i;
                // The id takes at most two digits and stops before a digit that would reach
                // glyphs.length. With 30 glyphs, '#45' stops at 4 and leaves '5' as text, while
                // '#12' reads 12. A '#' with no digit after it means glyph 0.
                int spriteId = 0;
                int digits = 0;
                while (i < this.chars.length) {
                    if (digits >= 2)
                        break;
                    int digit = this.chars[i] - '0';
                    if ((digit < 0) || (digit >= 10))
                        break;
                    spriteId = (spriteId * 10) + digit;
                    if (spriteId >= glyphs.length) {
                        spriteId -= digit;
                        spriteId /= 10;
                        break;
                    }
                    ++i;
                    ++digits;
                }
                // A glyph that would overflow starts a new line and sits at its start.
                if ((lineWidth + glyphs[spriteId].getWidth()) > maxWidth) {
                    lineWidth = 0;
                    ++lines;
                }
                lineWidth += glyphs[spriteId].getWidth();
                // i now points past the tag; stepping back lets the loop's ++i land on the first
                // character after it.
                --i;
            } else if (this.chars[i] == '\n') {
                // Each newline counts one line and resets the width.
                lineWidth = 0;
                ++lines;
            } else {
                int charWidth = DrawHelper.getFont()
                        .charWidth(this.chars[i]);
                // Only a plain last character adds the closing line, so text ending in a newline
                // or a tag counts just the breaks before it. When the last character does not fit,
                // a line is counted and the character is revisited on an empty line: with width 10
                // and three 4-wide characters, 'abc' gives 2.
                if (i == (this.chars.length - 1)) {
                    if ((lineWidth + charWidth) <= maxWidth)
                        ++lines;
                    else {
                        lineWidth = 0;
                        ++lines;
                        --i;
                    }
                } else if ((lineWidth + charWidth) <= maxWidth)
                    lineWidth += charWidth;
                else {
                    // The overflowing character begins the next line, so its width seeds
                    // lineWidth.
                    lineWidth = charWidth;
                    ++lines;
                }
            }
        }
        return lines;
    }

    // рисует текст в одну строку с выравниванием
    public final void draw(int x, int y, int align, boolean shadow) {
        // Draws every character on one line, with no wrapping or tag parsing.
        if (shadow)
            DrawHelper.drawShadowCharsAligned(chars, 0, chars.length,
                    x, y, align, color, shadowColor);
        else
            DrawHelper.drawCharsAligned(chars, 0, chars.length,
                    x, y, align, color);
    }

    // рисует текст с автопереносом по ширине maxW;
    // возвращает true если весь текст поместился в область
    public final boolean drawWrapped(int x, int y, int maxW,
                                     int maxH, int scrollLine,
                                     boolean shadow, boolean breakAtNewlines) {
        boolean fitted = false;
        int lineWidth = 0;
        int lineX = x;
        // lineBreaks counts every line passed, including those above scrollLine; lines before
        // scrollLine are measured but neither drawn nor given vertical space.
        int lineBreaks = 0;
        // segStart is the first character of the run not yet drawn, and lineX is the x where that
        // run begins; a run is drawn when a tag, a newline, a wrap or the end of the text flushes
        // it.
        int segStart = 0;
        int startY = y;
        int i = 0;
        // Stops once another line would cross startY + maxH; skipped scroll lines do not move y,
        // so they use none of that height.
        while ((i < this.chars.length) && ((y + DrawHelper.getFontHeight()) <= (startY + maxH))) {
            if ((this.chars[i] == '#') && (glyphs != null)) {
                // спрайт-тэг #id
                if ((i - segStart) > 0) {
                    // Flushes the text before the tag, then places the tag right after it at x +
                    // lineWidth.
                    if (lineBreaks >= scrollLine)
                        if (shadow)
                            DrawHelper.drawShadowCharsAligned(
                                    this.chars, segStart, i - segStart, lineX, y,
                                    Graphics.TOP | Graphics.LEFT, color, shadowColor);
                        else
                            DrawHelper.drawCharsAligned(chars, segStart, i - segStart,
                                    lineX, y, Graphics.TOP | Graphics.LEFT, color);
                }
                lineX = x + lineWidth;
                ++i;
                // разбираем ID спрайта (макс. 2 цифры)
                int spriteId = 0;
                // Same two-digit id rule as in countLines.
                int digits = 0;
                while (i < this.chars.length) {
                    if (digits >= 2)
                        break;
                    int digit = this.chars[i] - '0';
                    if ((digit < 0) || (digit >= 10))
                        break;
                    spriteId = (spriteId * 10) + digit;
                    if (spriteId >= glyphs.length) {
                        spriteId -= digit;
                        spriteId /= 10;
                        break;
                    }
                    ++i;
                    ++digits;
                }
                // An overflowing glyph moves to a new line; y advances only once scrolling has
                // reached that line.
                if ((lineWidth + glyphs[spriteId].getWidth()) > maxW) {
                    lineWidth = 0;
                    if (lineBreaks >= scrollLine)
                        y += DrawHelper.getFontHeight();
                    ++lineBreaks;
                    lineX = x;
                }
                if (lineBreaks >= scrollLine)
                    DrawHelper.drawImage(glyphs[spriteId], lineX, y, Graphics.TOP | Graphics.LEFT);
                lineWidth += glyphs[spriteId].getWidth();
                lineX += glyphs[spriteId].getWidth();
                // Text resumes after the tag's digits.
                segStart = i;
                // A tag that ends the text counts its line here, since no plain last character
                // will.
                if (i == this.chars.length)
                    ++lineBreaks;
                --i;
            } else if (this.chars[i] == '\n') {
                // When breakAtNewlines is false, the '\n' adds no width and stays inside the run
                // passed to the draw call.
                if (breakAtNewlines) {
                    if (lineBreaks >= scrollLine) {
                        if (shadow)
                            DrawHelper.drawShadowCharsAligned(chars, segStart,
                                    i - segStart, lineX, y, Graphics.TOP | Graphics.LEFT, color, shadowColor);
                        else
                            DrawHelper.drawCharsAligned(chars, segStart, i - segStart,
                                    lineX, y, Graphics.TOP | Graphics.LEFT, color);
                        y += DrawHelper.getFontHeight();
                    }
                    lineWidth = 0;
                    segStart = i + 1;
                    ++lineBreaks;
                    lineX = x;
                }
            } else {
                int charWidth = DrawHelper.getFont()
                        .charWidth(this.chars[i]);
                // The last character flushes the rest of the run and counts the final line; if it
                // does not fit, the run before it is drawn and the loop revisits it on a fresh
                // line.
                if (i == (this.chars.length - 1)) {
                    if ((lineWidth + charWidth) <= maxW) {
                        if (lineBreaks >= scrollLine)
                            if (shadow)
                                DrawHelper.drawShadowCharsAligned(chars, segStart,
                                        this.chars.length - segStart, lineX, y, Graphics.TOP | Graphics.LEFT, color, shadowColor);
                            else
                                DrawHelper.drawCharsAligned(chars, segStart,
                                        this.chars.length - segStart, lineX, y, Graphics.TOP | Graphics.LEFT, color);
                        ++lineBreaks;
                    } else {
                        if (lineBreaks >= scrollLine) {
                            if (shadow)
                                DrawHelper.drawShadowCharsAligned(chars, segStart,
                                        i - segStart, lineX, y, Graphics.TOP | Graphics.LEFT, color, shadowColor);
                            else
                                DrawHelper.drawCharsAligned(chars, segStart, i - segStart,
                                        lineX, y, Graphics.TOP | Graphics.LEFT, color);
                            y += DrawHelper.getFontHeight();
                        }
                        lineWidth = 0;
                        segStart = i;
                        ++lineBreaks;
                        lineX = x;
                        --i;
                    }
                } else if ((lineWidth + charWidth) <= maxW)
                    lineWidth += charWidth;
                else {
                    // On overflow, the run up to this character is drawn and this character starts
                    // the next line.
                    if (lineBreaks >= scrollLine) {
                        if (shadow)
                            DrawHelper.drawShadowCharsAligned(chars, segStart,
                                    i - segStart, lineX, y, Graphics.TOP | Graphics.LEFT, color, shadowColor);
                        else
                            DrawHelper.drawCharsAligned(chars, segStart, i - segStart,
                                    lineX, y, Graphics.TOP | Graphics.LEFT, color);
                        y += DrawHelper.getFontHeight();
                    }
                    lineWidth = charWidth;
                    segStart = i;
                    ++lineBreaks;
                    lineX = x;
                }
            }
            ++i;
        }
        // Height covers only the lines from scrollLine on: with 5 lines, scrollLine 2 and a
        // 12-pixel font it is 36, and scrolling past the end clamps it to 0.
        this.height = (lineBreaks - scrollLine)
                * DrawHelper.getFontHeight();
        if (this.height < 0)
            this.height = 0;
        // True only when the loop reached the end of the text; false when it stopped for lack of
        // height.
        if (i < this.chars.length)
            fitted = false;
        else
            fitted = true;
        return fitted;
    }

    // сравнивает содержимое с массивом char[]
    public final boolean contentEquals(char[] chars) {
        // Equal only when the lengths match and every index holds the same character.
        if (this.chars.length == chars.length) {
            int i = 0;
            while (i < chars.length) {
                if (this.chars[i] != chars[i])
                    return false;
                ++i;
            }
            return true;
        } else
            return false;
    }

    public final boolean contentEquals(
            StyledText other) {
        // Compares against the other text's array; a null argument throws NullPointerException
        // once its fields are read.
        return contentEquals(other.chars);
    }

    static {
        // Index 6 is never assigned and keeps the array default of 0.
        int[] palette = new int[10];
        palette[0] = 0xffffff;
        palette[1] = 0xff0000;
        palette[2] = 0xff00;
        palette[3] = 0xff;
        palette[4] = 0xffff00;
        palette[5] = 0xffff;
        palette[7] = 0xff00ff;
        palette[8] = 0xff9900;
        palette[9] = 0x666666;
        PALETTE = palette;
    }
}
