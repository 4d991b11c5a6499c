/*
 * Draws a hint and then the main menu, preselected at index 5. It ends on fire or left soft only
 * while index 5 is still selected. Up, down and taps move the menu.
 */
package unnamed;

final class TasksStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0437\u0430\u0434\u0430\u043d\u0438\u044f"), 20, 20, 50);
  private MainMenu mainMenu = new MainMenu();
  private boolean active = true;

  public TasksStep() {
    this.mainMenu.setIndex(5);
  }

  public final boolean update() {
    this.hintBox.onDraw();
    this.mainMenu.onDraw();
    // Frames button row 6 only when its x is non-negative; the framed row is not the index that
    // ends the step.
    if(this.mainMenu.getButtons()[6][0] >= 0) ScreenBase.drawCornerMarkers(this.mainMenu.getButtons()[6][0], this.mainMenu.getButtons()[6][1], this.mainMenu.getButtons()[6][2], this.mainMenu.getButtons()[6][3]);
    return this.active;
  }

  public final void up() { this.mainMenu.onUp(); }

  public final void down() { this.mainMenu.onDown(); }

  public final void leftSoft() { this.fire(); }

  public final void fire() { if(this.mainMenu.getIndex() == 5) this.active = false; }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { this.mainMenu.onPointer(x, y); }
}
