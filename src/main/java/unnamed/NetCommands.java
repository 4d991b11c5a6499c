package unnamed;

import core.GameMIDlet;

public final class NetCommands {

    /** Shared payload buffer, cleared and refilled for every request. */
    private static PacketBuffer buffer = ConnectionManager.uploadBuffer;

    public static void sendAuth(String server, String login, String pass) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(login);
        buffer.writeUtf8(pass);
        ConnectionManager.enqueue(127, 126, 0, buffer);
    }

    public static void sendSlotChoice(String name, int slot, int choice) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        buffer.writeByte((byte) slot);
        buffer.writeByte((byte) choice);
        ConnectionManager.enqueue(127, 126, 1, buffer);
    }

    public static void sendName(String name) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        buffer.writeInt(0);
        ConnectionManager.enqueue(127, 126, 2, buffer);
    }

    public static void sendRefresh() {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 3, buffer);
    }

    public static void sendRegister(String server, String login, String pass, String email) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(login);
        buffer.writeUtf8(pass);
        buffer.writeUtf8(email);
        ConnectionManager.enqueue(127, 126, 4, buffer);
    }

    public static void sendPositions(int x, int y, int[] ids, int[] flags) {
        LoadingScreen.showMessage("ожидайте", 90000L);
        buffer.clear();
        buffer.writeInt(x);
        buffer.writeInt(y);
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

    public static void sendTransfer(String server, String oldLogin, String newLogin) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(oldLogin);
        buffer.writeUtf8(newLogin);
        ConnectionManager.enqueue(127, 126, 10, buffer);
    }

    public static void sendDelete(String name) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        ConnectionManager.enqueue(127, 126, 11, buffer);
    }

    public static void sendSelect(String name) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        ConnectionManager.enqueue(127, 126, 12, buffer);
    }

    public static void sendLeave() {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 13, buffer);
    }

    public static void sendJoin(String name) {
        LoadingScreen.showLoading(90000L);
        buffer.clear();
        buffer.writeUtf16(name);
        ConnectionManager.enqueue(127, 126, 14, buffer);
    }

    public static void sendInvite(String server, String inviter, String target) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        buffer.writeUtf8(inviter);
        buffer.writeUtf16(target);
        ConnectionManager.enqueue(127, 126, 15, buffer);
    }

    public static void sendKick(String server) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(server);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 16, buffer);
    }

    public static void sendRequestList() {
        LoadingScreen.showLoadingFatal(8000L);
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 17, buffer);
    }

    public static void sendClose() {
        buffer.clear();
        ConnectionManager.enqueue(127, 126, 18, buffer);
    }

    public static void sendSelf() {
        buffer.clear();
        buffer.writeUtf16("self");
        buffer.writeBoolean(GameMIDlet.newlyRegistered);
        ConnectionManager.enqueue(127, 126, 19, buffer);
    }

    public static void sendQuery(String path) {
        LoadingScreen.showMessage("подождите, пожалуйста...", 300000L);
        ConnectionManager.connect(path);
        buffer.clear();
        buffer.writeInt(20);
        ConnectionManager.enqueue(127, 126, 124, buffer);
    }

}
