/*
 * Shows a scrollable panel with a header and either a list of styled rows or a single wrapped text
 * block. Three static factories build an instance and install it as page 2, or append it as a
 * child of page 2 when that page already exists; fromStream fills its content from a packet.
 * onDraw records in more whether content is left below the view, and the down and fire handlers
 * read that flag, so scrolling only moves past what the last frame could not show. A back press
 * unlinks the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen3 extends ScreenBase {
   /**
    * First visible row index in list mode, or the offset passed to drawWrapped in detail mode;
    * onUp keeps it from going below 0.
    */
   private int scroll = 0;
   // rows 0: header, 1: header inner, 2: body, 3: content, 4: up arrow, 5: down arrow
   private int[][] layout = new int[][]{{0, 0, 176, 26}, {6, 3, 164, 20}, {0, 26, 176, 194}, {4, 32, 168, 166}, {73, 26, 30, 8}, {73, 198, 30, 8}};
   private StyledText header;
   private StyledText[] items;
   private StyledText detail;
   private boolean more; // rows or text left below the view at the last frame

   private ItemListScreen3() {
      super(2);
      ScreenBase.scaleLayout(this.layout);
   }

   /**
    * When page 2 is absent, this path calls register() on the screen, while showDetail and
    * fromStream call GameScreen.registerPage.
    */
   public static void showList(StyledText header, StyledText[] items) {
      ItemListScreen3 screen = new ItemListScreen3();
      screen.header = header;
      screen.items = items;
      if (GameScreen.getPage(2) == null) {
         screen.register();
      } else {
         GameScreen.getPage(2).appendChild(screen);
      }
   }

   public static void showDetail(StyledText header, StyledText detail) {
      ItemListScreen3 screen = new ItemListScreen3();
      screen.header = header;
      screen.detail = detail;
      if (GameScreen.getPage(2) == null) {
         GameScreen.registerPage(screen);
      } else {
         GameScreen.getPage(2).appendChild(screen);
      }
   }

   /**
    * Fields are read in wire order: the header message, a one-byte row count, then that many row
    * messages.
    */
   public static void fromStream(PacketBuffer reader) {
      ItemListScreen3 screen = new ItemListScreen3();
      screen.header = reader.readMessage();
      screen.items = new StyledText[reader.readByte()];

      for(int index = 0; index < screen.items.length; ++index) {
         screen.items[index] = reader.readMessage();
      }

      if (GameScreen.getPage(2) == null) {
         GameScreen.registerPage(screen);
      } else {
         GameScreen.getPage(2).appendChild(screen);
      }
   }

   public final void onDraw() {
      ScreenBase.drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
      ScreenBase.drawRedPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
      ScreenBase.drawPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
      ScreenBase.drawTealPanel(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3]);
      if (this.header != null) {
         this.header.draw(this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
      }

      if (this.items != null) {
         // Rows are drawn from scroll downward, one font height apart, while a full line still
         // fits: with the unscaled content box (top 32, height 166) and a 16-pixel font, rows land
         // at y 35, 51 … 179 and stop before 195, giving ten rows.
         int row = this.scroll;
         int y = this.layout[3][1] + 3;
         for(; row < this.items.length && y <= this.layout[3][1] + this.layout[3][3] - DrawHelper.getFontHeight(); y += DrawHelper.getFontHeight()) {
            // A null row is drawn as a fixed placeholder string rather than skipped, so each
            // screen line still matches one index.
            if (this.items[row] != null) {
               this.items[row].draw(this.layout[3][0] + 3, y, Graphics.TOP | Graphics.LEFT, false);
            } else {
               DrawHelper.drawWhiteString("нет", this.layout[3][0] + 3, y, 20, 16777215);
            }

            ++row;
         }

         // row is now the first index not drawn; if any remain, the down arrow shows and onDown or
         // onFire may advance.
         this.more = row < this.items.length;
         if (this.more) {
            ScreenBase.drawDownArrow(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3], true);
         }

         if (this.scroll > 0) {
            ScreenBase.drawUpArrow(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3], true);
         }
      } else if (this.detail != null) {
         // drawWrapped reports whether it reached the end of the text from the scroll offset, and
         // more is set to the negation of that.
         boolean reachedEnd = this.detail.drawWrapped(this.layout[3][0] + 3, this.layout[3][1] + 3, this.layout[3][2] - 3, this.layout[3][3] - 3, this.scroll, true, true);
         this.more = !reachedEnd;
         if (this.more) {
            ScreenBase.drawDownArrow(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3], true);
         }

         if (this.scroll > 0) {
            ScreenBase.drawUpArrow(this.layout[4][0], this.layout[4][1], this.layout[4][2], this.layout[4][3], true);
         }
      }

      this.drawFooter("", "", "назад");
   }

   public final void onUp() {
      // Decrements and then clamps at 0, so pressing up at the top leaves scroll unchanged.
      --this.scroll;
      if (this.scroll < 0) {
         this.scroll = 0;
      }

   }

   public final void onDown() {
      // Uses more from the last drawn frame, so scroll stays put once everything fits.
      if (this.more) {
         ++this.scroll;
      }
   }

   public final void onBack() {
      this.unlink();
   }

   public final void onFire() {
      if (this.more) {
         ++this.scroll;
      }
   }

   public final void onPointer(int x, int y) {
      // Arrow boxes are hit-tested even when the arrow is not drawn, because onUp and onDown apply
      // their own limits; nothing returns early, so the footer handler also runs after an arrow
      // tap.
      if (x >= this.layout[4][0] && x <= this.layout[4][0] + this.layout[4][2] && y >= this.layout[4][1] && y <= this.layout[4][1] + this.layout[4][3]) {
         this.onUp();
      } else if (x >= this.layout[5][0] && x <= this.layout[5][0] + this.layout[5][2] && y >= this.layout[5][1] && y <= this.layout[5][1] + this.layout[5][3]) {
         this.onDown();
      }

      ScreenBase.handleFooterTap(x, y);
   }
}
