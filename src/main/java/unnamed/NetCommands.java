/*
 * Builds and queues the client's account and session requests. Every method clears the shared
 * payload buffer, writes its fields in a fixed order and passes it to ConnectionManager.enqueue
 * with the same two leading values and its own command code. Login, registration, password change,
 * recovery, quick account and query first show a wait message and connect to the given server, so
 * the connection is opened before the request is queued. The other methods do not connect.
 */
package unnamed;

import core.GameMIDlet;

public final class NetCommands {

    /** Shared payload buffer, cleared and refilled for every request. */
    private static PacketBuffer buffer = ConnectionManager.uploadBuffer;

    public static void sendAuth(String server, String login, String pass) {
        // Requests that connect pass 300000 ms to the wait message; requests sent without
        // connecting pass 90000 ms to the loading screen.
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        // Login and passwords are written as UTF-8, while names and codes in the other requests
        // use UTF-16.
        buffer.writeUtf8(login);
        buffer.writeUtf8(pass);
        ConnectionManager.enqueue(127, 126, 0, buffer);
    }

    public static void sendNewCharacter(String name, int head, int body) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        // Head and body are narrowed to one byte each.
        buffer.writeByte((byte) head);
        buffer.writeByte((byte) body);
        ConnectionManager.enqueue(127, 126, 1, buffer);
    }

    public static void sendEnterGame(String name) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        // A fixed int 0 follows the name.
        buffer.writeInt(0);
        ConnectionManager.enqueue(127, 126, 2, buffer);
    }

    public static void sendDeleteCharacter() {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 3, buffer);
    }

    public static void sendPasswordChange(String server, String login, String oldPassword, String newPassword) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(login);
        buffer.writeUtf8(oldPassword);
        buffer.writeUtf8(newPassword);
        ConnectionManager.enqueue(127, 126, 4, buffer);
    }

    public static void sendPositions(int x, int y, int[] ids, int[] flags) {
        LoadingScreen.showMessage("ожидайте", 90000L);
        buffer.clear();
        buffer.writeInt(x);
        buffer.writeInt(y);
        // Each list is preceded by its length as one byte, then holds one int per element.
        buffer.writeByte((byte) ids.length);
        for (int i = 0; i < ids.length; i++) {
            buffer.writeInt(ids[i]);
        }
        buffer.writeByte((byte) flags.length);
        for (int i = 0; i < flags.length; i++) {
            buffer.writeInt(flags[i]);
        }
        ConnectionManager.enqueue(127, 126, 5, buffer);
    }

    public static void sendRegistration(String server, String login, String pass) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(login);
        buffer.writeUtf8(pass);
        ConnectionManager.enqueue(127, 126, 10, buffer);
    }

    public static void sendSecretCode(String secret) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(secret);
        ConnectionManager.enqueue(127, 126, 11, buffer);
    }

    public static void sendPhoneBinding(String code) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(code);
        ConnectionManager.enqueue(127, 126, 12, buffer);
    }

    public static void sendPhoneUnbinding() {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 13, buffer);
    }

    public static void sendPhoneConfirmation(String code) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(code);
        ConnectionManager.enqueue(127, 126, 14, buffer);
    }

    public static void sendPasswordRecovery(String server, String login, String secret) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(login);
        // Here the login stays UTF-8 but the secret is written as UTF-16.
        buffer.writeUtf16(secret);
        ConnectionManager.enqueue(127, 126, 15, buffer);
    }

    public static void sendQuickAccount(String server) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 16, buffer);
    }

    public static void sendExit() {
        // Exit uses the fatal loading variant with an 8000 ms argument.
        LoadingScreen.showLoadingFatal(8000L);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 17, buffer);
    }

    /**
     * Shows no loading screen and sends an empty payload.
     */
    public static void sendStuck() {
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 18, buffer);
    }

    public static void sendSelf() {
        buffer.clear();
        // A fixed tag string, followed by the new-registration flag.
        buffer.writeUtf16("self");
        buffer.writeBoolean(GameMIDlet.newlyRegistered);
        ConnectionManager.enqueue(127, 126, 19, buffer);
    }

    public static void sendQuery(String host) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(host);
        buffer.clear();
        // Unlike the other methods, this one uses command code 124 and carries a fixed int 20.
        buffer.writeInt(20);
        ConnectionManager.enqueue(127, 126, 124, buffer);
    }

}
