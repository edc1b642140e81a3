package unnamed;

/**
 * The messages screen of the ring.
 */
public final class MessagesScreen extends Screen {
	private static MessagesScreen instance = null;

	private MessagesScreen() {
		super(27);
	}

	public static MessagesScreen getInstance() {
		if(instance == null) {
			instance = new MessagesScreen();
		}
		return instance;
	}
}
