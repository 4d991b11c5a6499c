package unnamed;

final class IntroScene extends Step {
    private TextBox2 text = new TextBox2(new StyledText("наши петомцт помагают нам драться"), 20, 60, 100);
    private ArmyMenu cursor = new ArmyMenu();
    private boolean active = true;

    public final boolean update() {
        this.cursor.onStopAll();
        this.text.onStopAll();
        ScreenBase.drawCornerMarkers(
                0,
                ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                ScreenBase.getPanelWidth() / 3,
                ScreenBase.getFooterHeight());
        return this.active;
    }

    public final void left() {
        this.cursor.onStage1();
    }

    public final void right() {
        this.cursor.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.cursor.getSelected() != null) {
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.cursor.onPair(x, y);
    }
}
