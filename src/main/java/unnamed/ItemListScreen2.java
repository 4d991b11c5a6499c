package unnamed;

import core.PlayerProfile;
import core.SpriteOffset;
import core.Sprites;

public final class ItemListScreen2
extends ScreenBase {
    private int mode;
    private SpriteOffset[] items;
    private int[] thresholds;
    private int selected = 0;
    private int[][] layout;

    public ItemListScreen2(int n, SpriteOffset[] arrspriteOffset, int[] arrn) {
        super(5);
        this.items = arrspriteOffset;
        this.thresholds = arrn;
        this.mode = n;
        ItemListScreen2 itemListScreen2 = this;
        // panel rectangles as {x, y, width, height}: frame, list, cost frame, cost field, mana field
        itemListScreen2.layout = new int[][]{{48, 12, 80, 100}, {51, 15, 73, 93}, {48, 112, 80, 36}, {74, 116, 50, 10}, {74, 133, 50, 10}};
        ItemListScreen2.scaleLayout(itemListScreen2.layout);
    }

    public final int getIndex() {
        return this.selected;
    }

    public final SpriteOffset getSelectedItem() {
        if (this.items == null || this.selected >= this.items.length) {
            return null;
        }
        if (this.mode == 0) {
            return this.items[this.selected];
        }
        return this.items[this.selected];
    }

    public final void onIndexChange(int n) {
        this.selected = n;
    }

    public final void onStopAll() {
        ItemListScreen2.drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
        ItemListScreen2.drawTealPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
        ItemListScreen2.drawPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
        ItemListScreen2.drawTealPanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
        ItemListScreen2.drawTealPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
        DrawHelper.drawShadowString("\u0440\u0430\u0441\u0445\u043e\u0434", this.layout[3][0] - (this.layout[3][0] - this.layout[1][0]) / 2, this.layout[3][1] + this.layout[3][3] / 2, 3, 16777215, 0);
        DrawHelper.drawShadowString("\u043c\u0430\u043d\u0430", this.layout[4][0] - (this.layout[4][0] - this.layout[1][0]) / 2, this.layout[4][1] + this.layout[4][3] / 2, 3, 16777215, 0);
        int n = 0;
        if (this.mode == 0) {
            DrawHelper.drawNumber(n = CharacterScreen.getStat5(), Sprites.greenNumberImages, this.layout[4][0] + 4, this.layout[4][1] + this.layout[4][3] / 2, 5);
        } else {
            PlayerProfile playerProfile = ArmyMenu.findSelected();
            if (playerProfile != null) {
                DrawHelper.drawNumber(n = ArmyMenu.findSelected().getMp(), Sprites.greenNumberImages, this.layout[4][0] + 4, this.layout[4][1] + this.layout[4][3] / 2, 5);
            }
        }
        // the cost is shown steadily when affordable, otherwise it blinks
        if (this.items != null && this.selected < this.items.length && (n >= this.thresholds[this.selected] || GameScreen.isBlinkOn())) {
            DrawHelper.drawNumber(this.thresholds[this.selected], Sprites.whiteNumberImages, this.layout[3][0] + 4, this.layout[3][1] + this.layout[3][3] / 2, 5);
        }
        int n2 = this.layout[1][0] + 4;
        int n3 = this.layout[1][1] + 4;
        int n4 = 0;
        while (n4 < this.items.length) {
            if (n4 == this.selected) {
                DrawHelper.fillRect(this.layout[1][0], n3 + DrawHelper.getFontHeight() / 4, this.layout[1][2], DrawHelper.getFontHeight() / 2, 16750848);
            }
            if (this.items[n4] != null) {
                this.items[n4].getName().draw(n2, n3, 20, true);
            }
            n3 += DrawHelper.getFontHeight() + 2;
            ++n4;
        }
    }

    public final void onStage1() {
        this.selected--;
        if (this.selected < 0) {
            this.selected = 0;
        }
    }

    public final void onStage2() {
        if (this.selected < this.items.length - 1) {
            ++this.selected;
        } else {
            this.selected = 0;
        }
    }

    public final void onStage24() {
    }

    public final void onPair(int n, int n2) {
        if (n >= this.layout[1][0] && n <= this.layout[1][0] + this.layout[1][2] && n2 >= this.layout[1][1] && n2 <= this.layout[1][1] + this.layout[1][3]) {
            int n3 = (n2 - this.layout[1][1]) / (DrawHelper.getFontHeight() + 2);
            if (n3 < this.items.length) {
                if (this.selected != n3) {
                    this.selected = n3;
                } else {
                    GameScreen.requestAction24();
                }
            }
        }
    }
}
