/*
 * Keeps one current menu and one soft menu as static state shared by all menus. The frame loop
 * calls dispatch, which counts down the current menu's opening and then passes the frame's key to
 * the soft menu on the right soft key, or else to the current menu's handleKeys. A menu holds
 * either label rows (in columns, optionally with check boxes) or child widgets that take keys
 * first, under a title wrapped at spaces. layout recomputes size and position from these before
 * each paint and each size or position query. Selection and scrolling keep the selected row
 * visible and report to the screen listener through onSelect, onCommand, onShow and the ring's
 * onFocusGained and onFocusLost.
 */
package unnamed;

import com.mobiletribe.mtclient.core.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * List, label, popup, check box list (style 3), form of widgets and the ring (a navigation table
 * from setNavigation). The current menu takes the frame's keys; popups open over the menu that
 * was current and back returns to it. Callbacks go to screen.
 */
public class Menu extends Widget {
	/**
	 * Layout settings shared by every menu and read on each layout and paint; defaultSpacing is
	 * copied into spacing only when a menu is built.
	 */
	public static int minItemHeight = 0;
	public static int columnGap = 2;
	public static int itemMargin = 3;
	public static int lineGap = 0;
	public static int defaultSpacing = 2;
	// Frames a menu takes to open; onShow follows.
	private static final int OPENING_FRAMES = 3;
	/**
	 * The one menu that takes keys; while it is null, InputField.getFocused falls back to the
	 * field laid out last.
	 */
	private static Menu current = null;
	private static Menu softMenu = null;
	public MenuListener screen = null;
	public short[][] labels = null;
	public Object[] items = null;
	public int[] ids = null;
	public int itemCount = 0;
	public int rowCount = 0;
	public int visibleRows = 0;
	public int selected = 0;
	/**
	 * First visible row, not item: with several columns, the first painted item is scroll *
	 * columns.
	 */
	public int scroll = 0;
	public int spacing = defaultSpacing;
	public int textWidth = 0;
	public int align = Graphics.TOP | Graphics.LEFT;
	public boolean popup = false;
	public boolean closable = false;
	public boolean bordered = false;
	public boolean centered = false;
	public boolean hidden = false;
	public boolean wrapAround = false;
	public boolean fullWidth = true;
	private boolean scrollable = true;
	private boolean rowsFixed = false;
	// Label items a row.
	private int columns = 1;
	private int style = 0;
	private boolean[] checked = null;
	private boolean[] enabled = null;
	private short[] text = null;
	private short[][] lines = new short[0][];
	private short[][][] navigation = null;
	private int posX = 0;
	private int posY = 0;
	private int fixedWidth = -1;
	/**
	 * Frames left before onShow; dispatch counts them down.
	 */
	private int opening = 0;
	private long labelsUntil = 0L;
	/**
	 * The menu that was current when this popup was focused; back focuses it again, and it may be
	 * null.
	 */
	private Menu under = null;

	public Menu() {
	}

	public Menu(short[][] texts, int menuStyle) {
		style = menuStyle;
		setLabels(texts, null, 0, 1);
	}

	public static Menu getCurrent() {
		return current;
	}

	// Makes the menu the current one; a popup remembers the menu it opens over.
	public static void focus(Menu menu) {
		// The menu != current test keeps a popup that is focused again from recording itself as
		// the menu under it.
		if(menu != null && menu != current && menu.isPopup()) {
			menu.under = current;
		}
		current = menu;
		if(menu != null) {
			menu.opening = OPENING_FRAMES;
			menu.labelsUntil = Midlet.now + 2000L;
		}
	}

	public static Menu getSoftMenu() {
		return softMenu;
	}

	public static void setSoftMenu(Menu menu) {
		softMenu = menu;
	}

	// True while the current menu is a popup drawn over the screen.
	public static boolean isSoftMenuShown() {
		return current != null && current.isPopup() && !current.hidden;
	}

