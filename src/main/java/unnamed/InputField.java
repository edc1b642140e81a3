package unnamed;

import com.mobiletribe.mtclient.core.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * A text field edited in place on a phone keypad: multi-tap letters in the mode shown by
 * getModeLabel, # to change the mode, * for the symbol picker, clear to delete; on a qwerty
 * device the keys map through the keymap. While editing, left and right move the caret.
 */
public final class InputField extends Widget {
	/**
	 * Indexed by digit key; repeated taps cycle through its string, which ends with the digit:
	 * three quick taps on 2 give 'c'.
	 */
	private static final String[] KEY_LETTERS = { " 0", ".,?!1'\"-", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	/**
	 * After *, keys 1 to 9 take the character at their position, 1 giving '@'; any other key
	 * closes the picker without typing.
	 */
	private static final String PICKER = "@/:_-+&()";
	private static final String[] MODE_LABELS = { "ABC", "Abc", "abc", "123" };
	private static boolean editing = true;
	private static int defaultMode = 1;
	private static InputField focused = null;
	private static boolean pickerOpen = false;
	public boolean editable = true;
	public boolean locked = false;
	public boolean showsMode = true;
	// Numeric field: keys type digits.
	public boolean selected = false;
	private short[] text;
	private int length = 0;
	private int caret = 0;
	private int mode;
	private boolean password = false;
	private int lastKey = -1;
	private long lastTap;

	public InputField(int left, int top, int w, int h, int maxLength) {
		x = left;
		y = top;
		width = w;
		height = h;
		text = new short[maxLength];
		mode = defaultMode;
	}

	public static void setEditing(boolean enabled) {
		editing = enabled;
	}

	public static void setActive(boolean enabled) {
	}

	public static void setDefaultMode(int inputMode) {
		defaultMode = inputMode;
	}

	// The field that takes the typed keys: the selected field of the current menu, or, with no
	// current menu, the field laid out last.
	public static InputField getFocused() {
		Menu menu = Menu.getCurrent();
		if(menu != null) {
			// With a current menu only its selected item counts, even when that is no field; the
			// laid-out field is then ignored.
			return menu.getSelectedItem() instanceof InputField ? (InputField) menu.getSelectedItem() : null;
		}
		return focused;
	}

	// Ends the fallback of getFocused: the state the field was laid out for is left.
	public static void release() {
		focused = null;
	}

	public static boolean isPickerOpen() {
		return pickerOpen;
	}

	public static boolean isComposing() {
		InputField field = getFocused();
		// A second tap on the same key within a second replaces the letter instead of adding one.
		return field != null && field.lastKey >= 0 && Midlet.now - field.lastTap < 1000L;
	}

	public static String getModeLabel() {
		InputField field = getFocused();
		// A numeric field shows "123" whatever its mode.
		return field == null || !field.editable ? null : MODE_LABELS[field.selected ? 3 : field.mode];
	}

	public void setPassword(boolean hidden) {
		password = hidden;
	}

	public void setInputMode(int inputMode) {
		mode = inputMode;
	}

	public void setAlign(int textAlign) {
	}

	public void setLength(int maxLength) {
		short[] grown = new short[maxLength];
		// Shrinking cuts the text to the new maximum and puts the caret at its end.
		length = Math.min(length, maxLength);
		System.arraycopy(text, 0, grown, 0, length);
		text = grown;
		caret = length;
	}

	// Lays the field out alone: it takes the typed keys while no menu holds it.
	public void layout() {
		focused = this;
		lastKey = -1;
		caret = length;
	}

	public boolean hasHint() {
		return length == 0;
	}

	// The text, or null when the field is empty.
	public short[] getText() {
		if(length == 0) {
			return null;
		}
		short[] copy = new short[length];
		System.arraycopy(text, 0, copy, 0, length);
		return copy;
	}

	public void setText(short[] value) {
		// Text longer than the field is cut to its capacity; the caret goes to the end.
		length = value == null ? 0 : Math.min(value.length, text.length);
		if(length > 0) {
			System.arraycopy(value, 0, text, 0, length);
		}
		caret = length;
		lastKey = -1;
	}

	public void clear() {
		setText(null);
	}

	public int length() {
		return length;
	}

	public boolean isEmpty() {
		return length == 0;
	}

	public boolean handleKeys() {
		if(!editable || locked) {
			return false;
		}
		int code = Keys.keyCode;
		if(pickerOpen) {
			pickerOpen = false;
			// Codes 49 to 57 are the keys 1 to 9.
			if(code >= 49 && code <= 57) {
				insert((short) PICKER.charAt(code - 49));
			}
			return true;
		}
		// On qwerty a mapped key types its character before # and * are looked at.
		if(Keys.qwerty && Texts.keymap.get(new Integer(code)) != null) {
			insert((short) ((Character) Texts.keymap.get(new Integer(code))).charValue());
		} else if(code == 35) {
			// # cycles ABC, Abc, abc, 123 and back to ABC, and ends a multi-tap.
			mode = (mode + 1) % MODE_LABELS.length;
			lastKey = -1;
		} else if(code == 42) {
			pickerOpen = true;
		} else if(Keys.clearPressed && caret > 0) {
			System.arraycopy(text, caret, text, caret - 1, length - caret);
			caret--;
			length--;
			lastKey = -1;
			// Clearing back keeps a deleting key from also leaving the screen.
			Keys.clearPressed = Keys.backPressed = false;
		} else if(code >= 48 && code <= 57) {
			type(code - 48);
		} else if(editing && Keys.leftPressed && caret > 0) {
			caret--;
			lastKey = -1;
		} else if(editing && Keys.rightPressed && caret < length) {
			caret++;
			lastKey = -1;
		} else {
			return false;
		}
		// Every handled key is reported, a mode change included.
		if(parent != null && parent.screen != null) {
			parent.screen.onTextChanged(parent);
		}
		return true;
	}

	// Multi-tap: the same key within a second replaces the last letter with the next one.
	private void type(int key) {
		if(selected || mode == 3) {
			insert((short) ('0' + key));
			return;
		}
		String letters = KEY_LETTERS[key];
		int index = 0;
		if(key == lastKey && Midlet.now - lastTap < 1000L && caret > 0) {
			// The stored space -1 is read as ' ' so key 0 can cycle; letters are lowercased so a
			// capital found in mode 0 still steps on.
			char previous = text[caret - 1] == -1 ? ' ' : Character.toLowerCase((char) text[caret - 1]);
			index = (letters.indexOf(previous) + 1) % letters.length();
			caret--;
			// Removes the letter being replaced before the next one goes in.
			System.arraycopy(text, caret + 1, text, caret, length - caret - 1);
			length--;
		}
		char letter = letters.charAt(index);
		// Mode 0 capitalises every letter, mode 1 only the first letter of the text or after a
		// space.
		if(mode == 0 || mode == 1 && (caret == 0 || text[caret - 1] == -1)) {
			letter = Character.toUpperCase(letter);
		}
		// Spaces are stored as -1.
		insert(letter == ' ' ? -1 : (short) letter);
		lastKey = key;
		lastTap = Midlet.now;
	}

	private void insert(short c) {
		if(length < text.length) {
			// A full field drops the character.
			System.arraycopy(text, caret, text, caret + 1, length - caret);
			text[caret++] = c;
			length++;
		}
		// Any inserted character ends a multi-tap; type sets lastKey again after this.
		lastKey = -1;
	}

	public void paint(Graphics graphics) {
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		paintLabel(graphics);
		int left = x + labelWidth();
		int top = y + labelHeight();
		boolean focus = getFocused() == this;
		graphics.setColor(0xffffff);
		graphics.fillRect(left, top, width, height);
		MainScreen.drawFrame(graphics, left, top, width, height, focus ? 3 : 1);
		short[] shown = new short[length];
		for(int i = 0; i < length; i++) {
			// A password field masks every character but the one being composed.
			shown[i] = password && (i != caret - 1 || !isComposing()) ? (short) '*' : text[i];
		}
		Texts.setFont(MainScreen.fontIndex);
		graphics.clipRect(left, top, width, height);
		graphics.setColor(0x0a4b98);
		Texts.draw(graphics, shown, left + 2, top + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
		if(focus && !locked) {
			short[] before = new short[caret];
			System.arraycopy(shown, 0, before, 0, caret);
			int caretX = left + 2 + Texts.width(before);
			graphics.drawLine(caretX, top + 2, caretX, top + height - 3);
			if(pickerOpen) {
				Texts.draw(graphics, Texts.fromString(PICKER), caretX + 2, top + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
			}
		}
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
	}
}
