/*
 * Shows the account's characters as a row of three cells and lets the player pick one to enter the
 * game, or an empty slot to start character creation. The constructor reads the slot list from a
 * PacketBuffer and leaves any slot it does not fill as null, which the screen treats as an empty
 * "create" slot. When there are more than three slots, onDraw and onPointer use the same rule to
 * pick the first visible slot, so a tap lands on the slot drawn under it. Arrow keys and taps
 * change selectedIndex, and onFire acts on that slot.
 */
package unnamed;

import core.ActorSprite;
import core.Buddy;
import javax.microedition.lcdui.Graphics;

public final class CharacterSelectScreen extends ScreenBase {
   /**
    * Index into slots. onLeft and onRight wrap it, so it stays between 0 and slots.length - 1.
    */
   private int selectedIndex = 0;
   /**
    * Always holds at least three entries. Null entries are empty slots that lead to character
    * creation.
    */
   private Buddy[] slots;
   /**
    * Rectangles are {x, y, width, height}. Entries 0 to 2 are the three cells, 3 is the title bar
    * and 4 is the name bar under the cells.
    */
   private int[][] bounds;

   private CharacterSelectScreen(PacketBuffer buf) {
      super(2);
      byte count;
      // The count is a signed byte. If it is below 3, including negative, three slots are still
      // allocated, so the unread slots stay null, and a negative count reads nothing.
      if ((count = buf.readByte()) < 3) {
         this.slots = new Buddy[3];
      } else {
         this.slots = new Buddy[count];
      }

      for(int i = 0; i < count; ++i) {
         this.slots[i] = new Buddy(buf);
      }

      this.bounds = new int[][]{{7, 40, 52, 112}, {62, 40, 52, 112}, {117, 40, 52, 112}, {7, 7, 162, 20}, {7, 158, 162, 20}};
      // The base coordinates are handed to scaleLayout before any drawing or hit test uses them.
      scaleLayout(this.bounds);
   }

   public static void open(PacketBuffer buf) {
      // Any screen already linked after page 2 is unlinked first, so a new slot list replaces the
      // old screen and is not stacked on it.
      if (GameScreen.getPage(2).getNext() == null) {
         GameScreen.getPage(2).appendChild(new CharacterSelectScreen(buf));
      } else {
         GameScreen.getPage(2).getNext().unlink();
         GameScreen.getPage(2).appendChild(new CharacterSelectScreen(buf));
      }

   }

   public final void onDraw() {
      drawBackground();
      drawGoldPanel(this.bounds[3][0], this.bounds[3][1], this.bounds[3][2], this.bounds[3][3]);
      DrawHelper.drawShadowString("выберите перса", this.bounds[3][0] + this.bounds[3][2] / 2, this.bounds[3][1] + this.bounds[3][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
      drawTealPanel(this.bounds[4][0], this.bounds[4][1], this.bounds[4][2], this.bounds[4][3]);
      // first visible slot keeps the selection inside the three cells
      int slot = 0;
      // The start is max(0, selectedIndex - 2). With 5 slots and selectedIndex 4, cells show slots
      // 2, 3 and 4. With selectedIndex 1, they show 0, 1 and 2.
      if (this.selectedIndex - 2 > 0) {
         slot = this.selectedIndex - 2;
      }

      // Stops after three cells or at the end of slots, whichever comes first.
      for(int cell = 0; slot < this.slots.length && cell < 3; ++slot) {
         if (slot == this.selectedIndex) {
            if (ChainNode.getHeldAction() == 24) {
               drawGoldPanel(this.bounds[cell][0], this.bounds[cell][1], this.bounds[cell][2], this.bounds[cell][3]);
            } else {
               drawRedPanel(this.bounds[cell][0], this.bounds[cell][1], this.bounds[cell][2], this.bounds[cell][3]);
            }

            // Only the selected slot writes its name, in the slot's own colour, into the name bar.
            if (this.slots[slot] != null) {
               DrawHelper.drawShadowString(this.slots[slot].name, this.bounds[4][0] + this.bounds[4][2] / 2, this.bounds[4][1] + this.bounds[4][3] / 2, Graphics.HCENTER | Graphics.VCENTER, this.slots[slot].color, 0);
            } else {
               DrawHelper.drawShadowString("создание перса", this.bounds[4][0] + this.bounds[4][2] / 2, this.bounds[4][1] + this.bounds[4][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
            }
         } else {
            drawBluePanel(this.bounds[cell][0], this.bounds[cell][1], this.bounds[cell][2], this.bounds[cell][3]);
         }

         if (this.slots[slot] != null) {
            // The contact sprite is drawn 25 units below the cell centre.
            ActorSprite.drawContact(this.slots[slot], this.bounds[cell][0] + this.bounds[cell][2] / 2, this.bounds[cell][1] + this.bounds[cell][3] / 2 + 25);
         } else {
            DrawHelper.drawShadowString("создать", this.bounds[cell][0] + this.bounds[cell][2] / 2, this.bounds[cell][1] + this.bounds[cell][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         }

         ++cell;
      }

      // The footer's first label depends on whether the selection is a real character or an empty
      // slot.
      if (this.slots[this.selectedIndex] != null) {
         this.drawFooter(null, "ok", "назад");
      } else {
         this.drawFooter(null, "создать", "назад");
      }

   }

   public final void onLeft() {
      --this.selectedIndex;
      if (this.selectedIndex < 0) {
         this.selectedIndex = this.slots.length - 1;
      }

   }

   public final void onRight() {
      ++this.selectedIndex;
      if (this.selectedIndex >= this.slots.length) {
         this.selectedIndex = 0;
      }

   }

   public final void onUp() {
   }

   public final void onDown() {
   }

   public final void onLeftSoft() {
      this.onFire();
   }

   public final void onFire() {
      // An empty slot opens character creation. A filled slot registers a LocationScreen page,
      // sends the enter-game command with the slot's name and shows the loading screen.
      if (this.slots[this.selectedIndex] == null) {
         CharacterCreateScreen.show();
      } else {
         GameScreen.registerPage(new LocationScreen());
         NetCommands.sendEnterGame(this.slots[this.selectedIndex].name);
         LoadingScreen.showLoading(90000L);
      }
   }

   public final void onTapSelected() {
      this.onFire();
   }

   public final void onPointer(int x, int y) {
      // the cells show the slots from the first visible one, as drawn
      int first = 0;
      if (this.selectedIndex - 2 > 0) {
         first = this.selectedIndex - 2;
      }

      for(int cell = 0; cell < 3; ++cell) {
         if (x >= this.bounds[cell][0] && x <= this.bounds[cell][0] + this.bounds[cell][2] && y >= this.bounds[cell][1] && y <= this.bounds[cell][1] + this.bounds[cell][3]) {
            // The first tap on a cell only selects it. A second tap on the selected cell asks
            // GameScreen to fire it.
            if (this.selectedIndex != first + cell) {
               this.selectedIndex = first + cell;
            } else {
               GameScreen.requestTapSelected();
            }

            return;
         }
      }

      // Taps that miss every cell are passed on to the footer.
      handleFooterTap(x, y);
   }
}
