package unnamed;

final class PointStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u043f\u0443\u043d\u043a\u0442"), 20, 20, 50);
  private MainMenu points = new MainMenu();
  private boolean active = true;

  public PointStep() {
    this.points.onIndexChange(1);
  }

  public final boolean tick() {
    this.hintBox.onStopAll();
    this.points.onStopAll();
    if(this.points.getButtons()[2][0] >= 0) ScreenBase.drawCornerMarkers(this.points.getButtons()[2][0], this.points.getButtons()[2][1], this.points.getButtons()[2][2], this.points.getButtons()[2][3]);
    return this.active;
  }

  public final void keyUp() { this.points.onStage1(); }

  public final void keyDown() { this.points.onStage2(); }

  public final void fire() { this.confirm(); }

  public final void confirm() { if(this.points.getIndex() == 1) this.active = false; }

  public final void cancel() {}

  public final void pointerPressed(int x, int y, ScreenBase screen) { this.points.onPair(x, y); }
}
