package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The contacts screen: shows ContactImporter's menus and runs their commands. Its views are the
 * list (mainMenu, options sideTabs), the provider menu, a contact's details (detailMenu, options
 * actionTabs) and the edit form (editForm, options editTabs); bottomMenu, sendMenu and
 * inviteMenu open over the details.
 */
public final class ContactsScreen extends Screen {
	private static ContactsScreen instance = null;
	// The value request 51 sends, the contacts of a running import, and call (not send) pending.
	private short[] value = null;
	private Vector loaded = null;
	private boolean calling = false;

	private ContactsScreen() {
		super(28);
	}

	public static ContactsScreen getInstance() {
		if(instance == null) {
			instance = new ContactsScreen();
		}
		return instance;
	}

	public void show(Screen previous) {
		ContactImporter importer = ContactImporter.getInstance();
		DisplayState.panelWidth = MainScreen.listW - 40;
		DisplayState.sender = this;
		importer.show(this, true);
		// The provider and detail menus are set up only while editForm is null, right after
		// buildLayout.
		if(importer.editForm == null) {
			importer.buildLayout();
			importer.providerMenu.setText(Texts.get(243));
			importer.providerMenu.setPosition(MainScreen.listX, MainScreen.listY);
			importer.detailMenu.setPosition(MainScreen.listX, MainScreen.listY);
		}
		// The labels are read again on every show, as an import or an edit may have changed
		// Records.entries.
		importer.contactList.setLabels(ContactImporter.getAllNames(), null, 0, 1);
		menu = importer.mainMenu;
		softMenu = importer.sideTabs;
		super.show(previous);
	}

	// Shows a view: its menu, and its options on the right soft key.
	private void view(Menu view, Menu options) {
		menu = view;
		softMenu = options;
		Menu.focus(view);
		Menu.setSoftMenu(options);
	}

	private void showList() {
		ContactImporter importer = ContactImporter.getInstance();
		importer.contactList.setLabels(ContactImporter.getAllNames(), null, 0, 1);
		view(importer.mainMenu, importer.sideTabs);
	}

	// The selected contact's details: a row a value, then the fixed row 107.
	private void showDetails() {
		ContactImporter importer = ContactImporter.getInstance();
		short[][] rows = importer.buildStateData(importer.getCurrentEntry());
		importer.detailMenu.ids = importer.menuIds;
		importer.detailMenu.setLabels(rows, null, 0, 1);
		importer.detailMenu.setText(ContactImporter.getAllNames()[importer.contactList.selected]);
		importer.detailMenu.focus(0);
		view(importer.detailMenu, importer.actionTabs);
	}

	// The edit form with the selected contact (stored back by 117), or empty for a new one (116).
	private void showForm(boolean existing) {
		ContactImporter importer = ContactImporter.getInstance();
		if(existing) {
			importer.loadEntry();
		} else {
			// Every item of the edit form is cast to InputField, so the form must hold only input
			// fields.
			for(int i = 0; i < importer.editForm.itemCount; i++) {
				((InputField) importer.editForm.items[i]).clear();
			}
		}
		importer.resetWidgets();
		// Option 1 of the edit tabs works only for an existing contact.
		importer.editTabs.setEnabled(1, existing);
		importer.editForm.focus(0);
		view(importer.editForm, importer.editTabs);
	}

	// Closes the popups, then calls or sends the selected value (with the code after option 113).
	private void run() {
		ContactImporter importer = ContactImporter.getInstance();
		Menu.focus(menu);
		// Arrows move selections again after the country code field turned them off.
		Keys.setNavigation(true);
		if(calling) {
			importer.callNumber(Texts.normalize(importer.getSelectedData()));
		} else {
			importer.confirmSend();
		}
	}

	public void update() {
		ContactImporter importer = ContactImporter.getInstance();
		Menu current = Menu.getCurrent();
		if(menu == importer.mainMenu) {
			importer.updateButtons();
		} else if(menu == importer.detailMenu) {
			importer.updateSideButtons();
		}
		// Fire on the country code field runs the pending call or send.
		if(current == importer.inviteMenu && Keys.firePressed) {
			run();
		} else if(Keys.backPressed) {
			// Back closes a popup, leaves a view for the list, and leaves the list for the ring.
			Keys.setNavigation(true);
			// The current menu differs from the view only while a popup is open.
			if(current != menu) {
				Menu.focus(menu);
			} else if(menu != importer.mainMenu) {
				showList();
			} else {
				importer.hide(this);
				back();
			}
		}
	}

