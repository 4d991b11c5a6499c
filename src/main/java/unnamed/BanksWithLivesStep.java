package unnamed;

import core.MapCell;

final class BanksWithLivesStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0431\u0430\u043d\u043a\u0438 \u0441 \u0436\u0438\u0437\u043d\u044f\u043c\u0438"), 70, 120, 50);
  private ShopScreen lives = new ShopScreen(0);
  private boolean active = true;
  private MapCell bankTarget;

  public BanksWithLivesStep(MapCell target) {
    this.bankTarget = target;
    this.lives.addItem(this.bankTarget);
  }

  public final boolean update() {
    this.lives.onStopAll();
    this.hintBox.onStopAll();
    return this.active;
  }

  public final void left() { this.lives.onStage1(); }

  public final void right() { this.lives.onStage2(); }

  public final void up() { this.lives.onStage3(); }

  public final void down() { this.lives.onStage4(); }

  public final void ok() { this.back(); }

  public final void back() {
    MapCell cell;
    if((cell = this.lives.getSelectedItem()) == this.bankTarget) this.active = false;
  }

  public final void idle() {}

  public final void touch(int x, int y, ScreenBase screen) { this.lives.onPair(x, y); }
}
