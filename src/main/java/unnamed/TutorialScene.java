package unnamed;

final class TutorialScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("стрелка вправо, характер и питомца навыки настройки и нажмите ok"), 20, 60, 176);
    private BattleMenu skills = new BattleMenu(1);
    private boolean active = true;

    public final boolean update() {
        this.skills.onStopAll();
        this.hint.onStopAll();
        if (BattleMenu.getPeopleLevel() == 1 && BattleMenu.getPetLevel() == 1) {
            ScreenBase.drawCornerMarkers(
                    0,
                    ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                    ScreenBase.getPanelWidth() / 3,
                    ScreenBase.getFooterHeight());
        }

        return this.active;
    }

    public final void left() {
        this.skills.onStage1();
    }

    public final void right() {
        this.skills.onStage2();
    }

    public final void up() {
        this.skills.onStage3();
    }

    public final void down() {
        this.skills.onStage4();
    }

    public final void ok() {
        if (BattleMenu.getPeopleLevel() != 1) {
            this.hint = new TextBox2(new StyledText("люди навыков не выбирают"), 20, 100, 176);
        } else if (BattleMenu.getPetLevel() != 1) {
            this.hint = new TextBox2(new StyledText("питомец навыков не имеют выбора"), 20, 100, 176);
        } else {
            this.skills.onStage9();
            this.active = false;
        }
    }

    public final void back() {
        this.ok();
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.skills.onPair(x, y);
    }
}
