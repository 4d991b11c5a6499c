/*
 * Tutorial sequence that builds every step at once, sharing one battle, a player unit, a pet unit
 * and two items, and then runs the steps in order. Each onDraw updates the current step and moves
 * on when that update returns false. Input reaches only the current step. After the last step the
 * chain unlinks, reports completion for npcId and shows the loading screen.
 */
package unnamed;

import core.MapCell;
import core.PlayerProfile;

public final class StepChain extends ScreenBase {

    private int index;
    private int npcId;
    private Step[] steps;

    public StepChain(int npcId) {
        // Level 7 is the highest GameScreen slot, so this chain draws on top and receives input.
        super(7);
        this.index = 0;
        // The pet's portrait and icon come from the first entry of ArmyMenu.
        final PlayerProfile profile = ArmyMenu.getPet(0);
        final Unit playerUnit = new Unit(1, new StyledText(CharacterScreen.getPlayer().getName()), 3, CharacterScreen.getPlayer().getContact().getLook(), 100, 100, new byte[0]);
        // Id 9 is the unit that EggTakeStep later removes with Battle.removeUnit(9).
        final Unit petUnit = new Unit(9, profile.getPortrait(), 4, new byte[]{(byte) profile.getIcon()}, 100, 100, new byte[0]);
        final Battle battle = Battle.create(2, new Unit[]{playerUnit, petUnit});
        // captureCard is shared by CatchStep, which adds it to the item screen, and CardStep,
        // which checks it by reference.
        final MapCell captureCard = new MapCell(new StyledText("\u043f\u043b\u0430\u0442\u044b \u0432\u0438\u0434\u0435\u043e\u0432\u0432\u043e\u0434\u0430"), 92, 7, new StyledText[]{new StyledText("\u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c \u043f\u043e\u0439\u043c\u0430\u0442\u044c")}, 14, 1, 1);
        // petEgg goes to EggTakeStep, ChooseStep and UseMenuStep, which compare it or its slot.
        final MapCell petEgg = new MapCell(new StyledText("\u043f\u0438\u0442\u043e\u043c\u0435\u0446"), 91, 7, new StyledText[]{new StyledText("\u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043f\u0435\u0442\u043e\u043c\u0446\u0430")}, 14, 1, 1);
        // All constructors run here, in array order, so their side effects, such as CatchStep
        // adding the card and CardStep then setting item index 14, happen before the first step is
        // shown.
        this.steps = new Step[]{new CatchStep(battle, captureCard), new CardStep(battle, captureCard), new EggStep(battle, playerUnit, petUnit), new EggTakeStep(battle, playerUnit, petUnit, petEgg), new IntroStep(), new ItemMenuStep(), new ChooseStep(petEgg), new UseMenuStep(petEgg), new PetStep(), new IntroScene(), new MenuScene()};
        this.npcId = npcId;
    }

    public final void onDraw() {
        // all steps done: close and continue the game
        if (this.index >= this.steps.length) {
            this.unlink();
            GameActions.completeTutorial(this.npcId, 0);
            // The loading screen is given 60000 ms.
            LoadingScreen.showLoading(60000L);
            return;
        }
        // The index advances only after update has drawn, so the finishing step still paints its
        // last frame.
        if (!this.steps[this.index].update()) {
            ++this.index;
        }
    }

    @Override
    public final void onUp() {
        // Each input handler checks the index, because after the last step input can arrive before
        // onDraw closes the chain.
        if (this.index < this.steps.length) this.steps[this.index].up();
    }

    @Override
    public final void onDown() {
        if (this.index < this.steps.length) this.steps[this.index].down();
    }

    @Override
    public final void onLeft() {
        if (this.index < this.steps.length) this.steps[this.index].left();
    }

    @Override
    public final void onRight() {
        if (this.index < this.steps.length) this.steps[this.index].right();
    }

    @Override
    public final void onLeftSoft() {
        if (this.index < this.steps.length) this.steps[this.index].leftSoft();
    }

    @Override
    public final void onFire() {
        if (this.index < this.steps.length) this.steps[this.index].fire();
    }

    @Override
    public final void onBack() {
        if (this.index < this.steps.length) this.steps[this.index].back();
    }

    @Override
    public final void onPointer(final int x, final int y) {
        if (this.index < this.steps.length) this.steps[this.index].touch(x, y, this);
    }
}
