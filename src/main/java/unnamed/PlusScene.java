package unnamed;

final class PlusScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("++++++"), 60, 170, 50);
    private ChatCategoryMenu chatLog = new ChatCategoryMenu(3);
    private boolean active = true;

    public final boolean update() {
        this.chatLog.onStopAll();
        ScreenBase.drawCornerMarkers(
                ScreenBase.getPanelWidth() / 2 - ScreenBase.getFooterHeight() / 2,
                ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                ScreenBase.getFooterHeight(),
                ScreenBase.getFooterHeight());
        this.hint.onStopAll();
        return this.active;
    }

    public final void left() {
        this.chatLog.onStage1();
    }

    public final void right() {
        this.chatLog.onStage2();
    }

    public final void up() {
        this.chatLog.onStage3();
    }

    public final void down() {
        this.chatLog.onStage4();
    }

    public final void ok() {
    }

    public final void back() {
        this.chatLog.onStage10();
        this.active = false;
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.chatLog.onPair(x, y);
    }
}
