/*
 * Lazily creates one ring screen with title text 29; everything else comes from Screen unchanged.
 */
package unnamed;

/**
 * The settings screen of the ring.
 */
public final class SettingsScreen extends Screen {
	private static SettingsScreen instance = null;

	private SettingsScreen() {
		super(29);
	}

	public static SettingsScreen getInstance() {
		if(instance == null) {
			instance = new SettingsScreen();
		}
		return instance;
	}
}
