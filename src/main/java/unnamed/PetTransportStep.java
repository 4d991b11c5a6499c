package unnamed;

final class PetTransportStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u0435\u0437\u0434\u0430 \u043d\u0430 \u043f\u0435\u0442\u0430\u0445"), 20, 20, 50);
  private ChoiceMenu menu = new ChoiceMenu(new String[] { "\u043f\u0435\u0442\u044b", "\u0442\u0440\u0430\u043d\u0441\u043f\u043e\u0440\u0442", "\u043d\u0430\u0437\u0430\u0434" }, null, 130, true);
  private boolean active = true;

  public PetTransportStep() {
    this.menu.onIndexChange(1);
  }

  public final boolean update() {
    this.menu.onStopAll();
    ScreenBase.drawCornerMarkers(this.menu.getLayout()[4][0], this.menu.getLayout()[4][1], this.menu.getLayout()[4][2], this.menu.getLayout()[4][3]);
    this.hintBox.onStopAll();
    return this.active;
  }

  public final void left() { this.menu.onStage1(); }

  public final void right() { this.menu.onStage2(); }

  public final void up() { this.menu.onStage3(); }

  public final void down() { this.menu.onStage4(); }

  public final void ok() { if(this.menu.getIndex() == 1) this.active = false; }

  public final void back() { this.ok(); }

  public final void idle() {}

  public final void touch(int x, int y, ScreenBase screen) { this.menu.onPair(x, y); }
}
