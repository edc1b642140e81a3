package unnamed;

import java.util.Vector;

/**
 * The messages screen of the ring: the inbox of the community account. Opening it asks the
 * server for the list (request 60; the server wants the account login first), fire on an entry
 * opens it (request 61): its reply may carry a message, notices, a loading picture, an install
 * prompt, or a question to confirm (request 40).
 */
public final class MessagesScreen extends Screen {
	private static MessagesScreen instance = null;
	/**
	 * Filled by onData while request 60 runs, with one row per inbox entry as the server sent it.
	 */
	private static final Vector titles = new Vector();

	private MessagesScreen() {
		super(27);
	}

	public static MessagesScreen getInstance() {
		if(instance == null) {
			instance = new MessagesScreen();
		}
		return instance;
	}

	// The screen shows once the list has come.
	public void show(Screen previous) {
		// Cleared before the request, so reopening the screen does not list the earlier entries a
		// second time.
		titles.removeAllElements();
		Requests.send(this, 60, -1, Texts.get(333));
	}

	public void onData(int id, short[] data) {
		if(id == 60) {
			titles.addElement(data);
		}
	}

	public void onEvent(int id, int arg, short[] data) {
		requestDone(id);
		if(id == 60) {
			// An empty inbox still builds a menu with no items, and the text 334 then shows in
			// place of the list.
			short[][] labels = new short[titles.size()][];
			titles.copyInto(labels);
			menu = new Menu(labels, 0);
			menu.screen = this;
			menu.setPosition(-2, MainScreen.panelY + MainScreen.titleBarH);
			if(labels.length == 0) {
				menu.setText(Texts.get(334));
			}
			// The base show makes the screen current only now, once the list exists.
			super.show(null);
		} else if(id == 61 && data != null) {
			// An entry with a question: fire or centre confirms it with request 40.
			MainScreen.showPrompt(data, (byte) 0, 3);
		}
	}

	public void onCommand(Menu source, int index, int id, Object item) {
		// The menu index picks the entry on the server; the reply comes back to onEvent with id
		// 61.
		Requests.send(this, 61, index, Texts.get(333));
	}

	// Back from the login form goes back to the ring.
	public void cancel() {
		back();
	}

	// The ring's status box counts the inbox entries.
	public void refresh() {
		setStatus(titles.size(), 335);
	}
}
