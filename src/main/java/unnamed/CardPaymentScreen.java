/*
 * Builds a form for paying for an item with a prepaid card: two text fields (card number and
 * password) and an ok button, opened through show. The focus index (0 to 2) is shared by drawing,
 * the arrow keys and taps. Firing on a field opens a TextInputScreen with this screen as callback,
 * and onInput stores the returned text in the field that still has focus. Firing on the button
 * checks both fields, then sends the slot, the price and both encoded inputs through NetCommands.
 */
package unnamed;

/** Form for entering a prepaid card number and password to pay for an item. */
public final class CardPaymentScreen extends ScreenBase implements InputCallback {
    /**
     * Each row is {x, y, width, height}: rows 0 and 1 are the input fields, indexed like focus and
     * inputs, row 2 is the button, row 3 the panel and row 4 the anchor for the info texts.
     */
    private int[][] layout;

    /**
     * Focus 0 and 1 select the fields and 2 selects the button; onUp and onDown keep it inside
     * that range.
     */
    private int
        /** Index of element that is currently up for editing */
        focus = 0,
        /** Id of item what was selected by user */
        slot,
        price;

    /**
     * A null entry means nothing has been entered, which stops the button from sending.
     */
    private String[]
        /** Values supplied by user as card payment information */
        inputs = new String[2],
        /** Labels to display near input fields */
        hints = {
            "предоплаченные карта: номер",
            "пополнение картой: Пароль"},
        /** Miscellaneous info */
        texts = new String[3];

    private CardPaymentScreen(int id, String itemName, int price) {
        super(2);
        layout = new int[][] {
            {18, 40,140,18},
            {18, 80,140,18},
            {13,166,150,26},    //pay button
            {13, 13,150,140},   //main window
            {88,120,150,140}    //titles
        };
        slot = id;
        // Set texts.
        texts[0] = itemName + "стоимость"+price+"элемент";
        texts[1] = "в соответствии с фактическим значением лица номинальной стоимости для обеспечения";
        texts[2] = "100 монет за 1 юань";
        this.price = price;

        // Scales the coordinates once, after the array is filled and before any drawing reads
        // them.
        ScreenBase.scaleLayout(layout);
    }

    /**
     * @param <code>slot</code> - id of item that was selected by player
     * @param <code>itemName</code> - name of item selected by player
     * @param <code>price</code> - that <code>slot</code> will be sold for */
    public static void show(int slot, String itemName, int price) {
        new CardPaymentScreen(slot, itemName, price).register();
    }

    //++++++++++++
    // View.
    //++++++++++++

    public final void onDraw() {
        ScreenBase.drawBackground();
        ScreenBase.drawPurplePanel(layout[3][0], layout[3][1], layout[3][2], layout[3][3]);
        // The three info texts stack down from row 4's y: the first 2 px above it, the second 2 px
        // below, and the third one font height plus 4 px below.
        DrawHelper.drawOutlineString(texts[0], layout[4][0], layout[4][1]-2, 33, 0xff0000, 0xffffff);
        DrawHelper.drawOutlineString(texts[1], layout[4][0], layout[4][1]+2, 17, 0xff0000, 0xffffff);
        DrawHelper.drawOutlineString(texts[2], layout[4][0], layout[4][1]+4+DrawHelper.getFontHeight(), 17, 0xff0000, 0xffffff);

        // The cursor is drawn only for the focused field and only while blinking is on, so it
        // flashes.
        for (int i=0; i < 2; i++) {
            ScreenBase.drawTealPanel(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
            // Draw cursor.
            if (focus == i && GameScreen.isBlinkOn())
                DrawHelper.drawShadowString("|",layout[i][0]+2,layout[i][1]+layout[i][3]/2,5,0x0fffff00,0x0);
            // Each hint is centred on the main panel's horizontal middle, 2 px above its field.
            DrawHelper.drawShadowString(hints[i],layout[3][0]+layout[3][2]/2,layout[i][1]-2,33,0x000000,0xffffff);
            if(inputs[i]!=null)
                DrawHelper.drawShadowString(inputs[i],layout[i][0]+7,layout[i][1]+layout[i][3]/2,5,0x0fffff00,0x0);
        }

        // When focused, the button is blue while the held action is 24 and red otherwise; when
        // unfocused it is gold.
        if (focus == 2) {
            if (ChainNode.getHeldAction() == 24) ScreenBase.drawBluePanel(layout[2][0],layout[2][1],layout[2][2],layout[2][3]);
            else ScreenBase.drawRedPanel(layout[2][0],layout[2][1],layout[2][2],layout[2][3]);
        } else ScreenBase.drawGoldPanel(layout[2][0],layout[2][1],layout[2][2],layout[2][3]);

        DrawHelper.drawShadowString("ok", layout[2][0]+layout[2][2]/2,layout[2][1]+layout[2][3]/2,3,0xffffff,0);
        ScreenBase.drawFooter(null, "выбор", "отмена");
    }

    //++++++++++++
    // Steering.
    //++++++++++++

    public final void onLeft() {}

    public final void onRight() {}

    public final void onUp() {
        if (focus > 0) focus--;
    }

    public final void onDown() {
        if (focus < 2) focus++;
    }

    public final void onFire() {
        // Focus does not change while the input screen is open, so onInput writes to the field
        // that opened it.
        if (focus == 0) TextInputScreen.show("номера карты пополнения", 30, this);
        else if (focus == 1) TextInputScreen.show("пароль карты", 30, this);
        else if (focus == 2) {
            // The number is checked before the password; a missing value shows a message and
            // returns without clearing anything.
            if (inputs[0] == null) { ListMenu.showMessage("не ввести номер карты"); return; }
            if (inputs[1] == null) { ListMenu.showMessage("нет пароля"); return; }

            // Send to server.
            try {
                // If encoding or sending throws, an error message is shown and the stack trace
                // printed.
                NetCommands.sendPositions(slot, price, TextEncoder.encode(inputs[0]), TextEncoder.encode(inputs[1]));
            } catch (Exception e) {
                ListMenu.showMessage("ошибка декодирования");
                e.printStackTrace();
            }
            // Both fields are cleared after every send attempt, even a failed one, so both must be
            // entered again.
            inputs[0] = null;
            inputs[1] = null;
        }
    }

    public final void onBack() {
        unlink();
    }

    public final void onTapSelected() {
        onFire();
    }

    public final void onPointer(int x,int y) {
        for (int i=0; i < 3; i++) {
            // The bounds include both edges. The first tap moves focus to the element; a second
            // tap on it requests a tap-selected action. Before scaling, a tap at (50, 90) falls in
            // row 1 (x 18 to 158, y 80 to 98).
            if (x >= layout[i][0] && x <= layout[i][0]+layout[i][2] && y >= layout[i][1] && y <= layout[i][1]+layout[i][3]) {
                if (focus != i) focus = i;
                else GameScreen.requestTapSelected();
                // A hit on a field or the button returns here, so the footer is not checked.
                return;
            }
        }

        // Check footer.
        ScreenBase.handleFooterTap(x, y);
    }

    //++++++++++++
    // Misc.
    //++++++++++++

    public final void onInput() {
        if (focus == 0) inputs[0] = TextInputScreen.getValue();
        else if (focus == 1) inputs[1] = TextInputScreen.getValue();
        else if (focus == 2) inputs[2] = TextInputScreen.getValue();
    }
}
