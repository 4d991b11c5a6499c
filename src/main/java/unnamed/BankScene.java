package unnamed;

import core.MapCell;

final class BankScene extends Step {
    private TextBox2 hint =
            new TextBox2(new StyledText("банки с жизнями продажа "), 70, 120, 50);
    private ShopScreen tradeBox = new ShopScreen(3);
    private boolean active = true;
    private MapCell bankPanel =
            new MapCell(
                    new StyledText("банки с жизнями"),
                    0,
                    4,
                    new StyledText[]{new StyledText("жизнь восстановления")},
                    0,
                    15,
                    20);

    public BankScene() {
        this.bankPanel.setSellPrice(2);
        this.tradeBox.addItem(this.bankPanel);
    }

    public final boolean update() {
        this.tradeBox.onStopAll();
        this.hint.onStopAll();
        return this.active;
    }

    public final void left() {
        this.tradeBox.onStage1();
    }

    public final void right() {
        this.tradeBox.onStage2();
    }

    public final void up() {
        this.tradeBox.onStage3();
    }

    public final void down() {
        this.tradeBox.onStage4();
    }

    public final void ok() {
        if (this.tradeBox.getPicker() != null) {
            if (this.tradeBox.getPicker().getValue() == 15) {
                this.active = false;
            } else {
                this.hint = new TextBox2(new StyledText("выбери число 15"), 10, 10, 156);
            }
        }
    }

    public final void back() {
        if (this.tradeBox.getSelectedItem() == this.bankPanel && this.tradeBox.getPicker() == null) {
            this.tradeBox.onStage10();
            this.hint =
                    new TextBox2(new StyledText("продай этому мудаку 15 банок"), 10, 10, 156);
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.tradeBox.onPair(x, y);
    }
}
