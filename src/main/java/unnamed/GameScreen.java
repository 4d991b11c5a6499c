/*
 * Full-screen game canvas that gathers input in static fields and runs one frame each time
 * processTick is called. Pages sit in eight slots indexed by their level; the highest filled slot
 * gets input, and every slot is drawn and ticked from low to high. Keys set pendingKey, pointer
 * helpers set pendingAction, and held game keys are read with getKeyStates. start must run first,
 * since processTick and show use the display and instance it sets.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas {

    /**
     * Slot index is the page's getLevel value; a higher slot draws later, so it covers lower ones,
     * and it is the one that receives input.
     */
    private static ChainNode[] pages = new ChainNode[8];
    private static Display display = null;
    private static MIDlet midlet;
    /**
     * Counts 0 to 256 and then restarts; isBlinkOn reads it.
     */
    private static int frame = 0;
    private static GameScreen instance;
    /**
     * Set by keyPressed and cleared at the end of processTick, but only if no new key arrived
     * while the tick ran.
     */
    private static int pendingKey;
    /**
     * Set by the request methods and cleared only by pointerReleased, so it stays in force across
     * ticks while the pointer is down.
     */
    private static int pendingAction;

    public static void start(MIDlet midlet, Display display) {
        GameScreen screen;
        // DrawHelper gets the canvas Graphics before the screen is shown, so drawing works from
        // the first tick.
        DrawHelper.setGraphics(
                (screen = new GameScreen()).getGraphics());
        display.setCurrent(screen);
        GameScreen.display = display;
        GameScreen.midlet = midlet;
        GameScreen.instance = screen;
    }

    private GameScreen() {
        // Passing true suppresses key events for game keys in GameCanvas, so arrows, fire and game
        // A to D reach processTick only through getKeyStates, not keyPressed.
        super(true);
        this.setFullScreenMode(true);
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

    @Override
    public final void keyPressed(int keyCode) {
        // -6 and -7 map to 9 and 11, the values GAME_A and GAME_B also give, so they dispatch left
        // soft and back. Only star, pound and 0 are handled besides these; the actions for digits
        // 1 to 9 (13 to 21) are never produced here.
        if (keyCode == -6) {
            GameScreen.pendingKey = 9;
            return;
        }

        if (keyCode == -7) {
            GameScreen.pendingKey = 11;
            return;
        }

        if (keyCode == KEY_STAR) {
            GameScreen.pendingKey = 22;
            return;
        }

        if (keyCode == KEY_POUND) {
            GameScreen.pendingKey = 23;
            return;
        }

        if (keyCode == KEY_NUM0) {
            GameScreen.pendingKey = 12;
        }
    }

    /**
     * Each request value matches a case in processTick, for example 24 dispatches tap-selected and
     * 10 dispatches fire.
     */
    public static void requestTapSelected() {
        GameScreen.pendingAction = 24;
    }

    public static void requestUp() {
        GameScreen.pendingAction = 1;
    }

    public static void requestDown() {
        GameScreen.pendingAction = 2;
    }

    public static void requestLeft() {
        GameScreen.pendingAction = 3;
    }

    public static void requestRight() {
        GameScreen.pendingAction = 4;
    }

    public static void requestLeftSoft() {
        GameScreen.pendingAction = 9;
    }

    public static void requestBack() {
        GameScreen.pendingAction = 11;
    }

    public static void requestFire() {
        GameScreen.pendingAction = 10;
    }

    /**
     * The direction switch dispatches 1 to 8 on every tick they are present, so holding an arrow
     * repeats it. The second switch handles 9 to 24 through ChainNode's held action.
     */
    public static void processTick() {
        // the last registered page receives the input
        ChainNode topPage = null;
        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                topPage = GameScreen.pages[i];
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
            // getKeyStates gives a bit mask, and only the exact combinations listed match; for
            // example UP with FIRE together matches no case and leaves action at 0.
            switch (GameScreen.instance.getKeyStates()) {
                case UP_PRESSED:
                    action = 1;
                    break;
                case LEFT_PRESSED:
                    action = 3;
                    break;
                case UP_PRESSED | LEFT_PRESSED:
                    action = 5;
                    break;
                case RIGHT_PRESSED:
                    action = 4;
                    break;
                case UP_PRESSED | RIGHT_PRESSED:
                    action = 7;
                    break;
                case RIGHT_PRESSED | DOWN_PRESSED:
                    action = 8;
                    break;
                case DOWN_PRESSED:
                    action = 2;
                    break;
                case DOWN_PRESSED | LEFT_PRESSED:
                    action = 6;
                    break;
                case GAME_C_PRESSED:
                    action = 22;
                    break;
                case GAME_D_PRESSED:
                    action = 23;
                    break;
                case GAME_A_PRESSED:
                    action = 9;
                    break;
                case GAME_B_PRESSED:
                    action = 11;
                    break;
                case FIRE_PRESSED:
                    action = 10;
            }
        }

        // Input is dropped while another Displayable, such as an alert, is current, yet pages
        // still draw and tick below.
        if (GameScreen.display.getCurrent() != GameScreen.instance) {
            action = 0;
        }

        switch (action) {
            case 1:
                topPage.dispatchUp();
                break;
            case 2:
                topPage.dispatchDown();
                break;
            case 3:
                topPage.dispatchLeft();
                break;
            case 4:
                topPage.dispatchRight();
                break;
            case 5:
                topPage.dispatchUpLeft();
                break;
            case 6:
                topPage.dispatchDownLeft();
                break;
            case 7:
                topPage.dispatchUpRight();
                break;
            case 8:
                topPage.dispatchDownRight();
        }

        // New input is stored with ChainNode.setHeldAction. Without input, whatever getHeldAction
        // returns is dispatched once more through the second switch and the held value is reset to
        // 0.
        if (action != 0) {
            ChainNode.setHeldAction(action);
        } else {
            action = ChainNode.getHeldAction();
            ChainNode.setHeldAction(0);
        }

        switch (action) {
            case 9:
                topPage.dispatchLeftSoft();
                break;
            case 10:
                topPage.dispatchFire();
                break;
            case 11:
                topPage.dispatchBack();
                break;
            case 12:
                topPage.dispatchKey0();
                break;
            case 13:
                topPage.dispatchKey1();
                break;
            case 14:
                topPage.dispatchKey2();
                break;
            case 15:
                topPage.dispatchKey3();
                break;
            case 16:
                topPage.dispatchKey4();
                break;
            case 17:
                topPage.dispatchKey5();
                break;
            case 18:
                topPage.dispatchKey6();
                break;
            case 19:
                topPage.dispatchKey7();
                break;
            case 20:
                topPage.dispatchKey8();
                break;
            case 21:
                topPage.dispatchKey9();
                break;
            case 22:
                topPage.dispatchStar();
                break;
            case 23:
                topPage.dispatchPound();
                break;
            case 24:
                topPage.dispatchTapSelected();
                break;
        }

        // a key pressed while this tick ran waits for the next one
        if (GameScreen.pendingKey == key) {
            GameScreen.pendingKey = 0;
        }

        // All pages draw before any ticks, in slot order, so slot 7 paints last.
        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                GameScreen.pages[i].dispatchDraw();
            }
        }

        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                GameScreen.pages[i].onTick();
            }
        }

        // Flushing is skipped while another Displayable is shown, so the canvas buffer is not
        // pushed over it.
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

    /**
     * True for frames whose remainder by 4 is 0 or 1, so it flips every two frames.
     */
    public static boolean isBlinkOn() {
        return frame % 4 < 2;
    }

    /**
     * Slot 4 is always cleared first, and the page then replaces whatever sat at its own level.
     * Resetting the held action stops an action meant for the old top page from reaching the new
     * one.
     */
    public static void registerPage(ChainNode page) {
        GameScreen.pages[4] = null;
        GameScreen.pages[page.getLevel()] = page;
        ChainNode.setHeldAction(0);
    }

    public static void closeLoading() {
        GameScreen.pages[4] = null;
        WorldMap.clearTarget();
    }

    public static void closeMenus() {
        GameScreen.pages[2] = null;
        WorldMap.clearTarget();
    }

    public static void closeLocation() {
        GameScreen.pages[0] = null;
    }

    /**
     * The slot is cleared only if it still holds this page, so an old page cannot remove one
     * registered later at the same level.
     */
    public static void unregisterPage(ChainNode page) {
        if (GameScreen.pages[page.getLevel()] == page) {
            GameScreen.pages[page.getLevel()] = null;
        }
        WorldMap.clearTarget();
    }

    public static ChainNode getPage(int level) {
        return GameScreen.pages[level];
    }

    /**
     * Pauses 10 ms after switching; an interruption is only printed.
     */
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

    /**
     * The alert lasts 6000 ms and then returns to the Displayable current before it; slot 4 is
     * cleared as well.
     */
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

    /**
     * Pointer input bypasses the tick and goes straight to the highest filled slot.
     */
    @Override
    protected final void pointerPressed(int x, int y) {
        ChainNode topPage = null;
        for (int i = 0; i < GameScreen.pages.length; ++i) {
            if (GameScreen.pages[i] != null) {
                topPage = GameScreen.pages[i];
            }
        }

        topPage.dispatchPointer(x, y);
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        // Dragging is handled as repeated presses at each new point.
        this.pointerPressed(x, y);
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        // Release ends any action a page requested through the request methods.
        GameScreen.pendingAction = 0;
    }
}
