/*
 * Draws a hint and then the main menu, preselected at index 1. Up, down and taps move the menu.
 * Fire and left soft end the step only while index 1 is selected.
 */
package unnamed;

final class PointStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u043f\u0443\u043d\u043a\u0442"), 20, 20, 50);
  private MainMenu mainMenu = new MainMenu();
  private boolean active = true;

  public PointStep() {
    this.mainMenu.setIndex(1);
  }

  public final boolean update() {
    this.hintBox.onDraw();
    this.mainMenu.onDraw();
    // Frames button row 2 only when its x is non-negative, so nothing is drawn for a negative x.
    if(this.mainMenu.getButtons()[2][0] >= 0) ScreenBase.drawCornerMarkers(this.mainMenu.getButtons()[2][0], this.mainMenu.getButtons()[2][1], this.mainMenu.getButtons()[2][2], this.mainMenu.getButtons()[2][3]);
    return this.active;
  }

  public final void up() { this.mainMenu.onUp(); }

  public final void down() { this.mainMenu.onDown(); }

  public final void leftSoft() { this.fire(); }

  public final void fire() { if(this.mainMenu.getIndex() == 1) this.active = false; }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { this.mainMenu.onPointer(x, y); }
}
