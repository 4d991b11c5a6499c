/*
 * Tab bar that shows four tabs at a time over a list of pages and draws the selected page below
 * it. selected picks the page and scroll is the first visible tab; every move keeps scroll at most
 * selected and at least selected minus 3. Left and right change the tab, back unlinks the menu,
 * and all other input goes to the current page. Pointer hits on tabs select them directly, and
 * hits on the arrows request a left or right action from GameScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PagedMenu extends ScreenBase {

    /**
     * Index into pages; onLeft and onRight keep it between 0 and pages.length - 1.
     */
    private int selected;
    /**
     * First visible tab; tab slot i shows entry i + scroll.
     */
    private int scroll;
    private int[][] layout;
    /**
     * May be shorter than pages; tabs without a label are drawn as empty panels.
     */
    private String[] labels;
    private ChainNode[] pages;

    public PagedMenu(String[] labels, ChainNode[] pages) {
        super(2);
        this.selected = 0;
        this.scroll = 0;
        this.labels = labels;
        this.pages = pages;
        // 0-3: tabs, 4: page area, 5: background, 6: header panel, 7/8: scroll arrows
        this.layout = new int[][]{{13, 3, 36, 20}, {51, 3, 36, 20}, {89, 3, 36, 20}, {127, 3, 36, 20}, {0, 15, 176, 193}, {0, 0, 176, 220}, {0, -30, 176, 42}, {0, 3, 11, 20}, {165, 3, 11, 20}};
        // The coordinates are for a 176 by 220 area (entry 5) and pass through
        // ScreenBase.scaleLayout before use.
        ScreenBase.scaleLayout(this.layout);
    }

    public final int getIndex() {
        return this.selected;
    }

    public final ChainNode getCurrentPage() {
        return this.pages[this.selected];
    }

    /**
     * The index is taken as given and only scroll is adjusted. Example: scroll 0, setIndex(5)
     * gives scroll 2, so tabs 2 to 5 show.
     */
    public final void setIndex(int index) {
        this.selected = index;
        // keep the selected tab within the four visible ones
        if (this.scroll > this.selected) {
            this.scroll = this.selected;
            return;
        }
        if (this.scroll < this.selected - 3) {
            this.scroll = this.selected - 3;
        }
    }

    public final void onDraw() {
        DrawHelper.fillRect(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3], 0);
        ScreenBase.drawPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);

        // The selected tab gets a red panel and the others purple, each with its own pair of text
        // colours.
        for (int i = 0; i < 4; ++i) {
            if (this.selected == i + this.scroll) {
                ScreenBase.drawRedPanel(this.layout[i][0], this.layout[i][1], this.layout[i][2], this.layout[i][3]);
                if (i + this.scroll < this.labels.length) {
                    DrawHelper.drawShadowString(this.labels[i + this.scroll], this.layout[i][0] + this.layout[i][2] / 2, this.layout[i][1] + this.layout[i][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
                }
            } else {
                ScreenBase.drawPurplePanel(this.layout[i][0], this.layout[i][1], this.layout[i][2], this.layout[i][3]);
                if (i + this.scroll < this.labels.length) {
                    DrawHelper.drawShadowString(this.labels[i + this.scroll], this.layout[i][0] + this.layout[i][2] / 2, this.layout[i][1] + this.layout[i][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0, 16777215);
                }
            }
        }

        // The left arrow appears only when tabs are hidden on the left. On blink frames it moves
        // one pixel outward, which makes it twitch.
        if (this.scroll > 0) {
            if (GameScreen.isBlinkOn()) {
                ScreenBase.drawLeftArrow(this.layout[7][0] - 1, this.layout[7][1], this.layout[7][2], this.layout[7][3], false);
            } else {
                ScreenBase.drawLeftArrow(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3], false);
            }
        }

        // True when at least one page lies right of the visible four. Example: 6 pages with scroll
        // 2 gives 6 < 6, so no arrow.
        if (this.scroll + 4 < this.pages.length) {
            if (GameScreen.isBlinkOn()) {
                ScreenBase.drawRightArrow(this.layout[8][0] + 1, this.layout[8][1], this.layout[8][2], this.layout[8][3], false);
            } else {
                ScreenBase.drawRightArrow(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3], false);
            }
        }

        this.pages[this.selected].onDraw();
    }

    @Override
    public final void onLeft() {
        // Clamped at the first page. Example: selected 4, scroll 1 gives selected 3 with scroll
        // unchanged, since 3 is still visible.
        --this.selected;
        if (this.selected < 0) {
            this.selected = 0;
        }

        if (this.scroll > this.selected) {
            this.scroll = this.selected;
            return;
        }

        if (this.scroll < this.selected - 3) {
            this.scroll = this.selected - 3;
        }
    }

    @Override
    public final void onRight() {
        // Clamped at the last page. Example: 6 pages, scroll 0, selected 3 gives selected 4, and
        // scroll becomes 1 so tab 4 stays in view.
        ++this.selected;
        if (this.selected >= this.pages.length) {
            this.selected = this.pages.length - 1;
        }

        if (this.scroll > this.selected) {
            this.scroll = this.selected;
            return;
        }

        if (this.scroll < this.selected - 3) {
            this.scroll = this.selected - 3;
        }
    }

    @Override
    public final void onUp() {
        this.pages[this.selected].onUp();
    }

    @Override
    public final void onDown() {
        this.pages[this.selected].onDown();
    }

    @Override
    public final void onLeftSoft() {
        this.pages[this.selected].onLeftSoft();
    }

    @Override
    public final void onFire() {
        this.pages[this.selected].onFire();
    }

    @Override
    public final void onBack() {
        // Back never reaches the page; it always closes the whole menu.
        this.unlink();
    }

    @Override
    public final void onTapSelected() {
        this.pages[this.selected].onTapSelected();
    }

    @Override
    public final void onPointer(int x, int y) {
        // Hit tests include the right and bottom edges. A tab past the last page swallows the
        // touch without changing anything.
        for (int i = 0; i < 4; ++i) {
            if (x >= this.layout[i][0] && x <= this.layout[i][0] + this.layout[i][2] && y >= this.layout[i][1] && y <= this.layout[i][1] + this.layout[i][3]) {
                if (this.pages.length > i + this.scroll) {
                    this.selected = i + this.scroll;
                }
                return;
            }
        }

        // Arrows go through GameScreen.requestLeft or requestRight, so the move runs on the next
        // tick and repeats every tick until the pointer is released.
        for (int i = 7; i < 9; ++i) {
            if (x >= this.layout[i][0] && x <= this.layout[i][0] + this.layout[i][2] && y >= this.layout[i][1] && y <= this.layout[i][1] + this.layout[i][3]) {
                if (i == 7) {
                    GameScreen.requestLeft();
                    return;
                }
                GameScreen.requestRight();
                return;
            }
        }

        // Touches that miss the tabs and arrows go to the current page.
        this.pages[this.selected].onPointer(x, y);
    }
}
