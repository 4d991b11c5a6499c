/*
 * Runs four tutorial steps in order, forwarding each input event to the current step and advancing
 * when that step's update returns false. After all steps finish, the next draw unlinks the screen.
 * While the third step, index 2, is current, every left soft or fire press also reports the
 * tutorial complete for the stored NPC id, whether or not the step accepted the choice.
 */
package unnamed;

public final class ScenarioFour extends ScreenBase {
  private int stepIndex = 0;

  private Step[] steps = new Step[] { new PathIntroStep(), new UseTaskStep(), new TeacherChoiceStep(), new EndCheckStep() };

  private int npcId;

  public ScenarioFour(int npcId) {
    super(7);
    this.npcId = npcId;
  }

  public final void onDraw() {
    if(this.stepIndex >= this.steps.length) {
      this.unlink();
      return;
    }
    // A step that returns false is replaced only on the next draw, so input that arrives in
    // between still reaches it.
    if(!this.steps[this.stepIndex].update()) this.stepIndex++;
  }

  public final void onUp() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].up(); }

  public final void onDown() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].down(); }

  public final void onLeft() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].left(); }

  public final void onRight() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].right(); }

  public final void onLeftSoft() {
    if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].leftSoft();
    // stepIndex changes only in onDraw, so this check sees the same step that just handled the
    // key.
    if(this.stepIndex == 2)
      GameActions.completeTutorial(this.npcId, 0);
  }

  public final void onFire() {
    if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].fire();
    if(this.stepIndex == 2)
      GameActions.completeTutorial(this.npcId, 0);
  }

  public final void onBack() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].back(); }

  public final void onPointer(int x, int y) { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].touch(x, y, this); }
}
