package unnamed;

final class NameInputCallback
implements InputCallback {
    NameInputCallback(MainMenu menu) {
    }

    public final void onInput() {
        String s = TextInputScreen.getValue();
        NetSender.sendName(s);
        LoadingScreen.showLoading(90000L);
    }
}
