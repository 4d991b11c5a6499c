/*
 * Runs the main menu, drawn from three images: a background, a column of six menu rows, and a
 * highlight strip cut into six slices. Up and down move the selection through 0..5, and fire or
 * the left soft key runs the selected item. Two items open a ChoiceMenu with this screen as the
 * Listener, and accept then handles the pick using the still-selected item.
 */
package unnamed;

import core.Creature;
import core.GameMIDlet;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends ScreenBase implements Listener {

   /**
    * Ranges over 0..5, one value per menu row. onLeftSoft and accept both dispatch on it.
    */
   private int selectedItem = 0;
   private int originX;
   private int originY;
   /**
    * Index 0 is the background, 1 is the menu rows and 2 is the highlight strip of six stacked
    * slices.
    */
   private PngImage[] menuItems;


   public MainMenuScreen(int originX, int originY, PngImage[] menuItems) {
      super(2);
      this.originX = originX;
      this.originY = originY;
      this.menuItems = menuItems;
      GameScreen.closeLocation();
   }


   public final void onDraw() {
      // The screen is filled black, then drawing is clipped to the background image's bounds.
      DrawHelper.fillRect(0, 0, ScreenBase.getScreenWidth(), ScreenBase.getScreenHeight(), 0);
      DrawHelper.setClip(this.originX, this.originY, this.menuItems[0].getWidth(), this.menuItems[0].getHeight());
      DrawHelper.drawImage(this.menuItems[0], this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
      int left = this.originX;
      // The menu starts 100/250 (40%) of the way down the background. For a background 250 high,
      // that is originY + 100.
      int top = this.originY + this.menuItems[0].getHeight() * 100 / 250;
      DrawHelper.drawImage(this.menuItems[1], left, top, Graphics.TOP | Graphics.LEFT);
      // Copies slice number selectedItem of the strip onto the same row. Example: strip height 120
      // gives slices 20 high, so item 3 copies from y 60 and draws at top + 60.
      DrawHelper.drawRegion(this.menuItems[2], 0, this.menuItems[2].getHeight() / 6 * this.selectedItem, this.menuItems[2].getWidth(), this.menuItems[2].getHeight() / 6, 0, left, top + this.menuItems[2].getHeight() / 6 * this.selectedItem, Graphics.TOP | Graphics.LEFT);
      // A negative originX anchors the footer text to the screen edges instead of to the image.
      if(this.originX >= 0) {
         DrawHelper.drawShadowString("от клана ....::\"zarnica\"::....", this.originX, this.originY + this.menuItems[0].getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT, 16777215, 0);
         if(ConnectionManager.isSocketMode()) {
            DrawHelper.drawShadowString("NET сеть", this.menuItems[0].getWidth() + this.originX, this.originY + this.menuItems[0].getHeight() - 2 - DrawHelper.getFontHeight(), Graphics.TOP | Graphics.RIGHT, 16777215, 0);
         } else {
            DrawHelper.drawShadowString("WAP сеть", this.menuItems[0].getWidth() + this.originX, this.originY + this.menuItems[0].getHeight() - 2 - DrawHelper.getFontHeight(), Graphics.TOP | Graphics.RIGHT, 16777215, 0);
         }
      } else {
         DrawHelper.drawShadowString("от клана ....::\"zarnica\"::....", 2, ScreenBase.getScreenHeight() - 2, Graphics.BOTTOM | Graphics.LEFT, 16777215, 0);
         if(ConnectionManager.isSocketMode()) {
            DrawHelper.drawShadowString("NET сеть", ScreenBase.getScreenWidth(), ScreenBase.getScreenHeight() - 2 - DrawHelper.getFontHeight(), Graphics.TOP | Graphics.RIGHT, 16777215, 0);
         } else {
            DrawHelper.drawShadowString("WAP сеть", ScreenBase.getScreenWidth(), ScreenBase.getScreenHeight() - 2 - DrawHelper.getFontHeight(), Graphics.TOP | Graphics.RIGHT, 16777215, 0);
         }
      }

      // Resets the clip so later drawing is not confined to the background's bounds.
      DrawHelper.resetClip();
   }

   /**
    * Selection clamps at 0 and 5 without wrapping.
    */
   public final void onUp() {
      --this.selectedItem;
      if(this.selectedItem < 0) {
         this.selectedItem = 0;
      }

   }

   public final void onDown() {
      ++this.selectedItem;
      if(this.selectedItem > 5) {
         this.selectedItem = 5;
      }

   }

   public final void onLeftSoft() {
      if(this.selectedItem == 0) {
         String account = Creature.readString("acc");
         String password = Creature.readString("pass");
         // Stored credentials are handed to ServerListScreen only when both are present; otherwise
         // resetServer is set instead.
         if(account != null && password != null) {
            ServerListScreen.pendingLogin = account;
            ServerListScreen.pendingPassword = password;
         } else {
            ServerListScreen.resetServer = true;
         }

         // Items 0 and 1 send the same query. They differ only in the static fields set on
         // ServerListScreen beforehand.
         NetCommands.sendQuery(GameMIDlet.getServerAddress());
      } else if(this.selectedItem == 1) {
         NetCommands.sendQuery(GameMIDlet.getServerAddress());
      } else {
         if(this.selectedItem == 2) {
            // The chosen option comes back later through accept, which runs while selectedItem is
            // still 2.
            ChoiceMenu.showWithoutBack(new String[]{"регистрация", "изменение пароля", "получить пароль", "назад"}, this, false);
            return;
         }

         if(this.selectedItem == 3) {
            ChoiceMenu.showWithoutBack(new String[]{"выбор (WAP) сеть", "выбор (NET) сеть", "назад"}, this, false);
            return;
         }

         if(this.selectedItem == 4) {
            if("self".equals("uc")) {
               GameScreen.openUrl("http://g.uc.cn");
            } else {
               GameScreen.openUrl("http://games.example");
            }

            // Opens a web page and then stops the MIDlet.
            GameMIDlet.stop();
         } else if(this.selectedItem == 5) {
            GameMIDlet.stop();
         }
      }

   }

   /**
    * Fire runs the same action as the left soft key.
    */
   public final void onFire() {
      this.onLeftSoft();
   }

   public final void onBack() {}

   public final void onTapSelected() {}

   public final void onPointer(int x, int y) {
      // where onStopAll draws the menu, on every screen size
      int left = this.originX;
      int top = this.originY + this.menuItems[0].getHeight() * 100 / 250;

      // Row example: a menu image 120 high gives rows 20 high, so y - top = 45 picks row 2. The
      // bound top + h / 6 * 6 keeps the row number at 5 or less.
      if(x >= left && x <= left + this.menuItems[1].getWidth() && y >= top && y < top + this.menuItems[1].getHeight() / 6 * 6) {
         // the menu image is split into six equal rows
         int index;
         if((index = (y - top) / (this.menuItems[1].getHeight() / 6)) == this.selectedItem) {
            GameScreen.requestFire();
         } else {
            this.selectedItem = index;
         }
      }

   }

   /**
    * Dispatches on the item that opened the menu. For item 2, choices 0 to 2 become pendingAction
    * and choice 3 does nothing. For item 3, choices 0 and 1 switch the connection type and any
    * other choice does nothing.
    */
   public final void accept(int choice) {
      if(this.selectedItem == 2) {
         if(choice < 3) {
            ServerListScreen.pendingAction = choice;
            NetCommands.sendQuery(GameMIDlet.getServerAddress());
         }
      } else if(this.selectedItem == 3) {
         if(choice == 0) {
            ConnectionManager.useHttp();
            ListMenu.showMessage("WAP сеть не работает ");
         } else if(choice == 1) {
            ConnectionManager.useSocket();
            ListMenu.showMessage("NET сеть работает ");
         }
      }

   }
}
