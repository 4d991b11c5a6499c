package unnamed;

final class PointStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u043f\u0443\u043d\u043a\u0442"), 20, 20, 50);
  private MainMenu points = new MainMenu();
  private boolean active = true;

  public PointStep() {
    this.points.onIndexChange(1);
  }

  public final boolean update() {
    this.hintBox.onStopAll();
    this.points.onStopAll();
    if(this.points.getButtons()[2][0] >= 0) ScreenBase.drawCornerMarkers(this.points.getButtons()[2][0], this.points.getButtons()[2][1], this.points.getButtons()[2][2], this.points.getButtons()[2][3]);
    return this.active;
  }

  public final void left() { this.points.onStage1(); }

  public final void right() { this.points.onStage2(); }

  public final void ok() { this.back(); }

  public final void back() { if(this.points.getIndex() == 1) this.active = false; }

  public final void idle() {}

  public final void touch(int x, int y, ScreenBase screen) { this.points.onPair(x, y); }
}
