/*
 * Runs ChatIntroScene, ChatScene, HomeScene and PlusScene in order. onDraw draws the current step
 * and moves to the next once its update returns false. Each input handler forwards to the current
 * step and is ignored after the last one. When the steps run out, the next onDraw unlinks the
 * screen, reports completion for the NPC id given to the constructor, and calls the loading screen
 * with 60000.
 */
package unnamed;

public final class LevelFourScreen extends ScreenBase {
    private Step[] steps;
    private int index = 0;
    private int npcId;

    public LevelFourScreen(int npcId) {
        super(7);
        this.steps =
                new Step[]{new ChatIntroScene(), new ChatScene(), new HomeScene(), new PlusScene()};
        this.npcId = npcId;
    }

    public final void onDraw() {
        if (this.index >= this.steps.length) {
            this.unlink();
            GameActions.completeTutorial(this.npcId, 0);
            LoadingScreen.showLoading(60000L);
        } else {
            // A step that returns false was still drawn this frame; the next step first appears on
            // the following onDraw.
            if (!this.steps[this.index].update()) {
                ++this.index;
            }

        }
    }

    public final void onUp() {
        if (this.index < this.steps.length) this.steps[this.index].up();
    }

    public final void onDown() {
        if (this.index < this.steps.length) this.steps[this.index].down();
    }

    public final void onLeft() {
        if (this.index < this.steps.length) this.steps[this.index].left();
    }

    public final void onRight() {
        if (this.index < this.steps.length) this.steps[this.index].right();
    }

    public final void onLeftSoft() {
        if (this.index < this.steps.length) this.steps[this.index].leftSoft();
    }

    public final void onFire() {
        if (this.index < this.steps.length) this.steps[this.index].fire();
    }

    public final void onBack() {
        if (this.index < this.steps.length) this.steps[this.index].back();
    }

    public final void onPointer(int x, int y) {
        if (this.index < this.steps.length) this.steps[this.index].touch(x, y, this);
    }
}
