/*
 * A hint-only step that frames the right third of the footer. Only back ends it. Taps go to the
 * shared footer handler.
 */
package unnamed;

final class PathIntroStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u043d\u0430\u0439\u0442\u0438 \u0441\u0432\u043e\u0439 \u043f\u0443\u0442\u044c"), 30, 150, 100);
  private boolean active = true;

  public PathIntroStep() {}

  public final boolean update() {
    this.hintBox.onDraw();
    // x is two thirds of the panel width, for example 160 on a 240-wide panel, so the frame covers
    // the rightmost third of the footer strip.
    ScreenBase.drawCornerMarkers(ScreenBase.getPanelWidth() * 2 / 3, ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth() / 3, ScreenBase.getFooterHeight());
    return this.active;
  }

  public final void leftSoft() {}

  public final void fire() {}

  public final void back() { this.active = false; }

  public final void touch(int x, int y, ScreenBase screen) { ScreenBase.handleFooterTap(x, y); }
}
