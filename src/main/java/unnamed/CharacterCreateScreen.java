/*
 * Runs the character-creation form. The player moves between four rows (gender, head, body,
 * nickname) and changes the first three with the horizontal keys, and every change rebuilds the
 * preview figure. The nickname comes back from TextInputScreen through the InputCallback method
 * onInput. The left soft key closes the screen and sends the encoded choices with NetCommands.
 * Pointer taps select a row, and a second tap on the same row fires it.
 */
package unnamed;

import core.ActorSprite;
import core.Buddy;
import core.ScreenLayout;
import javax.microedition.lcdui.Graphics;

public final class CharacterCreateScreen extends ScreenBase implements InputCallback {

   /**
    * The three arrays hold the text shown for each choice. headIndex, bodyIndex and genderIndex
    * index into them directly in onDraw.
    */
   private String[] heads = {"1", "2", "3"};
   private String[] bodies = {"1", "2", "3"};
   private String[] genders = {"мужской", "женский"};
   private Buddy preview;
   /**
    * Each row is {x, y, width, height} and is scaled in place by scaleLayout. Rows 0, 1, 8 and 2
    * are the gender, head, body and nickname panels, rows 5, 6, 9 and 7 are their value boxes, and
    * row 4 is the preview area.
    */
   private int[][] layout;
   /**
    * Row 0 is gender, 1 is head, 2 is body and 3 is nickname. Row 2 draws and hits with layout[8],
    * and row 3 with layout[2].
    */
   private int selectedRow;
   private int headIndex;
   private int bodyIndex;
   private int genderIndex;
   /**
    * Stays null until text input returns a value. While it is null, onDraw skips it and onLeftSoft
    * only shows a message.
    */
   private String nickname;


   private CharacterCreateScreen() {
      // The 2 passed here is the same page number that show() looks up.
      super(2);
      // The first preview matches the starting indices: head 0 and body 0, each encoded with
      // gender 0, give ids 0 and 0.
      this.preview = new Buddy("", 0, 0, -1, -1, -1);
      this.selectedRow = 0;
      this.headIndex = 0;
      this.bodyIndex = 0;
      this.genderIndex = 0;
      this.nickname = null;
      this.layout = new int[][]{{8, 8, 160, 22}, {8, 32, 160, 22}, {8, 162, 160, 26}, {5, 89, 166, 114}, {56, 80, 60, 80}, {76, 12, 66, 14}, {76, 36, 66, 14}, {58, 166, 100, 18}, {8, 56, 160, 22}, {76, 60, 66, 14}};
      ScreenBase.scaleLayout(this.layout);
   }

   /**
    * If page 2 already exists, the new screen is appended as its child; otherwise it is registered
    * as that page itself.
    */
   public static void show() {
      if(GameScreen.getPage(2) != null) {
         GameScreen.getPage(2).appendChild(new CharacterCreateScreen());
      } else {
         GameScreen.registerPage(new CharacterCreateScreen());
      }

   }

   /**
    * The selected row draws red and gets arrows beside its value box; every other row draws gold.
    * The nickname row has no arrows because it is edited by text input, not stepped.
    */
   public final void onDraw() {
      ScreenBase.drawBackground();
      ScreenBase.drawPurplePanel(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3]);
      if(this.selectedRow == 0) {
         ScreenBase.drawRedPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
         // Each arrow is 10 wide. The left one starts 11 pixels before the box and the right one 1
         // pixel after it, so both leave a 1-pixel gap. (h - 20) / 2 centres the 20-high arrow:
         // for an unscaled box height of 14 it starts 3 pixels above the box.
         ScreenBase.drawLeftArrow(this.layout[5][0] - 11, this.layout[5][1] + (this.layout[5][3] - 20) / 2, 10, 20, false);
         ScreenBase.drawRightArrow(this.layout[5][0] + 1 + this.layout[5][2], this.layout[5][1] + (this.layout[5][3] - 20) / 2, 10, 20, false);
      } else {
         ScreenBase.drawGoldPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
      }

