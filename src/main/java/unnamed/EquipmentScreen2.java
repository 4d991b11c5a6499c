/*
 * Shows an actor's nine equipment slots around a portrait, with life and mana bars below, and lets
 * the user move a selection through the slots. The constructor stores the owner, the slot array
 * and the four stat values, then scales the layout table once, and onDraw reads every rectangle
 * from that table. Key and pointer handlers change selected, while onLeftSoft and onFire act on
 * the selected slot, taking one path for the current player and another for any other owner.
 * Removing an item clears the entry in the same slots array the caller passed in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.ActorSprite;
import core.MapCell;
import core.ScreenLayout;
import core.Sprites;

public final class EquipmentScreen2 extends ScreenBase {
   /**
    * Index of the highlighted slot, starting at 0; onUp and onDown keep it inside the slots array,
    * and onPointer only sets values 0 to 8.
    */
   private int selected;
   // rows 0-8: item slots, 9: portrait, 10: stats frame, 11: life bar, 12: mana bar, 13: background
   private int[][] layout = new int[][]{{5, 34, 54, 26}, {5, 64, 54, 26}, {5, 94, 54, 26}, {5, 124, 54, 26}, {62, 124, 52, 26}, {118, 34, 54, 26}, {118, 64, 54, 26}, {118, 94, 54, 26}, {118, 124, 54, 26}, {62, 64, 52, 54}, {5, 158, 166, 46}, {44, 166, 120, 10}, {44, 184, 120, 10}, {0, 26, 176, 194}};
   /**
    * Items per slot, indexed like the first nine layout rows; a null entry is an empty slot and is
    * drawn with no icon.
    */
   private MapCell[] slots;
   private ActorSprite owner;
   /**
    * lifeMax and manaMax are the divisors for the bar fill widths computed in onDraw.
    */
   private int lifeMax;
   private int manaMax;
   private int lifeNow;
   private int manaNow;

   public EquipmentScreen2(ActorSprite owner, MapCell[] slots, int lifeMax, int manaMax, int lifeNow, int manaNow) {
      super(0);
      this.owner = owner;
      this.slots = slots;
      this.lifeMax = lifeMax;
      this.manaMax = manaMax;
      this.lifeNow = lifeNow;
      this.manaNow = manaNow;
      // Scaling runs before any drawing, so later reads get screen coordinates; the +6, -12 and +2
      // insets in onDraw are added after scaling and stay fixed.
      ScreenBase.scaleLayout(this.layout);
   }

   public final void onDraw() {
      ScreenBase.drawPanel(this.layout[13][0], this.layout[13][1], this.layout[13][2], this.layout[13][3]);

      // For each slot the loop draws a gold frame, then a teal square icon well inset by 6 whose
      // side is the frame height minus 12, then the item icon if there is one, a label, and corner
      // markers if the slot is selected.
      for(int slot = 0; slot < this.slots.length; ++slot) {
         ScreenBase.drawGoldPanel(this.layout[slot][0], this.layout[slot][1], this.layout[slot][2], this.layout[slot][3]);
         ScreenBase.drawTealPanel(this.layout[slot][0] + 6, this.layout[slot][1] + 6, this.layout[slot][3] - 12, this.layout[slot][3] - 12);
         if (this.slots[slot] != null) {
            this.slots[slot].draw(this.layout[slot][0] + 6, this.layout[slot][1] + 6, this.layout[slot][3] - 12, this.layout[slot][3] - 12);
         }

         // Centres the label in the part of the frame to the right of the icon well: with row 0
         // before scaling (x 5, width 54, height 26), the well ends at 5+26-6 = 25 and labelX is
         // 25 + (54-26)/2 = 39.
         int labelX = this.layout[slot][0] + this.layout[slot][3] - 6 + (this.layout[slot][2] - this.layout[slot][3]) / 2;
         // Labels are fixed strings chosen by slot index, so the order of the slots array must
         // match this chain; an index above 8 gets no label.
         if (slot == 0) {
            DrawHelper.drawOutlineString("\u043f\u043b\u0435\u0447\u0438", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 1) {
            DrawHelper.drawOutlineString("\u0431\u0440\u043e\u043d\u044f", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 2) {
            DrawHelper.drawOutlineString("\u043f\u0435\u0440\u0447\u0430\u0442\u043a\u0438", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 3) {
            DrawHelper.drawOutlineString("\u0441\u0430\u043f\u043e\u0433\u0438", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 4) {
            DrawHelper.drawOutlineString("\u043e\u0440\u0443\u0436\u0438\u0435", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 5) {
            DrawHelper.drawOutlineString("\u043a\u0440\u044b\u043b\u044c\u044f", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 6) {
            DrawHelper.drawOutlineString("\u043c\u0435\u0434\u043d\u044b\u0439", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 7) {
            DrawHelper.drawOutlineString("\u0441\u0435\u0440\u0435\u0431.", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if (slot == 8) {
            DrawHelper.drawOutlineString("\u0437\u043e\u043b\u043e\u0442\u043e\u0439", labelX, this.layout[slot][1] + this.layout[slot][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         }

         if (this.selected == slot) {
            ScreenBase.drawCornerMarkers(this.layout[slot][0] + 6, this.layout[slot][1] + 6, this.layout[slot][3] - 12, this.layout[slot][3] - 12);
         }
      }

      ScreenBase.drawRedPanel(this.layout[9][0], this.layout[9][1], this.layout[9][2], this.layout[9][3]);
      ScreenBase.drawGoldPanel(this.layout[10][0], this.layout[10][1], this.layout[10][2], this.layout[10][3]);
      // The portrait is centred horizontally in row 9 and placed half a cell width below that
      // row's vertical centre.
      ActorSprite.drawContact(this.owner.getContact(), this.layout[9][0] + this.layout[9][2] / 2, this.layout[9][1] + this.layout[9][3] / 2 + ScreenLayout.cellWidth / 2);
      ScreenBase.drawTealPanel(this.layout[11][0], this.layout[11][1], this.layout[11][2], this.layout[11][3]);
      ScreenBase.drawTealPanel(this.layout[12][0], this.layout[12][1], this.layout[12][2], this.layout[12][3]);
      // Fill width is inner width times now divided by max, multiplied first so integer division
      // keeps precision: a 120-wide bar before scaling with 30 of 60 life fills 116*30/60 = 58
      // pixels. 16711680 is 0xFF0000, red.
      DrawHelper.fillRect(this.layout[11][0] + 2, this.layout[11][1] + 2, (this.layout[11][2] - 4) * this.lifeNow / this.lifeMax, this.layout[11][3] - 4, 16711680);
      DrawHelper.fillRect(this.layout[12][0] + 2, this.layout[12][1] + 2, (this.layout[11][2] - 4) * this.manaNow / this.manaMax, this.layout[11][3] - 4, '\uff00');
      DrawHelper.drawOutlineString("\u0436\u0438\u0437\u043d\u044c", this.layout[11][0] - 4, this.layout[11][1] + this.layout[11][3] / 2, 9, 0, 16777215);
      DrawHelper.drawOutlineString("\u043c\u0430\u043d\u0430", this.layout[12][0] - 4, this.layout[12][1] + this.layout[12][3] / 2, 9, 0, 16777215);
      DrawHelper.drawNumber(this.lifeNow, Sprites.yellowNumberImages, this.layout[11][0] + this.layout[11][2] / 2, this.layout[11][1] + this.layout[11][3] / 2, 9, 14);
      DrawHelper.drawNumber(this.lifeMax, Sprites.yellowNumberImages, this.layout[11][0] + this.layout[11][2] / 2, this.layout[11][1] + this.layout[11][3] / 2, 5);
      DrawHelper.drawNumber(this.manaNow, Sprites.yellowNumberImages, this.layout[12][0] + this.layout[12][2] / 2, this.layout[12][1] + this.layout[12][3] / 2, 9, 14);
      DrawHelper.drawNumber(this.manaMax, Sprites.yellowNumberImages, this.layout[12][0] + this.layout[12][2] / 2, this.layout[12][1] + this.layout[12][3] / 2, 5);
      // The left and centre footer labels appear only when the selected slot holds an item, which
      // matches the null checks in onLeftSoft and onFire.
      if (this.slots[this.selected] != null) {
         this.drawFooter("снять", "просмотр", "назад");
      } else {
         this.drawFooter(null, null, "назад");
      }

   }

   public final void onUp() {
      if (this.selected > 0) {
         --this.selected;
      }

   }

   public final void onDown() {
      if (this.selected < this.slots.length - 1) {
         ++this.selected;
      }

   }

   public final void onTapSelected() {
   }

   public final void onLeftSoft() {
      if (this.slots[this.selected] != null) {
         // only the player's own equipment can be taken off
         if (this.owner == CharacterScreen.getPlayer()) {
            // Unequips by slot index, then clears the local entry so the next frame shows the slot
            // as empty and the footer drops its left and centre labels.
            Equipment.unequip(this.selected);
            this.slots[this.selected] = null;
         }

      }
   }

   public final void onBack() {
      this.unlink();
   }

   public final void onFire() {
      if (this.slots[this.selected] != null) {
         if (this.owner == CharacterScreen.getPlayer()) {
            // For the player, a loading screen is shown first and then the request is sent with
            // the item's own getSlot value, not the selected index.
            LoadingScreen.showLoading(90000L);
            NetSender.viewWornItem(this.slots[this.selected].getSlot());
         } else {
            // Items of other actors are shown locally in an ItemListScreen3 built from the cell's
            // name and description, with no network request.
            ItemListScreen3.showList(this.slots[this.selected].getName(), this.slots[this.selected].getDescription());
         }

      }
   }

   public final void onPointer(int x, int y) {
      // Only the nine slot rectangles are hit-tested, with inclusive edges; a tap on the already
      // selected slot requests fire, a tap on another slot only selects it, and both cases return
      // before the footer check.
      for(int slot = 0; slot < 9; ++slot) {
         if (x >= this.layout[slot][0] && x <= this.layout[slot][0] + this.layout[slot][2] && y >= this.layout[slot][1] && y <= this.layout[slot][1] + this.layout[slot][3]) {
            if (this.selected == slot) {
               GameScreen.requestFire();
            } else {
               this.selected = slot;
            }

            return;
         }
      }

      // Taps that miss every slot go to the footer handler.
      ScreenBase.handleFooterTap(x, y);
   }
}
