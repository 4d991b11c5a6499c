/*
 * Skill setup step over a BattleMenu. Navigation and taps go to the menu, and the step reads
 * BattleMenu's static player and pet actions to decide when it may end. The footer marker appears
 * only once both equal 1.
 */
package unnamed;

final class TutorialScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("стрелка вправо, характер и питомца навыки настройки и нажмите ok"), 20, 60, 176);
    private BattleMenu skills = new BattleMenu(1);
    private boolean active = true;

    public final boolean update() {
        this.skills.onDraw();
        this.hint.onDraw();
        if (BattleMenu.getPlayerAction() == 1 && BattleMenu.getPetAction() == 1) {
            ScreenBase.drawCornerMarkers(
                    0,
                    ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                    ScreenBase.getPanelWidth() / 3,
                    ScreenBase.getFooterHeight());
        }

        return this.active;
    }

    public final void up() {
        this.skills.onUp();
    }

    public final void down() {
        this.skills.onDown();
    }

    public final void left() {
        this.skills.onLeft();
    }

    public final void right() {
        this.skills.onRight();
    }

    public final void leftSoft() {
        // The player action is checked first, so with both unset only the player message shows;
        // each refused press builds a new hint box.
        if (BattleMenu.getPlayerAction() != 1) {
            this.hint = new TextBox2(new StyledText("люди навыков не выбирают"), 20, 100, 176);
        } else if (BattleMenu.getPetAction() != 1) {
            this.hint = new TextBox2(new StyledText("питомец навыков не имеют выбора"), 20, 100, 176);
        } else {
            // The menu receives its own left soft key press before the step ends.
            this.skills.onLeftSoft();
            this.active = false;
        }
    }

    public final void fire() {
        this.leftSoft();
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.skills.onPointer(x, y);
    }
}
