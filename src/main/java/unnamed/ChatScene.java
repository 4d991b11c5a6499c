/*
 * Main-menu step that draws a hint and the menu, highlights button row 3, and ends when fire or
 * the left soft key is pressed with index 2 selected.
 */
package unnamed;

final class ChatScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("чат"), 20, 20, 50);
    private MainMenu mainMenu = new MainMenu();
    private boolean active = true;

    public final boolean update() {
        this.hint.onDraw();
        this.mainMenu.onDraw();
        // The markers are drawn only while that button's first coordinate is not negative.
        if (this.mainMenu.getButtons()[3][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.mainMenu.getButtons()[3][0],
                    this.mainMenu.getButtons()[3][1],
                    this.mainMenu.getButtons()[3][2],
                    this.mainMenu.getButtons()[3][3]);
        }

        // The index is forced back to 2 after every draw, so up, down or a tap move the selection
        // only until the next frame.
        this.mainMenu.setIndex(2);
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
        if (this.mainMenu.getIndex() == 2) {
            this.active = false;
        }
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.mainMenu.onPointer(x, y);
    }
}
