/*
 * Runs the login form: a login field, a password field and three buttons (enter, registration,
 * server choice), plus a box showing the chosen server and network mode. Saved credentials are
 * read in the constructor and written back on sign-in and on back. Typed values come from
 * TextInputScreen through onInput, which stores the result in the field selected at that time.
 * Pressing enter calls NetCommands.sendAuth only when a login, a password and a server are all
 * present.
 */
package unnamed;

import core.Creature;
import javax.microedition.lcdui.Graphics;

public final class LoginScreen extends ScreenBase implements InputCallback {

   /**
    * Item 0 is the login field, 1 the password field, 2 enter, 3 registration and 4 server choice.
    * These numbers equal layout rows 0 to 4, which onPointer relies on.
    */
   private int selectedItem = 0;
   private String login;
   private String password;
   /**
    * This is the text onDraw shows for the password. It is set to a fixed mask only when a stored
    * non-empty password was loaded.
    */
   private String maskedPassword;
   private String serverLabel;
   private String server;
   private int[][] layout;


   public LoginScreen(String serverName, String server) {
      super(2);
      // Rows 0 to 4 are the fields and buttons. Row 5 is the panel behind both fields, rows 6 and
      // 7 are background panels, and row 8 is the server info box.
      this.layout = new int[][]{{64, 13, 100, 18}, {64, 36, 100, 18}, {28, 63, 120, 26}, {28, 91, 120, 26}, {28, 119, 120, 26}, {5, 5, 166, 56}, {0, 0, 176, 152}, {0, 152, 176, 68}, {5, 157, 166, 46}};
      ScreenBase.scaleLayout(this.layout);
      this.serverLabel = (new StringBuffer()).append("Server:").append(serverName).toString();
      this.server = server;
      // Either stored value may be null; onFire checks for that before sending.
      this.login = Creature.readString("acc");
      this.password = Creature.readString("pass");
      if(this.password != null && this.password.length() > 0) {
         this.maskedPassword = "******";
      }

   }

