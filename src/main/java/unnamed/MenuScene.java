package unnamed;

final class MenuScene extends Step {
    private ChoiceMenu menu = new ChoiceMenu(
            new String[] {"просмотр", "в бой", "замок", "сменить имя", "удалить", "назад"},
            null, 130, true);
    private TextBox2 title = new TextBox2(new StyledText("выбери война"), 20, 20, 100);
    private ArmyMenu cursor = new ArmyMenu();
    private boolean active = true;

    public MenuScene() {
        this.menu.onIndexChange(1);
    }

    public final boolean update() {
        this.cursor.onStopAll();
        this.menu.onStopAll();
        this.title.onStopAll();
        ScreenBase.drawCornerMarkers(
                this.menu.getLayout()[4][0],
                this.menu.getLayout()[4][1],
                this.menu.getLayout()[4][2],
                this.menu.getLayout()[4][3]);
        return this.active;
    }

    public final void left() {
        this.menu.onStage1();
    }

    public final void right() {
        this.menu.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.menu.getIndex() == 1) {
            this.cursor.getSelected().setEnabled(true);
            Equipment.setEquipped(this.cursor.getIndex(), true);
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.menu.onPair(x, y);
    }
}
