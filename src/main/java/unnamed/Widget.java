package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the UI elements (InputField and Menu): position, size and an optional label, left of
 * the element (position 2, after labelPad pixels of padding) or above it (position 0).
 */
public abstract class Widget {
	public int x;
	public int y;
	public int width;
	public int height;
	// Padding before a left label, so the labels of a form end at one column.
	public int labelPad = 0;
	public short[] label = null;
	public int labelPosition = 0;
	public boolean focusable = true;
	// The menu that holds this element, or null.
	public Menu parent = null;

	public void setLabel(short[] text, int position) {
		label = text;
		labelPosition = position;
	}

	public void setY(int top) {
		y = top;
	}

	public void setX(int left) {
		x = left;
	}

	// Width of the label column (0 above the element).
	public int labelWidth() {
		// Only a left label (position 2) takes width: pad, text and a 3-pixel gap; labelPad 10 and
		// text 40 wide give 53.
		return label != null && labelPosition == 2 ? labelPad + Texts.width(label) + 3 : 0;
	}

	public int labelHeight() {
		// Only a label above (position 0) adds height, always one line; a left label shares the
		// element's own height.
		return label != null && labelPosition == 0 ? Texts.lineHeight : 0;
	}

	public int getWidth() {
		return labelWidth() + width;
	}

	public int getHeight() {
		return labelHeight() + height;
	}

	public void layout() {
	}

	public abstract void paint(Graphics graphics);

	// Takes the frame's keys; true when it used them.
	public boolean handleKeys() {
		return false;
	}

	public boolean isFocused() {
		// True only while the holding menu is current and has this element selected, so an element
		// with no parent is never focused here.
		return parent != null && parent.isCurrent() && parent.getSelectedItem() == this;
	}

	protected void paintLabel(Graphics graphics) {
		if(label != null) {
			Texts.setFont(MainScreen.fontIndex);
			if(labelPosition == 2) {
				// A left label is centred on the element's height, not on the label's; a label
				// above starts at the top-left corner.
				Texts.draw(graphics, label, x + labelPad, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
			} else {
				Texts.draw(graphics, label, x, y, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	// Runs the keys of the field that stands alone (not in a menu), as the message field does.
	public static void tick() {
		InputField field = InputField.getFocused();
		// Fields inside a menu are skipped here, so only a field with no parent gets its keys from
		// this call.
		if(field != null && field.parent == null) {
			field.handleKeys();
		}
	}
}
