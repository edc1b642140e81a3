package unnamed;

/**
 * State shared by the contacts screen: the provider state before a provider menu exists, the
 * width of the list's text field and the screen that keeps the value request 51 sends.
 */
public final class DisplayState {
	// No provider (as PortalScreen.activePortal -1): not connected.
	public static int stateNone = -1;
	/**
	 * Set from the list width on every show of the contacts screen.
	 */
	public static int panelWidth = 100;
	/**
	 * Set on every show of the contacts screen.
	 */
	public static ContactsScreen sender = null;
}
