package unnamed;

final class SetupScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("выбор установить"), 20, 20, 50);
    private MainMenu settings = new MainMenu();
    private boolean active = true;

    public SetupScene() {
        this.settings.onIndexChange(7);
    }

    public final boolean update() {
        this.hint.onStopAll();
        this.settings.onStopAll();
        if (this.settings.getButtons()[8][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.settings.getButtons()[8][0],
                    this.settings.getButtons()[8][1],
                    this.settings.getButtons()[8][2],
                    this.settings.getButtons()[8][3]);
        }

        return this.active;
    }

    public final void left() {
        this.settings.onStage1();
    }

    public final void right() {
        this.settings.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.settings.getIndex() == 7) {
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.settings.onPair(x, y);
    }
}
