/*
 * Main-menu step that highlights button row 1 and ends when fire or the left soft key is pressed
 * with menu index 0 selected. Up, down and taps move the MainMenu freely; back does nothing.
 */
package unnamed;

final class PetScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("перс"), 20, 20, 50);
    private MainMenu mainMenu = new MainMenu();
    private boolean active = true;

    public final boolean update() {
        this.hint.onDraw();
        this.mainMenu.onDraw();
        // The markers appear only while that button's first coordinate is not negative.
        if (this.mainMenu.getButtons()[1][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.mainMenu.getButtons()[1][0],
                    this.mainMenu.getButtons()[1][1],
                    this.mainMenu.getButtons()[1][2],
                    this.mainMenu.getButtons()[1][3]);
        }

        return this.active;
    }

    public final void up() {
        this.mainMenu.onUp();
    }

    public final void down() {
        this.mainMenu.onDown();
    }

    public final void leftSoft() {
        this.fire();
    }

    public final void fire() {
        if (this.mainMenu.getIndex() == 0) {
            this.active = false;
        }
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.mainMenu.onPointer(x, y);
    }
}
