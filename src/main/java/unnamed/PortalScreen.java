package unnamed;

/**
 * Portal logins. (skeleton: see issue 4)
 */
public final class PortalScreen extends Screen {
	private static PortalScreen instance = null;
	public static int activePortal = -1;
	public static int activeIcon = 0;
	public static boolean busy = false;
	public static short[] userName = null;
	public static short[] password = null;

	private PortalScreen() {
		super(25);
	}

	public static PortalScreen getInstance() {
		if(instance == null) {
			instance = new PortalScreen();
		}
		return instance;
	}

	public static void abort() {
	}

	public static boolean isLoggedIn(int portalIndex) {
		return false;
	}

	public static short[][] getCredentials(int portalIndex) {
		return new short[2][];
	}

	public static void login(short[] user, short[] pass, int portalId, int portalIndex, boolean remember) {
	}

	public static boolean open(int portalId, int portalIndex) {
		return false;
	}

	public static void logout() {
	}

	public static boolean showsStatus() {
		return false;
	}
}
