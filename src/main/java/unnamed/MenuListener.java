package unnamed;

/**
 * Gets a menu's callbacks: a command on an item (index, its id, its item object), focus moving
 * backwards or forwards past a single-item ring row, a selection change, a text change and the
 * end of the menu's opening.
 */
public interface MenuListener {
	/**
	 * Every callback must be implemented; a listener that ignores one leaves its body empty, as
	 * Registration does.
	 */
	void onCommand(Menu menu, int index, int id, Object item);

	void onFocusGained(Menu menu);

	void onFocusLost(Menu menu);

	void onSelect(Menu menu, int index);

	void onTextChanged(Menu menu);

	void onShow(Menu menu);
}
