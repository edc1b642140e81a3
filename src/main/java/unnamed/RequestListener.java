package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Owner of a server request (see Requests) or of a stored value (see Storage).
 */
public interface RequestListener {
	// The splash and please-wait screen shared by all listeners.
	AlertScreen alertScreen = new AlertScreen();

	/**
	 * onEvent gets a reply whose ok flag is set; onEventFlag gets the other replies and failed
	 * connections.
	 */
	void onEvent(int id, int arg, short[] data);

	void onEventFlag(int id, int arg, short[] data, boolean loginNeeded);

	void writeState(int id, DataOutputStream stream) throws IOException;

	boolean isQuiet(int id);

	/**
	 * Also receives stored values from Storage.load, with the load mode as id.
	 */
	void onData(int id, short[] data);

	void onText(short[] text);

	void refresh();
}
