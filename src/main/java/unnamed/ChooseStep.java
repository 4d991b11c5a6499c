/*
 * Step that shows its own backpack screen holding the pet egg, with a banner over it. It does not
 * use the battle: arrows and touch move within this private ShopScreen. The step ends when fire is
 * pressed while the selected backpack item is the egg instance.
 */
package unnamed;

import core.MapCell;

final class ChooseStep extends Step {

    private TextBox2 banner;
    private ShopScreen backpack;
    private boolean running;
    private MapCell petEgg;

    public ChooseStep(final MapCell petEgg) {
        this.banner = new TextBox2(new StyledText("\u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0434\u043b\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u043f\u0438\u0442\u043e\u043c\u0446\u0430 \u0432 \u044f\u0439\u0446\u0430"), 70, 120, 50);
        // A fresh ShopScreen owned by this step, so selection here does not affect the item screen
        // used by the battle steps.
        this.backpack = new ShopScreen(0);
        this.running = true;
        this.petEgg = petEgg;
        this.backpack.addItem(petEgg);
        // Slot 14 is preselected, the same index CardStep and UseMenuStep use on their screens.
        this.backpack.setIndex(14);
    }

    @Override
    public final boolean update() {
        this.backpack.onDraw();
        this.banner.onDraw();
        return this.running;
    }

    @Override
    public final void up() {
        this.backpack.onUp();
    }

    @Override
    public final void down() {
        this.backpack.onDown();
    }

    @Override
    public final void left() {
        this.backpack.onLeft();
    }

    @Override
    public final void right() {
        this.backpack.onRight();
    }

    @Override
    public final void leftSoft() {
    }

    @Override
    public final void fire() {
        // Reference comparison: only the MapCell passed to the constructor counts.
        if (this.backpack.getSelectedItem() == this.petEgg) {
            this.running = false;
        }
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.backpack.onPointer(x, y);
    }
}
