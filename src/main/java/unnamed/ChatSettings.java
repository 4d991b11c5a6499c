/*
 * Shows six on/off chat options stored in bytes 6..11 of the settings array passed to the
 * constructor, and edits that array in place. Up, down or a tap moves the cursor, and fire flips
 * the selected byte between 0 and 1. The left soft key sends the whole array to the server and
 * makes it SettingsScreen.settings, so changes made to the copy SettingsScreen passes in stay
 * private until then.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ChatSettings extends ScreenBase {
    private static int[][] layout;
    private String[] items;
    private int cursor;
    // shared settings buffer: bytes 6..11 are the chat options shown here
    private byte[] settings;

    public ChatSettings(byte[] settings) {
        super(2);
        this.items = new String[]{"мир чат", "чат", "клан чат", "группа чат", "лич сообщение", "приглашение в группу"};
        this.cursor = 0;
        // Row 0 is the toggle box for the first row (x, y, w, h), row 1 is the background panel,
        // and [2][1] is the vertical step between rows; the array is static, so each new instance
        // overwrites it before scaling.
        layout = new int[][]{{16, 34, 26, 26}, {5, 26, 164, 200}, {0, 30}};
        scaleLayout(layout);
        this.settings = settings;
    }

    public final void onDraw() {
        drawPurplePanel(layout[1][0], layout[1][1], layout[1][2], layout[1][3]);

        // Each row's top is layout[0][1] + layout[2][1] * row, e.g. before scaling row 2 starts at
        // 34 + 30 * 2 = 94.
        for (int row = 0; row < 6; ++row) {
            if (this.cursor == row) {
                drawRedPanel(layout[0][0], layout[0][1] + layout[2][1] * row, layout[0][2], layout[0][3]);
            } else {
                // Unselected rows draw a dark rect inset by 2 and a teal panel inset by 4 inside
                // the box.
                DrawHelper.drawRect(layout[0][0] + 2, layout[0][1] + layout[2][1] * row + 2, layout[0][2] - 5, layout[0][3] - 5, 0);
                drawTealPanel(layout[0][0] + 4, layout[0][1] + layout[2][1] * row + 4, layout[0][2] - 8, layout[0][3] - 8);
            }

            // Only a stored 1 reads as on; any other value is drawn as off.
            if (this.settings[row + 6] == 1) {
                DrawHelper.drawShadowString("вкл", layout[0][0] + layout[0][2] / 2, layout[0][1] + layout[2][1] * row + layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
            } else {
                DrawHelper.drawShadowString("выкл", layout[0][0] + layout[0][2] / 2, layout[0][1] + layout[2][1] * row + layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
            }

            // The option label sits 10 pixels right of the box, vertically centred on it.
            DrawHelper.drawShadowString(this.items[row], layout[0][0] + layout[0][2] + 10, layout[0][1] + layout[2][1] * row + layout[0][3] / 2, 5, 0, 16777215);
        }

        drawFooter("ok", "выбор", "назад");
    }

    public final void onUp() {
        if (this.cursor > 0) {
            --this.cursor;
        }

    }

    public final void onDown() {
        if (this.cursor < 5) {
            ++this.cursor;
        }

    }

    public final void onLeftSoft() {
        NetSender.saveSettings(this.settings);
        SettingsScreen.settings = this.settings;
    }

    public final void onFire() {
        // Zero becomes 1 and any other value becomes 0, so a stray value is cleared on the first
        // press.
        if (this.settings[this.cursor + 6] == 0) {
            this.settings[this.cursor + 6] = 1;
        } else {
            this.settings[this.cursor + 6] = 0;
        }

    }

    public final void onPointer(int x, int y) {
        if (!handleFooterTap(x, y)) {
            // The hit area is the box column across all six row steps, gaps included; row = (y -
            // top) / step, e.g. unscaled y = 100 gives (100 - 34) / 30 = 2. Tapping the selected
            // row fires it, and tapping another row only selects it.
            if (x >= layout[0][0] && x < layout[0][0] + layout[0][2] && y >= layout[0][1] && y < layout[0][1] + layout[2][1] * 6) {
                int row;
                if ((row = (y - layout[0][1]) / layout[2][1]) == this.cursor) {
                    GameScreen.requestFire();
                } else {
                    this.cursor = row;
                }
            }

        }
    }
}
