/*
 * Runs MenuSelectScene, SetupScene, GameMenuScene and TutorialScene in order, moving on when a
 * step's update returns false. Input handlers forward to the current step and are ignored past the
 * end. Unlike the other level screens, finishing only unlinks the screen: no completion report and
 * no loading screen.
 */
package unnamed;

public final class LevelThreeScreen extends ScreenBase {
    private Step[] steps;
    private int index = 0;

    public LevelThreeScreen() {
        super(7);
        this.steps = new Step[]{new MenuSelectScene(), new SetupScene(), new GameMenuScene(), new TutorialScene()};
    }

    public final void onDraw() {
        if (this.index >= this.steps.length) {
            this.unlink();
        } else {
            // The step that returned false was already drawn this frame; its successor first draws
            // on the next call.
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
