/*
 * Shop entry step: an ItemListScreen for an NPC, with buy, sell and back options, starts on option
 * 1. The step ends when fire or the left soft key is pressed while option 1 is still selected.
 */
package unnamed;

import core.Npc;

final class ShopScene extends Step {
    private TextBox2 title = new TextBox2(new StyledText("продажа"), 30, 20, 100);
    private ItemListScreen menu =
            new ItemListScreen(
                    new Npc("магазин", 8, new byte[]{13}),
                    null,
                    new StyledText[]{new StyledText("покупка"), new StyledText("продажа"), new StyledText("назад")});
    private boolean active = true;

    public ShopScene() {
        this.menu.setIndex(1);
    }

    public final boolean update() {
        this.title.onDraw();
        this.menu.onDraw();
        // The marker is layout row 4 moved down by its own height plus 1; a row at y 100 that is
        // 20 high is marked from y 121.
        ScreenBase.drawCornerMarkers(
                this.menu.getLayout()[4][0],
                this.menu.getLayout()[4][1] + this.menu.getLayout()[4][3] + 1,
                this.menu.getLayout()[4][2],
                this.menu.getLayout()[4][3]);
        return this.active;
    }

    public final void up() {
        this.menu.onUp();
    }

    public final void down() {
        this.menu.onDown();
    }

    public final void leftSoft() {
        if (this.menu.getIndex() == 1) {
            this.active = false;
        }
    }

    public final void fire() {
        this.leftSoft();
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.menu.onPointer(x, y);
    }
}
