/*
 * Builds the group menus for the player. openGroupMenu picks a first-level ChoiceMenu from the
 * player's group role. accept turns the chosen index into either a GameActions request or a
 * PickList page registered with GameScreen. Key and pointer events on that page go to the panel,
 * and onFire and onLeftSoft act on the highlighted Buddy according to the static mode. Every list
 * lives in static arrays shared by all instances, so setMembers, addApplicant and reset change
 * what any open or later page shows; reset also sets the player's group role to -1.
 */
package unnamed;

import core.ActorSprite;
import core.Buddy;
import java.util.Enumeration;

public final class GroupMenu extends ScreenBase implements Listener {
   /**
    * The four mode values select which list the page shows and what the fire and left soft keys do
    * with the highlighted entry.
    */
   private static int SELECT_MODE = 0;
   private static int USERS_MODE = 1;
   private static int APPLICANTS_MODE = 2;
   private static int LEADER_MODE = 3;
   /**
    * Stays null until setMembers is called; the user and leader lists are built straight over this
    * array.
    */
   private static Buddy[] members;
   /**
    * Holds at most ten applicants; onLeftSoft in applicants mode swaps in a fresh array, and later
    * addApplicant calls fill that new one.
    */
   private static Buddy[] applicants = new Buddy[10];
   private static Buddy[] groups = new Buddy[32];
   /**
    * Kept by hand beside the array: addApplicant raises it, accepting an applicant lowers it, and
    * clearing or reset sets it back to 0.
    */
   private static int applicantCount = 0;
   /**
    * Tells accept which first-level menu its index belongs to: 0 for create/join, 1 for the
    * open/leave menu, 2 for the longer menu with applicants and head change.
    */
   private static int stage = 0;
   /**
    * Static, so it always reflects the list opened most recently, whichever GroupMenu instance
    * reads it.
    */
   private static int mode = 0;
   private PickList panel;

   public static void setMembers(Buddy[] members) {
      GroupMenu.members = members;
   }

   /**
    * Runs only once despite the outer loop, since every path returns. The first pass drops the
    * buddy if an entry with the same name exists, and the second puts it in the first empty slot;
    * when all ten slots are taken the buddy is dropped without being counted.
    */
   public static void addApplicant(Buddy buddy) {
      int i = 0;

      while(true) {
         for(; i < applicants.length; ++i) {
            if(applicants[i] != null && applicants[i].name.equals(buddy.name)) {
               return;
            }
         }

         i = 0;

         while(i < applicants.length) {
            if(applicants[i] == null) {
               applicants[i] = buddy;
               ++applicantCount;
               return;
            }

            ++i;
         }

         return;
      }
   }

   public static int getApplicantCount() {
      return applicantCount;
   }

   public static Buddy[] getMembers() {
      return members;
   }

   public static void openGroupMenu() {
      // Role 0 gives stage 0, role 2 gives stage 1, and role 1 gives stage 2 with the extra
      // applicant and head-change options; any other role, such as the -1 set by reset, shows no
      // menu and leaves stage unchanged.
      if(CharacterScreen.getPlayer().getContact().getGroupRole() == 0) {
         stage = 0;
         ChoiceMenu.show(new String[]{"создать группу", "вступить в группу", "назад"}, new GroupMenu());
      } else {
         if(CharacterScreen.getPlayer().getContact().getGroupRole() == 2) {
            stage = 1;
            ChoiceMenu.show(new String[]{"открыть группу", "выйти с группы", "назад"}, new GroupMenu());
         } else if(CharacterScreen.getPlayer().getContact().getGroupRole() == 1) {
            stage = 2;
            ChoiceMenu.show(new String[]{"открыть группу", "принять в группу", "замена главы", "выйти с группы", "назад"}, new GroupMenu());
         }

      }
   }

   /**
    * Opens the applicants list directly, without the first-level menu; mode is set before the page
    * is registered so the footer and keys act on applicants.
    */
   public static void openApplicantsMenu() {
      mode = APPLICANTS_MODE;
      GroupMenu menu = new GroupMenu();
      menu.panel = new PickList("заявка на вступление", applicants, 10, 1, true);
      GameScreen.registerPage(menu);
   }

   private GroupMenu() {
      super(2);
   }

   public static void reset() {
      members = null;

      int i;
      for(i = 0; i < applicants.length; ++i) {
         applicants[i] = null;
      }

      for(i = 0; i < groups.length; ++i) {
         groups[i] = null;
      }

      // Sets role -1, so openGroupMenu shows nothing until the role is set again.
      CharacterScreen.getPlayer().getContact().setGroupRole(-1);
      applicantCount = 0;
   }

