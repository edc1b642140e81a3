package unnamed;

/**
 * Screen size and device settings. GameCanvas fills in the size; imageNames is the preload list
 * that MainScreen.getCachedImage reads from.
 */
public final class MainCanvas {
	public static int width;
	public static int height;
	public static final String[] imageNames = {
		"menu_icons", "portal_icons", "menu_item_sel_grad_set", "titleside_grad_set", "softbtn_grad",
		"dialog_icons", "logintileset", "arrows", "player_controls", "frame_corner", "mess_pictograms"
	};
	// Text input mode a new field starts in (see InputField).
	public static int inputMode = 1;
	public static boolean swapSoftKeys = false;
}
