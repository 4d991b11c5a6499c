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
    this.backpack.onStopAll();
    this.hintBox.onStopAll();
    return this.active;
  }

  public final void left() { this.backpack.onStage1(); }

  public final void right() { this.backpack.onStage2(); }

  public final void up() { this.backpack.onStage3(); }

  public final void down() { this.backpack.onStage4(); }

  public final void ok() { this.back(); }

  public final void back() {
    if(this.backpack.getSelectedItem() == this.potion) this.active = false;
  }

  public final void idle() {}

  public final void touch(int x, int y, ScreenBase screen) { this.backpack.onPair(x, y); }
}
