package unnamed;

import java.util.Vector;

/**
 * The contacts list: a Vector of Card.
 */
public final class Records {
	/**
	 * Static: one list for the whole program, shared by every screen.
	 */
	public static Vector entries = new Vector();
}
