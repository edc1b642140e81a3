package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the ring screens. show makes the screen current in state 112, update and paint run it,
 * and back returns to the ring.
 */
public class Screen implements MenuListener, RequestListener {
	/**
	 * The screen in state 112; null once back on the ring.
	 */
	private static Screen current = null;
	public static int lastRequest = -1;
	public short[][] statusText = null;
	public int statusWidth;
	public int statusHeight;
	protected Menu menu = null;
	protected Menu softMenu = null;
	private final int titleId;

	protected Screen(int title) {
		titleId = title;
	}

	public static Screen getCurrent() {
		return current;
	}

	public static void requestDone(int id) {
		lastRequest = id;
	}

	// Sets the lines of the ring's status box beside the screen's icon (null: no box); count
	// followed by a text gives one line.
	protected void setStatus(int count, int textId) {
		// Zero clears the box. For example, 3 and text 335 give one line: "3", a space (-1), then
		// the text.
		setStatus(count == 0 ? null : new short[][] { Texts.join(new short[][] { Texts.fromString(String.valueOf(count)), { -1 }, Texts.get(textId) }) });
	}

	protected void setStatus(short[][] lines) {
		statusText = lines;
		statusWidth = 0;
		Texts.setFont(MainScreen.fontIndex);
		for(int i = 0; lines != null && i < lines.length; i++) {
			// The widest line plus padding on both sides.
			statusWidth = Math.max(statusWidth, Texts.width(lines[i]) + (MainScreen.iconPad << 1));
		}
		// Gaps come only between lines, with padding at the top and bottom. For example, 2 lines
		// of 14 with gap 2 and pad 3 give 2*16 - 2 + 6 = 36.
		statusHeight = lines == null ? 0 : lines.length * (MainScreen.textLineH + MainScreen.textLineGap)
				- MainScreen.textLineGap + (MainScreen.iconPad << 1);
	}

	public boolean isEnabled() {
		return true;
	}

	public void show(Screen previous) {
		current = this;
		MainScreen.setTitleText(0, titleId);
		MainScreen.setState(112, menu, softMenu);
	}

	// Back to the ring.
	public void back() {
		current = null;
		MainScreen.updateMenus();
		MainScreen.setTitleText(0, 8);
		MainScreen.setState(5, MainScreen.mainMenu, null);
	}

	public void update() {
		if(Keys.backPressed) {
			back();
		}
	}

	public void paint(Graphics graphics) {
		// A popup menu is not drawn here.
		if(menu != null && !menu.isPopup()) {
			menu.paint(graphics);
		}
		MainScreen.drawSoftKeys(graphics, 17, 12);
	}

	public void cancel() {
	}

	public void onCommand(Menu source, int index, int id, Object item) {
	}

	public void onFocusGained(Menu source) {
	}

	public void onFocusLost(Menu source) {
	}

	public void onSelect(Menu source, int index) {
	}

	public void onTextChanged(Menu source) {
	}

	public void onShow(Menu source) {
	}

	public void onEvent(int id, int arg, short[] data) {
		requestDone(id);
	}

	// A request that needs the account login opens the login form, then is sent again.
	public void onEventFlag(int id, int arg, short[] data, boolean loginNeeded) {
		if(loginNeeded) {
			MainScreen.showLogin(this, -100, arg, null, data, id, null);
			return;
		}
		MainScreen.showPrompt(data, (byte) 1, -1);
	}

	public void writeState(int id, DataOutputStream stream) throws IOException {
		// Default body of a ring request: the current session id alone.
		MainScreen.writeShorts(stream, Requests.sessionId);
	}

	public boolean isQuiet(int id) {
		return false;
	}

	public void onData(int id, short[] data) {
	}

	public void onText(short[] text) {
	}

	public void refresh() {
	}
}
