/*
 * Stand-in for the Nokia UI API's DirectGraphics: drawImage(img, x, y, anchor, manipulation) only,
 * drawn with MIDP Graphics.drawRegion and the matching transform. Manipulation values: 0 none,
 * 8192 flip horizontal (2, MIDP's TRANS_MIRROR passed by some callers, is taken the same way),
 * 90 / 180 / 270 rotation counter-clockwise.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform;
        switch (manipulation) {
            case 2:
            case 8192:
                transform = Sprite.TRANS_MIRROR;
                break;
            case 90:
                transform = Sprite.TRANS_ROT270;
                break;
            case 180:
                transform = Sprite.TRANS_ROT180;
                break;
            case 270:
                transform = Sprite.TRANS_ROT90;
                break;
            default:
                transform = Sprite.TRANS_NONE;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
