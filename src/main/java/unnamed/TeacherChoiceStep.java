/*
 * Shows a seven-entry choice menu preselected at index 1, frames layout rows 4, 5 and 6, and draws
 * a hint last so it sits on top. Left soft or fire with index 1, 2 or 3 selected calls travelTo
 * with 1, 23 and 12 and then ends the step. Any other entry leaves the step running. Cell (23, 12)
 * is the one the following EndCheckStep in ScenarioFour waits for.
 */
package unnamed;

final class TeacherChoiceStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0432\u044b\u0431\u043e\u0440 \u043d\u0430\u0441\u0442\u0430\u0432\u043d\u0438\u043a\u0430"), 20, 20, 50);
  private ChoiceMenu menu = new ChoiceMenu(new String[] {
      "\u0434\u0435\u0440\u0435\u0432\u043d\u044f", "\u043c\u0430\u0433", "\u043c\u0430\u043d\u0430\u0445", "\u0432\u043e\u0438\u043d", "\u0432\u0440\u0430\u0447",
        "\u0445\u0430\u0439\u0434\u0438", "\u043d\u0430\u0437\u0430\u0434" }, null, 130, true);
  private boolean active = true;

  public TeacherChoiceStep() { this.menu.setIndex(1); }

  public final boolean update() {
    this.menu.onDraw();
    // These are three separate frames, one per layout row; each row's four entries are passed as
    // x, y, width and height.
    ScreenBase.drawCornerMarkers(this.menu.getLayout()[4][0], this.menu.getLayout()[4][1], this.menu.getLayout()[4][2], this.menu.getLayout()[4][3]);
    ScreenBase.drawCornerMarkers(this.menu.getLayout()[5][0], this.menu.getLayout()[5][1], this.menu.getLayout()[5][2], this.menu.getLayout()[5][3]);
    ScreenBase.drawCornerMarkers(this.menu.getLayout()[6][0], this.menu.getLayout()[6][1], this.menu.getLayout()[6][2], this.menu.getLayout()[6][3]);
    this.hintBox.onDraw();
    return this.active;
  }

  public final void up() { this.menu.onUp(); }

  public final void down() { this.menu.onDown(); }

  public final void left() { this.menu.onLeft(); }

  public final void right() { this.menu.onRight(); }

  public final void leftSoft() {
    if(this.menu.getIndex() == 1 || this.menu.getIndex() == 2 || this.menu.getIndex() == 3) {
      // Travel is requested before the step ends, so the next step can stay active until the
      // player reaches (23, 12).
      LocationScreen.travelTo(1, 23, 12);
      this.active = false;
    }
  }

  public final void fire() {
    this.leftSoft();
  }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) {
    this.menu.onPointer(x, y);
  }
}
