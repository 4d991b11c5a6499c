/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no package registry serves.
 * Only what the client calls: getDirectGraphics(Graphics), drawing through plain MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
