package unnamed;

import core.ActorSprite;

import javax.microedition.lcdui.Font;

public final class SettingsScreen extends ScreenBase {
    static byte[] settings;
    private PagedMenu tabs;
    // edited copy; the pages write it back to settings when confirmed
    private byte[] settingsCopy;

    public static void applySettings() {
        if (settings[5] == 0) {
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        } else if (settings[5] == 1) {
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        } else {
            DrawHelper.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        }

        if (settings[0] > 100) {
            WorldMap.setDrawLimit(999999);
        } else {
            WorldMap.setDrawLimit(settings[0]);
        }

        if (settings[1] == 0) {
            ActorSprite.setShowLabels(false);
        } else {
            ActorSprite.setShowLabels(true);
        }

    }

    public SettingsScreen() {
        super(2);
        this.settingsCopy = new byte[settings.length];
        System.arraycopy(settings, 0, this.settingsCopy, 0, settings.length);
        this.tabs = new PagedMenu(new String[]{"игра", "чат", "безопасность"}, new ChainNode[]{new PrivacySettings(this.settingsCopy), new ChatSettings(this.settingsCopy), new SecuritySettings()});
    }

    public static void loadSettings(PacketBuffer reader) {
        settings = reader.readBytes();
        applySettings();
    }

    public final void onStopAll() {
        this.tabs.onStopAll();
    }

    public final void onStage3() {
        this.tabs.onStage3();
    }

    public final void onStage4() {
        this.tabs.onStage4();
    }

    public final void onStage1() {
        this.tabs.onStage1();
    }

    public final void onStage2() {
        this.tabs.onStage2();
    }

    public final void onStage9() {
        this.tabs.onStage9();
        this.unlink();
    }

    public final void onStage10() {
        this.tabs.onStage10();
    }

    public final void onStage11() {
        this.unlink();
    }

    public final void onPair(int x, int y) {
        this.tabs.onPair(x, y);
    }

    static {
        settings = new byte[12];
    }
}
