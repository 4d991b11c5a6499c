/*
 * A hint-only step that frames the left third of the footer and ends on the left soft key. Fire
 * and back are ignored. Taps go to the shared footer handler.
 */
package unnamed;

final class TaskMenuIntroStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText(
      "\u0442\u0435\u043f\u0435\u0440\u044c, \u0447\u0442\u043e\u0431\u044b \u0440\u0430\u0441\u0441\u043a\u0430\u0437\u0430\u0442\u044c \u0432\u0430\u043c, \u043a\u0430\u043a \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438 \u043f\u043e\u043b\u0443\u0447\u0430\u0442\u044c \u0437\u0430\u0434\u0430\u0447\u0430 " +
      "- \u0432\u044b\u0431\u0440\u0430\u0442\u044c \u043c\u0435\u043d\u044e"), 30, 150, 100);
  private boolean active = true;

  public TaskMenuIntroStep() {}

  public final boolean update() {
    this.hintBox.onDraw();
    // Same footer frame as in ItemUsageStep: x 0 and width a third of the panel, sitting on the
    // bottom strip that is one footer height tall.
    ScreenBase.drawCornerMarkers(0, ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth() / 3, ScreenBase.getFooterHeight());
    return this.active;
  }

  public final void leftSoft() { this.active = false; }

  public final void fire() {}

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { ScreenBase.handleFooterTap(x, y); }
}
