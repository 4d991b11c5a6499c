/*
 * Army selection step: shows the army list under a six-entry ChoiceMenu that starts on entry 1.
 * Up, down and taps move only the choice menu. Fire or the left soft key on entry 1 enables the
 * army list's selected entry, marks the pet at the army list's index as fighting through
 * Equipment, and ends the step.
 */
package unnamed;

final class MenuScene extends Step {
    private ChoiceMenu menu = new ChoiceMenu(
            new String[] {"просмотр", "в бой", "замок", "сменить имя", "удалить", "назад"},
            null, 130, true);
    private TextBox2 title = new TextBox2(new StyledText("выбери война"), 20, 20, 100);
    private ArmyMenu armyMenu = new ArmyMenu();
    private boolean active = true;

    public MenuScene() {
        this.menu.setIndex(1);
    }

    public final boolean update() {
        this.armyMenu.onDraw();
        this.menu.onDraw();
        this.title.onDraw();
        // Highlights row 4 of the choice menu layout on every frame.
        ScreenBase.drawCornerMarkers(
                this.menu.getLayout()[4][0],
                this.menu.getLayout()[4][1],
                this.menu.getLayout()[4][2],
                this.menu.getLayout()[4][3]);
        return this.active;
    }

    public final void up() {
        this.menu.onUp();
    }

    public final void down() {
        this.menu.onDown();
    }

    public final void leftSoft() {
        this.fire();
    }

    public final void fire() {
        // Any other index leaves the army list and Equipment untouched.
        if (this.menu.getIndex() == 1) {
            this.armyMenu.getSelected().setEnabled(true);
            Equipment.setPetFighting(this.armyMenu.getIndex(), true);
            this.active = false;
        }
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.menu.onPointer(x, y);
    }
}
