/*
 * A hint-only step that draws a text box, frames the left third of the footer and waits for the
 * left soft key to end it. Fire and back do nothing. Taps go to the shared footer handler rather
 * than to any widget of this step.
 */
package unnamed;

final class ItemUsageStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText(
      "\u0442\u0435\u043f\u0435\u0440\u044c \u043f\u043e\u043d\u0438\u043c\u0430\u044e, \u0447\u0442\u043e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0435 \u0441\u0440\u0435\u0434\u0441\u0442\u0432, " +
      "\u043d\u0430\u0445\u043e\u0434\u044f\u0449\u0438\u0445\u0441\u044f \u043c\u0438\u043d\u044e"), 20, 150, 100);
  private boolean active = true;

  public ItemUsageStep() {}

  public final boolean update() {
    this.hintBox.onDraw();
    ScreenBase.drawCornerMarkers(0, ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth() / 3, ScreenBase.getFooterHeight());
    return this.active;
  }

  public final void leftSoft() { this.active = false; }

  public final void fire() {}

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) {
    ScreenBase.handleFooterTap(x, y);
  }
}
