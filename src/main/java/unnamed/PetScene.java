package unnamed;

final class PetScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("перс"), 20, 20, 50);
    private MainMenu stats = new MainMenu();
    private boolean active = true;

    public final boolean update() {
        this.hint.onStopAll();
        this.stats.onStopAll();
        if (this.stats.getButtons()[1][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.stats.getButtons()[1][0],
                    this.stats.getButtons()[1][1],
                    this.stats.getButtons()[1][2],
                    this.stats.getButtons()[1][3]);
        }

        return this.active;
    }

    public final void left() {
        this.stats.onStage1();
    }

    public final void right() {
        this.stats.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.stats.getIndex() == 0) {
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.stats.onPair(x, y);
    }
}