	// Ends the running opening and the label display of the current menu.
	public static void stopEffects() {
		// If the opening was still running, onShow is called at once, so the listener still gets
		// it.
		if(current != null) {
			current.labelsUntil = 0L;
			if(current.opening > 0) {
				current.opening = 0;
				current.shown();
			}
		}
	}

	// Gives the frame's keys to the soft menu or the current menu.
	public static void dispatch() {
		Menu menu = current;
		// Runs every frame, key or not, so an opening ends three frames after focus even with no
		// input.
		if(menu != null && menu.opening > 0 && --menu.opening == 0) {
			menu.shown();
		}
		// While a request runs its alert takes the keys.
		if(!Keys.anyKeyPressed || Requests.active) {
			return;
		}
		// A closable current menu keeps the right soft key as its own back, so the soft menu
		// cannot open over it.
		if(softMenu != null && menu != softMenu && Keys.rightSoftPressed && (menu == null || !menu.closable)) {
			focus(softMenu);
			// Clearing keeps the same press from being read as back later in the frame.
			Keys.clear();
			return;
		}
		if(menu != null) {
			menu.handleKeys();
		}
	}

	public boolean isPopup() {
		// Closable and bordered menus count as popups even without the popup flag.
		return popup || closable || bordered;
	}

	public boolean isCurrent() {
		// A menu laid out as an item of a parent menu is current while the parent is current and
		// has it selected, so nested menus draw their highlight.
		return current == this || parent != null && parent.isCurrent() && parent.getSelectedItem() == this;
	}

	private void shown() {
		if(screen != null) {
			screen.onShow(this);
		}
	}

	public boolean isIdle() {
		// True for the current menu once its opening frames have run out.
		return current == this && opening == 0;
	}

	public boolean isLabelShown() {
		// True for two seconds after the menu was last focused, or until stopEffects.
		return Midlet.now < labelsUntil;
	}

	public void setLabels(short[][] texts, short[][] second, int first, int perRow) {
		labels = texts;
		items = null;
		columns = perRow;
		// Replacing the labels clears every check mark and enables every row again.
		setCount(texts == null ? 0 : texts.length);
	}

	public void setItems(Widget[] widgets, int first, int perRow) {
		items = widgets;
		labels = null;
		columns = 1;
		for(int i = 0; i < widgets.length; i++) {
			widgets[i].parent = this;
		}
		setCount(widgets.length);
		// Moves the selection forward past locked fields; if every field from there on is locked,
		// it stops on the last one.
		while(selected < itemCount - 1 && !isFocusable(selected)) {
			selected++;
		}
	}

	private void setCount(int count) {
		itemCount = count;
		// Rows round up: 7 labels in 2 columns give 4 rows.
		rowCount = (count + columns - 1) / columns;
		checked = new boolean[count];
		enabled = new boolean[count];
		for(int i = 0; i < count; i++) {
			enabled[i] = true;
		}
		if(!rowsFixed) {
			visibleRows = rowCount;
		}
		// For an empty menu, min gives -1 and max lifts it to 0, so selected is never negative;
		// select then scrolls again from the top.
		selected = Math.max(0, Math.min(selected, count - 1));
		scroll = 0;
		select(selected);
	}

	// Label text, or the title of a menu with items; wrapped at textWidth.
	public void setText(short[] value) {
		text = value;
		layout();
	}

	public void setNavigation(short[][][] table) {
		navigation = table;
	}

	public void setVisibleRows(int rows) {
		visibleRows = rows;
		rowsFixed = true;
		select(selected);
	}

	public void setChecked(int index, boolean on) {
		checked[index] = on;
	}

	public boolean isChecked(int index) {
		return checked[index];
	}

	public void setEnabled(int index, boolean on) {
		enabled[index] = on;
	}

	public void setScrollable(boolean on) {
		scrollable = on;
	}

	public boolean isListEmpty() {
		return itemCount == 0;
	}

	public void setPosition(int px, int py) {
		posX = px;
		posY = py;
	}

