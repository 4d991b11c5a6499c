/*
 * Chat category step: the ChatCategoryMenu takes all navigation and taps. The first fire press is
 * forwarded to the menu and ends the step in the same call; the left soft key and back do nothing.
 */
package unnamed;

final class PlusScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("++++++"), 60, 170, 50);
    private ChatCategoryMenu chatLog = new ChatCategoryMenu(3);
    private boolean active = true;

    public final boolean update() {
        this.chatLog.onDraw();
        // Marks a square one footer high, centred horizontally at the bottom. With a 240 px wide
        // panel and a 30 px footer it starts at x 105.
        ScreenBase.drawCornerMarkers(
                ScreenBase.getPanelWidth() / 2 - ScreenBase.getFooterHeight() / 2,
                ScreenBase.getPanelHeight() - ScreenBase.getFooterHeight(),
                ScreenBase.getFooterHeight(),
                ScreenBase.getFooterHeight());
        this.hint.onDraw();
        return this.active;
    }

    public final void up() {
        this.chatLog.onUp();
    }

    public final void down() {
        this.chatLog.onDown();
    }

    public final void left() {
        this.chatLog.onLeft();
    }

    public final void right() {
        this.chatLog.onRight();
    }

    public final void leftSoft() {
    }

    public final void fire() {
        this.chatLog.onFire();
        this.active = false;
    }

    public final void back() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.chatLog.onPointer(x, y);
    }
}
