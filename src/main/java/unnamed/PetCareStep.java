/*
 * Shows the slot list with a hint and a square frame centred on the footer. Arrow keys move the
 * list selection. Fire ends the step only when a transport is selected, and it first lets the list
 * act on that selection. Taps go to the shared footer handler.
 */
package unnamed;

final class PetCareStep extends Step {
  private TextBox2 hintBox = new TextBox2(new StyledText("\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0432\u0430\u0448\u0435\u0433\u043e \u043f\u0438\u0442\u043e\u043c\u0446\u0430"), 20, 80, 60);
  private SlotListScreen transportList = new SlotListScreen();
  private boolean active = true;

  public final boolean update() {
    this.transportList.onDraw();
    this.hintBox.onDraw();
    // The frame is a square with sides equal to the footer height, centred horizontally. For
    // example, width 240 and footer 30 give x = 120 - 15 = 105.
    ScreenBase.drawCornerMarkers(ScreenBase.getPanelWidth() / 2 - ScreenBase.getFooterHeight() / 2, ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(), ScreenBase.getFooterHeight(), ScreenBase.getFooterHeight());
    return this.active;
  }

  public final void up() { this.transportList.onUp(); }

  public final void down() { this.transportList.onDown(); }

  public final void left() { this.transportList.onLeft(); }

  public final void right() { this.transportList.onRight(); }

  public final void leftSoft() {}

  public final void fire() {
    // With nothing selected, fire is ignored and the step keeps running.
    if(this.transportList.getSelectedTransport() != null) {
      this.transportList.onFire();
      this.active = false;
    }
  }

  public final void back() {}

  public final void touch(int x, int y, ScreenBase screen) { ScreenBase.handleFooterTap(x, y); }
}
