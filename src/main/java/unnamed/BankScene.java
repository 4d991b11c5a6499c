/*
 * Tutorial step that shows a one-item inventory holding a health potion and walks the player
 * through selling it. Fire on the potion hands control to the ShopScreen and swaps the hint, and
 * the left soft key then ends the step only when the picker reads 15. Directional keys and taps go
 * straight to the ShopScreen, and update reports whether the step is still running.
 */
package unnamed;

import core.MapCell;

final class BankScene extends Step {
    private TextBox2 hint =
            new TextBox2(new StyledText("банки с жизнями продажа "), 70, 120, 50);
    private ShopScreen backpack = new ShopScreen(3);
    private boolean active = true;
    private MapCell potion =
            new MapCell(
                    new StyledText("банки с жизнями"),
                    0,
                    4,
                    new StyledText[]{new StyledText("жизнь восстановления")},
                    0,
                    15,
                    20);

    /**
     * The sell price is set before the potion is added, so the list holds exactly this one item.
     */
    public BankScene() {
        this.potion.setSellPrice(2);
        this.backpack.addItem(this.potion);
    }

    public final boolean update() {
        this.backpack.onDraw();
        this.hint.onDraw();
        return this.active;
    }

    public final void up() {
        this.backpack.onUp();
    }

    public final void down() {
        this.backpack.onDown();
    }

    public final void left() {
        this.backpack.onLeft();
    }

    public final void right() {
        this.backpack.onRight();
    }

    public final void leftSoft() {
        // Nothing happens while no picker exists. With a picker open, any value other than 15
        // keeps the step running and replaces the hint with a new box instead.
        if (this.backpack.getPicker() != null) {
            if (this.backpack.getPicker().getValue() == 15) {
                this.active = false;
            } else {
                this.hint = new TextBox2(new StyledText("выбери число 15"), 10, 10, 156);
            }
        }
    }

    public final void fire() {
        // Fire is forwarded only while the potion is selected and no picker exists yet, so later
        // presses do nothing once a picker is open.
        if (this.backpack.getSelectedItem() == this.potion && this.backpack.getPicker() == null) {
            this.backpack.onFire();
            this.hint =
                    new TextBox2(new StyledText("продай этому мудаку 15 банок"), 10, 10, 156);
        }
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.backpack.onPointer(x, y);
    }
}