	public void onCommand(Menu source, int index, int id, Object item) {
		ContactImporter importer = ContactImporter.getInstance();
		// A command closes the popup it came from.
		Menu.focus(menu);
		if(source == importer.providerMenu) {
			// The contacts of the portal's session; without a session the portal login opens.
			if(PortalScreen.open(id, index)) {
				// onData appends to loaded, so it must exist before the request runs; event 12
				// then replaces the list with it.
				loaded = new Vector();
				Requests.send(this, 12, id, Texts.get(350));
			}
		} else if(source == importer.detailMenu) {
			importer.focusBottomMenu();
		} else if(source == importer.contactList || id == 118) {
			showDetails();
		} else if(source == importer.sendMenu && id == 113) {
			importer.focusInviteMenu();
		} else if(source == importer.actionTabs && importer.detailMenu.getSelectedValue() == 107) {
			// The fixed last row holds no value to send or call.
		} else {
			switch(id) {
				case 101: {
					// Selects the first contact whose name starts with the text of the field.
					String find = Texts.toString(importer.searchField.getText(), 0, importer.searchField.length()).toLowerCase();
					short[][] names = ContactImporter.getAllNames();
					for(int i = 0; i < names.length; i++) {
						if(Texts.toString(names[i], 0, names[i].length).toLowerCase().startsWith(find)) {
							importer.contactList.focus(i);
							break;
						}
					}
					importer.mainMenu.focus(1);
					break;
				}
				case 106: {
					// No options: the right soft key opens nothing here, so it acts as back and
					// returns to the list.
					view(importer.providerMenu, null);
					break;
				}
				case 114:
				case 111:
				case 115: {
					// 114 opens an empty form; 111 and 115 load the selected contact.
					showForm(id != 114);
					break;
				}
				case 119: {
					importer.searchField.clear();
					break;
				}
				case 120: {
					importer.hide(this);
					back();
					break;
				}
				case 102:
				case 103: {
					// E-mail values go as they are.
					importer.sendMenu.focus(0);
					calling = false;
					run();
					break;
				}
				case 104:
				case 110:
				case 105: {
					// 105 calls, 104 and 110 send; the send popup picks the value first.
					calling = id == 105;
					importer.focusSendMenu();
					break;
				}
				case 112: {
					run();
					break;
				}
				case 116: {
					importer.initEntry();
					Records.entries.addElement(ContactImporter.profile);
					showList();
					// The new contact is the last entry: with three contacts before, index 3 is
					// selected.
					importer.contactList.focus(Records.entries.size() - 1);
					break;
				}
				case 117: {
					importer.refreshEntry();
					showList();
					break;
				}
			}
		}
	}

	// Opening the country code popup ends with the popup shown and the field taking keys.
	public void onShow(Menu source) {
		if(source == ContactImporter.getInstance().inviteMenu) {
			source.hidden = false;
			Keys.setNavigation(true);
			InputField.setEditing(true);
		}
	}

	// One contact of request 12: name, e-mail, phone and the five values joined by '|' (124); an
	// empty field has no value.
	public void onData(int id, short[] data) {
		// A contact must split into at least eight fields.
		short[][] fields = Texts.split(data, 124);
		Card card = new Card();
		card.data = fields[0];
		card.extra1 = fields[1];
		card.extra2 = fields[2];
		card.nameA = fields[3];
		card.nameB = fields[4];
		card.nameC = fields[5];
		card.nameD = fields[6];
		card.nameE = fields[7];
		loaded.addElement(card);
	}

	// An import replaces the list; a sent value is confirmed.
	public void onEvent(int id, int arg, short[] data) {
		super.onEvent(id, arg, data);
		if(id == 12) {
			// The imported contacts replace the whole list; nothing is merged.
			Records.entries = loaded;
			showList();
			ContactImporter.getInstance().mainMenu.focus(1);
		} else if(id == 51) {
			MainScreen.showPrompt(Texts.get(351), (byte) 0, -1);
		}
	}

	public void writeState(int id, DataOutputStream stream) throws IOException {
		super.writeState(id, stream);
		if(id == 51) {
			MainScreen.writeShorts(stream, value);
		}
	}

	// Keeps the value request 51 sends.
	public void send(short[] data) {
		value = data;
	}

	// The ring's status box counts the contacts.
	public void refresh() {
		setStatus(Records.entries.size(), 352);
	}
}
