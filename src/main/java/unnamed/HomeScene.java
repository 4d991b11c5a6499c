/*
 * Nine-entry nearby menu step that starts with entry 3 selected. It finishes only when fire or the
 * left soft key is pressed while entry 3 is still selected. Navigation and taps go to the
 * ChoiceMenu, and back does nothing.
 */
package unnamed;

final class HomeScene extends Step {
    private TextBox2 title = new TextBox2(new StyledText("рядом"), 20, 20, 50);
    private ChoiceMenu menu = new ChoiceMenu(
            new String[] {
                "друзья", "личка", "мир", "Тут", "клан", "группа", "GM", "опции", "назад"
            },
            null,
            130,
            true);
    private boolean active = true;

    public HomeScene() {
        this.menu.setIndex(3);
    }

    public final boolean update() {
        this.menu.onDraw();
        // Row 6 of the layout is highlighted every frame, regardless of the current index. The
        // title is drawn last so it stays on top of the menu.
        ScreenBase.drawCornerMarkers(
                this.menu.getLayout()[6][0],
                this.menu.getLayout()[6][1],
                this.menu.getLayout()[6][2],
                this.menu.getLayout()[6][3]);
        this.title.onDraw();
        return this.active;
    }

    public final void up() {
        this.menu.onUp();
    }

    public final void down() {
        this.menu.onDown();
    }

    public final void left() {
        this.menu.onLeft();
    }

    public final void right() {
        this.menu.onRight();
    }

    public final void leftSoft() {
        if (this.menu.getIndex() == 3) {
            this.active = false;
        }
    }

    public final void fire() {
        this.leftSoft();
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.menu.onPointer(x, y);
    }
}
