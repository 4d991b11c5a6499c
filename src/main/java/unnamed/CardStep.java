/*
 * Tutorial step that shows a banner over the battle screen and passes navigation and touch to the
 * battle until the player fires on one specific item. Each update draws the battle and then the
 * banner, so the banner sits on top, and returns whether the step is still running. Firing on any
 * other item does nothing.
 */
package unnamed;

import core.MapCell;

final class CardStep extends Step {

    private TextBox2 banner;
    private Battle battle;
    private boolean running;
    /**
     * The same MapCell instance that CatchStep puts on the shared item screen; StepChain hands one
     * object to both steps.
     */
    private MapCell captureCard;

    public CardStep(final Battle battle, final MapCell captureCard) {
        this.banner = new TextBox2(new StyledText("\u043a\u0430\u0440\u0442\u044b \u0437\u0430\u0445\u0432\u0430\u0442\u0430"), 70, 120, 50);
        this.running = true;
        this.battle = battle;
        this.captureCard = captureCard;
        // The item screen is static and shared through Battle, so this runs when StepChain builds
        // its steps, right after CatchStep's constructor has added the card.
        Battle.getItemScreen().setIndex(14);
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
        // Compared by reference, so only that exact MapCell instance ends the step, not another
        // item with equal contents.
        if (Battle.getItemScreen().getSelectedItem() == this.captureCard) {
            // The replacement banner is painted once: the next update draws it and then returns
            // false, and StepChain moves to the next step.
            this.banner = new TextBox2(new StyledText("\u0432\u044b\u0431\u0435\u0440\u0438 \u0441\u043d\u044f\u0442\u044c \u043f\u0438\u0442\u043e\u043c\u0446\u0430"), 20, 20, 50);
            this.battle.onFire();
            this.running = false;
        }
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.battle.onPointer(x, y);
    }
}
