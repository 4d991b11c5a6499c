/*
 * Draws the backpack holding the given item, a three-entry choice menu over it, and a hint on top.
 * Arrow keys and taps move the choice menu. Left soft and fire end the step only while the first
 * entry, index 0, is selected; any other entry leaves it running.
 */
package unnamed;

import core.MapCell;

final class PeopleStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u043b\u044e\u0434\u0438"), 20, 20, 50);
  private ShopScreen backpack = new ShopScreen(0);
  private ChoiceMenu menu = new ChoiceMenu(new String[] {
      "\u043b\u044e\u0434\u0438", "\u043f\u0435\u0442\u044b", "\u043d\u0430\u0437\u0430\u0434" }, null, 130, true);
  private boolean active = true;

  public PeopleStep(MapCell potion) { this.backpack.addItem(potion); }

  public final boolean update() {
    this.backpack.onDraw();
    this.menu.onDraw();
    // Frames the rectangle in row 3 of the menu layout; the row's four entries are passed as x, y,
    // width and height.
    ScreenBase.drawCornerMarkers(this.menu.getLayout()[3][0], this.menu.getLayout()[3][1], this.menu.getLayout()[3][2], this.menu.getLayout()[3][3]);
    this.hintBox.onDraw();
    return this.active;
  }

  public final void up() { this.menu.onUp(); }

  public final void down() { this.menu.onDown(); }

  public final void left() { this.menu.onLeft(); }

  public final void right() { this.menu.onRight(); }

  public final void leftSoft() { if(this.menu.getIndex() == 0) this.active = false; }

  public final void fire() { this.leftSoft(); }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { this.menu.onPointer(x, y); }
}
