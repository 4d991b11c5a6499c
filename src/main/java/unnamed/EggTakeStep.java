/*
 * Battle step that waits for the player and pet units to finish what EggStep started, polling both
 * on every update. Once both report idle it removes the pet unit from the battle, hands the pet
 * egg to ShopScreen and ends. Fire is ignored, so only the units can finish this step.
 */
package unnamed;

import core.MapCell;

final class EggTakeStep extends Step {

    private TextBox2 banner;
    private Battle battle;
    private boolean running;
    private Unit playerUnit;
    private Unit petUnit;
    private MapCell petEgg;

    public EggTakeStep(final Battle battle, final Unit playerUnit, final Unit petUnit, final MapCell petEgg) {
        this.banner = new TextBox2(new StyledText("\u0432\u044b\u0431\u0435\u0440\u0438 \u0441\u043d\u044f\u0442\u044c \u043f\u0438\u0442\u043e\u043c\u0446\u0430"), 70, 120, 50);
        this.running = true;
        this.battle = battle;
        this.playerUnit = playerUnit;
        this.petUnit = petUnit;
        this.petEgg = petEgg;
    }

    @Override
    public final boolean update() {
        this.battle.onDraw();
        this.banner.onDraw();
        // once both units settle, end the battle and hand out the item
        if (this.playerUnit.isIdle() && this.petUnit.isIdle()) {
            // 9 is the first constructor argument StepChain gives the pet unit.
            Battle.removeUnit(9);
            // Runs only once, because running goes false in the same update and StepChain stops
            // calling this step.
            ShopScreen.setItem(this.petEgg);
            this.running = false;
        }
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
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.battle.onPointer(x, y);
    }
}
