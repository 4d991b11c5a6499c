package unnamed;

public final class ScenarioOne extends ScreenBase {
  private int stepIndex = 0;

  private Step[] steps = new Step[] { new PetIntroScene(), new PetSelectScene(), new PetTransportStep(), new PetCareStep() };

  private int npcId;

  public ScenarioOne(int npcId) {
    super(7);
    this.npcId = npcId;
  }

  public final void onStopAll() {
    if(this.stepIndex >= this.steps.length) {
      this.unlink();
      GameActions.complete(this.npcId, 0);
      LoadingScreen.showLoading(60000L);
      return;
    }
    if(!this.steps[this.stepIndex].update()) this.stepIndex++;
  }

  public final void onStage1() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].left(); }

  public final void onStage2() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].right(); }

  public final void onStage3() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].up(); }

  public final void onStage4() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].down(); }

  public final void onStage9() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].ok(); }

  public final void onStage10() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].back(); }

  public final void onStage11() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].idle(); }

  public final void onPair(int x, int y) { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].touch(x, y, this); }
}
