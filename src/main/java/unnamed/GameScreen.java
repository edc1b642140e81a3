package unnamed;

/**
 * The game screen of the ring. resultReady and resultOk carry the result of a call attempt to
 * MainScreen.checkPendingResult.
 */
public final class GameScreen extends Screen {
	private static GameScreen instance = null;
	public static boolean resultReady = false;
	public static boolean resultOk = false;
	public static boolean waitingForStart = false;
	public static boolean awaitingReply = false;
	public static boolean editingMode = false;
	private static boolean running = false;

	private GameScreen() {
		super(26);
	}

	public static GameScreen getInstance() {
		if(instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	public static boolean isRunning() {
		return running;
	}

	public static void stop() {
		// Only clears the running flag; the screen stays current.
		running = false;
	}

	// Ends the game and the messenger and leaves the screen.
	public static void close() {
		running = false;
		Messenger.active = false;
		// Leaves only when the game screen is current, so closing from another screen leaves that
		// screen where it is.
		if(getCurrent() == instance) {
			instance.back();
		}
	}

	public void resume() {
		running = true;
	}
}
