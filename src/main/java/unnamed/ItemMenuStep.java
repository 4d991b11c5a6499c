/*
 * Tutorial step that shows a banner over a private main menu preselected at index 1, with corner
 * markers around the menu's button 2. Up and down move the menu, and touch goes to it. Fire or
 * left soft ends the step only while index 1 is selected.
 */
package unnamed;

final class ItemMenuStep extends Step {

    private TextBox2 banner;
    private MainMenu mainMenu;
    private boolean running;

    public ItemMenuStep() {
        this.banner = new TextBox2(new StyledText("\u043f\u0443\u043d\u043a\u0442 "), 20, 20, 50);
        this.mainMenu = new MainMenu();
        this.running = true;
        this.mainMenu.setIndex(1);
    }

    @Override
    public final boolean update() {
        this.banner.onDraw();
        this.mainMenu.onDraw();
        // Markers are skipped when the button's x is negative.
        if (this.mainMenu.getButtons()[2][0] >= 0) {
            ScreenBase.drawCornerMarkers(this.mainMenu.getButtons()[2][0], this.mainMenu.getButtons()[2][1], this.mainMenu.getButtons()[2][2], this.mainMenu.getButtons()[2][3]);
        }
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
        // Left soft goes through the same index check as fire.
        this.fire();
    }

    @Override
    public final void fire() {
        if (this.mainMenu.getIndex() == 1) {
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
