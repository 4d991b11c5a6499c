package unnamed;

final class ChatScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("чат"), 20, 20, 50);
    private MainMenu mainMenu = new MainMenu();
    private boolean active = true;

    public final boolean update() {
        this.hint.onStopAll();
        this.mainMenu.onStopAll();
        if (this.mainMenu.getButtons()[3][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.mainMenu.getButtons()[3][0],
                    this.mainMenu.getButtons()[3][1],
                    this.mainMenu.getButtons()[3][2],
                    this.mainMenu.getButtons()[3][3]);
        }

        this.mainMenu.onIndexChange(2);
        return this.active;
    }

    public final void left() {
        this.mainMenu.onStage1();
    }

    public final void right() {
        this.mainMenu.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.mainMenu.getIndex() == 2) {
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.mainMenu.onPair(x, y);
    }
}