      if(this.selectedRow == 1) {
         ScreenBase.drawRedPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
         ScreenBase.drawLeftArrow(this.layout[6][0] - 11, this.layout[6][1] + (this.layout[6][3] - 20) / 2, 10, 20, false);
         ScreenBase.drawRightArrow(this.layout[6][0] + 1 + this.layout[6][2], this.layout[6][1] + (this.layout[6][3] - 20) / 2, 10, 20, false);
      } else {
         ScreenBase.drawGoldPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
      }

      if(this.selectedRow == 2) {
         ScreenBase.drawRedPanel(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3]);
         ScreenBase.drawLeftArrow(this.layout[9][0] - 11, this.layout[9][1] + (this.layout[9][3] - 20) / 2, 10, 20, false);
         ScreenBase.drawRightArrow(this.layout[9][0] + 1 + this.layout[9][2], this.layout[9][1] + (this.layout[9][3] - 20) / 2, 10, 20, false);
      } else {
         ScreenBase.drawGoldPanel(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3]);
      }

      if(this.selectedRow == 3) {
         // While the held action is 24, the selected nickname button draws blue instead of red.
         if(ChainNode.getHeldAction() == 24) {
            ScreenBase.drawBluePanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
         } else {
            ScreenBase.drawRedPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
         }
      } else {
         ScreenBase.drawGoldPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
      }

      ScreenBase.drawTealPanel(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3]);
      ScreenBase.drawTealPanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
      ScreenBase.drawTealPanel(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3]);
      ScreenBase.drawTealPanel(this.layout[9][0], this.layout[9][1], this.layout[9][2], this.layout[9][3]);
      // Each label is centred halfway between its panel's left edge and its value box. With the
      // unscaled numbers that is 8 + (76 - 8) / 2 = 42.
      DrawHelper.drawShadowString("пол", this.layout[0][0] + (this.layout[5][0] - this.layout[0][0]) / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString(this.genders[this.genderIndex], this.layout[5][0] + this.layout[5][2] / 2, this.layout[5][1] + this.layout[5][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString("голова", this.layout[1][0] + (this.layout[6][0] - this.layout[1][0]) / 2, this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString(this.heads[this.headIndex], this.layout[6][0] + this.layout[6][2] / 2, this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString("тело", this.layout[8][0] + (this.layout[9][0] - this.layout[8][0]) / 2, this.layout[8][1] + this.layout[8][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString(this.bodies[this.bodyIndex], this.layout[9][0] + this.layout[9][2] / 2, this.layout[9][1] + this.layout[9][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      DrawHelper.drawShadowString("ник", this.layout[2][0] + (this.layout[7][0] - this.layout[2][0]) / 2, this.layout[2][1] + this.layout[2][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      if(this.nickname != null) {
         DrawHelper.drawShadowString(this.nickname, this.layout[7][0] + this.layout[7][2] / 2, this.layout[7][1] + this.layout[7][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      }

      // The preview is centred in area 4 and shifted down by half a cell width.
      ActorSprite.drawContact(this.preview, this.layout[4][0] + this.layout[4][2] / 2, this.layout[4][1] + this.layout[4][3] / 2 + ScreenLayout.cellWidth / 2);
      this.drawFooter("создать перс", "ok", "назад");
   }

   /**
    * Gender toggles. The head steps back and wraps from 0 to 2, and the body steps back and wraps
    * from 0 to 1. On the nickname row nothing changes, but the preview is still rebuilt.
    */
   public final void onPrev() {
      if(this.selectedRow == 0) {
         if(this.genderIndex == 0) {
            this.genderIndex = 1;
         } else {
            this.genderIndex = 0;
         }
      } else if(this.selectedRow == 1) {
         --this.headIndex;
         if(this.headIndex < 0) {
            this.headIndex = 2;
         }
      } else if(this.selectedRow == 2) {
         --this.bodyIndex;
         if(this.bodyIndex < 0) {
            this.bodyIndex = 1;
         }
      }

      // head and body ids carry the gender in their lowest bit
      this.preview = new Buddy("", this.headIndex << 1 | this.genderIndex, this.bodyIndex << 1 | this.genderIndex, -1, -1, -1);
   }

   /**
    * Mirrors onPrev in the forward direction: the head wraps from 2 to 0 and the body from 1 to 0.
    * headIndex therefore stays in 0..2 and bodyIndex in 0..1.
    */
   public final void onRight() {
      if(this.selectedRow == 0) {
         if(this.genderIndex == 0) {
            this.genderIndex = 1;
         } else {
            this.genderIndex = 0;
         }
      } else if(this.selectedRow == 1) {
         ++this.headIndex;
         if(this.headIndex > 2) {
            this.headIndex = 0;
         }
      } else if(this.selectedRow == 2) {
         ++this.bodyIndex;
         if(this.bodyIndex > 1) {
            this.bodyIndex = 0;
         }
      }

      // Example: head 2 with gender 1 gives 2 << 1 | 1 = 5, and body 1 with gender 0 gives 1 << 1
      // | 0 = 2.
      this.preview = new Buddy("", this.headIndex << 1 | this.genderIndex, this.bodyIndex << 1 | this.genderIndex, -1, -1, -1);
   }

   /**
    * Up and down clamp at rows 0 and 3 instead of wrapping.
    */
   public final void onUp() {
      --this.selectedRow;
      if(this.selectedRow < 0) {
         this.selectedRow = 0;
      }

   }

   public final void onDown() {
      ++this.selectedRow;
      if(this.selectedRow > 3) {
         this.selectedRow = 3;
      }

   }

   /**
    * On rows 0 to 2, fire behaves like the previous-value key. On row 3 it opens text input with
    * this screen as the callback, so the entered name arrives in onInput.
    */
   public final void onFire() {
      if(this.selectedRow == 0) {
         this.onPrev();
      } else if(this.selectedRow == 1) {
         this.onPrev();
      } else if(this.selectedRow == 2) {
         this.onPrev();
      } else if(this.selectedRow == 3) {
         TextInputScreen.show("введите имя перса", 5, this);
      }

   }

   /**
    * The screen unlinks itself before sending, and the ids use the same encoding as the preview.
    * With no nickname, nothing is sent and the screen stays open.
    */
   public final void onLeftSoft() {
      if(this.nickname != null) {
         this.unlink();
         NetCommands.sendNewCharacter(this.nickname, this.headIndex << 1 | this.genderIndex, this.bodyIndex << 1 | this.genderIndex);
      } else {
         ListMenu.showMessage("мужской");
      }

   }

   public final void onBack() {
      this.unlink();
   }

   /**
    * The first tap on a panel selects its row, and a tap on the already selected row requests
    * fire. The footer tap check runs after every tap, including one that hit a row.
    */
   public final void onPointer(int x, int y) {
      if(x >= this.layout[0][0] && x <= this.layout[0][0] + this.layout[0][2] && y >= this.layout[0][1] && y <= this.layout[0][1] + this.layout[0][3]) {
         if(this.selectedRow != 0) {
            this.selectedRow = 0;
         } else {
            GameScreen.requestFire();
         }
      } else if(x >= this.layout[1][0] && x <= this.layout[1][0] + this.layout[1][2] && y >= this.layout[1][1] && y <= this.layout[1][1] + this.layout[1][3]) {
         if(this.selectedRow != 1) {
            this.selectedRow = 1;
         } else {
            GameScreen.requestFire();
         }
      } else if(x >= this.layout[2][0] && x <= this.layout[2][0] + this.layout[2][2] && y >= this.layout[2][1] && y <= this.layout[2][1] + this.layout[2][3]) {
         if(this.selectedRow != 3) {
            this.selectedRow = 3;
         } else {
            GameScreen.requestFire();
         }
      } else if(x >= this.layout[8][0] && x <= this.layout[8][0] + this.layout[8][2] && y >= this.layout[8][1] && y <= this.layout[8][1] + this.layout[8][3]) {
         if(this.selectedRow != 2) {
            this.selectedRow = 2;
         } else {
            GameScreen.requestFire();
         }
      }

      ScreenBase.handleFooterTap(x, y);
   }

   /**
    * Replaces the nickname with whatever the input screen returned, whichever row is selected at
    * that moment.
    */
   public final void onInput() {
      this.nickname = TextInputScreen.getValue();
   }
}
