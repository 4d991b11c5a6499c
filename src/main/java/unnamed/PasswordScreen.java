/*
 * Builds a small form that either changes a password (mode 1, three fields) or recovers one (any
 * other mode, two fields), each ending in a submit button. The row under the fields is the button,
 * and its index equals labels.length. Fields open TextInputScreen with this object as the
 * callback, and onInput writes the result into the field selected at that moment. The button
 * checks that every needed field is filled before it sends the request to the given server.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PasswordScreen extends ScreenBase implements InputCallback {
   private int selectedIndex = 0;
   private String[] inputs;
   private String server;
   /**
    * A value of 1 selects the change-password layout. Any other value selects recovery.
    */
   private int mode;
   private String title;
   /**
    * Entry 0 is the outer panel, then one rectangle per field, then the button. In recovery mode,
    * entries 3 and 4 are the same button rectangle, and entry 4 is also used to centre field
    * labels in both modes.
    */
   private int[][] bounds;
   private String[] labels;

   public PasswordScreen(int mode, String server) {
      super(2);
      // Always three slots. Recovery mode fills only the first two.
      this.inputs = new String[3];
      this.mode = mode;
      if (mode == 1) {
         this.bounds = new int[][]{{13, 13, 150, 140}, {38, 40, 100, 18}, {38, 80, 100, 18}, {38, 120, 100, 18}, {13, 166, 150, 26}};
         this.labels = new String[]{"ведите свой пароль", "старый пароль", "новый пароль"};
         this.title = "изменение пароля";
      } else {
         this.bounds = new int[][]{{13, 13, 150, 140}, {38, 40, 100, 18}, {38, 80, 100, 18}, {13, 166, 150, 26}, {13, 166, 150, 26}};
         this.labels = new String[]{"ведите свой пароль", "секретный пороль"};
         this.title = "узнать пароль";
      }

      scaleLayout(this.bounds);
      this.server = server;
   }

   public final void onDraw() {
      drawBackground();
      drawPurplePanel(this.bounds[0][0], this.bounds[0][1], this.bounds[0][2], this.bounds[0][3]);
      int row = 1;

      while(row < this.labels.length + 1) {
         drawTealPanel(this.bounds[row][0], this.bounds[row][1], this.bounds[row][2], this.bounds[row][3]);
         // The blinking caret marks the field whose index plus one equals the drawing row.
         if (this.selectedIndex + 1 == row && GameScreen.isBlinkOn()) {
            DrawHelper.drawShadowString("|", this.bounds[row][0] + 2, this.bounds[row][1] + this.bounds[row][3] / 2, 5, 268435200, 0);
         }

         // Labels are centred on bounds[4] and placed 2 units above their field.
         DrawHelper.drawShadowString(this.labels[row - 1], this.bounds[4][0] + this.bounds[4][2] / 2, this.bounds[row][1] - 2, Graphics.BOTTOM | Graphics.HCENTER, 0, 16777215);
         if (this.inputs[row - 1] != null) {
            DrawHelper.drawShadowString(this.inputs[row - 1], this.bounds[row][0] + 7, this.bounds[row][1] + this.bounds[row][3] / 2, 5, 268435200, 0);
         }

         ++row;
      }

      // After the loop, row equals labels.length + 1, which is the button rectangle: 4 in mode 1
      // and 3 in recovery.
      if (this.selectedIndex + 1 == row) {
         if (ChainNode.getHeldAction() == 24) {
            drawBluePanel(this.bounds[row][0], this.bounds[row][1], this.bounds[row][2], this.bounds[row][3]);
         } else {
            drawRedPanel(this.bounds[row][0], this.bounds[row][1], this.bounds[row][2], this.bounds[row][3]);
         }
      } else {
         drawGoldPanel(this.bounds[row][0], this.bounds[row][1], this.bounds[row][2], this.bounds[row][3]);
      }

      DrawHelper.drawShadowString(this.title, this.bounds[row][0] + this.bounds[row][2] / 2, this.bounds[row][1] + this.bounds[row][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      this.drawFooter(null, "выбор", "отмена");
   }

   public final void onLeft() {
   }

   public final void onRight() {
   }

   public final void onUp() {
      if (this.selectedIndex > 0) {
         --this.selectedIndex;
      }

   }

   public final void onDown() {
      // Allows one step past the last field, onto the button.
      if (this.selectedIndex < this.labels.length) {
         ++this.selectedIndex;
      }

   }

   public final void onFire() {
      // Indexes 0 and 1 are fields in both modes and go to the else branch, which opens text input
      // for them.
      if (this.selectedIndex != 0 && this.selectedIndex != 1) {
         if (this.selectedIndex == 2) {
            // In mode 1, index 2 is the third field. In recovery mode it is the button.
            if (this.mode == 1) {
               TextInputScreen.show(this.labels[this.selectedIndex], 20, this);
            } else if (this.inputs[0] == null) {
               ListMenu.showMessage("не вводите логин");
            } else if (this.inputs[1] == null) {
               ListMenu.showMessage("не ввести номер телефона");
            } else {
               // Recovery sends only the first two inputs.
               NetCommands.sendPasswordRecovery(this.server, this.inputs[0], this.inputs[1]);
            }
         } else if (this.selectedIndex == 3) {
            if (this.inputs[0] == null) {
               ListMenu.showMessage("не вводите логин");
            } else if (this.inputs[1] == null) {
               ListMenu.showMessage("не вводите оригинальный пароль");
            } else if (this.inputs[2] == null) {
               ListMenu.showMessage("не ввести номер телефона");
            } else {
               // Sends only once all three inputs are non-null.
               NetCommands.sendPasswordChange(this.server, this.inputs[0], this.inputs[1], this.inputs[2]);
            }
         }
      } else {
         TextInputScreen.show(this.labels[this.selectedIndex], 20, this);
      }
   }

   public final void onBack() {
      this.unlink();
   }

   public final void onTapSelected() {
      this.onFire();
   }

   public final void onPointer(int x, int y) {
      int row = 1;

      // Rows 1 to labels.length + 1 cover the fields and the button. Row r selects index r - 1.
      while(row < this.labels.length + 2) {
         if (x >= this.bounds[row][0] && x <= this.bounds[row][0] + this.bounds[row][2] && y >= this.bounds[row][1] && y <= this.bounds[row][1] + this.bounds[row][3]) {
            if (this.selectedIndex != row - 1) {
               this.selectedIndex = row - 1;
            } else {
               // A tap on the row already selected fires it through GameScreen instead of
               // selecting it again.
               GameScreen.requestTapSelected();
            }

            return;
         }

         ++row;
      }

      handleFooterTap(x, y);
   }

   public final void onInput() {
      // The value goes to whichever field is selected when the callback arrives. If the button is
      // selected, nothing is stored.
      if (this.selectedIndex == 0) {
         this.inputs[0] = TextInputScreen.getValue();
      } else if (this.selectedIndex == 1) {
         this.inputs[1] = TextInputScreen.getValue();
      } else if (this.selectedIndex == 2) {
         this.inputs[2] = TextInputScreen.getValue();
      }

   }
}
