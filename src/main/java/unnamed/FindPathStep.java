/*
 * Shows the quest menu, preselected at index 1, with a hint, and frames the left third of the
 * footer with corner markers. Up, down and taps go to the quest menu. The left soft key first lets
 * the menu handle the key and then ends the step whatever entry is selected. Fire, back, left and
 * right are ignored.
 */
package unnamed;

final class FindPathStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText(
      "\u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b \u0437\u0430\u0434\u0430\u043d\u0438\u044f \u0438 " +
      "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u0435 \u0447\u0442\u043e\u0431 \u043d\u0430\u0439\u0442\u0438 \u0441\u0432\u043e\u0439 \u043f\u0443\u0442\u044c"), 70, 120, 50);
  private QuestMenu tasks = new QuestMenu();
  private boolean active = true;

  public FindPathStep() {
    this.tasks.setIndex(1);
  }

  public final boolean update() {
    this.tasks.onDraw();
    this.hintBox.onDraw();
    // The frame is x 0, y equal to the panel height minus the footer height, width a third of the
    // panel, height the footer height. For example, a 240 by 320 panel with a 30-pixel footer
    // gives (0, 290, 80, 30).
    ScreenBase.drawCornerMarkers(0, ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth() / 3, ScreenBase.getFooterHeight());
    return this.active;
  }

  public final void up() { this.tasks.onUp(); }

  public final void down() { this.tasks.onDown(); }

  public final void left() {}

  public final void right() {}

  public final void leftSoft() {
    this.tasks.onLeftSoft();
    this.active = false;
  }

  public final void fire() {}

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { this.tasks.onPointer(x, y); }
}
