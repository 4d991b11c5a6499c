/*
 * Shows a grid of face images seven per row and inserts the chosen one into a TextBox as "#"
 * followed by its index. The cursor is a flat index: column is cursor % 7 and row is cursor / 7.
 * Key handlers move it with wrapping inside the row or column, and taps map screen coordinates to
 * the same index. Both choosing and going back show the TextBox again and then unlink this screen.
 */
package unnamed;

import core.Sprites;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class TextEntryScreen extends ScreenBase {
   private int cursor;
   private TextBox textBox;
   /**
    * Entry 0 covers the whole screen, entry 1 is the grid panel and entry 2 gives the first cell's
    * position and the cell step. In the base layout, x runs 16, 38, ... 148 below 164, which gives
    * seven columns.
    */
   private int[][] bounds = new int[][]{{0, 0, 176, 208}, {6, 6, 164, 196}, {16, 16, 22, 22}};

   private TextEntryScreen(TextBox box) {
      super(2);
      scaleLayout(this.bounds);
      this.textBox = box;
   }

   public static void open(TextBox box) {
      (new TextEntryScreen(box)).register();
   }

   public final void onLeft() {
      // At index 0 the cursor stays where it is and does not wrap.
      if (this.cursor <= 0) {
         this.cursor = 0;
      } else {
         // wrap to the end of the current row of 7
         if (this.cursor % 7 - 1 < 0) {
            // At column 0 it jumps to column 6 of the same row, so 7 becomes 7 - 0 + 7 - 1 = 13.
            this.cursor = this.cursor - this.cursor % 7 + 7 - 1;
         } else {
            --this.cursor;
         }
      }

   }

   public final void onRight() {
      if (this.cursor >= Sprites.faceImages.length - 1) {
         return;
      } else {
         if (this.cursor % 7 + 1 >= 7) {
            // From column 6 it returns to column 0 of the row, so 13 becomes 7.
            this.cursor -= this.cursor % 7;
         } else {
            ++this.cursor;
         }
      }
   }

   public final void onUp() {
      if (this.cursor - 7 >= 0) {
         this.cursor -= 7;
      }

   }

   public final void onDown() {
      // With no row below, it goes to the same column in the top row. With 15 images, 12 becomes
      // 12 % 7 = 5.
      if (this.cursor + 7 >= Sprites.faceImages.length) {
         this.cursor %= 7;
      } else {
         this.cursor += 7;
      }
   }

   public final void onBack() {
      GameScreen.show(this.textBox);
      this.unlink();
   }

   public final void onFire() {
      String tag = "#" + this.cursor;
      String current = this.textBox.getString();
      if (current == null) {
         this.textBox.setString(tag);
      } else if (this.textBox.getMaxSize() - current.length() >= tag.length()) {
         this.textBox.setString(this.textBox.getString() + tag);
      }

      GameScreen.show(this.textBox);
      this.unlink();
   }

   public final void onTapSelected() {
      this.onFire();
   }

   public final void onDraw() {
      drawPanel(this.bounds[0][0], this.bounds[0][1], this.bounds[0][2], this.bounds[0][3]);
      drawTealPanel(this.bounds[1][0], this.bounds[1][1], this.bounds[1][2], this.bounds[1][3]);
      int index = 0;

      // Rows and columns step by the cell size until they reach the panel's height and width.
      // Drawing stops when the image index reaches the number of faces.
      for(int y = this.bounds[2][1]; y < this.bounds[1][3]; y += this.bounds[2][3]) {
         for(int x = this.bounds[2][0]; x < this.bounds[1][2]; x += this.bounds[2][2]) {
            if (index >= Sprites.faceImages.length) {
               return;
            }

            if (index == this.cursor) {
               // The selected face is drawn one unit lower or higher depending on the blink phase,
               // with a bar drawn under it.
               if (GameScreen.isBlinkOn()) {
                  DrawHelper.drawImage(Sprites.faceImages[index], x, y + 1, Graphics.TOP | Graphics.LEFT);
               } else {
                  DrawHelper.drawImage(Sprites.faceImages[index], x, y - 1, Graphics.TOP | Graphics.LEFT);
               }

               DrawHelper.fillRect(x + 2, y + 18, 12, 4, 16777215);
               DrawHelper.fillRect(x + 3, y + 19, 10, 2, 6736896);
            } else {
               DrawHelper.drawImage(Sprites.faceImages[index], x, y, Graphics.TOP | Graphics.LEFT);
            }

            ++index;
         }
      }

      this.drawFooter(null, "вставить", "назад");
   }

   public final void onPointer(int x, int y) {
      int cell;
      if (x >= this.bounds[1][0] && x <= this.bounds[1][2] && y >= this.bounds[1][1] && y <= this.bounds[1][3]
            && (cell = (x - this.bounds[2][0]) / this.bounds[2][2] + (y - this.bounds[2][1]) / this.bounds[2][3] * 7) >= 0 && cell < Sprites.faceImages.length) {
         this.cursor = cell;
      }

      handleFooterTap(x, y);
   }
}
