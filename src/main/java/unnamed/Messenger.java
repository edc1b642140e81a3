package unnamed;

/**
 * The messenger: active while a chat runs; optionsMenu is its popup of options.
 */
public final class Messenger {
	private static Messenger instance = null;
	/**
	 * Static, unlike optionsMenu: the flag can be read without getting the instance.
	 */
	public static boolean active = false;
	public Menu optionsMenu = null;

	public static Messenger getInstance() {
		if(instance == null) {
			instance = new Messenger();
		}
		return instance;
	}
}
