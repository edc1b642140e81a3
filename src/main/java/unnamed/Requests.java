package unnamed;

import com.mobiletribe.mtclient.core.Midlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Server requests, one at a time, each on its own thread: an HTTP POST to the server address of
 * the JAD. The body is the request id, the argument and what the listener writes; the reply
 * carries flags, the parts they name, then the result for onEvent or onEventFlag.
 */
public final class Requests implements Runnable {
	// True while a request that is not quiet runs: the please-wait alert shows.
	public static boolean active = false;
	public static short[] sessionId = null;
	// Text of the running request, shown by the please-wait alert.
	public static short[] text = null;
	private static String url = null;
	private static boolean running = false;
	private static int requestId;
	// Each request has its number; a cancelled or replaced one delivers nothing.
	private static int serial = 0;
	private final RequestListener listener;
	private final int id;
	private final int arg;
	private final int number;

	private Requests(RequestListener owner, int request, int argument, int count) {
		listener = owner;
		id = request;
		arg = argument;
		number = count;
	}

	public static void init() {
		url = Midlet.getProperty("MTServer-URL");
	}

	// A request sent while another runs is dropped: one request at a time.
	public static void send(RequestListener listener, int id, int arg, short[] requestText) {
		if(running) {
			return;
		}
		running = true;
		requestId = id;
		text = requestText;
		// Asked for each request, so a listener can keep some of its requests silent.
		active = !listener.isQuiet(id);
		RequestListener.alertScreen.start();
		// serial is bumped before the thread starts, so this thread holds the current number and
		// any earlier thread's reply is ignored.
		new Thread(new Requests(listener, id, arg, ++serial)).start();
	}

	// Registration and logout are not cancelled: their result is needed.
	public static boolean isBlocking() {
		return running && (requestId == 1 || requestId == 11);
	}

	// Drops the running request: its reply calls no listener, and a portal login ends.
	public static void cancel() {
		if(!isBlocking()) {
			PortalScreen.busy = false;
			// Bumping serial makes the running thread's number stale, so its reply reaches no
			// listener.
			serial++;
			running = false;
			active = false;
			text = null;
		}
	}

	public void run() {
		HttpConnection connection = null;
		short[] session = null;
		short[] install = null;
		short[] message = null;
		Image image = null;
		Vector items = new Vector();
		boolean ok = false;
		boolean loginNeeded = false;
		short[] data;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("MIDlet-Version", Midlet.getProperty("MIDlet-Version"));
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			DataOutputStream out = connection.openDataOutputStream();
			// Body order is id, arg, then the listener's part.
			out.writeInt(id);
			out.writeInt(arg);
			listener.writeState(id, out);
			out.close();
			DataInputStream in = connection.openDataInputStream();
			// Reply parts must be read in the order of the checks below, whichever bits are set.
			// That order is 0x01 session, the state part, 0x20 notices, 0x40 install, 0x80 message
			// with picture, then 0x02 items.
			int flags = in.readInt();
			if((flags & 0x01) != 0) {
				session = MainScreen.readShorts(in);
			}
			// Called whatever the flags are, between the session and the notices.
			MainScreen.readState(flags, in);
			if((flags & 0x20) != 0) {
				readNotices(in);
			}
			if((flags & 0x40) != 0) {
				install = MainScreen.readShorts(in);
			}
			if((flags & 0x80) != 0) {
				message = MainScreen.readShorts(in);
				image = MainScreen.readImage(in);
			}
			if((flags & 0x02) != 0) {
				// A count of 0 or less adds no items.
				for(int count = in.readInt(); count > 0; count--) {
					items.addElement(MainScreen.readShorts(in));
				}
			}
			ok = in.readBoolean();
			data = MainScreen.readShorts(in);
			// The login flag follows only a failed result, so it is read only then.
			loginNeeded = !ok && in.readBoolean();
			in.close();
		} catch(Exception e1) {
			Midlet.log("Request " + id + " failed: " + e1);
			// Any exception leaves the text 330 as data.
			data = Texts.get(330);
		} finally {
			try {
				if(connection != null) {
					connection.close();
				}
			} catch(Exception e1) {
			}
		}
		// The loading picture plays at least its minimum time before the result; a cancelled
		// request no longer shows it.
		if(number == serial) {
			MainScreen.waitForLoading();
		}
		// Checked again after the wait: a cancel during the loading picture drops the result.
		if(number == serial) {
			running = false;
			active = false;
			text = null;
			// A reply without a session keeps the current one.
			if(session != null) {
				sessionId = session;
			}
			// Items go to onData before the result, so onEvent sees the whole list; MessagesScreen
			// builds its menu from them there.
			for(int i = 0; i < items.size(); i++) {
				listener.onData(id, (short[]) items.elementAt(i));
			}
			if(ok) {
				listener.onEvent(id, arg, data);
			} else {
				listener.onEventFlag(id, arg, data, loginNeeded);
			}
			// The message and install prompt show only after the result callback has run.
			if(message != null) {
				MainScreen.showMessage(message, image);
			}
			if(install != null) {
				MainScreen.showInstallPrompt(install);
			}
		}
		// A download link is fetched once, in the background.
		MainScreen.reconnectInBackground();
	}

	// Count, then per notice an int icon (tile << 16 | colour) and a text line; they slide up
	// above the soft keys one after another.
	private static void readNotices(DataInputStream in) throws IOException {
		// A count of 0 still replaces the notices and leaves animating false.
		int count = in.readInt();
		short[][][] texts = new short[count][][];
		int[] icons = new int[count];
		int[] widths = new int[count];
		int[] heights = new int[count];
		for(int i = 0; i < count; i++) {
			icons[i] = in.readInt();
			short[] line = MainScreen.readShorts(in);
			texts[i] = new short[][] { line };
			widths[i] = Texts.width(line) + MainScreen.iconPad;
			heights[i] = Math.max(MainScreen.textLineH + (MainScreen.iconPad << 1), MainScreen.tileH + MainScreen.iconPad);
		}
		// Stopped before the arrays are replaced, and started again only after all of them are
		// set.
		MainScreen.animating = false;
		MainScreen.noticeTexts = texts;
		MainScreen.noticeIcons = icons;
		MainScreen.noticeWidths = widths;
		MainScreen.noticeHeights = heights;
		MainScreen.animFrame = 0;
		// Starts at animLimit and moves up by 3 each step.
		MainScreen.animY = MainScreen.animLimit;
		MainScreen.animDir = -3;
		MainScreen.animating = count > 0;
	}
}
