// Stand-in for the Nokia UI API (no registry serves it): a full-screen MIDP 2 Canvas.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's KEY_SOFTKEY constants are absent in this stub.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
