package unnamed;

/**
 * Server requests, one at a time on their own thread. (skeleton: see issue 4)
 */
public final class Requests {
	public static boolean active = false;
	public static short[] sessionId = null;
	// Text of the running request, shown by the please-wait alert.
	public static short[] text = null;

	public static void init() {
	}

	public static void send(RequestListener listener, int id, int arg, short[] requestText) {
	}

	public static boolean isBlocking() {
		return false;
	}

	public static void cancel() {
	}
}
