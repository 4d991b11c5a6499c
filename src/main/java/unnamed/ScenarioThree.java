/*
 * Runs five item tutorial steps in order. On the draw after the last one ends, it unlinks, reports
 * the tutorial complete and shows the loading screen. The constructor builds one MapCell and
 * passes that instance to the three backpack steps. Key and pointer events go to the current step
 * only while the array still has one.
 */
package unnamed;

import core.MapCell;

public final class ScenarioThree extends ScreenBase {
  private int stepIndex = 0;
  private Step[] steps;
  private int npcId = 0;

  public ScenarioThree(int npcId) {
    super(7);
    // One item instance is added to the backpack of each of the last three steps.
    // BanksWithLivesStep keeps the same reference it adds, so its identity check can match the
    // selection.
    MapCell potion = new MapCell(new StyledText("\u0431\u0430\u043d\u043a\u0438 \u0441 \u0436\u0438\u0437\u044c\u043d\u044f\u043c\u0438"), 0, 4,
        new StyledText[] { new StyledText("\u0436\u0438\u0437\u043d\u044c \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f") }, 0, 1, 1);
    this.steps = new Step[] {
        new ItemUsageStep(),
        new PointStep(),
        new BanksWithLivesStep(potion),
        new UseItemStep(potion),
        new PeopleStep(potion) };
    this.npcId = npcId;
  }

  public final void onDraw() {
    if(this.stepIndex >= this.steps.length) {
      this.unlink();
      GameActions.completeTutorial(this.npcId, 0);
      LoadingScreen.showLoading(60000L);
      return;
    }
    // Advances only after the current step has drawn itself and reported that it is done.
    if(!this.steps[this.stepIndex].update()) this.stepIndex++;
  }

  public final void onUp() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].up(); }

  public final void onDown() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].down(); }

  public final void onLeft() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].left(); }

  public final void onRight() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].right(); }

  public final void onLeftSoft() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].leftSoft(); }

  public final void onFire() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].fire(); }

  public final void onBack() { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].back(); }

  public final void onPointer(int x, int y) { if(this.stepIndex < this.steps.length) this.steps[this.stepIndex].touch(x, y, this); }
}
