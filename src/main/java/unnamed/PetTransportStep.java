/*
 * Shows a three-entry choice menu preselected at index 1, frames layout row 4 and draws a hint on
 * top. Arrow keys and taps move the menu. Left soft and fire end the step only while index 1 is
 * still selected.
 */
package unnamed;

final class PetTransportStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0435\u0437\u0434\u0430 \u043d\u0430 \u043f\u0435\u0442\u0430\u0445"), 20, 20, 50);
  private ChoiceMenu menu = new ChoiceMenu(new String[] { "\u043f\u0435\u0442\u044b", "\u0442\u0440\u0430\u043d\u0441\u043f\u043e\u0440\u0442", "\u043d\u0430\u0437\u0430\u0434" }, null, 130, true);
  private boolean active = true;

  public PetTransportStep() {
    this.menu.setIndex(1);
  }

  public final boolean update() {
    this.menu.onDraw();
    // The frame always uses layout row 4, not the row of the current selection; the four entries
    // are x, y, width and height.
    ScreenBase.drawCornerMarkers(this.menu.getLayout()[4][0], this.menu.getLayout()[4][1], this.menu.getLayout()[4][2], this.menu.getLayout()[4][3]);
    this.hintBox.onDraw();
    return this.active;
  }

  public final void up() { this.menu.onUp(); }

  public final void down() { this.menu.onDown(); }

  public final void left() { this.menu.onLeft(); }

  public final void right() { this.menu.onRight(); }

  public final void leftSoft() { if(this.menu.getIndex() == 1) this.active = false; }

  public final void fire() { this.leftSoft(); }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { this.menu.onPointer(x, y); }
}
