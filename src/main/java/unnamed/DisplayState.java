package unnamed;

/**
 * State shared by the contacts screen. (skeleton: see issue 7)
 */
public final class DisplayState {
	public static int stateNone = 0;
	public static int panelWidth = 130;
	public static ContactsScreen sender = null;
}
