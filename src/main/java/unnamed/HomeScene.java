package unnamed;

final class HomeScene extends Step {
    private TextBox2 title = new TextBox2(new StyledText("рядом"), 20, 20, 50);
    private ChoiceMenu menu = new ChoiceMenu(
            new String[] {
                "друзья", "личка", "мир", "Тут", "клан", "группа", "GM", "опции", "назад"
            },
            null,
            130,
            true);
    private boolean active = true;

    public HomeScene() {
        this.menu.onIndexChange(3);
    }

    public final boolean update() {
        this.menu.onStopAll();
        ScreenBase.drawCornerMarkers(
                this.menu.getLayout()[6][0],
                this.menu.getLayout()[6][1],
                this.menu.getLayout()[6][2],
                this.menu.getLayout()[6][3]);
        this.title.onStopAll();
        return this.active;
    }

    public final void left() {
        this.menu.onStage1();
    }

    public final void right() {
        this.menu.onStage2();
    }

    public final void up() {
        this.menu.onStage3();
    }

    public final void down() {
        this.menu.onStage4();
    }

    public final void ok() {
        if (this.menu.getIndex() == 3) {
            this.active = false;
        }
    }

    public final void back() {
        this.ok();
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.menu.onPair(x, y);
    }
}
