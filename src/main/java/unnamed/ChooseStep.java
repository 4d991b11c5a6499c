package unnamed;

import core.MapCell;

final class ChooseStep extends Step {

    private TextBox2 banner;
    private ShopScreen backpack;
    private boolean running;
    private MapCell message;

    public ChooseStep(final MapCell petEgg) {
        this.banner = new TextBox2(new StyledText("\u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0434\u043b\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u043f\u0438\u0442\u043e\u043c\u0446\u0430 \u0432 \u044f\u0439\u0446\u0430"), 70, 120, 50);
        this.backpack = new ShopScreen(0);
        this.running = true;
        this.message = petEgg;
        this.backpack.addItem(petEgg);
        this.backpack.onIndexChange(14);
    }

    @Override
    public final boolean update() {
        this.backpack.onStopAll();
        this.banner.onStopAll();
        return this.running;
    }

    @Override
    public final void left() {
        this.backpack.onStage1();
    }

    @Override
    public final void right() {
        this.backpack.onStage2();
    }

    @Override
    public final void up() {
        this.backpack.onStage3();
    }

    @Override
    public final void down() {
        this.backpack.onStage4();
    }

    @Override
    public final void ok() {
    }

    @Override
    public final void back() {
        if (this.backpack.getSelectedItem() == this.message) {
            this.running = false;
        }
    }

    @Override
    public final void idle() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.backpack.onPair(x, y);
    }
}
