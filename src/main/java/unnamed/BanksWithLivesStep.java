/*
 * Shows the backpack holding one given item, with a hint on top, and keeps running until the
 * player confirms with that exact item selected. Arrow keys and taps move the backpack selection.
 * The left soft key acts as fire. update draws both widgets and reports whether the step is still
 * active.
 */
package unnamed;

import core.MapCell;

final class BanksWithLivesStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0431\u0430\u043d\u043a\u0438 \u0441 \u0436\u0438\u0437\u043d\u044f\u043c\u0438"), 70, 120, 50);
  private ShopScreen backpack = new ShopScreen(0);
  private boolean active = true;
  private MapCell potion;

  public BanksWithLivesStep(MapCell potion) {
    this.potion = potion;
    this.backpack.addItem(this.potion);
  }

  public final boolean update() {
    this.backpack.onDraw();
    this.hintBox.onDraw();
    return this.active;
  }

  public final void up() { this.backpack.onUp(); }

  public final void down() { this.backpack.onDown(); }

  public final void left() { this.backpack.onLeft(); }

  public final void right() { this.backpack.onRight(); }

  public final void leftSoft() { this.fire(); }

  public final void fire() {
    // The comparison is by reference, so the step ends only when the selected object is the same
    // MapCell that the constructor added, not an equal copy.
    if(this.backpack.getSelectedItem() == this.potion) this.active = false;
  }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { this.backpack.onPointer(x, y); }
}
