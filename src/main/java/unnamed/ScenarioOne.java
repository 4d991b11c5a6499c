/*
 * Runs four pet tutorial steps in sequence. It advances in onDraw when the current step's update
 * returns false, and forwards input only while a step remains. After the last step, the next draw
 * unlinks the screen, reports the tutorial complete for the stored NPC id and shows the loading
 * screen.
 */
package unnamed;

public final class ScenarioOne extends ScreenBase {
  private int stepIndex = 0;

  private Step[] steps = new Step[] { new PetIntroScene(), new PetSelectScene(), new PetTransportStep(), new PetCareStep() };

  private int npcId;

  public ScenarioOne(int npcId) {
    super(7);
    this.npcId = npcId;
  }

  public final void onDraw() {
    if(this.stepIndex >= this.steps.length) {
      this.unlink();
      GameActions.completeTutorial(this.npcId, 0);
      LoadingScreen.showLoading(60000L);
      return;
    }
    // update both draws the step and reports whether it continues, so a finishing step still
    // renders on its last frame.
    if(!this.steps[this.stepIndex].update()) this.stepIndex++;
  }

  /**
   * Each input handler checks the bound because input can arrive after the last step ends and
   * before the next draw unlinks the screen.
   */
  public final void onUp() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].up(); }

  public final void onDown() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].down(); }

  public final void onLeft() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].left(); }

  public final void onRight() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].right(); }

  public final void onLeftSoft() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].leftSoft(); }

  public final void onFire() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].fire(); }

  public final void onBack() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].back(); }

  public final void onPointer(int x, int y) { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].touch(x, y, this); }
}
