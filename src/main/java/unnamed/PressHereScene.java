/*
 * Shows a prompt and marks the left third of the footer band, one footer high, until the left soft
 * key ends the step; fire and back do nothing, and taps go to ScreenBase.handleFooterTap.
 */
package unnamed;

final class PressHereScene extends Step {
    private TextBox2 prompt = new TextBox2(new StyledText("нажми сюда"), 30, 150, 100);
    private boolean active = true;

    public PressHereScene() {
    }

    public final boolean update() {
        this.prompt.onDraw();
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
