package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames shown one at a time at a position; the reference point is the offset of that position
 * inside the frame.
 */
public final class Animation {
	public short width;
	public short height;
	public int frame = 0;
	private final Image[] frames;
	private short x;
	private short y;
	private short refX = 0;
	private short refY = 0;

	/**
	 * The box is the largest frame's size, so frames of different sizes share it. nextFrame needs
	 * at least one frame.
	 */
	public Animation(Image[] images) {
		frames = images;
		for(int i = 0; i < images.length; i++) {
			width = (short) Math.max(width, images[i].getWidth());
			height = (short) Math.max(height, images[i].getHeight());
		}
	}

	public void setPosition(short px, short py) {
		x = px;
		y = py;
	}

	public void setReference(short rx, short ry) {
		refX = rx;
		refY = ry;
	}

	public int getX() {
		// Position 50 with reference 10 draws the frame's left edge at 40.
		return x - refX;
	}

	public int getY() {
		return y - refY;
	}

	public void nextFrame() {
		frame = (frame + 1) % frames.length;
	}

	public void paint(Graphics graphics) {
		graphics.drawImage(frames[frame], getX(), getY(), Graphics.TOP | Graphics.LEFT);
	}
}
