/*
 * Holds the settings bytes from the server and applies them to the font, the world map draw limit
 * and actor labels. Opening the screen copies the array and hands the copy to the game and chat
 * pages, which sit beside the security page in a tabbed menu. Key and pointer events go to the
 * menu. The left soft key passes to the current page and then closes the screen; back closes
 * without saving, dropping unsaved edits to the copy.
 */
package unnamed;

import core.ActorSprite;

import javax.microedition.lcdui.Font;

public final class SettingsScreen extends ScreenBase {
    static byte[] settings;
    private PagedMenu tabs;
    // edited copy; the pages write it back to settings when confirmed
    private byte[] settingsCopy;

    public static void applySettings() {
        // Byte 5 picks the font: 0 is small, 1 is medium, anything else is large.
        if (settings[5] == 0) {
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        } else if (settings[5] == 1) {
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        } else {
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        }

        // Above 100 means no limit, e.g. 120 becomes 999999; smaller values, zero included, are
        // passed as the limit itself.
        if (settings[0] > 100) {
            WorldMap.setDrawLimit(999999);
        } else {
            WorldMap.setDrawLimit(settings[0]);
        }

        // Byte 1 zero hides labels, and any other value shows them.
        if (settings[1] == 0) {
            ActorSprite.setShowLabels(false);
        } else {
            ActorSprite.setShowLabels(true);
        }

    }

    public SettingsScreen() {
        super(2);
        // Edits touch only this copy until a page's left soft key replaces settings with it.
        this.settingsCopy = new byte[settings.length];
        System.arraycopy(settings, 0, this.settingsCopy, 0, settings.length);
        this.tabs = new PagedMenu(new String[]{"игра", "чат", "безопасность"}, new ChainNode[]{new PrivacySettings(this.settingsCopy), new ChatSettings(this.settingsCopy), new SecuritySettings()});
    }

    public static void loadSettings(PacketBuffer reader) {
        // The array takes the length the packet gives; the pages index bytes 0..11, so they expect
        // at least 12.
        settings = reader.readBytes();
        applySettings();
    }

    public final void onDraw() {
        this.tabs.onDraw();
    }

    public final void onLeft() {
        this.tabs.onLeft();
    }

    public final void onRight() {
        this.tabs.onRight();
    }

    public final void onUp() {
        this.tabs.onUp();
    }

    public final void onDown() {
        this.tabs.onDown();
    }

    public final void onLeftSoft() {
        this.tabs.onLeftSoft();
        this.unlink();
    }

    public final void onFire() {
        this.tabs.onFire();
    }

    public final void onBack() {
        this.unlink();
    }

    public final void onPointer(int x, int y) {
        this.tabs.onPointer(x, y);
    }

    static {
        // All zeros until loadSettings replaces it.
        settings = new byte[12];
    }
}