	public void setY(int top) {
		posY = top;
	}

	public void setX(int left) {
		posX = left;
	}

	public void setWidth(int w) {
		fixedWidth = w;
	}

	// -1 leaves a value as it is.
	public void setBounds(int px, int py, int w, int h) {
		if(w != -1) {
			fixedWidth = w;
		}
		if(h != -1 && items == null) {
			// Rows that fit: h 60, spacing 2 and row height 18 give (60 + 2) / (18 + 2) = 3, and
			// at least one row is kept. Menus of widgets size by their items instead.
			setVisibleRows(Math.max(1, (h + spacing) / (rowHeight() + spacing)));
		}
	}

	public void focus(int index) {
		select(index);
	}

	public Object getSelectedItem() {
		return items != null && selected < items.length ? items[selected] : null;
	}

	// The id of the selected item (its index when the menu has no ids).
	public int getSelectedValue() {
		return ids != null ? ids[selected] : selected;
	}

	public boolean isAtTop() {
		return scroll == 0;
	}

	public boolean isAtBottom() {
		return scroll + visibleRows >= rowCount;
	}

	/**
	 * Each getter lays the menu out first, so the value matches the current text, rows and scroll.
	 */
	public int getX() {
		layout();
		return x;
	}

	public int getY() {
		layout();
		return y;
	}

	public int getWidth() {
		layout();
		return width;
	}

	public int getHeight() {
		layout();
		return height;
	}

	// Top of the first row.
	public int getTop() {
		layout();
		return y + textHeight();
	}

	private int rowHeight() {
		return Math.max(MainScreen.itemSelH, Math.max(minItemHeight, Texts.lineHeight));
	}

	private int textHeight() {
		// The gap below the title is added only when both title lines and items exist.
		return lines.length * (Texts.lineHeight + lineGap) + (lines.length > 0 && itemCount > 0 ? spacing : 0);
	}

	private int limit() {
		return textWidth > 0 ? textWidth : fixedWidth > 0 ? fixedWidth : MainScreen.innerTextW;
	}

	private boolean isFocusable(int index) {
		if(items == null) {
			return true;
		}
		Widget item = (Widget) items[index];
		return !(item instanceof InputField && ((InputField) item).locked);
	}

	public void layout() {
		Texts.setFont(MainScreen.fontIndex);
		lines = wrap(text, limit());
		int w = 0;
		for(int i = 0; i < lines.length; i++) {
			w = Math.max(w, Texts.width(lines[i]));
		}
		int h = textHeight();
		int end = Math.min(rowCount, scroll + visibleRows);
		for(int i = 0; i < itemCount; i++) {
			if(items != null) {
				w = Math.max(w, ((Widget) items[i]).getWidth());
			} else {
				// A label cell is its text plus a margin on each side, plus the check box and gap
				// in style 3. Multiplying by columns lets the widest cell set the whole row.
				w = Math.max(w, (Texts.width(labels[i]) + (itemMargin << 1) + (style == 3 ? 8 + columnGap : 0)) * columns);
			}
		}
		for(int i = scroll; i < end; i++) {
			h += (items != null ? ((Widget) items[i]).getHeight() : rowHeight()) + (i > scroll ? spacing : 0);
		}
		width = fixedWidth > 0 ? fixedWidth : w;
		height = h;
		// -2 or centered centres horizontally and -3 centres vertically; -1 keeps the x or y set
		// before.
		if(posX == -2 || centered) {
			x = MainCanvas.width - width >> 1;
		} else if(posX != -1) {
			x = posX;
		}
		if(posY == -3) {
			y = MainCanvas.height - height >> 1;
		} else if(posY != -1) {
			y = posY;
		}
		int rowY = y + textHeight();
		for(int i = 0; items != null && i < itemCount; i++) {
			Widget item = (Widget) items[i];
			// Align 17 is Graphics.TOP | Graphics.HCENTER and centres each widget. Only widgets in
			// visible rows get a new y; the others keep their old one.
			item.setX(align == 17 ? x + (width - item.getWidth() >> 1) : x);
			if(i >= scroll && i < end) {
				item.setY(rowY);
				rowY += item.getHeight() + spacing;
			}
		}
	}

