/*
 * Battle step that waits for a single fire press and then applies one hit to the player unit and
 * one to the pet unit. Until then it draws the battle with its banner and forwards arrows and
 * touch to the battle. EggTakeStep, which comes next, waits for both units to go idle after these
 * hits.
 */
package unnamed;

final class EggStep extends Step {

    private TextBox2 banner;
    private Battle battle;
    private boolean running;
    private Unit playerUnit;
    private Unit petUnit;

    public EggStep(final Battle battle, final Unit playerUnit, final Unit petUnit) {
        this.banner = new TextBox2(new StyledText("\u0432\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0447\u0435\u0432 \u0432 \u044f\u0439\u0446\u043e \u043f\u0438\u0442\u043e\u043c\u0446\u0430. \u043e\u043d \u043b\u0435\u0436\u0438\u0442 \u043c\u0435\u043d\u044e, \u044e\u043a\u0437\u0430\u043a"), 70, 120, 50);
        this.running = true;
        this.battle = battle;
        this.playerUnit = playerUnit;
        this.petUnit = petUnit;
    }

    @Override
    public final boolean update() {
        this.battle.onDraw();
        this.banner.onDraw();
        return this.running;
    }

    @Override
    public final void up() {
        this.battle.onUp();
    }

    @Override
    public final void down() {
        this.battle.onDown();
    }

    @Override
    public final void left() {
        this.battle.onLeft();
    }

    @Override
    public final void right() {
        this.battle.onRight();
    }

    @Override
    public final void leftSoft() {
    }

    @Override
    public final void fire() {
        // No selection check: any fire ends the step. The two calls differ only in the first
        // argument, 0 for the player and 25 for the pet.
        this.playerUnit.applyHit(0, 100, 100, 0, 0);
        this.petUnit.applyHit(25, 100, 100, 0, 0);
        this.running = false;
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.battle.onPointer(x, y);
    }
}
