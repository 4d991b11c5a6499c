package unnamed;

final class ChatScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("чат"), 20, 20, 50);
    private MainMenu chat = new MainMenu();
    private boolean active = true;

    public final boolean update() {
        this.hint.onStopAll();
        this.chat.onStopAll();
        if (this.chat.getButtons()[3][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.chat.getButtons()[3][0],
                    this.chat.getButtons()[3][1],
                    this.chat.getButtons()[3][2],
                    this.chat.getButtons()[3][3]);
        }

        this.chat.onIndexChange(2);
        return this.active;
    }

    public final void left() {
        this.chat.onStage1();
    }

    public final void right() {
        this.chat.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.chat.getIndex() == 2) {
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.chat.onPair(x, y);
    }
}