	// Splits the text at spaces into lines no wider than maxWidth.
	private static short[][] wrap(short[] value, int maxWidth) {
		if(value == null) {
			return new short[0][];
		}
		java.util.Vector found = new java.util.Vector();
		int start = 0;
		int lastSpace = -1;
		for(int i = 0; i <= value.length; i++) {
			if(i == value.length || value[i] == -1) {
				// A line breaks only when the text from start to this space or to the end is too
				// wide and an earlier space exists. At 5 px a character and maxWidth 25, "aa bb
				// cc" breaks at the end into "aa bb" and "cc". A single word wider than maxWidth
				// stays whole.
				if(i - start > 0 && Texts.width(Texts.part(value, start, i)) > maxWidth && lastSpace > start) {
					found.addElement(Texts.part(value, start, lastSpace));
					start = lastSpace + 1;
				}
				lastSpace = i;
			}
		}
		// The rest after the last break becomes the final line; empty text gives no lines.
		if(start < value.length) {
			found.addElement(Texts.part(value, start, value.length));
		}
		short[][] result = new short[found.size()][];
		found.copyInto(result);
		return result;
	}

	public boolean handleKeys() {
		if(navigation != null) {
			return ringKeys();
		}
		Object item = getSelectedItem();
		// The selected widget sees the keys first, so a field's digits and arrows do not move the
		// menu.
		if(item != null && ((Widget) item).handleKeys()) {
			return true;
		}
		// Back closes a closable popup; back from the soft menu is also the screen's back.
		if(closable && isPopup() && Keys.backPressed && current == this) {
			focus(under);
			if(this != softMenu) {
				Keys.clear();
			}
			return true;
		}
		if(Keys.navigation && (Keys.upPressed || Keys.downPressed)) {
			return move(Keys.upPressed ? -1 : 1);
		}
		if(Keys.firePressed || Keys.leftSoftPressed || Keys.centerPressed) {
			// No command for an empty menu, a text field or a disabled row; the key stays set for
			// other handlers.
			if(itemCount == 0 || item instanceof InputField || !enabled[selected]) {
				return false;
			}
			if(style == 3) {
				// Check box lists toggle the row and send no command.
				checked[selected] = !checked[selected];
			} else if(screen != null) {
				screen.onCommand(this, selected, getSelectedValue(), item);
			}
			// Clearing ends the press here, so no later handler acts on it.
			Keys.clear();
			return true;
		}
		return false;
	}

	// One table row per selected item: entries 0-8 are item lists for the nine directions, entries
	// 9-17 the (position in that list, step) of each; a one-item list steps the focus back or on.
	private boolean ringKeys() {
		int direction = Keys.direction();
		// Without a direction, or with navigation off, only fire and the left soft key act, as a
		// command on the selected entry. The centre key 5 is direction 8 and moves by the table.
		if(direction < 0 || !Keys.navigation) {
			if(Keys.firePressed || Keys.leftSoftPressed) {
				screen.onCommand(this, selected, getSelectedValue(), getSelectedItem());
				Keys.clear();
				return true;
			}
			return false;
		}
		short[] list = navigation[selected][direction];
		short[] move = navigation[selected][9 + direction];
		// A one-item list with step 0 falls through to the else and selects that item.
		if(list.length == 1 && move[1] < 0) {
			screen.onFocusGained(this);
		} else if(list.length == 1 && move[1] > 0) {
			screen.onFocusLost(this);
		} else {
			// With list {2, 5, 7} and move {1, 1}, (1 + 1 + 3) % 3 = 2 selects item 7; move {0,
			// -1} also wraps to 7.
			select(list[(move[0] + move[1] + list.length) % list.length]);
		}
		Keys.clear();
		return true;
	}

