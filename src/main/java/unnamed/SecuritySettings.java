/*
 * Offers six security actions as buttons and keeps no settings of its own. Fire either sends a
 * request at once and shows a 90-second wait page, or sets mode and opens TextInputScreen with
 * this page as callback. When the entered text is confirmed later, onInput sends it by the request
 * that mode recorded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SecuritySettings extends ScreenBase implements InputCallback {
    private static int[][] layout;
    private String[] items;
    private int cursor;
    // which request the pending text input belongs to: 0 phone number, 1 binding code, 2 confirmation code
    private int mode;

    public SecuritySettings() {
        super(2);
        this.items = new String[]{"установить пароль на замок", "снять пароль с замка", "секретный код", "введите код подтверждения обязательно", "поднимаясь мобольного телефон", "введите код подтверждения"};
        this.cursor = 0;
        // Row 0 is the button rect for the first row, and [1][1] is the vertical step between
        // rows.
        layout = new int[][]{{33, 30, 110, 24}, {0, 30}};
        scaleLayout(layout);
    }

    public final void onDraw() {
        for (int row = 0; row < 6; ++row) {
            if (this.cursor == row) {
                drawRedPanel(layout[0][0], layout[0][1] + layout[1][1] * row, layout[0][2], layout[0][3]);
            } else {
                drawGoldPanel(layout[0][0], layout[0][1] + layout[1][1] * row, layout[0][2], layout[0][3]);
            }

            DrawHelper.drawShadowString(this.items[row], layout[0][0] + layout[0][2] / 2, layout[0][1] + layout[1][1] * row + layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
        }

        // The left label is null, so this page offers no ok soft key.
        drawFooter(null, "выбор", "назад");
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

    public final void onFire() {
        // Rows 0 and 1 pass their own index, so the server request tells setting the lock password
        // from removing it.
        if (this.cursor < 2) {
            NetSender.setLockPassword(this.cursor);
            LoadingScreen.showLoading(90000L);
        } else if (this.cursor == 2) {
            this.mode = 0;
            // Phone numbers allow 11 characters, and the codes below allow 6.
            TextInputScreen.show("введите номер телефона, чтобы установить код", 11, this);
        } else if (this.cursor == 3) {
            this.mode = 1;
            TextInputScreen.show("отправить на телефон входной код привязки", 6, this);
        } else if (this.cursor == 4) {
            NetCommands.sendPhoneUnbinding();
            LoadingScreen.showLoading(90000L);
        } else if (this.cursor == 5) {
            this.mode = 2;
            TextInputScreen.show("введите код потверждения", 6, this);
        }

    }

    public final void onPointer(int x, int y) {
        if (!handleFooterTap(x, y)) {
            if (x >= layout[0][0] && x < layout[0][0] + layout[0][2] && y >= layout[0][1] && y < layout[0][1] + layout[1][1] * 6) {
                int row;
                if ((row = (y - layout[0][1]) / layout[1][1]) == this.cursor) {
                    GameScreen.requestFire();
                } else {
                    this.cursor = row;
                }
            }

        }
    }

    /**
     * Runs when TextInputScreen.confirm delivers a non-empty value, and reads that value from
     * TextInputScreen's static field. Mode must be set before show is called; any mode other than
     * 0 or 1 is sent as a confirmation code.
     */
    public final void onInput() {
        String value = TextInputScreen.getValue();
        if (this.mode == 0) {
            NetCommands.sendSecretCode(value);
        } else if (this.mode == 1) {
            NetCommands.sendPhoneBinding(value);
        } else {
            NetCommands.sendPhoneConfirmation(value);
        }

    }
}
