package unnamed;

import com.mobiletribe.mtclient.core.Midlet;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends FullCanvas {
    public static boolean busy = false;

    public GameCanvas() {
        MainCanvas.width = this.getWidth();
        MainCanvas.height = this.getHeight();
        System.out.println(new StringBuffer().append("Auto Screen: ").append(MainCanvas.width).append("x").append(MainCanvas.height).append(" pixels").toString());
    }

    public final void paint(Graphics graphics) {
        try {
            // The screen is painted only once the logo is ready and the midlet is not suspended.
            // busy is cleared in every case, even when the paint throws.
            if (!Midlet.suspended && MainScreen.logoReady) {
                MainScreen.paint(graphics);
                return;
            }
        } finally {
            busy = false;
        }
    }

    // Draws a region of the image, mapping the transform code to a Nokia DirectGraphics manipulation.
    public static void drawRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        switch (transform) {
            case 1: {
                srcY = image.getHeight() - srcY - height;
                transform = 16384;
                break;
            }
            case 2: {
                srcX = image.getWidth() - srcX - width;
                transform = 8192;
                break;
            }
            case 3: {
                srcX = image.getWidth() - srcX - width;
                srcY = image.getHeight() - srcY - height;
                transform = 180;
                break;
            }
            case 4: {
                int swapX = srcX;
                srcX = srcY;
                srcY = swapX;
                transform = 16474;
                int swap = width;
                width = height;
                height = swap;
                break;
            }
            case 5: {
                int swapX = srcX;
                srcX = image.getHeight() - srcY - height;
                srcY = swapX;
                transform = 24666;
                int swap = width;
                width = height;
                height = swap;
                break;
            }
            case 6: {
                int swapX = srcX;
                srcX = srcY;
                srcY = image.getWidth() - swapX - width;
                int swap = width;
                width = height;
                height = swap;
                transform = 90;
                break;
            }
            case 7: {
                int swapX = srcX;
                srcX = image.getHeight() - srcY - height;
                srcY = image.getWidth() - swapX - width;
                transform = 8282;
                int swap = width;
                width = height;
                height = swap;
                break;
            }
        }

        // Anchor bits 8 and 32 shift the position by the full width and height. Bits 1 and 2 shift
        // by half. The shift uses the size after any swap.
        if ((anchor & 8) != 0) {
            x -= width;
        } else if ((anchor & 1) != 0) {
            x -= width >> 1;
        }

        if ((anchor & 32) != 0) {
            y -= height;
        } else if ((anchor & 2) != 0) {
            y -= height >> 1;
        }

        // The clip is narrowed to the destination rectangle and intersected with the caller's
        // clip, so only the region shows. The caller's clip is restored afterwards.
        graphics.setClip(x, y, width, height);
        graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
        if (transform != 0) {
            DirectUtils.getDirectGraphics(graphics).drawImage(image, x - srcX, y - srcY, 0, transform);
        } else {
            graphics.drawImage(image, x - srcX, y - srcY, 0);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void keyPressed(int keyCode) {
        Keys.press(keyCode);
    }

    public final void keyReleased(int keyCode) {
        Keys.release();
    }

    public final void hideNotify() {
        Midlet.suspend();
    }

    public final void showNotify() {
        Midlet.resume();
    }

    /**
     * Exceptions from platformRequest reach the caller. callNumber relies on this to set its
     * confirmed flag.
     */
    public static final void openUrl(String url) throws Exception {
        ((MIDlet) Midlet.instance).platformRequest(url);
    }
}
