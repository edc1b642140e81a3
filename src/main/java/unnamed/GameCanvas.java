/*
 * Full-screen Nokia canvas that stores the display size in MainCanvas when it is constructed and
 * forwards painting to MainScreen and key events to Keys. It suspends the midlet when the canvas
 * is hidden and resumes it when shown. drawRegion draws part of an image with a MIDP sprite
 * transform, built from Nokia DirectGraphics flips and rotations, and openUrl passes a URL to the
 * midlet's platformRequest.
 */
package unnamed;

import com.mobiletribe.mtclient.core.Midlet;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends FullCanvas {
    /**
     * Cleared after every paint call; nothing shown here sets it to true.
     */
    public static boolean busy = false;

    public GameCanvas() {
        // ContactImporter computes menuWidth and menuX from MainCanvas.width when it is
        // constructed, so this canvas must exist first.
        MainCanvas.width = this.getWidth();
        MainCanvas.height = this.getHeight();
        System.out.println("Auto Screen: " + MainCanvas.width + "x" + MainCanvas.height + " pixels");
    }

    public final void paint(Graphics graphics) {
        try {
            // Paints nothing while the midlet is suspended or the logo is not ready. The finally
            // clears busy on every path, including an exception from MainScreen.paint.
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
        // The caller's clip is saved so it can be narrowed to the target rectangle and restored
        // afterwards.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        switch (transform) {
            case Sprite.TRANS_MIRROR_ROT180: {
                // Source coordinates are mirrored inside the image because the whole image is
                // flipped before drawing. For a 100-pixel tall image with srcY 10 and height 20,
                // the region starts at 70 in the flipped image.
                srcY = image.getHeight() - srcY - height;
                transform = DirectGraphics.FLIP_VERTICAL;
                break;
            }
            case Sprite.TRANS_MIRROR: {
                srcX = image.getWidth() - srcX - width;
                transform = DirectGraphics.FLIP_HORIZONTAL;
                break;
            }
            case Sprite.TRANS_ROT180: {
                srcX = image.getWidth() - srcX - width;
                srcY = image.getHeight() - srcY - height;
                transform = DirectGraphics.ROTATE_180;
                break;
            }
            case Sprite.TRANS_MIRROR_ROT270: {
                int swapX = srcX;
                srcX = srcY;
                srcY = swapX;
                transform = DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90;
                // For quarter turns, the drawn width and height trade places.
                int swap = width;
                width = height;
                height = swap;
                break;
            }
            case Sprite.TRANS_ROT90: {
                int swapX = srcX;
                srcX = image.getHeight() - srcY - height;
                srcY = swapX;
                transform = DirectGraphics.FLIP_VERTICAL | DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
                int swap = width;
                width = height;
                height = swap;
                break;
            }
            case Sprite.TRANS_ROT270: {
                int swapX = srcX;
                srcX = srcY;
                srcY = image.getWidth() - swapX - width;
                int swap = width;
                width = height;
                height = swap;
                transform = DirectGraphics.ROTATE_90;
                break;
            }
            case Sprite.TRANS_MIRROR_ROT90: {
                int swapX = srcX;
                srcX = image.getHeight() - srcY - height;
                srcY = image.getWidth() - swapX - width;
                transform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
                int swap = width;
                width = height;
                height = swap;
                break;
            }
        }

        // RIGHT and BOTTOM shift the position by the full width and height, HCENTER and VCENTER
        // by half. The shift uses the size after any swap.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        }

        // The clip is set to the destination rectangle and then intersected with the saved clip,
        // so drawing stays inside the caller's clip.
        graphics.setClip(x, y, width, height);
        graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
        if (transform != 0) {
            // The whole image is drawn offset by the region's origin, so only the region shows
            // through the clip.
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

    /**
     * Suspends the midlet when the canvas leaves the screen; showNotify resumes it.
     */
    public final void hideNotify() {
        Midlet.suspend();
    }

    public final void showNotify() {
        Midlet.resume();
    }

    /**
     * Exceptions from platformRequest reach the caller, and callNumber catches them.
     */
    public static final void openUrl(String url) throws Exception {
        Midlet.instance.platformRequest(url);
    }
}
