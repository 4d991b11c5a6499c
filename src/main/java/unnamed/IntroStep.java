/*
 * Tutorial step with no battle: it shows a banner and frames the left third of the footer with
 * corner markers. Only left soft ends it; fire and back are ignored, and touches go to
 * ScreenBase's footer handler.
 */
package unnamed;

final class IntroStep extends Step {

    private TextBox2 banner;
    private boolean running;

    public IntroStep() {
        this.banner = new TextBox2(new StyledText("\u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0447\u0435\u0432 \u0432 \u044f\u0439\u0446\u043e \u043f\u0438\u0442\u043e\u043c\u0446\u0430. \u043e\u043d \u043b\u0435\u0436\u0438\u0442 \u043c\u0435\u043d\u044e, \u044e\u043a\u0437\u0430\u043a"), 20, 20, 100);
        this.running = true;
    }

    @Override
    public final boolean update() {
        this.banner.onDraw();
        // The box starts at x 0, sits footer height above the bottom, and is a third of the panel
        // width wide.
        ScreenBase.drawCornerMarkers(0, ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth() / 3, ScreenBase.getFooterHeight());
        return this.running;
    }

    @Override
    public final void leftSoft() {
        // This is the only way out of this step.
        this.running = false;
    }

    @Override
    public final void fire() {
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        ScreenBase.handleFooterTap(x, y);
    }
}
