/*
 * Stat allocation step: a CharacterScreen takes up, down, fire and taps while two text boxes
 * explain the controls and stats. The first fire press arms the step, which turns on the footer
 * marker and lets the left soft key finish it. Left and right are swallowed.
 */
package unnamed;

final class ControlsScene extends Step {
    private TextBox2 controlsHint = new TextBox2(new StyledText("上下选择加减左键确认"), 0, 0, 120);
    private TextBox2 controlsText = new TextBox2(new StyledText("生命=血量\n体力=蓝量\n力量=物攻\n智力=法攻\n魅力=控制\n敏捷=速度"), 136, 0, 40);
    private CharacterScreen stats = new CharacterScreen(2);
    private boolean active = true;
    /**
     * Once set by fire it stays true; no path resets it.
     */
    private boolean armed = false;

    public ControlsScene() {
    }

    public final boolean update() {
        this.stats.onDraw();
        this.controlsHint.onDraw();
        this.controlsText.onDraw();
        // Same left-third footer rectangle as the other steps, but shown only after a fire press.
        if (this.armed) {
            ScreenBase.drawCornerMarkers(
                    0,
                    ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                    ScreenBase.getPanelWidth() / 3,
                    ScreenBase.getFooterHeight());
        }

        return this.active;
    }

    public final void up() {
        this.stats.onUp();
    }

    public final void down() {
        this.stats.onDown();
    }

    public final void left() {
    }

    public final void right() {
    }

    public final void leftSoft() {
        // Before any fire press the left soft key is ignored.
        if (this.armed) {
            this.active = false;
        }
    }

    public final void fire() {
        this.stats.onFire();
        this.armed = true;
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.stats.onPointer(x, y);
    }
}
