package unnamed;

final class NameInputCallback
implements InputCallback {
    NameInputCallback(MainMenu menu) {
    }

    public final void confirmName() {
        String s = TextInputScreen.getValue();
        NetSender.sendName(s);
        LoadingScreen.showLoading(90000L);
    }
}
