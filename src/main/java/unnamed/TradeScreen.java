/*
 * Runs one side of a trade between two players. The top half shows the other player's offer in the
 * static offers and offerSum, which load fills from a PacketBuffer; the bottom half shows this
 * player's six slots and money sum. Slots are filled from a bag ShopScreen or a pet ArmyMenu
 * chosen through a ChoiceMenu, and the sum is set with a NumberPicker. The left soft key sends the
 * offer with NetSender.offerTrade, and a second press confirms once an offer has arrived. Input
 * goes first to the count picker, then to the open overlay, then to the screen; back closes them
 * in that order before cancelling the trade.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.MapCell;
import core.PlayerProfile;
import core.Sprites;

// Экран обмена между игроками
// Сверху — предложение другого игрока, снизу — свои слоты
public final class TradeScreen extends ScreenBase implements Listener {

   // предметы и петы, предложенные другим игроком
   private static Object[] offers;
   // сумма от поставщика
   private static int offerSum;
   // предметы и петы, выставленные игроком
   private Object[] slots;
   // сумма игрока
   private int sum;
   // надпись сверху
   private StyledText hint;
   // прямоугольники элементов экрана
   private int[][] layout;
   // лочит кнопку подтверждения
   private boolean blocked;

   // в фазе подтверждения или нет
   private boolean confirming;
   // открытое подменю или null
   private ChainNode overlay;
   // Меню, в котором собираются ячейки для обмена
   private ShopScreen bagMenu;
   // Меню для передачи петов
   private ArmyMenu petMenu;
   // выбранный элемент (0-5 слоты другого игрока, 6-11 свои слоты, 12 сумма)
   private int selected;
   // числовое контекстное меню
   private NumberPicker countInput;


   /**
    * Private, so show is the way in. The selection starts at 6, the first own slot. The bag and
    * pet menus are built once and reused each time an overlay opens, and items taken back out of
    * slots return to them.
    */
   private TradeScreen(StyledText hint) {
      super(2);
      this.slots = new Object[6];
      this.bagMenu = new ShopScreen(new String[]{"удалить", "", "назад"});
      this.petMenu = new ArmyMenu(new String[]{null, "удалить", "назад"});
      // Each row is x, y, width, height: row 0 is the hint bar, 1 the half-screen panel, 2 its
      // inner panel, 3 to 8 the six cells spaced 25 apart, and 9 the sum box. The own half reuses
      // these rows shifted down by row 1's height, so before scaling cell 3 at y 60 is drawn again
      // at y 150.
      this.layout = new int[][]{{4, 4, 168, 20}, {0, 28, 176, 90}, {3, 50, 170, 64}, {13, 60, 24, 24}, {38, 60, 24, 24}, {63, 60, 24, 24}, {88, 60, 24, 24}, {113, 60, 24, 24}, {138, 60, 24, 24}, {50, 92, 110, 12}};
      // Rows are scaled before any drawing or hit testing, so all later position math uses scaled
      // values.
      scaleLayout(this.layout);
      this.selected = 6;
      this.hint = hint;
   }

   /**
    * The offer fields are static, so they are reset here to drop whatever the previous trade left.
    */
   public static void show(StyledText hint) {
      GameScreen.registerPage(new TradeScreen(hint));
      offerSum = 0;
      offers = null;
   }

   /**
    * The format is an int count, then per entry a type byte (0 for a MapCell, anything else for a
    * PlayerProfile) followed by that entry's data, then the other player's sum as an int.
    */
   public static void load(PacketBuffer buffer) {
      int count = buffer.readInt();
      offers = new Object[6];

      for(int i = 0; i < count; ++i) {
         Object entry;
         if(buffer.readByte() == 0) {
            entry = new MapCell(buffer);
         } else {
            entry = new PlayerProfile(buffer);
         }

         // Every entry is still built from the buffer before the sum is read, but only the first
         // six are kept.
         if(i < offers.length) {
            offers[i] = entry;
         }
      }

      offerSum = buffer.readInt();
   }

   /**
    * Unlinks page 2 only when it is a trade screen; the offer is cleared either way.
    */
   public static void close() {
      if(GameScreen.getPage(2) instanceof TradeScreen) {
         GameScreen.getPage(2).unlink();
      }

      offers = null;
      offerSum = 0;
   }

   public final void onDraw() {
      // The count picker covers the whole screen and takes the footer for itself.
      if(this.countInput != null) {
         this.countInput.onDraw();
         drawFooter("передать", "выбор", "отмена");
      } else {
         if(this.overlay != null) {
            this.overlay.onDraw();
            return;
         }

         DrawHelper.fillRect(0, 0, getPanelWidth(), getPanelHeight(), 0);
         drawRedPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
         drawPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
         // The upper inner panel stays purple until anything is offered, an item or a positive
         // sum, and turns red after.
         if(offers == null && offerSum <= 0) {
            drawPurplePanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
         } else {
            drawRedPanel(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3]);
         }

         int cell;
         // Rows 3 to 8 map to offer indexes 0 to 5.
         for(cell = 3; cell < 9; ++cell) {
            drawTealPanel(this.layout[cell][0], this.layout[cell][1], this.layout[cell][2], this.layout[cell][3]);
            if(offers != null) {
               if(offers[cell - 3] instanceof MapCell) {
                  ((MapCell)offers[cell - 3]).draw(this.layout[cell][0], this.layout[cell][1], this.layout[cell][2], this.layout[cell][3]);
               } else if(offers[cell - 3] instanceof PlayerProfile) {
                  DrawHelper.drawImage(Sprites.iconImages[2], this.layout[cell][0] + this.layout[cell][2] / 2, this.layout[cell][1] + this.layout[cell][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
               }
            }
         }

         // An upper selection s from 0 to 5 is marked on row s + 3.
         if(this.selected >= 0 && this.selected < 6) {
            drawCornerMarkers(this.layout[this.selected + 3][0], this.layout[this.selected + 3][1], this.layout[this.selected + 3][2], this.layout[this.selected + 3][3]);
         }

         drawGrayPanel(this.layout[9][0], this.layout[9][1], this.layout[9][2], this.layout[9][3]);
         DrawHelper.drawNumber(offerSum, Sprites.yellowNumberImages, this.layout[9][0] + this.layout[9][2] - 2, this.layout[9][1] + this.layout[9][3] / 2, 9);
         // Second half: the same rows drawn lower by row 1's height; the inner panel turns red
         // while confirming.
         drawPanel(this.layout[1][0], this.layout[1][1] + this.layout[1][3], this.layout[1][2], this.layout[1][3]);
         if(this.confirming) {
            drawRedPanel(this.layout[2][0], this.layout[2][1] + this.layout[1][3], this.layout[2][2], this.layout[2][3]);
         } else {
            drawPurplePanel(this.layout[2][0], this.layout[2][1] + this.layout[1][3], this.layout[2][2], this.layout[2][3]);
         }

         for(cell = 3; cell < 9; ++cell) {
            drawTealPanel(this.layout[cell][0], this.layout[cell][1] + this.layout[1][3], this.layout[cell][2], this.layout[cell][3]);
            if(this.slots != null) {
               if(this.slots[cell - 3] instanceof MapCell) {
                  ((MapCell)this.slots[cell - 3]).draw(this.layout[cell][0], this.layout[cell][1] + this.layout[1][3], this.layout[cell][2], this.layout[cell][3]);
               } else if(this.slots[cell - 3] instanceof PlayerProfile) {
                  DrawHelper.drawImage(Sprites.iconImages[2], this.layout[cell][0] + this.layout[cell][2] / 2, this.layout[cell][1] + this.layout[1][3] + this.layout[cell][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
               }
            }
         }

         // An own selection s from 6 to 11 uses row s - 3; for example, 8 maps to row 5 and slot
         // 2.
         if(this.selected >= 6 && this.selected < 12) {
            drawCornerMarkers(this.layout[this.selected - 3][0], this.layout[this.selected - 3][1] + this.layout[1][3], this.layout[this.selected - 3][2], this.layout[this.selected - 3][3]);
         }

         drawGrayPanel(this.layout[9][0], this.layout[9][1] + this.layout[1][3], this.layout[9][2], this.layout[9][3]);
         DrawHelper.drawNumber(this.sum, Sprites.yellowNumberImages, this.layout[9][0] + this.layout[9][2] - 2, this.layout[9][1] + this.layout[9][3] / 2 + this.layout[1][3], 9);
         DrawHelper.drawShadowString("сумма", this.layout[3][0], this.layout[9][1] + this.layout[9][3] / 2, 5, 0, 16777215);
         DrawHelper.drawShadowString("сумма", this.layout[3][0], this.layout[9][1] + this.layout[9][3] / 2 + this.layout[1][3], 5, 0, 16777215);
         // The hint bar names the selected entry, or shows a waiting, add or transfer text when
         // there is nothing to name.
         if(this.selected < 6) {
            if(offers != null) {
               if(offers[this.selected] instanceof MapCell) {
                  if(((MapCell)offers[this.selected]).getName() != null) {
                     ((MapCell)offers[this.selected]).getName().draw(this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                  }
               } else if(offers[this.selected] instanceof PlayerProfile) {
                  ((PlayerProfile)offers[this.selected]).getPortrait().draw(this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
               }
            } else {
               DrawHelper.drawShadowString("ожидание", this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
            }
         } else if(this.selected == 12) {
            // Selection 12 is the own sum box, marked in the lower half.
            drawCornerMarkers(this.layout[9][0], this.layout[9][1] + this.layout[1][3], this.layout[9][2], this.layout[9][3]);
            DrawHelper.drawShadowString("добавить", this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
         } else if(this.selected >= 6 && this.slots != null) {
            if(this.slots[this.selected - 6] instanceof MapCell) {
               if(((MapCell)this.slots[this.selected - 6]).getName() != null) {
                  ((MapCell)this.slots[this.selected - 6]).getName().draw(this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
               }
            } else if(this.slots[this.selected - 6] instanceof PlayerProfile) {
               ((PlayerProfile)this.slots[this.selected - 6]).getPortrait().draw(this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
            } else {
               DrawHelper.drawShadowString("передача", this.layout[0][0] + this.layout[0][2] / 2, this.layout[0][1] + this.layout[0][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16777215, 0);
            }
         }

         DrawHelper.drawShadowString("собственные", this.layout[2][0] + this.layout[2][2] / 2, this.layout[2][1] + this.layout[1][3] - 2, Graphics.BOTTOM | Graphics.HCENTER, 0, 16777215);
         if(this.hint != null) {
            this.hint.draw(this.layout[2][0] + this.layout[2][2] / 2, this.layout[2][1] - 2, Graphics.BOTTOM | Graphics.HCENTER, true);
         }

         // Once blocked after confirming, the left soft label is hidden.
         if(this.confirming) {
            if(this.blocked) {
               drawFooter(null, "выбор", "отмена");
            } else {
               drawFooter("подтверждение", "выбор", "отмена");
            }
         } else {
            drawFooter("представленный", "выбор", "отмена");
         }

      }
   }

   public final void onUp() {
      if(this.countInput != null) {
         this.countInput.onUp();
      } else {
         if(this.overlay != null) {
            this.overlay.onUp();
            return;
         }

         // Up and down step through 0 to 12 as one line across both halves, clamped at the ends.
         --this.selected;
         if(this.selected < 0) {
            this.selected = 0;
         }

      }
   }

   public final void onDown() {
      if(this.countInput != null) {
         this.countInput.onDown();
      } else {
         if(this.overlay != null) {
            this.overlay.onDown();
            return;
         }

         ++this.selected;
         if(this.selected > 12) {
            this.selected = 12;
         }

      }
   }

   public final void onLeft() {
      if(this.countInput != null) {
         this.countInput.onLeft();
      } else if(this.overlay != null) {
         this.overlay.onLeft();
      } else {
         // Without an overlay, left behaves as up and right as down.
         this.onUp();
      }
   }

   public final void onRight() {
      if(this.countInput != null) {
         this.countInput.onRight();
      } else {
         if(this.overlay != null) {
            this.overlay.onRight();
            return;
         }

         this.onDown();
      }
   }

   public final void onLeftSoft() {
      // Second phase: confirming is only sent once the other player's offer is present; blocked
      // then stops slot edits and hides the confirm label.
      if(this.confirming) {
         if(offers != null) {
            NetSender.confirmTrade();
            ListMenu.showMessage("ожидание  другова игрока");
            this.blocked = true;
         } else {
            ListMenu.showMessage("ожидание");
         }

      } else {
         if(this.countInput != null) {
            MapCell item = this.bagMenu.getSelectedItem();
            // The count must be between 1 and the stack size.
            if(this.countInput.getValue() == 0) {
               ListMenu.showMessage("количество не может быть 0");
               return;
            } else if(this.countInput.getValue() > item.getQuantity()) {
               ListMenu.showMessage("недостаточное количество");
               return;
            } else {
               // A full count moves the stack out of the bag. A smaller one splits it: with a
               // stack of 10 and a count of 4, the slot gets a copy of 4 and the bag keeps 6.
               if(this.countInput.getValue() == item.getQuantity()) {
                  this.bagMenu.takeSelectedItem();
                  this.slots[this.selected - 6] = item;
               } else {
                  // часть стопки уходит в слот, остаток остаётся в рюкзаке
                  MapCell part = item.copy();
                  this.slots[this.selected - 6] = part;
                  part.setQuantity(this.countInput.getValue());
                  item.setQuantity(item.getQuantity() - this.countInput.getValue());
               }

               // Closes both the picker and the bag overlay, back to the trade view.
               this.overlay = null;
               this.countInput = null;
            }
         } else if(this.overlay != null) {
            // In the bag, the left soft key asks for a count when an item is highlighted; in the
            // pet menu it does nothing here.
            if(this.overlay instanceof ShopScreen && this.bagMenu.getSelectedItem() != null) {
               this.countInput = new NumberPicker("число элементов", Sprites.yellowNumberImages, 100, 2);
            }
         } else {
            // First phase: sends slots and sum, then enters confirming, after which own slots and
            // the sum no longer change.
            NetSender.offerTrade(this.slots, this.sum);
            this.confirming = true;
         }

      }
   }

   public final void onBack() {
      // Back closes the innermost layer first: the count picker, then the overlay; only with
      // neither open does it leave the screen.
      if(this.countInput != null) {
         this.countInput = null;
      } else {
         if(this.overlay == null) {
            this.unlink();
            // Leaving the screen cancels the trade on the network side.
            NetSender.cancelTrade();
         } else {
            this.overlay = null;
         }

      }
   }

   public final void onFire() {
      if(this.countInput == null) {
         if(this.overlay == null) {
            if(this.selected >= 6 && this.selected < 12) {
               if(this.blocked) {
                  return;
               }

               if(this.confirming) {
                  return;
               }

               // A filled own slot is emptied back into the bag or pet menu; an empty one opens
               // the choice menu, whose answer arrives in accept.
               if(this.slots != null) {
                  if(this.slots[this.selected - 6] instanceof MapCell) {
                     MapCell item = (MapCell)this.slots[this.selected - 6];
                     this.slots[this.selected - 6] = null;
                     this.bagMenu.addItem(item);
                     return;
                  }

                  if(this.slots[this.selected - 6] instanceof PlayerProfile) {
                     PlayerProfile pet = (PlayerProfile)this.slots[this.selected - 6];
                     this.slots[this.selected - 6] = null;
                     this.petMenu.store(pet);
                     return;
                  }

                  ChoiceMenu.show(new String[]{"рюкзак сделки", "петы", "назад"}, this);
               }
            } else if(this.selected < 6) {
               // Offered entries only show details: item name and description, or a character view
               // for a pet.
               if(offers != null) {
                  if(offers[this.selected] instanceof MapCell) {
                     MapCell item = (MapCell)offers[this.selected];
                     ItemListScreen3.showList(item.getName(), item.getDescription());
                  } else if(offers[this.selected] instanceof PlayerProfile) {
                     this.appendChild(new CharacterInfoMenu((PlayerProfile)offers[this.selected]));
                  }
               }
            } else if(this.selected == 12 && !this.confirming) {
               // Opens the sum picker, allowing at most 999999.
               this.overlay = new NumberPicker("рюкзак сделки", Sprites.yellowNumberImages, 999999, 8);
            }
         } else {
            if(this.blocked) {
               return;
            }

            // Fire does nothing in the bag; items are chosen there with the left soft key.
            if(this.overlay instanceof ShopScreen) {
               return;
            }

            if(this.overlay instanceof ArmyMenu) {
               if(this.petMenu.getSelected() == null) {
                  return;
               }

               // The highlighted pet moves into the own slot that was selected when the overlay
               // opened.
               this.slots[this.selected - 6] = this.petMenu.takeSelected();
               this.overlay = null;
            } else if(this.overlay instanceof NumberPicker) {
               // The sum is only taken if the player has that much money; the picker closes either
               // way.
               if(((NumberPicker)this.overlay).getValue() <= CharacterScreen.getMoney()) {
                  this.sum = ((NumberPicker)this.overlay).getValue();
               } else {
                  ListMenu.showMessage("нехватает денег");
               }

               this.overlay = null;
            }
         }

      }
   }

   public final void onPointer(int x, int y) {
      // A tap goes to the count picker if open, else to the footer, and only when the footer did
      // not take it to the overlay or the cells.
      if(this.countInput != null) {
         this.countInput.onPointer(x, y);
      } else if(!handleFooterTap(x, y)) {
         if(this.overlay != null) {
            this.overlay.onPointer(x, y);
         } else {
            int cell;
            // Upper rows 3 to 8 select offer indexes 0 to 5; tapping the cell already selected
            // acts as fire.
            for(cell = 3; cell < 9; ++cell) {
               if(y >= this.layout[cell][1] && y <= this.layout[cell][1] + this.layout[cell][3] && x >= this.layout[cell][0] && x <= this.layout[cell][0] + this.layout[cell][2]) {
                  if(this.selected == cell - 3) {
                     GameScreen.requestFire();
                  } else {
                     this.selected = cell - 3;
                  }
               }
            }

            // The lower loop also covers row 9, so a tap on the lower sum box gives 9 - 3 + 6 =
            // 12, the sum selection.
            for(cell = 3; cell <= 9; ++cell) {
               if(y >= this.layout[cell][1] + this.layout[1][3] && y <= this.layout[cell][1] + this.layout[cell][3] + this.layout[1][3] && x >= this.layout[cell][0] && x <= this.layout[cell][0] + this.layout[cell][2]) {
                  if(this.selected == cell - 3 + 6) {
                     GameScreen.requestFire();
                  } else {
                     this.selected = cell - 3 + 6;
                  }
               }
            }

         }
      }
   }

   /**
    * choice 0 opens the bag and 1 the pets; 2, "назад", opens nothing.
    */
   public final void accept(int choice) {
      if(choice == 0) {
         this.overlay = this.bagMenu;
      } else if(choice == 1) {
         this.overlay = this.petMenu;
      }

   }
}
