package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas {

    private static ChainNode[] pages = new ChainNode[8];
    private static Display display = null;
    private static MIDlet midlet;
    private static int frame = 0;
    private static GameScreen instance;
    private static int pendingKey;
    private static int pendingAction;

    public static void start(MIDlet midlet, Display display) {
        GameScreen gs;
        DrawHelper.setGraphics(
                (gs = new GameScreen()).getGraphics());
        display.setCurrent(gs);
        GameScreen.display = display;
        GameScreen.midlet = midlet;
        GameScreen.instance = gs;
    }

    private GameScreen() {
        super(true);
        this.setFullScreenMode(true);
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

    @Override
    public final void keyPressed(int keyCode) {
        if (keyCode == -6) {
            GameScreen.pendingKey = 9;
            return;
        }

        if (keyCode == -7) {
            GameScreen.pendingKey = 11;
            return;
        }

        if (keyCode == 42) {
            GameScreen.pendingKey = 22;
            return;
        }

        if (keyCode == 35) {
            GameScreen.pendingKey = 23;
            return;
        }

        if (keyCode == 48) {
            GameScreen.pendingKey = 12;
        }
    }

    public static void requestAction24() {
        GameScreen.pendingAction = 24;
    }

    public static void requestAction1() {
        GameScreen.pendingAction = 1;
    }

    public static void requestAction2() {
        GameScreen.pendingAction = 2;
    }

    public static void requestAction3() {
        GameScreen.pendingAction = 3;
    }

    public static void requestAction4() {
        GameScreen.pendingAction = 4;
    }

    public static void requestAction9() {
        GameScreen.pendingAction = 9;
    }

    public static void requestAction11() {
        GameScreen.pendingAction = 11;
    }

    public static void requestAction10() {
        GameScreen.pendingAction = 10;
    }

    public static void processTick() {
        // the last registered page receives the input
        ChainNode cn = null;
        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                cn = GameScreen.pages[i];
            }
        }

        // pointer actions win over pressed keys, which win over held game keys
        int action = 0;
        final int key = GameScreen.pendingKey;
        if (GameScreen.pendingAction != 0) {
            action = GameScreen.pendingAction;
        } else if (key != 0) {
            action = key;
        } else {
            switch (GameScreen.instance.getKeyStates()) {
                case 2:
                    action = 1;
                    break;
                case 4:
                    action = 3;
                    break;
                case 6:
                    action = 5;
                    break;
                case 32:
                    action = 4;
                    break;
                case 34:
                    action = 7;
                    break;
                case 96:
                    action = 8;
                    break;
                case 64:
                    action = 2;
                    break;
                case 68:
                    action = 6;
                    break;
                case 2048:
                    action = 22;
                    break;
                case 4096:
                    action = 23;
                    break;
                case 512:
                    action = 9;
                    break;
                case 1024:
                    action = 11;
                    break;
                case 256:
                    action = 10;
            }
        }

        if (GameScreen.display.getCurrent() != GameScreen.instance) {
            action = 0;
        }

        switch (action) {
            case 1:
                cn.propagate1();
                break;
            case 2:
                cn.propagate2();
                break;
            case 3:
                cn.propagate3();
                break;
            case 4:
                cn.propagate4();
                break;
            case 5:
                cn.stage3();
                break;
            case 6:
                cn.stage2();
                break;
            case 7:
                cn.stage1();
                break;
            case 8:
                cn.stage4();
        }

        if (action != 0) {
            ChainNode.setCurrentStage(action);
        } else {
            action = ChainNode.getCurrentStage();
            ChainNode.setCurrentStage(0);
        }

        switch (action) {
            case 9:
                cn.stage9();
                break;
            case 10:
                cn.stage10();
                break;
            case 11:
                cn.stage11();
                break;
            case 12:
                cn.stage12();
                break;
            case 13:
                cn.stage13();
                break;
            case 14:
                cn.stage14();
                break;
            case 15:
                cn.stage15();
                break;
            case 16:
                cn.stage16();
                break;
            case 17:
                cn.stage17();
                break;
            case 18:
                cn.stage18();
                break;
            case 19:
                cn.stage19();
                break;
            case 20:
                cn.stage20();
                break;
            case 21:
                cn.stage21();
                break;
            case 22:
                cn.stage22();
                break;
            case 23:
                cn.stage23();
                break;
            case 24:
                cn.stage24();
                break;
        }

        // a key pressed while this tick ran waits for the next one
        if (GameScreen.pendingKey == key) {
            GameScreen.pendingKey = 0;
        }

        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                GameScreen.pages[i].stopAll();
            }
        }

        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                GameScreen.pages[i].onStart();
            }
        }

        if (GameScreen.display.getCurrent() == GameScreen.instance) {
            GameScreen.instance.flushGraphics();
        }

        ++frame;
        if (frame > 256) {
            frame = 0;
        }
    }

    public static int getFrame() {
        return GameScreen.frame;
    }

    public static boolean isBlinkOn() {
        return frame % 4 < 2;
    }

    public static void registerPage(ChainNode cn) {
        GameScreen.pages[4] = null;
        GameScreen.pages[cn.getLevel()] = cn;
        ChainNode.setCurrentStage(0);
    }

    public static void clearSlot4() {
        GameScreen.pages[4] = null;
        WorldMap.clearTarget();
    }

    public static void clearSlot2() {
        GameScreen.pages[2] = null;
        WorldMap.clearTarget();
    }

    public static void clearSlot0() {
        GameScreen.pages[0] = null;
    }

    public static void unregisterPage(ChainNode cn) {
        if (GameScreen.pages[cn.getLevel()] == cn) {
            GameScreen.pages[cn.getLevel()] = null;
        }
        WorldMap.clearTarget();
    }

    public static ChainNode getPage(int level) {
        return GameScreen.pages[level];
    }

    public static void show(Displayable d) {
        display.setCurrent(d);
        try {
            Thread.sleep(10L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static void showAlert(Alert alert, Displayable next) {
        display.setCurrent(alert, next);
    }

    public static void showMessage(String text) {
        Alert a = new Alert("", text, null, AlertType.INFO);
        a.setTimeout(6000);
        GameScreen.showAlert(a, GameScreen.display.getCurrent());
        GameScreen.pages[4] = null;
    }

    public static Displayable getDisplayable() {
        return display.getCurrent();
    }

    public static GameScreen getInstance() {
        return instance;
    }

    public static void openUrl(String url) {
        try {
            GameScreen.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        ChainNode cn = null;
        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                cn = GameScreen.pages[i];
            }
        }

        cn.dispatchPair(x, y);
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        this.pointerPressed(x, y);
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        GameScreen.pendingAction = 0;
    }
}