   /**
    * Footer labels follow the handlers in order: the left soft action, the fire action, then back.
    * For example, in applicants mode left soft clears the list and fire accepts an applicant.
    */
   public final void onDraw() {
      if(this.panel != null) {
         this.panel.onDraw();
      }

      if(this.panel.getCurrentItem() != null) {
         if(mode == USERS_MODE) {
            drawFooter("ыгнали из группы", "выбор", "назад");
         } else if(mode == APPLICANTS_MODE) {
            drawFooter("очистить", "заявки в группу", "назад");
         } else if(mode == SELECT_MODE) {
            drawFooter("выбор", "заявка на вступление", "назад");
         } else if(mode == LEADER_MODE) {
            drawFooter("установить главу", null, "назад");
         }
      } else {
         drawFooter(null, null, "назад");
      }
   }

   public final void onUp() {
      if(this.panel != null) {
         this.panel.onUp();
      }

   }

   public final void onDown() {
      if(this.panel != null) {
         this.panel.onDown();
      }

   }

   public final void onFire() {
      // Accepting and join requests use takeCurrentItem, so the entry leaves the list and cannot
      // be sent twice; the user list only reads the entry.
      if(this.panel != null && this.panel.getCurrentItem() != null) {
         if(mode == USERS_MODE) {
            ((Buddy)this.panel.getCurrentItem()).showMenu();
         } else if(mode == APPLICANTS_MODE) {
            GameActions.acceptApplicant(((Buddy)this.panel.takeCurrentItem()).name);
            // Keeps the counter in step with the entry just removed from the list.
            --applicantCount;
         } else if(mode == SELECT_MODE) {
            GameActions.requestJoin(((Buddy)this.panel.takeCurrentItem()).name);
         }
      }
   }

   public final void onLeftSoft() {
      // Clearing works without a selection. The panel is cleared separately because it was built
      // over the old array.
      if(mode == APPLICANTS_MODE) {
         applicants = new Buddy[10];
         this.panel.clear();
         applicantCount = 0;
      } else if(this.panel != null && this.panel.getCurrentItem() != null) {
         if(mode == USERS_MODE) {
            GameActions.expelMember(((Buddy)this.panel.takeCurrentItem()).name);
         } else if(mode == LEADER_MODE) {
            // Reads the entry without removing it, then closes the page once the head change is
            // sent.
            GameActions.changeLeader(((Buddy)this.panel.getCurrentItem()).name);
            this.unlink();
         } else {
            ((Buddy)this.panel.getCurrentItem()).showMenu();
         }
      }
   }

   public final void onBack() {
      this.unlink();
   }

   /**
    * action is the index of the option shown by openGroupMenu for the current stage. The "назад"
    * index (2 in stages 0 and 1, 4 in stage 2) matches no branch and does nothing.
    */
   public final void accept(int action) {
      int n;
      if(stage == 0) {
         if(action == 0) {
            GameActions.createGroup();
         } else if(action == 1) {
            // Clears the previous scan so groups that are gone do not stay listed.
            for(n = 0; n < groups.length; ++n) {
               groups[n] = null;
            }

            n = 0;
            Enumeration elements = WorldMap.getMovers().keys();

            while(elements.hasMoreElements()) {
               ActorSprite sprite = (ActorSprite)elements.nextElement();
               // Only movers whose contact has role 1 are listed as groups.
               if(sprite.getContact().getGroupRole() != 1) {
                  continue;
               }

               // Stops at 32 entries; further groups are left out.
               if(groups.length <= n) {
                  break;
               }

               if(sprite.getContact().getGroupRole() == 1) {
                  groups[n++] = sprite.getContact();
               }
            }

            mode = SELECT_MODE;
            this.panel = new PickList("список групп", groups, 10, 1, true);
            GameScreen.registerPage(this);
         }
      } else if(stage == 1) {
         if(action == 0) {
            mode = USERS_MODE;
            this.panel = new PickList("пользователи", members, 10, 1, true);
            GameScreen.registerPage(this);
         } else if(action == 1) {
            GameActions.leaveGroup();
         }
      } else if(stage == 2) {
         if(action == 0) {
            mode = USERS_MODE;
            this.panel = new PickList("пользователи", members, 10, 1, true);
            GameScreen.registerPage(this);
         } else if(action == 1) {
            mode = APPLICANTS_MODE;
            this.panel = new PickList("заявка на вступление", applicants, 10, 1, true);
            GameScreen.registerPage(this);
         } else if(action == 2) {
            mode = LEADER_MODE;
            this.panel = new PickList("замена главы", members, 10, 1, true);
            GameScreen.registerPage(this);
         } else if(action == 3) {
            GameActions.leaveGroup();
         }
      }

   }

   public final void onPointer(int x, int y) {
      if(this.panel != null) {
         this.panel.onPointer(x, y);
      }

      // The footer tap is checked after the panel has handled the same point.
      handleFooterTap(x, y);
   }
}
