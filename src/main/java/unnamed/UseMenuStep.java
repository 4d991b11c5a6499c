/*
 * Tutorial step that shows the pet egg in a private backpack with a five-entry choice menu over
 * it, preselected at entry 1. Arrows and touch move the menu. Left soft or fire on entry 1 ends
 * the step and sets the count for the egg's slot to 0 through ShopScreen.
 */
package unnamed;

import core.MapCell;

final class UseMenuStep extends Step {

    private TextBox2 banner;
    private ShopScreen backpack;
    private ChoiceMenu menu;
    private boolean running;
    private MapCell petEgg;

    public UseMenuStep(final MapCell petEgg) {
        this.banner = new TextBox2(new StyledText("\u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c"), 20, 20, 50);
        this.backpack = new ShopScreen(0);
        // Five entries at width 130; the null argument and the flag are passed to ChoiceMenu
        // unchanged.
        this.menu = new ChoiceMenu(new String[]{"\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440", "\u043f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c", "\u0441\u043d\u044f\u0442\u044c \u0437\u0430\u043c\u043e\u043a", "\u0432\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434"}, null, 130, true);
        this.running = true;
        this.petEgg = petEgg;
        this.backpack.addItem(petEgg);
        this.backpack.setIndex(14);
        this.menu.setIndex(1);
    }

    @Override
    public final boolean update() {
        this.backpack.onDraw();
        this.menu.onDraw();
        // The menu's layout entry 4 is framed, and the banner is drawn last so it sits above both
        // menu and markers.
        ScreenBase.drawCornerMarkers(this.menu.getLayout()[4][0], this.menu.getLayout()[4][1], this.menu.getLayout()[4][2], this.menu.getLayout()[4][3]);
        this.banner.onDraw();
        return this.running;
    }

    @Override
    public final void up() {
        this.menu.onUp();
    }

    @Override
    public final void down() {
        this.menu.onDown();
    }

    @Override
    public final void left() {
        this.menu.onLeft();
    }

    @Override
    public final void right() {
        this.menu.onRight();
    }

    @Override
    public final void leftSoft() {
        if (this.menu.getIndex() == 1) {
            this.running = false;
            // Runs only once, on the press that ends the step, and uses the slot stored in the egg
            // item.
            ShopScreen.setCount(this.petEgg.getSlot(), 0);
        }
    }

    @Override
    public final void fire() {
        // Fire goes through the same index check as left soft.
        this.leftSoft();
    }

    @Override
    public final void back() {
    }

    @Override
    public final void touch(final int x, final int y, final ScreenBase screenBase) {
        this.menu.onPointer(x, y);
    }
}
