package unnamed;

/**
 * Key state. The canvas queues key codes; each frame takes one queued key, sets the flags that
 * the UI reads and clears them after the frame. Back is the right soft key and the clear key.
 */
public final class Keys {
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int FIRE = -5;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int CLEAR = -8;
	public static boolean qwerty = false;
	public static boolean firePressed;
	public static boolean backPressed;
	public static boolean centerPressed;
	public static boolean upPressed;
	public static boolean downPressed;
	public static boolean leftPressed;
	public static boolean rightPressed;
	public static boolean leftSoftPressed;
	public static boolean rightSoftPressed;
	public static boolean clearPressed;
	public static boolean anyKeyPressed;
	// Key code of the frame's key, 0 when none.
	public static int keyCode;
	// While false, the arrow keys do not move the current menu's selection.
	public static boolean navigation = true;
	/**
	 * At most 16 keys wait; further presses are dropped.
	 */
	private static final int[] queue = new int[16];
	private static int queued = 0;

	/**
	 * Synchronized with poll, which takes keys on the frame thread.
	 */
	public static void press(int code) {
		synchronized(queue) {
			if(queued < queue.length) {
				queue[queued++] = code;
			}
		}
	}

	// Keys are taken when pressed; a release changes nothing.
	public static void release() {
	}

	public static void setNavigation(boolean enabled) {
		navigation = enabled;
	}

	// Direction 0-8 (up, down, left, right, up-left, up-right, down-left, down-right, centre) of
	// the frame's key, or -1.
	public static int direction() {
		switch(keyCode) {
			// The digit keys 2, 8, 4 and 6 double as the arrows, 1, 3, 7 and 9 as the diagonals.
			case UP: case 50: return 0;
			case DOWN: case 56: return 1;
			case LEFT: case 52: return 2;
			case RIGHT: case 54: return 3;
			case 49: return 4;
			case 51: return 5;
			case 55: return 6;
			case 57: return 7;
			case 53: return 8;
			default: return -1;
		}
	}

	// Takes the next queued key and sets the frame's flags.
	public static void poll() {
		// One key a frame: at a 50 ms frame delay, 16 queued keys take 800 ms.
		int code;
		synchronized(queue) {
			if(queued == 0) {
				return;
			}
			code = queue[0];
			System.arraycopy(queue, 1, queue, 0, --queued);
		}
		keyCode = code;
		anyKeyPressed = true;
		leftSoftPressed = code == LEFT_SOFT;
		rightSoftPressed = code == RIGHT_SOFT;
		clearPressed = code == CLEAR;
		// Back is both the right soft key and the clear key.
		backPressed = rightSoftPressed || clearPressed;
		firePressed = code == FIRE;
		upPressed = code == UP;
		downPressed = code == DOWN;
		leftPressed = code == LEFT;
		rightPressed = code == RIGHT;
		// Code 53 is the '5' key, the centre.
		centerPressed = code == 53;
	}

	public static void clear() {
		firePressed = backPressed = centerPressed = upPressed = downPressed = false;
		leftPressed = rightPressed = leftSoftPressed = rightSoftPressed = false;
		clearPressed = anyKeyPressed = false;
		keyCode = 0;
	}
}
