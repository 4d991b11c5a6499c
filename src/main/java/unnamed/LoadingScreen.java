/*
 * Shows a modal wait page with a message and a moving bar, driven by static state that each show
 * method sets before registering a new page. On every draw it checks elapsed time. Once past the
 * timeout it either stops the MIDlet or switches to a network failure message, depending on the
 * exit flag. Otherwise it draws the panels and moves the animation one step.
 */
package unnamed;

import core.GameMIDlet;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends ScreenBase {
    private static String message;
    private static long startTime = 0L;
    /**
     * Default used until a show method sets its own value.
     */
    private static long timeout = 180000L;
    /**
     * Static, so the animation position carries over from one wait page to the next.
     */
    private static int scrollOffset;
    private static boolean exitOnTimeout = false;
    private static int[][] rects;

    private LoadingScreen() {
        super(4);
        // Outer panel, red frame, message area and progress track, in that order.
        rects = new int[][]{{15, 70, 146, 66}, {18, 73, 140, 60}, {28, 81, 120, 30}, {38, 117, 100, 8}};
        scaleLayout(rects);
    }

    // the given timeout is ignored; a fixed 8 seconds is used
    public static void showLoadingFatal(long timeoutMillis) {
        message = "подождите пожайлусто...";
        startTime = System.currentTimeMillis();
        exitOnTimeout = true;
        timeout = 8000L;
        GameScreen.registerPage(new LoadingScreen());
    }

    public static void showLoading(long timeoutMillis) {
        message = "подождите пожайлусто...";
        startTime = System.currentTimeMillis();
        timeout = timeoutMillis;
        exitOnTimeout = false;
        GameScreen.registerPage(new LoadingScreen());
    }

    public static void showMessage(String text, long timeoutMillis) {
        message = text;
        timeout = timeoutMillis;
        startTime = System.currentTimeMillis();
        exitOnTimeout = false;
        GameScreen.registerPage(new LoadingScreen());
    }

    public final void onDraw() {
        // For example, showLoading(90000) started at time t gives up once the clock passes t +
        // 90000 ms.
        if (System.currentTimeMillis() - startTime > timeout) {
            if (exitOnTimeout) {
                GameMIDlet.stop();
            } else {
                ListMenu.showMessage("сбой сети");
            }

        } else {
            drawPanel(rects[0][0], rects[0][1], rects[0][2], rects[0][3]);
            drawRedPanel(rects[1][0], rects[1][1], rects[1][2], rects[1][3]);
            drawTealPanel(rects[2][0], rects[2][1], rects[2][2], rects[2][3]);
            drawGrayPanel(rects[3][0], rects[3][1], rects[3][2], rects[3][3]);
            DrawHelper.drawShadowString(message, rects[2][0] + rects[2][2] / 2, rects[2][1] + rects[2][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
            int x = rects[3][0] + 1;
            int y = rects[3][1] + 1;
            // The square side is the track height minus 2, so it fits inside the one-pixel inset.
            int size = rects[3][3] - 2;

            // three squares sliding along the progress bar
            for (int step = 1; step <= 3; ++step) {
                int offset;
                // Square number step sits at scrollOffset + (size + 1) * step and is drawn only
                // while it lies wholly inside the track width.
                if ((offset = scrollOffset + (size + 1) * step) + size < rects[3][2] && offset >= 0) {
                    DrawHelper.drawFramedRect(x + offset, y, size, size, 1, '\uff00', 0);
                }
            }

            // The squares move by size each frame. Past the track width plus three slots, they
            // restart three slots left of the track. Unscaled example: width 100, size 6, slot 7,
            // so the wrap comes at 121 and the restart at -21.
            if ((scrollOffset += size) >= rects[3][2] + (size + 1) * 3) {
                scrollOffset = (-size - 1) * 3;
            }

        }
    }

    /**
     * Empty, so the back key does nothing while waiting.
     */
    public final void onBack() {
    }
}
