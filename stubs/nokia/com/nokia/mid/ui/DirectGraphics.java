// Stand-in for the Nokia UI API (no registry serves it): drawImage with a Nokia manipulation,
// handed on to MIDP 2's Graphics.drawRegion with the matching Sprite transform.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Unlike Nokia's interface, this class has no ROTATE_270, pixel or polygon methods.
 */
public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    // Sprite transforms after a counter-clockwise rotation of 0, 90, 180 and 270 degrees, each
    // followed by no flip, a horizontal flip, a vertical flip and both flips.
    private static final int[] TRANSFORMS = {
        0, 2, 1, 3,
        6, 7, 4, 5,
        3, 1, 2, 0,
        5, 4, 7, 6
    };
    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        int rotation = (manipulation & 0x1ff) / 90 % 4;
        int flips = ((manipulation & FLIP_HORIZONTAL) != 0 ? 1 : 0) + ((manipulation & FLIP_VERTICAL) != 0 ? 2 : 0);
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                TRANSFORMS[rotation * 4 + flips], x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
