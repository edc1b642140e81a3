package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * First-start registration. (skeleton: see issue 6)
 */
public final class Registration implements RequestListener {
	private static Registration instance = null;
	public static String clientId = null;
	public static boolean registered = false;
	public static Menu welcomeMenu = null;
	public static Menu termsMenu = null;
	public static Menu detailsMenu = null;
	public static Menu listMenu = null;
	public static Menu list = null;
	public static InputField nameField = null;
	public static InputField codeField = null;
	public static int nameBoxX;
	public static int nameBoxY;
	public static int nameBoxW;
	public static int nameBoxH;
	public static int codeBoxX;
	public static int codeBoxY;
	public static int codeBoxW;
	public static int codeBoxTop;
	public static int codeBoxBottom;
	public static int listX;
	public static int listY;
	public static int listW;
	public static int listH;

	public static Registration getInstance() {
		if(instance == null) {
			instance = new Registration();
		}
		return instance;
	}

	public static void begin() {
	}

	public static void show(int state) {
	}

	// The stored client id comes back from Storage.load.
	public void onData(int id, short[] data) {
		clientId = data == null ? null : Texts.toString(data, 0, data.length);
	}

	public void onEvent(int id, int arg, short[] data) {
	}

	public void onEventFlag(int id, int arg, short[] data, boolean loginNeeded) {
	}

	public void writeState(int id, DataOutputStream stream) throws IOException {
	}

	public boolean isQuiet(int id) {
		return false;
	}

	public void onText(short[] text) {
	}

	public void refresh() {
	}
}