	private boolean move(int step) {
		int next = selected;
		do {
			next += step;
			// With wrapAround, stepping past either end goes on at the other: 4 items, selected 3,
			// step 1 give (4 + 4) % 4 = 0. The loop stops when it returns to selected, so if every
			// other item is locked the selection stays.
			if(next < 0 || next >= itemCount) {
				if(!wrapAround || itemCount == 0) {
					return false;
				}
				next = (next + itemCount) % itemCount;
			}
		} while(!isFocusable(next) && next != selected);
		select(next);
		return true;
	}

	private void select(int index) {
		// Index 0 passes on an empty menu so scroll can be reset; onSelect is not sent then.
		if(index < 0 || index >= Math.max(itemCount, 1)) {
			return;
		}
		selected = index;
		int row = selected / columns;
		if(row < scroll) {
			scroll = row;
		} else if(visibleRows > 0 && row >= scroll + visibleRows) {
			scroll = row - visibleRows + 1;
		}
		if(screen != null && itemCount > 0) {
			screen.onSelect(this, index);
		}
	}

	public void paint(Graphics graphics) {
		if(hidden) {
			return;
		}
		layout();
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		Texts.setFont(MainScreen.fontIndex);
		int lineY = y;
		for(int i = 0; i < lines.length; i++) {
			int lineX = align == 17 ? x + (width - Texts.width(lines[i]) >> 1) : x;
			Texts.draw(graphics, lines[i], lineX, lineY, Graphics.TOP | Graphics.LEFT);
			lineY += Texts.lineHeight + lineGap;
		}
		int rowY = y + textHeight();
		// end counts items, not rows: the visible rows times the columns, capped at itemCount.
		int end = Math.min(itemCount, (scroll + visibleRows) * columns);
		int rowH = rowHeight();
		for(int i = scroll * columns; i < end; i++) {
			if(items != null) {
				((Widget) items[i]).paint(graphics);
				continue;
			}
			// Cells split the width evenly: with 2 columns and width 100, item 3 starts at x + 50.
			int cellX = x + i % columns * width / columns;
			boolean on = i == selected && isCurrent();
			if(on) {
				// The bar spans the cell, or, with fullWidth off, just the label and its margins.
				MainScreen.drawSelBar(graphics, cellX, rowY, fullWidth ? width / columns : Texts.width(labels[i]) + (itemMargin << 1));
			}
			int textX = cellX + itemMargin;
			// Fonts 2 and 3 are the highlight and the disabled font.
			Texts.setFont(!enabled[i] ? 3 : on ? 2 : MainScreen.fontIndex);
			graphics.setColor(0x0a4b98);
			if(style == 3) {
				graphics.drawRect(textX, rowY + (rowH >> 1) - 4, 8, 8);
				if(checked[i]) {
					graphics.fillRect(textX + 2, rowY + (rowH >> 1) - 2, 5, 5);
				}
				textX += 8 + columnGap + 2;
			}
			Texts.draw(graphics, labels[i], textX, rowY + (rowH >> 1), Graphics.LEFT | Graphics.VCENTER);
			if(i % columns == columns - 1) {
				rowY += rowH + spacing;
			}
		}
		// The scroll bar is drawn only for label menus that are not popups and have hidden rows.
		if(scrollable && !isPopup() && items == null && rowCount > visibleRows && visibleRows > 0) {
			int top = y + textHeight();
			// The track spans the visible rows and the gaps between them: 4 rows of 18 with
			// spacing 2 give 78 px. With 12 rows and scroll 4, the thumb starts 26 px down and is
			// 26 px tall, and it is never shorter than 3 px.
			int trackH = (visibleRows - 1) * (rowHeight() + spacing) + rowHeight();
			MainScreen.drawSideBar(graphics, x + width, top + trackH * scroll / rowCount,
					Math.max(3, trackH * visibleRows / rowCount), top, trackH, isCurrent());
		}
	}
}
