package unnamed;

import core.MapCell;

final class EggTakeStep extends Step {

    private TextBox2 banner;
    private Battle panel;
    private boolean running;
    private Unit firstItem;
    private Unit secondItem;
    private MapCell message;

    public EggTakeStep(final Battle chat, final Unit firstItem, final Unit secondItem, final MapCell message) {
        this.banner = new TextBox2(new StyledText("\u0432\u044b\u0431\u0435\u0440\u0438 \u0441\u043d\u044f\u0442\u044c \u043f\u0438\u0442\u043e\u043c\u0446\u0430"), 70, 120, 50);
        this.running = true;
        this.panel = chat;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.message = message;
    }

    @Override
    public final boolean update() {
        this.panel.onStopAll();
        this.banner.onStopAll();
        // once both units settle, end the battle and hand out the item
        if (this.firstItem.isIdle() && this.secondItem.isIdle()) {
            Battle.removeUnit(9);
            ShopScreen.setItem(this.message);
            this.running = false;
        }
        return this.running;
    }

    @Override
    public final void left() {
        this.panel.onStage1();
    }

    @Override
    public final void right() {
        this.panel.onStage2();
    }

    @Override
    public final void up() {
        this.panel.onStage3();
    }

    @Override
    public final void down() {
        this.panel.onStage4();
    }

    @Override
    public final void ok() {
    }

    @Override
    public final void back() {
    }

    @Override
    public final void idle() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.panel.onPair(x, y);
    }
}
