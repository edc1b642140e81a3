package unnamed;

/**
 * The contacts screen: hosts ContactImporter. (skeleton: see issue 7)
 */
public final class ContactsScreen extends Screen {
	private static ContactsScreen instance = null;

	private ContactsScreen() {
		super(28);
	}

	public static ContactsScreen getInstance() {
		if(instance == null) {
			instance = new ContactsScreen();
		}
		return instance;
	}

	public void send(short[] data) {
	}
}
