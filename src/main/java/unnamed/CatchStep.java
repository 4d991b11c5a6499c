package unnamed;

import core.MapCell;

final class CatchStep extends Step {

    private TextBox2 banner;
    private Battle panel;
    private boolean running;

    public CatchStep(final Battle chat, final MapCell trophy) {
        this.banner = new TextBox2(new StyledText("\u043f\u043e\u0439\u043c\u0430\u0442\u044c \u043f\u0438\u0442\u043e\u043c\u0446\u0430 \u0432\u044b\u0431\u043e\u0440"), 10, 20, 60);
        this.running = true;
        this.panel = chat;
        Battle.getItemScreen().addItem(trophy);
        Battle.getActionMenu().onIndexChange(2);
    }

    @Override
    public final boolean update() {
        this.panel.onStopAll();
        this.banner.onStopAll();
        ScreenBase.drawCornerMarkers(Battle.getActionMenu().getLayout()[5][0], Battle.getActionMenu().getLayout()[5][1], Battle.getActionMenu().getLayout()[5][2], Battle.getActionMenu().getLayout()[5][3]);
        return this.running;
    }

    @Override
    public final void activate() {
        this.panel.onStage1();
    }

    @Override
    public final void deactivate() {
        this.panel.onStage2();
    }

    @Override
    public final void moveUp() {
        this.panel.onStage3();
    }

    @Override
    public final void moveDown() {
        this.panel.onStage4();
    }

    @Override
    public final void onBack() {
    }

    @Override
    public final void onSelect() {
        if (Battle.getActionMenu().getIndex() == 2) {
            this.panel.onStage10();
            this.running = false;
        }
    }

    @Override
    public final void onExit() {
    }

    @Override
    public final void onTouch(final int x, final int y, final ScreenBase screenBase) {
        this.panel.onPair(x, y);
    }
}
