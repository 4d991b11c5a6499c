/*
 * Handles connection-level server events by sequence number. Depending on the number, it opens the
 * character select or server list, stops the app, returns to the main menu and disconnects, offers
 * a client update, or stores login credentials. Other sequence numbers are ignored. An instance
 * also serves as the Listener for the update prompt and gets the chosen option in accept.
 */
package unnamed;

import core.Creature;
import core.GameMIDlet;

public final class GameEventHandler implements Listener {
    private static String updateUrl = "http://download.example/client/update.wml";

    public static void handleEvent(final PacketParser packetParser) {
        final PacketBuffer buffer = packetParser.getBuffer();
        switch (packetParser.getSequence()) {
            case 0: {
                // Unlinks any character select screen already on page 2 first, so the new one
                // built from the buffer takes its place.
                if (GameScreen.getPage(2) instanceof CharacterSelectScreen) {
                    GameScreen.getPage(2).unlink();
                }
                CharacterSelectScreen.open(buffer);
                return;
            }
            case 7: {
                GameMIDlet.stop();
                return;
            }
            case 1: {
                WorldMap.reset();
                GameMIDlet.showMainMenu();
                ListMenu.showMessage("кто-то зашел");
                ConnectionManager.disconnect();
                return;
            }
            case 124: {
                ServerListScreen.open(buffer);
                return;
            }
            case 125: {
                ListMenu.openWithStrings("обновить клиент?", new String[]{"скачать", "назад"}, new GameEventHandler());
                break;
            }
            case 123: {
                // The reads must follow the server's order: account bytes, password bytes, then
                // the registration flag.
                final byte[] account = buffer.readBytes();
                final byte[] password = buffer.readBytes();
                final boolean newlyRegistered = buffer.readBoolean();
                Creature.saveRecord("acc", account);
                Creature.saveRecord("pass", password);
                System.out.println(new StringBuffer("newReg:").append(newlyRegistered).toString());
                // The stored flag means the newly-registered state is handed to GameMIDlet only
                // the first time it is reported.
                if (newlyRegistered && !Creature.readFlag("zhuCeGuo")) {
                    Creature.writeFlag("zhuCeGuo", true);
                    GameMIDlet.newlyRegistered = newlyRegistered;
                }
                return;
            }
        }
    }

    public final void accept(final int choice) {
        // Option 0 opens the update link and stops the app. Any other option just closes the
        // prompt.
        if (choice == 0) {
            GameScreen.openUrl(GameEventHandler.updateUrl);
            GameMIDlet.stop();
        }
    }
}
