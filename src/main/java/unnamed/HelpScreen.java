package unnamed;

/**
 * The help screen of the ring.
 */
public final class HelpScreen extends Screen {
	private static HelpScreen instance = null;

	private HelpScreen() {
		super(31);
	}

	/**
	 * Created on first use; later calls return the same screen.
	 */
	public static HelpScreen getInstance() {
		if(instance == null) {
			instance = new HelpScreen();
		}
		return instance;
	}
}
