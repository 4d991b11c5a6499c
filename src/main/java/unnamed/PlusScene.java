package unnamed;

final class PlusScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("++++++"), 60, 170, 50);
    private ChatCategoryMenu plus = new ChatCategoryMenu(3);
    private boolean active = true;

    public final boolean update() {
        this.plus.onStopAll();
        ScreenBase.drawCornerMarkers(
                ScreenBase.getPanelWidth() / 2 - ScreenBase.getFooterHeight() / 2,
                ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                ScreenBase.getFooterHeight(),
                ScreenBase.getFooterHeight());
        this.hint.onStopAll();
        return this.active;
    }

    public final void left() {
        this.plus.onStage1();
    }

    public final void right() {
        this.plus.onStage2();
    }

    public final void up() {
        this.plus.onStage3();
    }

    public final void down() {
        this.plus.onStage4();
    }

    public final void ok() {
    }

    public final void back() {
        this.plus.onStage10();
        this.active = false;
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.plus.onPair(x, y);
    }
}
