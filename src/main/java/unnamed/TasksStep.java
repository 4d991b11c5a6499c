package unnamed;

final class TasksStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0437\u0430\u0434\u0430\u043d\u0438\u044f"), 20, 20, 50);
  private MainMenu items = new MainMenu();
  private boolean active = true;

  public TasksStep() {
    this.items.onIndexChange(5);
  }

  public final boolean update() {
    this.hintBox.onStopAll();
    this.items.onStopAll();
    if(this.items.getButtons()[6][0] >= 0) ScreenBase.drawCornerMarkers(this.items.getButtons()[6][0], this.items.getButtons()[6][1], this.items.getButtons()[6][2], this.items.getButtons()[6][3]);
    return this.active;
  }

  public final void left() { this.items.onStage1(); }

  public final void right() { this.items.onStage2(); }

  public final void ok() { this.back(); }

  public final void back() { if(this.items.getIndex() == 5) this.active = false; }

  public final void idle() {}

  public final void touch(int x, int y, ScreenBase screen) { this.items.onPair(x, y); }
}
