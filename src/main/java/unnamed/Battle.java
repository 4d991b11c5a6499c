/*
 * Runs a turn-based battle screen: sixteen unit slots drawn at fixed layout points, a ring buffer
 * of server packets replayed as battle events, and a chain of menus through which the player picks
 * an action. Packets come in through enqueue and are decoded in onTick, but only while the ready
 * flag is set. onDraw sets that flag each frame and clears it again if any unit is still
 * animating, so events play out one animation at a time. Key, fire and pointer input goes to the
 * last node of the chain headed by current. Each menu choice ends in a StatSender request. dispose
 * clears all the shared static state and marks the screen finished, so the next onDraw unlinks it.
 */
package unnamed;

import core.MapCell;
import core.PlayerProfile;
import core.ScreenLayout;
import core.SpriteOffset;
import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class Battle extends ScreenBase implements Listener {
   /**
    * Indexed by screen position, not by unit id. Slot i is drawn at ScreenLayout.pointLayout[i].
    * Null means no battle is active, and several public methods check for that before touching it.
    */
   private static Unit[] units;
   private static SlotSelectScreen slotScreen;
   private static ChoiceMenu mainMenu;
   private static ChoiceMenu petMenu;
   private static ShopScreen itemScreen;
   private static ShopScreen petItemScreen;
   private static ArmyMenu armyMenu;
   private static ItemListScreen2 skillList;
   private static ItemListScreen2 petSkillList;
   /**
    * Ring buffer of copied packets. queueHead is the next packet to decode and queueTail the next
    * slot to write. head == tail means either empty or full, and the null check in enqueue tells
    * the two apart.
    */
   private static final PacketBuffer[] queue = new PacketBuffer[30];
   private static int queueHead = 0;
   private static int queueTail = 0;
   /**
    * Gates packet decoding in onTick. enqueue and onDraw set it; opcodes 4, 5, 6 and 7 and any
    * still-animating unit clear it.
    */
   private static boolean ready = false;
   /**
    * Head of the menu chain that receives input, or null when no menu is shown. Child screens are
    * attached to it with appendChild, and input goes to the last node reached by getNext.
    */
   private static ChainNode current;
   /**
    * The instance returned by create. dispose unlinks it.
    */
   private static ChainNode root;
   /**
    * Ids are grouped in blocks of eight per side, so id / 8 equal to ownUnitId / 8 marks an ally.
    * The unit with id ownUnitId - 1 is treated as the player's pet.
    */
   private static int ownUnitId;
   private static StyledText message;
   /**
    * Set only by dispose. The next onDraw then unlinks the screen instead of drawing.
    */
   private static boolean finished = false;

   private Battle() {
      super(1);
      current = mainMenu;
   }

   /**
    * Rebuilds all static battle state, places the starting units, and returns the screen only if
    * both sides have at least one unit with a nonzero HP bar; otherwise it returns null. Because
    * root is built after the menus, its constructor leaves current at the new mainMenu, so the
    * returned screen opens with the main menu. The own-pet menu offers fewer actions and has no
    * pet-switch, auto or flee entries.
    */
   public static Battle create(int ownId, Unit[] initialUnits) {
      units = new Unit[16];
      mainMenu = new ChoiceMenu(new String[]{"удар", "маг.удар", "рюкзак", "смена питомца", "защита", "автоудар", "побег"}, new Battle(), 60, false);
      petMenu = new ChoiceMenu(new String[]{"удар", "маг.удар", "рюкзак", "защита"}, new Battle(), 60, false);
      itemScreen = new ShopScreen();
      petItemScreen = new ShopScreen();
      armyMenu = new ArmyMenu(new String[]{null, "Call", "назад"});
      ready = false;
      current = null;
      message = null;
      finished = false;
      ownUnitId = ownId;

      int i;
      for(i = 0; i < initialUnits.length; ++i) {
         placeUnit(initialUnits[i]);
      }

      // Must follow the menu construction so the constructor picks up the new mainMenu as current.
      root = new Battle();
      // Built after placement so it sees the filled slot array.
      slotScreen = new SlotSelectScreen(units);

      // Drops any packets left over from an earlier battle before the indices are reset.
      for(i = 0; i < queue.length; ++i) {
         queue[i] = null;
      }

      queueTail = 0;
      queueHead = 0;
      int enemyCount = 0;
      int allyCount = 0;

      // Counts living units per side. For example, with ownUnitId 16, a unit with id 20 (20 / 8 =
      // 2) is an ally and one with id 3 is an enemy.
      for(i = 0; i < units.length; ++i) {
         if(units[i] != null && units[i].getHpBarWidth() > 0) {
            if(units[i].getId() / 8 == ownUnitId / 8) {
               ++allyCount;
            } else {
               ++enemyCount;
            }
         }
      }

      if(enemyCount == 0 || allyCount == 0) {
         return null;
      } else {
         return (Battle)root;
      }
   }

   /**
    * Unlinks the current chain. It then shows the pet menu if the pet is alive; otherwise it
    * leaves no menu and calls StatSender.sendTurn().
    */
   public static void openMenu() {
      if(current != null) {
         current.unlink();
      }

      Unit pet = findUnit(ownUnitId - 1);
      if(pet != null && pet.getHpBarWidth() > 0) {
         current = petMenu;
      } else {
         current = null;
         StatSender.sendTurn();
      }

   }

   public static void closeMenu() {
      if(current != null) {
         current.unlink();
         current = null;
      }

   }

   // Own side fills slots 8..15, the opposing side slots 0..7
   private static void placeUnit(Unit unit) {
      // Example: with ownUnitId 16, unit id 17 gives 17 / 8 = 2, so it is on the own side, and 17
      // % 8 = 1 places it in slot 11. Placing a unit whose slot is already taken overwrites the
      // old one.
      if(unit.getId() / 8 == ownUnitId / 8) {
         unit.setDrawFlags(0);
         switch(unit.getId() % 8) {
         case 0:
            units[10] = unit;
            return;
         case 1:
            units[11] = unit;
            return;
         case 2:
            units[12] = unit;
            return;
         case 3:
            units[13] = unit;
            return;
         case 4:
            units[14] = unit;
            return;
         case 5:
            units[15] = unit;
            return;
         case 6:
            units[8] = unit;
            return;
         case 7:
            units[9] = unit;
            return;
         default:
            return;
         }
      } else {
         // Enemy units get draw flag 8192; own units get 0. Example: enemy id 4 has 4 % 8 = 4 and
         // lands in slot 0.
         unit.setDrawFlags(8192);
         switch(unit.getId() % 8) {
         case 0:
            units[4] = unit;
            return;
         case 1:
            units[5] = unit;
            return;
         case 2:
            units[2] = unit;
            return;
         case 3:
            units[3] = unit;
            return;
         case 4:
            units[0] = unit;
            return;
         case 5:
            units[1] = unit;
            return;
         case 6:
            units[6] = unit;
            return;
         case 7:
            units[7] = unit;
            return;
         default:
         }
      }
   }

   /**
    * Flags only the first unit with the id; unknown ids are ignored. enqueue clears the flag on
    * every unit.
    */
   public static void markOrdered(int id) {
      if(units != null) {
         for(int i = 0; i < units.length; ++i) {
            if(units[i] != null && units[i].getId() == id) {
               units[i].setOrdered(true);
               return;
            }
         }

      }
   }

   /**
    * Copies the packet's remaining bytes into a new buffer, so the caller's buffer is consumed and
    * the queued copy is independent of later reads. Packets that arrive while no battle is active
    * are ignored.
    */
   public static void enqueue(PacketBuffer packet) {
      if(units != null) {
         // Ring buffer is full: drop the oldest packet
         if(queue[queueTail] != null && queueTail == queueHead) {
            queueHead = (queueHead + 1) % queue.length;
         }

         queue[queueTail] = new PacketBuffer(packet.available());
         queue[queueTail].transferFrom(packet, packet.available());
         queueTail = (queueTail + 1) % queue.length;
         // Lets onTick start decoding right away. The open menu is closed and every unit's ordered
         // flag is reset, because new results have arrived.
         ready = true;
         closeMenu();

         for(int i = 0; i < units.length; ++i) {
            if(units[i] != null) {
               units[i].setOrdered(false);
            }
         }

      }
   }

   /**
    * The payload is a kind byte, a count byte, then count pairs of a SpriteOffset record and an
    * int cost. Kind 4 replaces the pet skill list; any other kind replaces the player's list.
    */
   public static void readSkillLists(PacketBuffer packet) {
      byte kind = packet.readByte();
      SpriteOffset[] skills = new SpriteOffset[packet.readByte()];
      int[] costs = new int[skills.length];

      for(int i = 0; i < skills.length; ++i) {
         skills[i] = new SpriteOffset(packet);
         costs[i] = packet.readInt();
      }

      if(kind == 4) {
         petSkillList = new ItemListScreen2(1, skills, costs);
      } else {
         skillList = new ItemListScreen2(0, skills, costs);
      }

   }

   /**
    * Linear search over the sixteen slots; returns null when the id is absent.
    */
   private static Unit findUnit(int id) {
      for(int i = 0; i < units.length; ++i) {
         if(units[i] != null && units[i].getId() == id) {
            return units[i];
         }
      }

      return null;
   }

   /**
    * Clears only the first matching slot.
    */
   public static void removeUnit(int id) {
      for(int i = 0; i < units.length; ++i) {
         if(units[i] != null && units[i].getId() == id) {
            units[i] = null;
            return;
         }
      }

   }

   public static ChoiceMenu getMainMenu() {
      return mainMenu;
   }

   public static ShopScreen getItemScreen() {
      return itemScreen;
   }

   public final void onDraw() {
      if(finished) {
         this.unlink();
      } else {
         ChainNode top;
         // Finds the deepest open screen, because only the end of the chain decides whether the
         // battlefield stays visible.
         for(top = current; top != null && top.getNext() != null; top = top.getNext()) {
            ;
         }

         // The field is drawn when no menu is open, when the top screen reports level 5, or during
         // auto battle. Otherwise only the menu chain is drawn.
         if(top == null || top.getLevel() == 5 || BattleMenu.isAutoBattle()) {
            WorldMap.drawTiles();
            // The bottom panel is one seventh of the panel width tall. For example, a width of 240
            // gives 34, and the inner panel is inset by 6 pixels on each side, so it is 228 by 22.
            int panelHeight = ScreenBase.getPanelWidth() / 7;
            ScreenBase.drawPanel(0, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth(), panelHeight + ScreenBase.getFooterHeight());
            if(BattleMenu.isAutoBattle()) {
               ScreenBase.drawRedPanel(6, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight() + 6, ScreenBase.getPanelWidth() - 12, panelHeight - 12);
               DrawHelper.drawShadowString("в автобои", ScreenBase.getPanelWidth() / 2, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight() + 6 + (panelHeight - 12) / 2, Graphics.HCENTER | Graphics.VCENTER, 0, 16777215);
            } else {
               ScreenBase.drawTealPanel(6, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight() + 6, ScreenBase.getPanelWidth() - 12, panelHeight - 12);
            }

            // Readiness is recomputed every frame: it starts true and any unit that is not idle
            // clears it, so onTick waits until all animations have finished.
            ready = true;

            for(int i = 0; i < units.length; ++i) {
               if(units[i] != null) {
                  units[i].draw(ScreenLayout.pointLayout[i][0], ScreenLayout.pointLayout[i][1], false);
                  if(message != null && !BattleMenu.isAutoBattle()) {
                     message.draw(ScreenBase.getPanelWidth() / 2, ScreenBase.getPanelHeight() - panelHeight - ScreenBase.getFooterHeight() + 6 + (panelHeight - 12) / 2, Graphics.HCENTER | Graphics.VCENTER, true);
                  }

                  if(!units[i].isIdle()) {
                     ready = false;
                  }
               }
            }

            // The battle message stays up only until every unit is idle.
            if(ready) {
               message = null;
            }

            // The left soft label shows the pending-confirmation icon instead of the chat label
            // when popups are queued.
            if(BattleMenu.isAutoBattle()) {
               if(ConfirmPopup.getPendingCount() > 0) {
                  ScreenBase.drawFooter(Sprites.iconImages[3], "установить", "выход");
               } else {
                  ScreenBase.drawFooter("чат", "установить", "выход");
               }
            } else if(current != null) {
               ScreenBase.drawFooter("", "выбор", "назад");
            } else if(ConfirmPopup.getPendingCount() > 0) {
               ScreenBase.drawFooter(Sprites.iconImages[3], "выбор", "назад");
            } else {
               ScreenBase.drawFooter("чат", "выбор", "назад");
            }
         }

         // The menu chain is drawn over the field, and not at all during auto battle.
         if(current != null && !BattleMenu.isAutoBattle()) {
            current.dispatchDraw();
         }

      }
   }

   /**
    * Decodes the head packet one opcode at a time for as long as ready stays true. Bytes left
    * after a pause stay in the queued buffer and are read on a later tick. A fully read packet is
    * cleared from its slot and the head advances. Opcodes 0 to 7 are handled below; any other
    * opcode byte is skipped without reading its operands.
    */
   public final void onTick() {
      PacketBuffer packet = queue[queueHead];
      if(packet != null) {
         while(ready) {
            if(packet.available() <= 0) {
               queue[queueHead] = null;
               queueHead = (queueHead + 1) % queue.length;
               return;
            }

            byte opcode = packet.readByte();
            byte arg;
            int damage;
            // Hit event. Reads the hit byte, unit id, HP percent and MP percent as bytes, then
            // damage and bonus as ints. The values are passed to the target; hits on unknown ids
            // are still read but discarded.
            if(opcode == 0) {
               arg = packet.readByte();
               byte unitId = packet.readByte();
               byte hpPercent = packet.readByte();
               byte mpPercent = packet.readByte();
               damage = packet.readInt();
               int bonus = packet.readInt();
               Unit target;
               if((target = findUnit(unitId)) != null) {
                  target.applyHit(arg, hpPercent, mpPercent, damage, bonus);
               }
            } else if(opcode == 1) {
               message = new StyledText(packet.readChars());
            } else if(opcode == 2) {
               arg = packet.readByte();
               byte[] icons = packet.readBytes();
               Unit target;
               if((target = findUnit(arg)) != null) {
                  target.setOrbitIcons(icons);
               }
            } else if(opcode == 5) {
               // Pauses decoding so drawing can catch up. onDraw re-enables it once every unit is
               // idle.
               ready = false;
            } else if(opcode == 3) {
               placeUnit(new Unit(packet));
            } else if(opcode == 4) {
               // Removes a unit. If it is the player's own unit, the whole battle is torn down.
               arg = packet.readByte();
               removeUnit(arg);
               if(arg == ownUnitId) {
                  dispose();
                  ready = false;
               }
            } else if(opcode == 6) {
               // Turn prompt. The main menu opens if the player's unit is present, otherwise the
               // pet menu if the pet is. Only the local reference is dropped here, so the queued
               // packet keeps its place.
               packet = null;
               if(findUnit(ownUnitId) != null) {
                  current = mainMenu;
               } else if(findUnit(ownUnitId - 1) != null) {
                  current = petMenu;
               }

               ready = false;
            } else if(opcode == 7) {
               // Battle end. dispose empties the queue, so the loop ends with nothing left to
               // decode.
               dispose();
               ready = false;
            }
         }

      }
   }

   public final void onUp() {
      if(current != null) {
         current.dispatchUp();
      }

   }

   public final void onDown() {
      if(current != null) {
         current.dispatchDown();
      }

   }

   public final void onLeft() {
      if(current != null) {
         current.dispatchLeft();
      }

   }

   public final void onRight() {
      if(current != null) {
         current.dispatchRight();
      }

   }

   /**
    * During auto battle, fire calls BattleMenu.start(0) instead. Otherwise the deepest open screen
    * decides what happens. Menus accept their highlighted entry, lists either send a request or
    * open the target picker, and the target picker sends the request chosen by the screen it was
    * opened from.
    */
   public final void onFire() {
      if(BattleMenu.isAutoBattle()) {
         BattleMenu.start(0);
      } else if(current != null) {
         ChainNode top;
         for(top = current; top.getNext() != null; top = top.getNext()) {
            ;
         }

         if(top == mainMenu) {
            mainMenu.onLeftSoft();
         } else if(top == petMenu) {
            petMenu.onLeftSoft();
         } else if(top == skillList) {
            SpriteOffset spell;
            if((spell = skillList.getSelectedItem()) != null) {
               // Target kind 3 is refused and kind 2 is sent at once with target 0. Any other kind
               // opens the target picker, but only if some slot matches that kind.
               if(spell.getTargetKind() == 3) {
                  ListMenu.showMessage("нельзя использовать");
                  return;
               }

               if(spell.getTargetKind() == 2) {
                  StatSender.chooseMagic(0, skillList.getIndex());
                  return;
               }

               if(slotScreen.hasMatches(spell.getTargetKind())) {
                  skillList.appendChild(slotScreen);
                  return;
               }

               ListMenu.showMessage("кого ударить");
               return;
            }
         } else if(top == itemScreen) {
            MapCell cell;
            if((cell = itemScreen.getSelectedItem()) != null) {
               // Use type 0 is applied to the player's own unit with no picker. Types 4, 5 and 7
               // open the picker filtered by kinds 1, 9 and 0; any other type is refused.
               if(cell.getUseType() == 0) {
                  StatSender.chooseItem(ownUnitId, cell.getSlot());
                  return;
               }

               if(cell.getUseType() == 4) {
                  if(slotScreen.hasMatches(1)) {
                     itemScreen.appendChild(slotScreen);
                     return;
                  }

                  ListMenu.showMessage("кого ударить");
                  return;
               }

               if(cell.getUseType() == 5) {
                  if(slotScreen.hasMatches(9)) {
                     itemScreen.appendChild(slotScreen);
                     return;
                  }

                  ListMenu.showMessage("не выбирайте целевую");
                  return;
               }

               if(cell.getUseType() == 7) {
                  if(slotScreen.hasMatches(0)) {
                     itemScreen.appendChild(slotScreen);
                     return;
                  }

                  ListMenu.showMessage("кого ударить");
                  return;
               }

               ListMenu.showMessage("нельзя использовать");
               return;
            }
         } else if(top == armyMenu) {
            PlayerProfile pet;
            if((pet = armyMenu.getSelected()) != null) {
               if(pet.getHp() <= 0) {
                  ListMenu.showMessage("питомцы не воюют");
                  return;
               }

               StatSender.chooseSwitchPet(pet.getSlot());
               return;
            }
         } else if(top == petSkillList) {
            SpriteOffset spell;
            if((spell = petSkillList.getSelectedItem()) != null) {
               if(spell.getTargetKind() == 3) {
                  ListMenu.showMessage("нельзя использовать");
                  return;
               }

               if(spell.getTargetKind() == 2) {
                  StatSender.choosePetMagic(0, petSkillList.getIndex());
                  return;
               }

               if(slotScreen.hasMatches(spell.getTargetKind())) {
                  petSkillList.appendChild(slotScreen);
                  return;
               }

               ListMenu.showMessage("кого ударить");
               return;
            }
         } else if(top == petItemScreen) {
            MapCell cell;
            if((cell = petItemScreen.getSelectedItem()) != null) {
               // Pet items support only use types 4 and 5; everything else, including types 0 and
               // 7, is refused.
               if(cell.getUseType() == 4) {
                  if(slotScreen.hasMatches(1)) {
                     petItemScreen.appendChild(slotScreen);
                     return;
                  }

                  ListMenu.showMessage("кого ударить");
                  return;
               }

               if(cell.getUseType() == 5) {
                  if(slotScreen.hasMatches(9)) {
                     petItemScreen.appendChild(slotScreen);
                     return;
                  }

                  ListMenu.showMessage("не выбирайте целевую");
                  return;
               }

               ListMenu.showMessage("нельзя использовать");
               return;
            }
         } else if(top == slotScreen) {
            // The parent of the picker identifies which action is being targeted. Nothing is sent
            // while no slot is selected.
            if(top.getParent() == itemScreen) {
               if(slotScreen.getSelectedSlot() != null) {
                  StatSender.chooseItem(slotScreen.getSelectedSlot().getId(), itemScreen.getSelectedItem().getSlot());
               }
            } else if(top.getParent() == petItemScreen) {
               if(slotScreen.getSelectedSlot() != null) {
                  StatSender.choosePetItem(slotScreen.getSelectedSlot().getId(), petItemScreen.getSelectedItem().getSlot());
               }
            } else if(top.getParent() == skillList) {
               if(slotScreen.getSelectedSlot() != null) {
                  StatSender.chooseMagic(slotScreen.getSelectedSlot().getId(), skillList.getIndex());
               }
            } else if(top.getParent() == petSkillList) {
               if(slotScreen.getSelectedSlot() != null) {
                  StatSender.choosePetMagic(slotScreen.getSelectedSlot().getId(), petSkillList.getIndex());
               }
            } else if(top.getParent() == mainMenu) {
               if(slotScreen.getSelectedSlot() != null) {
                  StatSender.chooseAttack(slotScreen.getSelectedSlot().getId());
               }
            } else if(top.getParent() == petMenu && slotScreen.getSelectedSlot() != null) {
               StatSender.choosePetAttack(slotScreen.getSelectedSlot().getId());
            }
         }

      }
   }

   public final void onBack() {
      if(BattleMenu.isAutoBattle()) {
         BattleMenu.waitForBattle();
      } else if(current != null) {
         ChainNode top;
         for(top = current; top.getNext() != null; top = top.getNext()) {
            ;
         }

         // Back closes only child screens. The root action menus stay open, so the player cannot
         // back out of choosing a turn.
         if(top != petMenu && top != mainMenu) {
            top.unlink();
         }
      }

   }

   /**
    * Left soft works only while no menu is shown. It opens the oldest pending confirmation if
    * there is one, otherwise the chat categories.
    */
   public final void onLeftSoft() {
      if(current == null) {
         if(ConfirmPopup.getPendingCount() > 0) {
            ConfirmPopup.showPopup();
         } else {
            (new ChatCategoryMenu(5)).register();
         }
      }

   }

   /**
    * Number keys go straight to a lone menu. With a deeper chain or no menu they act as
    * navigation: 1 is left soft, 2 up, 3 back, 4 left, 5 fire, 6 right and 8 down.
    */
   public final void onKey1() {
      if(current != null && current.getNext() == null) {
         current.onKey1();
      } else {
         this.onLeftSoft();
      }

   }

   public final void onKey2() {
      if(current != null && current.getNext() == null) {
         current.onKey2();
      } else {
         this.onUp();
      }

   }

   public final void onKey3() {
      if(current != null && current.getNext() == null) {
         current.onKey3();
      } else {
         this.onBack();
      }

   }

   public final void onKey4() {
      if(current != null && current.getNext() == null) {
         current.onKey4();
      } else {
         this.onLeft();
      }

   }

   public final void onKey5() {
      if(current != null && current.getNext() == null) {
         current.onKey5();
      } else {
         this.onFire();
      }

   }

   public final void onKey6() {
      if(current != null && current.getNext() == null) {
         current.onKey6();
      } else {
         this.onRight();
      }

   }

   /**
    * Keys 7, 9 and pound have no navigation fallback.
    */
   public final void onKey7() {
      if(current != null && current.getNext() == null) {
         current.onKey7();
      }

   }

   public final void onKey8() {
      if(current != null && current.getNext() == null) {
         current.onKey8();
      } else {
         this.onDown();
      }

   }

   public final void onKey9() {
      if(current != null && current.getNext() == null) {
         current.onKey9();
      }

   }

   public final void onPound() {
      if(current != null && current.getNext() == null) {
         current.onPound();
      }

   }

   /**
    * Listener callback from both action menus. The index follows the label order given in create.
    * It is compared against current, the chain head, so it acts only when the caller is the head
    * menu itself.
    */
   public final void accept(int index) {
      if(current == mainMenu) {
         if(index == 0) {
            if(slotScreen.hasMatches(0)) {
               current.appendChild(slotScreen);
            } else {
               ListMenu.showMessage("незадан");
            }
         } else if(index == 1) {
            current.appendChild(skillList);
         } else if(index == 2) {
            current.appendChild(itemScreen);
         } else if(index == 3) {
            current.appendChild(armyMenu);
         } else if(index == 4) {
            StatSender.chooseDefend();
         } else if(index == 5) {
            BattleMenu.start(0);
         } else if(index == 6) {
            StatSender.chooseFlee();
         }
      } else if(current == petMenu) {
         if(index == 0) {
            if(slotScreen.hasMatches(0)) {
               current.appendChild(slotScreen);
            } else {
               ListMenu.showMessage("незадан");
            }
         } else if(index == 1) {
            current.appendChild(petSkillList);
         } else if(index == 2) {
            current.appendChild(petItemScreen);
         } else if(index == 3) {
            StatSender.choosePetDefend();
         }
      }

   }

   public final void onTapSelected() {
      this.onFire();
   }

   public final void onPointer(int x, int y) {
      // Footer taps are handled first, then the same point goes to the deepest open screen.
      ScreenBase.handleFooterTap(x, y);
      if(current != null) {
         ChainNode top;
         for(top = current; top.getNext() != null; top = top.getNext()) {
            ;
         }

         top.onPointer(x, y);
      }
   }

   /**
    * Called from onTick on the player's removal or the end-of-battle opcode. Clearing units makes
    * later enqueue and markOrdered calls no-ops.
    */
   private static void dispose() {
      root.unlink();
      finished = true;
      units = null;
      slotScreen = null;
      mainMenu = null;
      petMenu = null;
      itemScreen = null;
      petItemScreen = null;
      armyMenu = null;

      // Emptied so that a later create starts from an empty ring buffer.
      for(int i = 0; i < queue.length; ++i) {
         queue[i] = null;
      }

      queueTail = 0;
      queueHead = 0;
      ready = false;
      current = null;
      message = null;
      root = null;
   }
}
