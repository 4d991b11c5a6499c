/*
 * Sends the typed shop name to NetSender.openOwnShop, then shows the loading screen.
 */
package unnamed;

final class NameInputCallback
implements InputCallback {
    NameInputCallback(MainMenu menu) {
    }

    public final void onInput() {
        String name = TextInputScreen.getValue();
        NetSender.openOwnShop(name);
        LoadingScreen.showLoading(90000L);
    }
}
