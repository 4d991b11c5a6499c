package unnamed;

/** Prompts for a line of text and sends it to the server. */
public final class ChatHandler extends ChainNode implements InputCallback {

    private ChatHandler() {
        super(6);
    }

    public static void openPrompt(PacketBuffer in) {
        TextInputScreen.show(in.readUtf16(), 128, new ChatHandler());
    }

    @Override
    public final void onInput() {
        String line;
        // A null value sends no answer and shows no loading screen; otherwise the line goes to the
        // server.
        if ((line = TextInputScreen.getValue()) != null) {
            GameActions.answerPrompt(line);
            LoadingScreen.showLoading(90000L);
        }
    }
}
