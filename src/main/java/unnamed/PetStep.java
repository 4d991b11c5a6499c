/*
 * Tutorial step that shows a banner over a private main menu and frames the menu's button 3 with
 * corner markers. Up, down and touch move the menu. Fire or left soft ends the step while index 2
 * is selected.
 */
package unnamed;

final class PetStep extends Step {

    private TextBox2 banner;
    private MainMenu mainMenu;
    private boolean running;

    public PetStep() {
        this.banner = new TextBox2(new StyledText("\u0442\u0435\u043f\u0435\u0440\u044c \u0443 \u0432\u0430\u0441 \u0435\u0441\u0442\u044c \u043f\u0438\u0442\u043e\u043c\u0435\u0446"), 20, 20, 100);
        this.mainMenu = new MainMenu();
        this.running = true;
    }

    @Override
    public final boolean update() {
        this.banner.onDraw();
        this.mainMenu.onDraw();
        if (this.mainMenu.getButtons()[3][0] >= 0) {
            ScreenBase.drawCornerMarkers(this.mainMenu.getButtons()[3][0], this.mainMenu.getButtons()[3][1], this.mainMenu.getButtons()[3][2], this.mainMenu.getButtons()[3][3]);
        }
        // Runs after drawing on every update, so a move made with up or down lasts only until the
        // next frame.
        this.mainMenu.setIndex(2);
        return this.running;
    }

    @Override
    public final void up() {
        this.mainMenu.onUp();
    }

    @Override
    public final void down() {
        this.mainMenu.onDown();
    }

    @Override
    public final void leftSoft() {
        // Left soft goes through fire's index check.
        this.fire();
    }

    @Override
    public final void fire() {
        if (this.mainMenu.getIndex() == 2) {
            this.running = false;
        }
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.mainMenu.onPointer(x, y);
    }
}