   public final void onDraw() {
      ScreenBase.drawPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
      ScreenBase.drawPanel(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3]);
      // The panel behind the fields draws red while either input field is selected, and gold
      // otherwise.
      if(this.selectedItem != 0 && this.selectedItem != 1) {
         ScreenBase.drawGoldPanel(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3]);
      } else {
         ScreenBase.drawRedPanel(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3]);
      }

      ScreenBase.drawTealPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
      ScreenBase.drawTealPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
      // A blinking cursor marks the selected field near its left edge.
      if(this.selectedItem == 0 && GameScreen.isBlinkOn()) {
         DrawHelper.drawShadowString("|", this.layout[0][0] + 2, this.layout[0][1] + this.layout[0][3] / 2, 5, 268435200, 0);
      }

      if(this.selectedItem == 1 && GameScreen.isBlinkOn()) {
         DrawHelper.drawShadowString("|", this.layout[1][0] + 2, this.layout[1][1] + this.layout[1][3] / 2, 5, 16776960, 0);
      }

      // Both labels are centred between the left edge of panel 5 and the fields. With the unscaled
      // numbers that is 5 + (64 - 5) / 2 = 34.
      DrawHelper.drawShadowString("логин", this.layout[5][0] + (this.layout[0][0] - this.layout[5][0]) / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString("пароль", this.layout[5][0] + (this.layout[0][0] - this.layout[5][0]) / 2, this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      if(this.login != null) {
         DrawHelper.drawShadowString(this.login, this.layout[0][0] + 7, this.layout[0][1] + this.layout[0][3] / 2, 5, 268435200, 0);
      }

      if(this.maskedPassword != null) {
         DrawHelper.drawShadowString(this.maskedPassword, this.layout[1][0] + 7, this.layout[1][1] + this.layout[1][3] / 2, 5, 16776960, 0);
      }

      if(this.selectedItem == 2) {
         // While the held action is 24, a selected button draws blue instead of red.
         if(ChainNode.getHeldAction() == 24) {
            ScreenBase.drawBluePanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
         } else {
            ScreenBase.drawRedPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
         }
      } else {
         ScreenBase.drawGoldPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
      }

      DrawHelper.drawShadowString("войти", this.layout[2][0] + this.layout[2][2] / 2, this.layout[2][1] + this.layout[2][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      if(this.selectedItem == 3) {
         if(ChainNode.getHeldAction() == 24) {
            ScreenBase.drawBluePanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
         } else {
            ScreenBase.drawRedPanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
         }
      } else {
         ScreenBase.drawGoldPanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
      }

      DrawHelper.drawShadowString("регистрация", this.layout[3][0] + this.layout[3][2] / 2, this.layout[3][1] + this.layout[3][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      if(this.selectedItem == 4) {
         if(ChainNode.getHeldAction() == 24) {
            ScreenBase.drawBluePanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
         } else {
            ScreenBase.drawRedPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
         }
      } else {
         ScreenBase.drawGoldPanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
      }

      DrawHelper.drawShadowString("выбор сервера", this.layout[4][0] + this.layout[4][2] / 2, this.layout[4][1] + this.layout[4][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      ScreenBase.drawTealPanel(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3]);
      DrawHelper.drawShadowString(this.serverLabel, this.layout[8][0] + 5, this.layout[8][1] + 5, Graphics.TOP | Graphics.LEFT, 16777215, 0);
      // The network mode line sits one font height plus 4 pixels below the server label.
      if(ConnectionManager.isSocketMode()) {
         DrawHelper.drawShadowString("режим сети (NET)", this.layout[8][0] + 5, this.layout[8][1] + 5 + DrawHelper.getFontHeight() + 4, Graphics.TOP | Graphics.LEFT, 16777215, 0);
      } else {
         DrawHelper.drawShadowString("режим сети (WAP)", this.layout[8][0] + 5, this.layout[8][1] + 5 + DrawHelper.getFontHeight() + 4, Graphics.TOP | Graphics.LEFT, 16777215, 0);
      }

      this.drawFooter(null, "ok", "отмена");
   }

   /**
    * The horizontal keys have no effect on this screen.
    */
   public final void onPrev() {}

   public final void onRight() {}

   /**
    * Selection moves within 0..4 without wrapping.
    */
   public final void onUp() {
      if(this.selectedItem > 0) {
         --this.selectedItem;
      }

   }

   public final void onDown() {
      if(this.selectedItem < 4) {
         ++this.selectedItem;
      }

   }

   public final void onFire() {
      if(this.selectedItem == 0) {
         TextInputScreen.show("логин", 20, this);
         return;
      }

      if(this.selectedItem == 1) {
         TextInputScreen.show("пароль", 20, this);
         return;
      }

      if(this.selectedItem == 2) {
         // Authentication is sent only when the login, the password and the server are all
         // non-null. Otherwise a message is shown instead.
         if(this.login != null && this.password != null) {
            if(this.server != null) {
               NetCommands.sendAuth(this.server, this.login, this.password);
            } else {
               ListMenu.showMessage("выберите сервер");
            }
         } else {
            ListMenu.showMessage("логин и пароль не может быть пустым");
         }

         // Credentials are stored whether or not authentication was sent, so partly filled values
         // are saved too.
         this.saveCredentials();
         return;
      }

      if(this.selectedItem == 3) {
         // The registration screen is stacked as a child and receives the current server, which
         // may be null.
         this.appendChild(new RegistrationScreen(this.server));
         return;
      }

      // Server choice closes this screen.
      if(this.selectedItem == 4) {
         this.unlink();
      }

   }

   /**
    * Saves the credentials before closing, so values typed here survive a cancel.
    */
   public final void onBack() {
      this.saveCredentials();
      this.unlink();
   }

   public final void onTapSelected() {
      this.onFire();
   }

   /**
    * The loop checks layout rows 0 to 4, which are the item numbers. A hit returns early, so the
    * footer is checked only when no item was hit. A second tap on the selected item requests a
    * tap-selected event, which runs onFire.
    */
   public final void onPointer(int x, int y) {
      for(int i = 0; i < 5; ++i) {
         if(x >= this.layout[i][0] && x <= this.layout[i][0] + this.layout[i][2] && y >= this.layout[i][1] && y <= this.layout[i][1] + this.layout[i][3]) {
            if(this.selectedItem != i) {
               this.selectedItem = i;
            } else {
               GameScreen.requestTapSelected();
            }

            return;
         }
      }

      ScreenBase.handleFooterTap(x, y);
   }

   /**
    * Writes under the same keys the constructor reads, so these values are reloaded the next time
    * this screen is built.
    */
   private void saveCredentials() {
      Creature.writeString("acc", this.login);
      Creature.writeString("pass", this.password);
   }

   /**
    * The value goes to whichever item is selected when the callback runs, so the selection must
    * stay on the field while input is open. On the button items the value is discarded.
    */
   public final void onInput() {
      if(this.selectedItem == 0) {
         this.login = TextInputScreen.getValue();
      } else {
         if(this.selectedItem != 1) {
            return;
         }

         this.password = TextInputScreen.getValue();
         this.maskedPassword = this.password;
      }

   }
}
