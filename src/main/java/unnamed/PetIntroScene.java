/*
 * Draws a hint and marks the left third of the footer band, one footer high, until the left soft
 * key ends the step; fire and back are ignored, and taps are passed to ScreenBase.handleFooterTap.
 */
package unnamed;

final class PetIntroScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("теперь узнать, как ездить на петомцах в меню"), 20, 150, 50);
    private boolean active = true;

    public PetIntroScene() {
    }

    public final boolean update() {
        this.hint.onDraw();
        ScreenBase.drawCornerMarkers(
                0,
                ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                ScreenBase.getPanelWidth() / 3,
                ScreenBase.getFooterHeight());
        return this.active;
    }

    public final void leftSoft() {
        this.active = false;
    }

    public final void fire() {
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        ScreenBase.handleFooterTap(x, y);
    }
}
