package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * First-start registration: the welcome screen takes a name (state 13), the terms follow (14),
 * then the code the account logs in with (15) and the list of both to confirm (16). Confirming
 * sends request 1; the client id the server issues is stored under CLIENT_ID and the ring opens.
 * MainScreen handles back in these states; the menus' commands here move forward.
 */
public final class Registration implements RequestListener, MenuListener {
	private static Registration instance = null;
	public static String clientId = null;
	public static boolean registered = false;
	public static Menu welcomeMenu = null;
	public static Menu termsMenu = null;
	public static Menu detailsMenu = null;
	public static Menu listMenu = null;
	// Two entries a row: a label and its value.
	public static Menu list = null;
	public static InputField nameField = null;
	public static InputField codeField = null;
	public static int nameBoxX;
	public static int nameBoxY;
	public static int nameBoxW;
	public static int nameBoxH;
	public static int codeBoxX;
	public static int codeBoxY;
	public static int codeBoxW;
	public static int codeBoxTop;
	public static int codeBoxBottom;
	public static int listX;
	public static int listY;
	public static int listW;
	public static int listH;
	private static Menu welcomeNext = null;
	private static Menu detailsNext = null;

	public static Registration getInstance() {
		if(instance == null) {
			instance = new Registration();
		}
		return instance;
	}

	// Builds the four screens; MainScreen's layout (load step 80) must have run.
	public static void begin() {
		Registration owner = getInstance();
		nameField = new InputField(0, 0, MainScreen.listW, MainScreen.fieldH, 30);
		welcomeNext = new Menu(new short[][] { Texts.get(311) }, 0);
		welcomeNext.screen = owner;
		welcomeMenu = createForm(Texts.get(310), new Widget[] { nameField, welcomeNext });
		// Read only after createForm: the field was built at 0,0, and the form places it.
		nameBoxX = nameField.x;
		nameBoxY = nameField.y;
		nameBoxW = nameField.width;
		nameBoxH = nameField.height;
		termsMenu = new Menu(new short[][] { Texts.get(313) }, 0);
		termsMenu.setText(Texts.get(312));
		termsMenu.setPosition(MainScreen.listX, MainScreen.listY);
		termsMenu.textWidth = MainScreen.listW;
		termsMenu.screen = owner;
		codeField = new InputField(0, 0, MainScreen.listW, MainScreen.fieldH, 10);
		// The code is digits.
		codeField.selected = true;
		detailsNext = new Menu(new short[][] { Texts.get(311) }, 0);
		detailsNext.screen = owner;
		detailsMenu = createForm(Texts.get(314), new Widget[] { codeField, detailsNext });
		// MainScreen frames (codeBoxX - 1, codeBoxY + 2) with the height codeBoxBottom -
		// codeBoxTop; these values put that frame on the field.
		codeBoxX = codeField.x + 1;
		// Example: a field at (10, 40) with height 20 gives codeBoxX 11 and codeBoxY 38, so the
		// frame is drawn at (10, 40) with height 20.
		codeBoxY = codeField.y - 2;
		codeBoxW = codeField.width;
		codeBoxTop = codeField.y;
		codeBoxBottom = codeField.y + codeField.height;
		list = new Menu();
		list.setWidth(MainScreen.listW);
		list.screen = owner;
		listMenu = createForm(Texts.get(315), new Widget[] { list });
		// The list takes the rows that fit above the panel's bottom margin.
		list.setBounds(-1, -1, -1, MainScreen.panelBottom - MainScreen.bottomGap - list.getY());
	}

	// A text over a column of widgets (the last one a menu), placed like the ring screens' lists.
	private static Menu createForm(short[] text, Widget[] widgets) {
		Menu form = new Menu();
		form.spacing = 5;
		form.textWidth = MainScreen.listW;
		form.setPosition(MainScreen.listX, MainScreen.listY);
		form.setItems(widgets, 0, 1);
		form.setText(text);
		form.screen = getInstance();
		return form;
	}

	// Makes the screen of the state (13-16) current.
	public static void show(int state) {
		// Any state other than 14 to 16, including 13, shows the welcome screen.
		Menu menu = welcomeMenu;
		if(state == 14) {
			menu = termsMenu;
		} else if(state == 15) {
			menu = detailsMenu;
		} else if(state == 16) {
			menu = listMenu;
			// Rebuilt from the fields on every show, so edits made after going back appear. Four
			// entries, two to a row.
			list.setLabels(new short[][] {
					Texts.get(316), nameField.getText(), Texts.get(317), codeField.getText()
			}, null, 0, 2);
			// Read after setLabels, so they match the rows just set.
			listX = list.getX();
			listY = list.getTop();
			listW = list.getWidth();
			listH = list.getHeight();
		}
		MainScreen.setState(state, menu, null);
	}

	// Fire or the left soft key on a screen's command moves on; on the list it registers.
	public void onCommand(Menu menu, int index, int id, Object item) {
		// Compared by identity: welcomeNext and detailsNext are the command menus inside the
		// forms, not the forms themselves.
		if(menu == welcomeNext) {
			show(14);
		} else if(menu == termsMenu) {
			show(15);
		} else if(menu == detailsNext) {
			show(16);
		} else if(menu == list) {
			// writeState supplies the body; the reply reaches onEvent or onEventFlag.
			Requests.send(this, 1, -1, Texts.get(318));
		}
	}

	public void onFocusGained(Menu menu) {
	}

	public void onFocusLost(Menu menu) {
	}

	public void onSelect(Menu menu, int index) {
	}

	public void onTextChanged(Menu menu) {
	}

	public void onShow(Menu menu) {
	}

	// The stored client id comes back from Storage.load.
	public void onData(int id, short[] data) {
		// Storage.load also calls this with null when nothing is stored, which leaves clientId
		// null. The id is not checked.
		clientId = data == null ? null : Texts.toString(data, 0, data.length);
	}

	// The issued client id is stored and read back as a later start reads it; the ring opens.
	public void onEvent(int id, int arg, short[] data) {
		// Saved as the server sent it, then loaded back, so clientId is filled through onData just
		// as on a later start.
		Storage.save("CLIENT_ID", data);
		Storage.load("CLIENT_ID", 1, this);
		registered = true;
		MainScreen.setTitleText(0, 8);
		MainScreen.setState(5, MainScreen.mainMenu, null);
	}

	// A refused registration shows the server's message, then the list again.
	public void onEventFlag(int id, int arg, short[] data, boolean loginNeeded) {
		MainScreen.showPrompt(data, (byte) 1, -1);
	}

	// Request 1: the name and the code.
	public void writeState(int id, DataOutputStream stream) throws IOException {
		MainScreen.writeShorts(stream, nameField.getText());
		MainScreen.writeShorts(stream, codeField.getText());
	}

	/**
	 * Never quiet: registration always shows the please-wait alert.
	 */
	public boolean isQuiet(int id) {
		return false;
	}

	public void onText(short[] text) {
	}

	public void refresh() {
	}
}
