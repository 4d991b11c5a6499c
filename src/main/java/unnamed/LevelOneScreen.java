package unnamed;

public final class LevelOneScreen extends ScreenBase {
    private Step[] steps;
    private int index = 0;
    private int npcId = 0;

    public LevelOneScreen(int npcId) {
        super(7);
        this.steps = new Step[]{new ShopScene(), new BankScene()};
        this.npcId = npcId;
    }

    public final void onStopAll() {
        if (this.index >= this.steps.length) {
            // all steps done: close the screen and report the finished stage
            this.unlink();
            GameActions.complete(this.npcId, 0);
            LoadingScreen.showLoading(60000L);
        } else {
            if (!this.steps[this.index].update()) {
                ++this.index;
            }

        }
    }

    public final void onStage1() {
        if (this.index < this.steps.length) this.steps[this.index].left();
    }

    public final void onStage2() {
        if (this.index < this.steps.length) this.steps[this.index].right();
    }

    public final void onStage3() {
        if (this.index < this.steps.length) this.steps[this.index].up();
    }

    public final void onStage4() {
        if (this.index < this.steps.length) this.steps[this.index].down();
    }

    public final void onStage9() {
        if (this.index < this.steps.length) this.steps[this.index].ok();
    }

    public final void onStage10() {
        if (this.index < this.steps.length) this.steps[this.index].back();
    }

    public final void onStage11() {
        if (this.index < this.steps.length) this.steps[this.index].idle();
    }

    public final void onPair(int x, int y) {
        if (this.index < this.steps.length) this.steps[this.index].touch(x, y, this);
    }
}
