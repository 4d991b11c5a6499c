/*
 * Receives the server list from a packet and decides from static flags set elsewhere what to do
 * with it. It can report maintenance, request a quick account, open registration or password
 * screens, log in straight away with stored credentials, open the login screen for the remembered
 * server, or show the list. The three per-server arrays share one index. A server pick opens a
 * LoginScreen and saves the server's first id byte under "serverID", which open reads back on a
 * later run.
 */
package unnamed;

import core.Creature;

public final class ServerListScreen extends ScreenBase {
   /**
    * When both this and pendingPassword are set and the password is not empty, open logs in
    * directly and then clears both fields.
    */
   public static String pendingLogin;
   public static String pendingPassword;
   /**
    * When true, open uses the first server for a quick account and resets the flag to false.
    */
   public static boolean resetServer = false;
   /**
    * When it is 0 or more, open uses it once on the first server (0 opens registration, other
    * values open PasswordScreen with that mode) and then resets it to -1.
    */
   public static int pendingAction = -1;
   /**
    * Each server can have several id bytes. Remembered-server lookup matches any of them, but
    * saving uses only the first.
    */
   private byte[][] serverIds;
   private String[] serverNames;
   private String[] serverHosts;
   private PickList serverList;

   private ServerListScreen(PacketBuffer buf) {
      super(2);
      int count = buf.readInt();
      // A negative count is clamped to 0, which empty arrays and the maintenance message handle.
      if (count < 0) {
         count = 0;
      }
      this.serverIds = new byte[count][];
      this.serverNames = new String[count];
      this.serverHosts = new String[count];

      for(int i = 0; i < count; ++i) {
         this.serverIds[i] = buf.readBytes();
         this.serverNames[i] = buf.readUtf8();
         this.serverHosts[i] = buf.readUtf8();
      }

      this.serverList = new PickList("список серверов", this.serverNames, 1, true);
   }

   public static void open(PacketBuffer buf) {
      ServerListScreen screen;
      // With no servers, only the message is shown and the screen is never attached.
      if ((screen = new ServerListScreen(buf)).serverHosts.length <= 0) {
         ListMenu.showMessage("идет обслуживание серверов");
      } else if (resetServer) {
         resetServer = false;
         NetCommands.sendQuickAccount(screen.serverHosts[0]);
         Creature.writeInt("serverID", screen.serverIds[0][0]);
      } else if (pendingAction >= 0) {
         int action = pendingAction;
         String host = screen.serverHosts[0];
         if (action == 0) {
            GameScreen.getPage(2).appendChild(new RegistrationScreen(host));
         } else {
            GameScreen.getPage(2).appendChild(new PasswordScreen(action, host));
         }

         pendingAction = -1;
      } else {
         byte[] record;
         int id;
         // stored record holds the last server id as a big-endian int
         if ((id = (record = Creature.loadRecord("serverID")) == null ? -1 : record[0] << 24 | record[1] << 16 & 16711680 | record[2] << 8 & '\uff00' | record[3] & 255) >= 0) {
            int j = 0;

            while(true) {
               if (j >= screen.serverIds.length) {
                  break;
               }

               for(int jj = 0; jj < screen.serverIds[j].length; ++jj) {
                  // Compares a byte with an int, so only ids from -128 to 127 can match.
                  if (screen.serverIds[j][jj] == id) {
                     if (pendingLogin == null || pendingPassword == null || pendingPassword.length() <= 0) {
                        // Without usable credentials, the list is attached with a LoginScreen for
                        // the matched server on top of it.
                        GameScreen.getPage(2).appendChild(screen);
                        screen.appendChild(new LoginScreen(screen.serverNames[j], screen.serverHosts[j]));
                        return;
                     }

                     NetCommands.sendAuth(screen.serverHosts[j], pendingLogin, pendingPassword);
                     pendingLogin = null;
                     pendingPassword = null;
                     return;
                  }
               }

               ++j;
            }
         }

         // Reached when no server matches the stored id, or when there is no stored id.
         GameScreen.getPage(2).appendChild(screen);
      }
   }

   public final void onDraw() {
      this.serverList.onDraw();
      this.drawFooter(null, "выбрать", "назад");
   }

   public final void onLeft() {
   }

   public final void onRight() {
   }

   public final void onUp() {
      this.serverList.onUp();
   }

   public final void onDown() {
      this.serverList.onDown();
   }

   public final void onLeftSoft() {
      // Guards against an empty list before indexing by the list's current position.
      if (this.serverNames.length > 0 && this.serverNames[this.serverList.getIndex()] != null) {
         this.appendChild(new LoginScreen(this.serverNames[this.serverList.getIndex()], this.serverHosts[this.serverList.getIndex()]));
         Creature.writeInt("serverID", this.serverIds[this.serverList.getIndex()][0]);
      }
   }

   public final void onFire() {
      this.onLeftSoft();
   }

   public final void onBack() {
      this.unlink();
   }

   public final void onTapSelected() {
      this.onLeftSoft();
   }

   public final void onPointer(int x, int y) {
      this.serverList.onPointer(x, y);
      // Every tap goes to both the list and the footer.
      handleFooterTap(x, y);
   }
}
