/*
 * Pet introduction step: draws the army list, a hint and the left-third footer marker, and passes
 * up, down and taps to the ArmyMenu. Fire or the left soft key ends it once the menu reports a
 * selected entry; with nothing selected the press is ignored.
 */
package unnamed;

final class IntroScene extends Step {
    private TextBox2 text = new TextBox2(new StyledText("наши петомцт помагают нам драться"), 20, 60, 100);
    private ArmyMenu armyMenu = new ArmyMenu();
    private boolean active = true;

    public final boolean update() {
        this.armyMenu.onDraw();
        this.text.onDraw();
        ScreenBase.drawCornerMarkers(
                0,
                ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                ScreenBase.getPanelWidth() / 3,
                ScreenBase.getFooterHeight());
        return this.active;
    }

    public final void up() {
        this.armyMenu.onUp();
    }

    public final void down() {
        this.armyMenu.onDown();
    }

    public final void leftSoft() {
        this.fire();
    }

    public final void fire() {
        if (this.armyMenu.getSelected() != null) {
            this.active = false;
        }
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.armyMenu.onPointer(x, y);
    }
}
