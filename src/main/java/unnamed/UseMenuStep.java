package unnamed;

import core.MapCell;

final class UseMenuStep extends Step {

    private TextBox2 banner;
    private ShopScreen backpack;
    private ChoiceMenu menu;
    private boolean running;
    private MapCell message;

    public UseMenuStep(final MapCell petEgg) {
        this.banner = new TextBox2(new StyledText("\u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c"), 20, 20, 50);
        this.backpack = new ShopScreen(0);
        this.menu = new ChoiceMenu(new String[]{"\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440", "\u043f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c", "\u0441\u043d\u044f\u0442\u044c \u0437\u0430\u043c\u043e\u043a", "\u0432\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434"}, null, 130, true);
        this.running = true;
        this.message = petEgg;
        this.backpack.addItem(petEgg);
        this.backpack.onIndexChange(14);
        this.menu.onIndexChange(1);
    }

    @Override
    public final boolean update() {
        this.backpack.onStopAll();
        this.menu.onStopAll();
        ScreenBase.drawCornerMarkers(this.menu.getLayout()[4][0], this.menu.getLayout()[4][1], this.menu.getLayout()[4][2], this.menu.getLayout()[4][3]);
        this.banner.onStopAll();
        return this.running;
    }

    @Override
    public final void left() {
        this.menu.onStage1();
    }

    @Override
    public final void right() {
        this.menu.onStage2();
    }

    @Override
    public final void up() {
        this.menu.onStage3();
    }

    @Override
    public final void down() {
        this.menu.onStage4();
    }

    @Override
    public final void ok() {
        if (this.menu.getIndex() == 1) {
            this.running = false;
            ShopScreen.setCount(this.message.getSlot(), 0);
        }
    }

    @Override
    public final void back() {
        this.ok();
    }

    @Override
    public final void idle() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.menu.onPair(x, y);
    }
}
