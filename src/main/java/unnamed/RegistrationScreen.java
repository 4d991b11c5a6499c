/*
 * Collects a login, a password and a confirmation of the password, and submits a registration
 * request to the server passed to the constructor. Indexes 0 to 2 select the fields and index 3
 * selects the register button. Fields are edited through TextInputScreen, with this object as the
 * callback, and the entered value goes into the field still selected. The button checks that every
 * input is filled and that the two passwords match before it sends anything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RegistrationScreen extends ScreenBase implements InputCallback {
   private int selectedIndex = 0;
   /**
    * Values entered for login, password and confirmation, in that order. Null until the field is
    * edited.
    */
   private String[] inputs = new String[3];
   private String server;
   private int[][] bounds;
   private String[] labels;

   public RegistrationScreen(String server) {
      super(2);
      // Entries 0 to 2 are the fields, 3 is the button and 4 is the background panel. Field labels
      // are centred on the panel.
      this.bounds = new int[][]{{38, 40, 100, 18}, {38, 80, 100, 18}, {38, 120, 100, 18}, {13, 166, 150, 26}, {13, 13, 150, 140}};
      this.labels = new String[]{"логин", "пароль", "подтвердите пароль"};
      scaleLayout(this.bounds);
      this.server = server;
   }

   public final void onDraw() {
      drawBackground();
      drawPurplePanel(this.bounds[4][0], this.bounds[4][1], this.bounds[4][2], this.bounds[4][3]);

      int i;
      for(i = 0; i < 3; ++i) {
         drawTealPanel(this.bounds[i][0], this.bounds[i][1], this.bounds[i][2], this.bounds[i][3]);
         // The blinking caret appears only in the selected field.
         if (this.selectedIndex == i && GameScreen.isBlinkOn()) {
            DrawHelper.drawShadowString("|", this.bounds[i][0] + 2, this.bounds[i][1] + this.bounds[i][3] / 2, 5, 268435200, 0);
         }

         DrawHelper.drawShadowString(this.labels[i], this.bounds[4][0] + this.bounds[4][2] / 2, this.bounds[i][1] - 2, Graphics.BOTTOM | Graphics.HCENTER, 0, 16777215);
         if (this.inputs[i] != null) {
            DrawHelper.drawShadowString(this.inputs[i], this.bounds[i][0] + 7, this.bounds[i][1] + this.bounds[i][3] / 2, 5, 268435200, 0);
         }
      }

      // The button is highlighted only when index 3 is selected. The colour then depends on the
      // held action.
      if (this.selectedIndex == 3) {
         if (ChainNode.getHeldAction() == 24) {
            drawBluePanel(this.bounds[3][0], this.bounds[3][1], this.bounds[3][2], this.bounds[3][3]);
         } else {
            drawRedPanel(this.bounds[3][0], this.bounds[3][1], this.bounds[3][2], this.bounds[3][3]);
         }
      } else {
         drawGoldPanel(this.bounds[3][0], this.bounds[3][1], this.bounds[3][2], this.bounds[3][3]);
      }

      DrawHelper.drawShadowString("регистрация", this.bounds[3][0] + this.bounds[3][2] / 2, this.bounds[3][1] + this.bounds[3][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      this.drawFooter(null, "ok", "отмена");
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
      // The selection stops at the button and does not wrap.
      if (this.selectedIndex < 3) {
         ++this.selectedIndex;
      }

   }

   public final void onFire() {
      if (this.selectedIndex == 0) {
         TextInputScreen.show("логин", 20, this);
      } else if (this.selectedIndex == 1) {
         TextInputScreen.show("пароль", 20, this);
      } else if (this.selectedIndex == 2) {
         TextInputScreen.show("подтвердите пароль", 20, this);
      } else {
         // Checks run in order and stop at the first failure, so only one message is shown per
         // press.
         if (this.selectedIndex == 3) {
            if (this.inputs[0] == null) {
               ListMenu.showMessage("не вводите логин");
               return;
            }

            if (this.inputs[1] == null) {
               ListMenu.showMessage("нет пароля");
               return;
            }

            if (this.inputs[2] == null) {
               ListMenu.showMessage("неверный пароль");
               return;
            }

            // For example, "abc" and "abd" fail here. Equal strings pass on to the request.
            if (!this.inputs[1].equals(this.inputs[2])) {
               ListMenu.showMessage("введите пароль и подтверждение пароля не совпадают");
               return;
            }

            // Only the login and the first password are sent. The confirmation serves only the
            // check above.
            NetCommands.sendRegistration(this.server, this.inputs[0], this.inputs[1]);
         }

      }
   }

   public final void onBack() {
      this.unlink();
   }

   public final void onTapSelected() {
      this.onFire();
   }

   public final void onPointer(int mx, int my) {
      // Covers the three fields and the button, but not the panel.
      for(int i = 0; i < 4; ++i) {
         if (mx >= this.bounds[i][0] && mx <= this.bounds[i][0] + this.bounds[i][2] && my >= this.bounds[i][1] && my <= this.bounds[i][1] + this.bounds[i][3]) {
            if (this.selectedIndex != i) {
               this.selectedIndex = i;
            } else {
               // A tap on the selected rectangle fires it through GameScreen.
               GameScreen.requestTapSelected();
            }

            return;
         }
      }

      handleFooterTap(mx, my);
   }

   public final void onInput() {
      // Stores the value in the field selected when the callback arrives. If index 3 is selected,
      // nothing is stored.
      if (this.selectedIndex == 0) {
         this.inputs[0] = TextInputScreen.getValue();
      } else if (this.selectedIndex == 1) {
         this.inputs[1] = TextInputScreen.getValue();
      } else if (this.selectedIndex == 2) {
         this.inputs[2] = TextInputScreen.getValue();
      }

   }
}
