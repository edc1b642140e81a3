// Stand-in for the Nokia UI API (no registry serves it): hands out a DirectGraphics for a Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Nokia's createImage methods are absent in this stub.
 */
public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
