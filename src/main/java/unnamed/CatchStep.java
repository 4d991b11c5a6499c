/*
 * First battle step of the tutorial: it adds the capture card to the shared item screen,
 * preselects entry 2 of the battle's main menu and frames that menu's layout entry 5 with corner
 * markers. Arrows and touch go to the battle. The step ends only when fire arrives while the main
 * menu index is 2.
 */
package unnamed;

import core.MapCell;

final class CatchStep extends Step {

    private TextBox2 banner;
    private Battle battle;
    private boolean running;

    public CatchStep(final Battle battle, final MapCell captureCard) {
        this.banner = new TextBox2(new StyledText("\u043f\u043e\u0439\u043c\u0430\u0442\u044c \u043f\u0438\u0442\u043e\u043c\u0446\u0430 \u0432\u044b\u0431\u043e\u0440"), 10, 20, 60);
        this.running = true;
        this.battle = battle;
        // Adding the card here is what lets CardStep find it later by reference.
        Battle.getItemScreen().addItem(captureCard);
        Battle.getMainMenu().setIndex(2);
    }

    @Override
    public final boolean update() {
        this.battle.onDraw();
        this.banner.onDraw();
        // The markers are drawn after the banner, so they are never hidden by it.
        ScreenBase.drawCornerMarkers(Battle.getMainMenu().getLayout()[5][0], Battle.getMainMenu().getLayout()[5][1], Battle.getMainMenu().getLayout()[5][2], Battle.getMainMenu().getLayout()[5][3]);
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
        // Fire on any other menu entry is ignored, so the player can move around but can only
        // leave through entry 2.
        if (Battle.getMainMenu().getIndex() == 2) {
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
