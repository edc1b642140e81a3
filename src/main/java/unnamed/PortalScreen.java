package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Portal logins. One portal at a time has a session: the active portal, whose tile shows in the
 * title area. The ring's other items open only while a portal is active.
 */
public final class PortalScreen extends Screen {
	private static PortalScreen instance = null;
	// Storage mode of the remembered credentials (Storage.load hands them to onData).
	private static final int CREDENTIALS = -1;
	public static int activePortal = -1;
	public static int activeIcon = 0;
	// True while a portal login runs.
	public static boolean busy = false;
	// The account login of the login form (request -100).
	public static short[] userName = null;
	public static short[] password = null;
	private static short[] loginUser = null;
	private static short[] loginPassword = null;
	private static int loginIndex;
	private static boolean loginRemember;
	private static short[] stored = null;

	private PortalScreen() {
		super(25);
	}

	public static PortalScreen getInstance() {
		if(instance == null) {
			instance = new PortalScreen();
		}
		return instance;
	}

	// Ends a portal login in progress.
	public static void abort() {
		if(busy) {
			busy = false;
			Requests.cancel();
		}
	}

	public static boolean isLoggedIn(int portalIndex) {
		// activeIcon holds the index of the portal that logged in last; it counts only while a
		// session exists.
		return activePortal != -1 && activeIcon == portalIndex;
	}

	// The remembered user and password of the portal ([0] user, [1] password), null when none.
	public static short[][] getCredentials(int portalIndex) {
		// Reset first, because Storage.load calls onData before it returns and passes null when
		// nothing is stored. This way a value read for another portal never carries over.
		stored = null;
		Storage.load(key(MainScreen.portalIds[portalIndex]), CREDENTIALS, getInstance());
		// The user and the password are kept as one text split by a line feed.
		return stored == null ? new short[2][] : Texts.split(stored, 10);
	}

	public static void login(short[] user, short[] pass, int portalId, int portalIndex, boolean remember) {
		// A missing user or password shows the prompt of text 98, and nothing is sent.
		if(user == null || pass == null) {
			MainScreen.showPrompt(Texts.get(98), (byte) 1, 0);
			return;
		}
		// Kept until the reply: writeState sends them, and onEvent stores them when remember is
		// set.
		loginUser = user;
		loginPassword = pass;
		loginIndex = portalIndex;
		loginRemember = remember;
		busy = true;
		Requests.send(getInstance(), 10, portalId, Texts.get(331));
	}

	// True when the portal has a session (it becomes the active one); otherwise the login popup
	// of the portal opens.
	public static boolean open(int portalId, int portalIndex) {
		if(isLoggedIn(portalIndex)) {
			activePortal = portalId;
			return true;
		}
		MainScreen.selectedPortal = portalIndex;
		MainScreen.showPortalLogin(true);
		return false;
	}

	public static void logout() {
		Requests.send(getInstance(), 11, activePortal, Texts.get(332));
	}

	public static boolean showsStatus() {
		return activePortal != -1;
	}

	public void onEvent(int id, int arg, short[] data) {
		requestDone(id);
		if(id == 10) {
			busy = false;
			// arg is the portal id the request was sent with; it becomes the active portal.
			activePortal = arg;
			activeIcon = loginIndex;
			// Without remember, null is saved in place of what was stored under this portal's key.
			Storage.save(key(arg), loginRemember ? Texts.join(new short[][] { loginUser, { 10 }, loginPassword }) : null);
			Menu.focus(MainScreen.returnMenu);
			MainScreen.updateMenus();
		} else if(id == 11) {
			ended();
		}
	}

	// A failed login shows the server's message, then the login popup again; a failed logout
	// still ends the session here.
	public void onEventFlag(int id, int arg, short[] data, boolean loginNeeded) {
		if(id == 10) {
			busy = false;
			MainScreen.showPrompt(data, (byte) 1, 0);
		} else {
			ended();
		}
	}

	public void writeState(int id, DataOutputStream stream) throws IOException {
		if(id == 10) {
			MainScreen.writeShorts(stream, loginUser);
			MainScreen.writeShorts(stream, loginPassword);
			// Request 10 body after the id and arg: the user, the password, then the client id
			// from registration.
			MainScreen.writeShorts(stream, Texts.fromString(Registration.clientId));
			return;
		}
		super.writeState(id, stream);
	}

	public void onData(int id, short[] data) {
		if(id == CREDENTIALS) {
			stored = data;
		}
	}

	private static void ended() {
		activePortal = -1;
		// Later requests no longer carry the ended session.
		Requests.sessionId = null;
	}

	private static String key(int portalId) {
		// One record store per portal id; for example, portal 7 is kept under PORTAL_7.
		return "PORTAL_" + portalId;
	}
}
