package unnamed;

import com.mobiletribe.mtclient.core.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash and please-wait screen: the splash picture while loading, the running request's
 * text while waiting, and the logo circles turning one place every 200 ms.
 */
public final class AlertScreen {
	private Image image = null;
	private long startTime;
	/**
	 * Starting 1000 ms back keeps isShown false until the first paint.
	 */
	private long paintTime = -1000L;

	public void setImage(Image splash) {
		image = splash;
	}

	public void start() {
		startTime = Midlet.now;
	}

	// Loading is over: the splash gives way to the request texts.
	public void init() {
		image = null;
	}

	public boolean isShown() {
		// Shown means painted within the last 500 ms.
		return Midlet.now - paintTime < 500L;
	}

	public void paint(Graphics graphics) {
		paintTime = Midlet.now;
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		if(image != null) {
			graphics.drawImage(image, MainScreen.centerX, MainScreen.centerY, Graphics.VCENTER | Graphics.HCENTER);
		} else if(Requests.text != null) {
			Texts.setFont(MainScreen.fontIndex);
			Texts.draw(graphics, Requests.text, MainScreen.centerX, MainScreen.contentY, Graphics.VCENTER | Graphics.HCENTER);
		}
		// One step every 200 ms: 1000 ms after start, turn is 5.
		int turn = (int) ((Midlet.now - startTime) / 200L);
		int size = MainScreen.circleSize;
		for(int i = 0; i < 6; i++) {
			int place = (i + turn) % 6;
			int x = MainScreen.circleXs[place];
			int y = MainScreen.circleYs[place];
			graphics.setClip(x, y, size, size);
			// Circle i is column i of the logoCircles strip; the clip cuts one cell out of the
			// strip, and the places rotate with turn.
			graphics.drawImage(MainScreen.logoCircles, x - i * size, y, 0);
		}
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
	}
}
