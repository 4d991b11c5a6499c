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

  public final boolean tick() {
    this.lives.onStopAll();
    this.hintBox.onStopAll();
    return this.active;
  }

  public final void keyUp() { this.lives.onStage1(); }

  public final void keyDown() { this.lives.onStage2(); }

  public final void keyLeft() { this.lives.onStage3(); }

  public final void keyRight() { this.lives.onStage4(); }

  public final void fire() { this.confirm(); }

  public final void confirm() {
    MapCell cell;
    if((cell = this.lives.getSelectedItem()) == this.bankTarget) this.active = false;
  }

  public final void cancel() {}

  public final void pointerPressed(int x, int y, ScreenBase screen) { this.lives.onPair(x, y); }
}
