/*
 * Holds the widgets and derived data for a contact screen as a lazily created singleton. Each
 * widget is created once and later calls only rebind it to the current host screen. show builds
 * the search field, contact list and popup menus. buildLayout builds the eight-field edit form, so
 * it must run before loadEntry, refreshEntry, initEntry or resetWidgets, which all use those
 * fields. loadEntry copies the selected Card from Records.entries into the fields, and
 * refreshEntry and initEntry write the field texts back into a Card and record which values
 * changed. buildStateData fills stateTable and menuIds, which getSelectedData, confirmSend and
 * updateSideButtons then read.
 */
package unnamed;

import com.mobiletribe.mtclient.core.Midlet;

public final class ContactImporter {
    public InputField searchField = null;
    public InputField nameField = null;
    public InputField emailField = null;
    public InputField phoneField = null;
    public InputField countryCodeField = null;
    public InputField nameAField = null;
    public InputField nameBField = null;
    public InputField nameCField = null;
    public InputField nameDField = null;
    public InputField nameEField = null;
    public Menu mainMenu = null;
    public Menu entryMenu = null;
    public Menu detailMenu = null;
    public Menu editForm = null;
    public Menu editTabs = null;
    public Menu providerMenu = null;
    public Menu contactList = null;
    public Menu actionTabs = null;
    public Menu bottomMenu = null;
    public Menu hotmailMenu = null;
    public Menu sideTabs = null;
    public Menu sideMenu = null;
    public Menu sendMenu = null;
    public Menu inviteMenu = null;
    public static boolean shown = false;
    /**
     * Width of the contact list, 80 percent of the canvas width in integer math: a 240-pixel
     * canvas gives 192.
     */
    public int menuWidth = 80 * MainCanvas.width / 100;
    /**
     * Number of contact rows that fit on screen, computed by show only when contactList is first
     * created.
     */
    public static int rowCount;
    /**
     * Left edge of mainMenu: the frame inset plus 15 pixels on canvases wider than 176, otherwise
     * plus 10.
     */
    private int menuX = MainScreen.frameInset + (MainCanvas.width > 176 ? 15 : 10);
    public int popupWidth = 114;
    public short pendingData[];
    /**
     * Value picked in the detail menu, set by confirmSend and possibly given the country code by
     * addPrefix before it is sent.
     */
    public short cachedData[];
    /**
     * Ids matching the labels from buildStateData, one per non-null card value plus a trailing
     * 107. It stays null until that method runs, and updateSideButtons checks for that.
     */
    public int menuIds[] = null;
    /**
     * Rows of {value, label} built by buildStateData. A row index is the detail menu id minus 102.
     */
    public short stateTable[][][] = null;
    /**
     * Screen passed to the last show call and cleared by hide. confirmSend passes it to
     * Requests.send, and buildLayout binds editTabs and editForm to it.
     */
    private Screen host = null;
    private static ContactImporter instance = null;
    /**
     * Card built from the edit fields by initEntry and replaced on each call.
     */
    public static Card profile;

    /**
     * Creates the shared instance on first use and returns that same instance afterwards.
     */
    public static ContactImporter getInstance() {
        if (instance == null) {
            instance = new ContactImporter();
        }
        return instance;
    }

    /**
     * Returns the provider menu's selected value, or DisplayState.stateNone when show has never
     * been called with withProviders true.
     */
    private int getProviderState() {
        int state;
        if (providerMenu == null) {
            state = DisplayState.stateNone;
        } else {
            state = providerMenu.getSelectedValue();
        }
        return state;
    }

    /**
     * True only for provider states 1, 3 and 4. Any other value, including stateNone, counts as
     * not connected.
     */
    private boolean isConnected() {
        int i = getProviderState();
        if (i != 3 && i != 4 && i != 1) {
            return false;
        }
        return true;
    }

    /**
     * Each widget is created only on the first call, and every call rebinds it to screen, so list
     * contents and selections survive repeated calls. When withProviders is false, providerMenu is
     * left as it is and may stay null.
     */
    public final void show(Screen screen, boolean withProviders) {
        host = screen;
        if (withProviders) {
            if (providerMenu == null) {
                providerMenu = new Menu(new short[][]{Texts.fromString("facebook"), Texts.fromString("myspace"), Texts.fromString("yahoo"), Texts.fromString("orkut"), Texts.fromString("google"), Texts.fromString("plaxo")}, 0);
                // Each id pairs with the label at the same index above.
                providerMenu.ids = new int[]{3, 1, 2, 4, 5, 7};
            }
            providerMenu.screen = screen;
        }
        if (sideTabs == null) {
            sideTabs = MainScreen.createMenu(new short[][]{Texts.get(211), Texts.get(68), Texts.get(216), Texts.get(217), Texts.get(218), Texts.get(277), Texts.get(307)}, new int[]{101, 106, 114, 115, 118, 119, 120});
        }
        sideTabs.screen = screen;
        if (searchField == null) {
            searchField = new InputField(0, 0, DisplayState.panelWidth, MainScreen.fieldH, 100);
            searchField.setLabel(Texts.get(38), 2);
        }
        searchField.layout();
        searchField.focusable = true;
        InputField.setEditing(false);
        searchField.setAlign(0);
        InputField.setActive(true);
        if (contactList == null) {
            // Rows that fit below the search field. For example panelH 260, promptOffset 20,
            // fieldH 20, spacing 4, bottomGap 10 and the fixed 6 leave 200 pixels, and 200 / (20 +
            // 4) gives 8 rows.
            rowCount = (MainScreen.panelH - MainScreen.promptOffset - MainScreen.fieldH - Menu.defaultSpacing - MainScreen.bottomGap - 6) / (MainScreen.itemSelH + Menu.defaultSpacing);
            contactList = new Menu();
            contactList.fullWidth = false;
            contactList.setWidth(menuWidth - 10);
            // Height covers rowCount rows plus the rowCount - 1 gaps between them: 8 rows of 20
            // with spacing 4 gives 160 + 28 = 188.
            contactList.setBounds(-1, -1, menuWidth, (rowCount * MainScreen.itemSelH) + ((rowCount - 1) * contactList.spacing));
        }
        contactList.screen = screen;
        if (mainMenu == null) {
            mainMenu = new Menu();
            mainMenu.spacing = Menu.defaultSpacing + MainScreen.frameInset + 3;
            // Item 0 is the search field and item 1 the contact list, with ids 100 and 101.
            mainMenu.setItems(new Widget[]{searchField, contactList}, 0, 1);
            mainMenu.ids = new int[]{100, 101};
            mainMenu.setPosition(menuX, MainScreen.panelY + MainScreen.promptOffset);
        }
        mainMenu.screen = screen;
        if (sendMenu == null) {
            sendMenu = new Menu();
            sendMenu.setText(Texts.get(241));
            sendMenu.setLabels(new short[][]{Texts.get(236), Texts.get(237)}, null, 0, 1);
            // Selecting id 113 makes confirmSend and callNumber put the country code in front of
            // the value.
            sendMenu.ids = new int[]{112, 113};
            sendMenu.textWidth = MainCanvas.width >> 1;
            sendMenu.bordered = true;
            sendMenu.setPosition(-1, 0);
            sendMenu.centered = true;
        }
        sendMenu.screen = screen;
        if (countryCodeField == null) {
            countryCodeField = new InputField(0, 0, MainCanvas.width >> 1, MainScreen.fieldH, 100);
            countryCodeField.selected = true;
            countryCodeField.setLength(5);
            countryCodeField.setLabel(Texts.get(308), 2);
        }
        if (inviteMenu == null) {
            inviteMenu = new Menu();
            inviteMenu.setText(Texts.get(244));
            inviteMenu.setItems(new Widget[]{countryCodeField}, 0, 1);
            inviteMenu.textWidth = MainCanvas.width >> 1;
            inviteMenu.bordered = true;
            inviteMenu.setPosition(-2, 0);
            inviteMenu.centered = true;
        }
        inviteMenu.screen = screen;
        if (bottomMenu == null) {
            bottomMenu = new Menu(new short[][]{Texts.get(238), Texts.get(239)}, 0);
            bottomMenu.ids = new int[]{111, 110};
            bottomMenu.spacing = 5;
            bottomMenu.textWidth = popupWidth;
            bottomMenu.bordered = true;
            bottomMenu.setPosition(-2, 0);
            bottomMenu.centered = true;
        }
        bottomMenu.screen = screen;
        if (actionTabs == null) {
            // Tabs at positions 0 to 3 carry ids 102, 103, 105 and 104. updateSideButtons enables
            // them by position, not by id.
            actionTabs = MainScreen.createMenu(new short[][]{Texts.get(213), Texts.get(119), Texts.get(121), Texts.get(122)}, new int[]{102, 103, 105, 104});
        }
        actionTabs.screen = screen;
        if (entryMenu == null) {
            entryMenu = new Menu();
            entryMenu.spacing = Menu.defaultSpacing + MainScreen.frameInset + 3;
        }
        entryMenu.screen = screen;
        if (detailMenu == null) {
            detailMenu = new Menu();
            detailMenu.setWidth(MainScreen.listW - 10);
        }
        detailMenu.screen = screen;
        if (hotmailMenu == null) {
            hotmailMenu = new Menu();
            hotmailMenu.textWidth = popupWidth;
            hotmailMenu.setText(Texts.get(243));
            hotmailMenu.setLabels(new short[][]{Texts.fromString("Google"), Texts.fromString("Yahoo"), Texts.fromString("Hotmail")}, null, 0, 1);
            hotmailMenu.ids = new int[]{109, 108, 121};
            hotmailMenu.spacing = 5;
            hotmailMenu.bordered = true;
            hotmailMenu.setPosition(-2, 0);
            hotmailMenu.centered = true;
        }
        hotmailMenu.screen = screen;
        // Editing is switched off again here, after every widget has been created or rebound.
        InputField.setEditing(false);
    }

    /**
     * Drops the host reference. When leaving a GameScreen it also clears that screen's three
     * static flags.
     */
    public final void hide(Screen screen) {
        host = null;
        if (screen instanceof GameScreen) {
            GameScreen.waitingForStart = false;
            GameScreen.awaitingReply = false;
            GameScreen.editingMode = false;
        }
    }

    /**
     * Maps the selected detail id back to a stateTable row, so id 104 returns row 2's value.
     * buildStateData must have run, and the id must be between 102 and 106, because the trailing
     * id 107 has no row.
     */
    public final short[] getSelectedData() {
        return stateTable[detailMenu.getSelectedValue() - 102][0];
    }

    /**
     * Builds the detail menu labels for a card: one label per non-null value among nameA to nameE,
     * each made of its label text followed by the value, plus one fixed final entry. For example,
     * with only nameA and nameD set it returns three labels and stores ids 102, 105 and 107 in
     * menuIds.
     */
    public final short[][] buildStateData(Card card) {
        int count = 0;
        short[] separator = new short[]{-1};

        // Each row pairs a card value with its label; menu ids start at 102.
        stateTable = new short[][][]{{card.nameA, Texts.join(new short[][]{Texts.get(51), separator, Texts.get(224), separator})}, {card.nameB, Texts.join(new short[][]{Texts.get(225), separator})}, {card.nameC, Texts.join(new short[][]{Texts.get(229), separator, Texts.get(224), separator})}, {card.nameD, Texts.join(new short[][]{Texts.get(227), separator})}, {card.nameE, Texts.join(new short[][]{Texts.get(228), separator})}};

        // The first pass counts the non-null values so both arrays can be sized exactly.
        for (int row = 0; row < stateTable.length; ++row) {
            if (stateTable[row][0] != null) {
                ++count;
            }
        }

        // One extra slot is kept for the trailing fixed entry.
        short[][] labels = new short[count + 1][];
        int[] ids = new int[count + 1];
        int next = 0;

        for (int row = 0; row < stateTable.length; ++row) {
            if (stateTable[row][0] != null) {
                // The id keeps the original row offset, so skipped rows leave gaps in the ids and
                // getSelectedData can still map an id back to its row.
                ids[next] = 102 + row;
                labels[next++] = Texts.join(new short[][]{stateTable[row][1], stateTable[row][0]});
            }
        }

        labels[labels.length - 1] = Texts.build(null, 210, 0, 8);
        // The trailing entry always has id 107, which updateSideButtons and focusBottomMenu treat
        // separately.
        ids[ids.length - 1] = 107;
        menuIds = ids;
        return labels;
    }

    public final void focusSendMenu() {
        Menu.focus(sendMenu);
    }

    /**
     * Takes the selected detail value, prepends the country code when send option 113 is chosen,
     * hands the result to DisplayState.sender, and then issues request 51 on the host screen.
     */
    public final void confirmSend() {
        // This must come before addPrefix, which joins onto cachedData.
        cachedData = getSelectedData();
        if (sendMenu.getSelectedValue() == 113) {
            addPrefix();
        }

        DisplayState.sender.send(cachedData);
        Requests.send(host, 51, -1, Texts.get(148));
    }

    /**
     * Dials number through a tel: URL while the midlet is suspended. resultReady is set before the
     * attempt, and resultOk records whether the platform request threw.
     */
    public final void callNumber(String number) {
        if (sendMenu.getSelectedValue() == 113) {
            // The country code text is normalized by Texts.normalize and placed in front of the
            // number.
            number = Texts.normalize(countryCodeField.getText()) + number;
        }

        GameScreen.resultReady = true;
        Midlet.suspend();

        try {
            GameCanvas.openUrl("tel:" + number);
            // Any exception from openUrl is caught here and sets resultOk to false instead.
            GameScreen.resultOk = true;
        } catch (Exception e) {
            GameScreen.resultOk = false;
        }

        // Runs after either outcome, because the catch swallows the exception.
        Midlet.resume();
    }

    /**
     * Option 1 of bottomMenu is disabled while the detail menu's trailing entry, id 107, is
     * selected.
     */
    public final void focusBottomMenu() {
        Menu.focus(bottomMenu);
        if (detailMenu.getSelectedValue() == 107) {
            bottomMenu.setEnabled(1, false);
        } else {
            bottomMenu.setEnabled(1, true);
        }

        bottomMenu.setText(Texts.get(243));
    }

    public final void focusInviteMenu() {
        Menu.focus(inviteMenu);
        InputField.setEditing(false);
        Keys.setNavigation(false);
        countryCodeField.layout();
        inviteMenu.hidden = true;
    }

    /**
     * Prepends the raw country code text to cachedData, so code 44 and value 7700 give 447700.
     * Unlike callNumber, the text is not normalized here.
     */
    public final void addPrefix() {
        short[] prefix = countryCodeField.getText();
        cachedData = Texts.join(new short[][]{prefix, cachedData});
    }

    /**
     * Recomputes the enabled state of sideTabs 0 to 5 from the search text, the contact list and
     * the provider state. Tab 6 is left untouched.
     */
    public final void updateButtons() {
        // "filled" needs both search text and at least one contact list item. Tabs 0
        // and 1 are mutually exclusive on it.
        boolean filled = !searchField.isEmpty() && !contactList.isListEmpty();
        boolean offline = !isConnected();
        sideTabs.setEnabled(0, filled);
        sideTabs.setEnabled(1, !filled);
        // Tabs 2 to 4 depend on the provider state not being 1, 3 or 4. Tab 5 depends only on the
        // search text.
        sideTabs.setEnabled(2, offline);
        sideTabs.setEnabled(3, filled && offline);
        sideTabs.setEnabled(4, filled && offline);
        sideTabs.setEnabled(5, !searchField.isEmpty());
    }

    /**
     * Enables the action tabs by position according to the selected detail id. Before
     * buildStateData has run (menuIds null), only tab 1 can be on, and only when connected.
     */
    public final void updateSideButtons() {
        int selected = detailMenu.getSelectedValue();
        boolean connected = isConnected();
        if (menuIds == null) {
            actionTabs.setEnabled(0, false);
            actionTabs.setEnabled(1, connected);
            actionTabs.setEnabled(2, false);
            actionTabs.setEnabled(3, false);
        } else {
            // A selected id outside 102 to 107 matches no case, so every tab keeps its previous
            // state.
            switch (selected) {
                case 102:
                case 103:
                case 104: {
                    actionTabs.setEnabled(0, false);
                    actionTabs.setEnabled(1, false);
                    actionTabs.setEnabled(2, true);
                    actionTabs.setEnabled(3, true);
                    return;
                }
                case 105:
                case 106: {
                    actionTabs.setEnabled(0, true);
                    actionTabs.setEnabled(1, connected);
                    actionTabs.setEnabled(2, false);
                    actionTabs.setEnabled(3, false);
                    return;
                }
                case 107: {
                    actionTabs.setEnabled(0, false);
                    actionTabs.setEnabled(1, connected);
                    actionTabs.setEnabled(2, true);
                    actionTabs.setEnabled(3, true);
                    break;
                }
            }
        }
    }

    /**
     * Returns the Card in Records.entries at the contact list's selected index. This relies on the
     * list rows following the vector's order, the same order getAllNames produces.
     */
    public final Card getCurrentEntry() {
        return (Card) Records.entries.elementAt(contactList.selected);
    }

    /**
     * Writes every edit field back into the selected Card and records each change: kind 3 means a
     * value changed where the old one was non-null, 2 means it changed from null, and 0 means
     * unchanged. nameB, nameC and nameA fill slots 0, 1 and 2 of changedValues and changeKinds,
     * and nameD and nameE fill slots 0 and 1 of extraValues and extraKinds.
     */
    public final void refreshEntry() {
        Card entry = getCurrentEntry();
        // The old values are captured before they are overwritten so each can be compared with the
        // new text.
        short[] oldNameA = entry.nameA;
        short[] oldNameB = entry.nameB;
        short[] oldNameC = entry.nameC;
        short[] oldNameD = entry.nameD;
        short[] oldNameE = entry.nameE;
        short[] oldData = entry.data;
        short[] oldExtra1 = entry.extra1;
        short[] oldExtra2 = entry.extra2;
        entry.nameA = nameAField.getText();
        entry.nameB = nameBField.getText();
        entry.nameC = nameCField.getText();
        entry.nameD = nameDField.getText();
        entry.nameE = nameEField.getText();
        entry.data = nameField.getText();
        entry.extra1 = emailField.getText();
        entry.extra2 = phoneField.getText();
        if (!Texts.equals(entry.data, oldData)) {
            entry.dataKind = (short) (oldData != null ? 3 : 2);
        } else {
            entry.dataKind = 0;
        }

        if (!Texts.equals(entry.extra1, oldExtra1) || !Texts.equals(entry.extra2, oldExtra2)) {
            // The combined extra kind is 2 only when both old extra values were null.
            entry.extraKind = (short) (oldExtra2 == null && oldExtra1 == null ? 2 : 3);
        } else {
            entry.extraKind = 0;
        }

        entry.changedValues = new short[3][];
        entry.changeKinds = new short[3];
        int last = -1;
        if (!Texts.equals(entry.nameB, oldNameB)) {
            entry.changeKinds[0] = (short) (oldNameB != null ? 3 : 2);
            entry.changedValues[0] = entry.nameB;
            last = 0;
        }

        if (!Texts.equals(entry.nameC, oldNameC)) {
            entry.changeKinds[1] = (short) (oldNameC != null ? 3 : 2);
            entry.changedValues[1] = entry.nameC;
            last = 1;
        }

        if (!Texts.equals(entry.nameA, oldNameA)) {
            entry.changeKinds[2] = (short) (oldNameA != null ? 3 : 2);
            entry.changedValues[2] = entry.nameA;
            last = 2;
        }

        // The count is the highest changed slot plus one, not the number of changes. If only nameA
        // changed, last is 2 and the count is 3, with slots 0 and 1 left at kind 0 and null.
        entry.changedCount = (short) (last + 1);
        // Grow the id/data arrays, keeping existing entries.
        if (entry.changeIds == null || entry.changedCount > entry.changeIds.length) {
            // Arrays only grow and are never shrunk. A count of 0 with no earlier arrays allocates
            // zero-length arrays.
            short[] newIds = new short[entry.changedCount];
            short[][] newData = new short[entry.changedCount][];
            if (entry.changeIds != null) {
                for (int index = 0; index < entry.changeIds.length; ++index) {
                    newIds[index] = entry.changeIds[index];
                    newData[index] = entry.changeData[index];
                }
            }

            entry.changeIds = newIds;
            entry.changeData = newData;
        }

        entry.extraKinds = new short[2];
        entry.extraValues = new short[2][];
        last = -1;
        if (!Texts.equals(entry.nameD, oldNameD)) {
            entry.extraKinds[0] = (short) (oldNameD != null ? 3 : 2);
            entry.extraValues[0] = entry.nameD;
            last = 0;
        }

        if (!Texts.equals(entry.nameE, oldNameE)) {
            entry.extraKinds[1] = (short) (oldNameE != null ? 3 : 2);
            entry.extraValues[1] = entry.nameE;
            last = 1;
        }

        entry.extraCount = (short) (last + 1);
        // Same growth rule as above, applied to the extra id and data arrays.
        if (entry.extraIds == null || entry.extraCount > entry.extraIds.length) {
            short[] newIds = new short[entry.extraCount];
            short[][] newData = new short[entry.extraCount][];
            if (entry.extraIds != null) {
                for (int index = 0; index < entry.extraIds.length; ++index) {
                    newIds[index] = entry.extraIds[index];
                    newData[index] = entry.extraData[index];
                }
            }

            entry.extraIds = newIds;
            entry.extraData = newData;
        }
    }

    /**
     * Builds a new static profile Card from the edit fields as if every value were new: each
     * non-null value gets kind 2, and all id and data arrays are allocated at full size. Unlike
     * refreshEntry, it sets changeIds to 0, 2 and 1 for the nameB, nameC and nameA slots.
     */
    public final void initEntry() {
        profile = new Card();
        profile.nameA = nameAField.getText();
        profile.nameB = nameBField.getText();
        profile.nameC = nameCField.getText();
        profile.nameD = nameDField.getText();
        profile.nameE = nameEField.getText();
        profile.data = nameField.getText();
        profile.extra1 = emailField.getText();
        profile.extra2 = phoneField.getText();
        profile.dataKind = (short) (profile.data != null ? 2 : 0);
        profile.extraKind = (short) (profile.extra1 != null || profile.extra2 != null ? 2 : 0);
        profile.changeIds = new short[3];
        profile.changedValues = new short[3][];
        profile.changeKinds = new short[3];
        profile.changeData = new short[3][];
        int last = -1;
        if (profile.nameB != null) {
            profile.changeKinds[0] = (short) 2;
            profile.changedValues[0] = profile.nameB;
            last = 0;
            profile.changeIds[0] = (short) 0;
        }

        if (profile.nameC != null) {
            profile.changeKinds[1] = (short) 2;
            profile.changedValues[1] = profile.nameC;
            last = 1;
            profile.changeIds[1] = (short) 2;
        }

        if (profile.nameA != null) {
            profile.changeKinds[2] = (short) 2;
            profile.changedValues[2] = profile.nameA;
            last = 2;
            profile.changeIds[2] = (short) 1;
        }

        // Same count rule as refreshEntry: if only nameB is set the count is 1, and if only nameA
        // is set it is 3.
        profile.changedCount = (short) (last + 1);
        profile.extraKinds = new short[2];
        profile.extraValues = new short[2][];
        profile.extraIds = new short[2];
        profile.extraData = new short[2][];
        int lastExtra = -1;
        if (profile.nameD != null) {
            profile.extraKinds[0] = (short) 2;
            profile.extraValues[0] = profile.nameD;
            lastExtra = 0;
        }

        if (profile.nameE != null) {
            profile.extraKinds[1] = (short) 2;
            profile.extraValues[1] = profile.nameE;
            lastExtra = 1;
        }

        profile.extraCount = (short) (lastExtra + 1);
    }

    /**
     * Re-lays out all eight edit fields. buildLayout must have created them first.
     */
    public final void resetWidgets() {
        nameAField.layout();
        nameBField.layout();
        nameCField.layout();
        nameDField.layout();
        nameEField.layout();
        nameField.layout();
        emailField.layout();
        phoneField.layout();
    }

    /**
     * Fills the eight edit fields from the selected Card, the reverse of refreshEntry.
     */
    public final void loadEntry() {
        Card entry = getCurrentEntry();
        nameField.setText(entry.data);
        emailField.setText(entry.extra1);
        phoneField.setText(entry.extra2);
        nameAField.setText(entry.nameA);
        nameBField.setText(entry.nameB);
        nameCField.setText(entry.nameC);
        nameDField.setText(entry.nameD);
        nameEField.setText(entry.nameE);
    }

    /**
     * Returns each record's data in vector order, using text 223 in place of null data. It returns
     * null, not an empty array, when there are no records.
     */
    public static short[][] getAllNames() {
        short[][] names = null;
        int size = Records.entries.size();
        if (size > 0) {
            names = new short[size][];
            for (int i = 0; i < size; ++i) {
                names[i] = ((Card) Records.entries.elementAt(i)).data;
                if (names[i] == null) {
                    names[i] = Texts.get(223);
                }
            }
        }

        return names;
    }

    /**
     * Creates the eight edit fields with their labels padded to one column, then stacks them in a
     * centred form that is limited to fewer rows when not all fit. Each call replaces the fields,
     * so text held in the earlier ones is lost.
     */
    public final void buildLayout() {
        short[] labelA = Texts.join(new short[][]{Texts.get(51), new short[]{-1}, Texts.get(224)});
        short[] labelB = Texts.get(225);
        short[] labelC = Texts.join(new short[][]{Texts.get(229), new short[]{-1}, Texts.get(224)});
        short[] labelD = Texts.get(227);
        short[] labelE = Texts.get(228);
        short[] dataLabel = Texts.get(276);
        short[] extra1Label = Texts.get(220);
        short[] extra2Label = Texts.get(221);
        int[] widths = new int[8];
        widths[0] = Texts.width(dataLabel);
        widths[1] = Texts.width(extra1Label);
        widths[2] = Texts.width(extra2Label);
        widths[3] = Texts.width(labelA);
        widths[4] = Texts.width(labelB);
        widths[5] = Texts.width(labelC);
        widths[6] = Texts.width(labelD);
        widths[7] = Texts.width(labelE);
        int maxWidth = 0;

        for (int i = 0; i < widths.length; ++i) {
            maxWidth = Math.max(maxWidth, widths[i]);
        }

        // Labels are right-aligned to the widest one.
        int fieldWidth = MainScreen.panelW - 18 - maxWidth;
        nameField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        // Each pad is maxWidth minus the label's own width plus 5, so all labels end at the same
        // column: with a widest label of 60 and a 40-pixel label, the pad is 25. Fields are panelW
        // - 18 - maxWidth wide, so 220 - 18 - 60 gives 142.
        nameField.labelPad = maxWidth - widths[0] + 5;
        nameField.setLabel(dataLabel, 2);
        emailField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        emailField.labelPad = maxWidth - widths[1] + 5;
        emailField.setLabel(extra1Label, 2);
        phoneField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        phoneField.labelPad = maxWidth - widths[2] + 5;
        phoneField.setLabel(extra2Label, 2);
        nameAField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        nameAField.labelPad = maxWidth - widths[3] + 5;
        nameAField.setLabel(labelA, 2);
        nameAField.selected = true;
        nameBField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        nameBField.labelPad = maxWidth - widths[4] + 5;
        nameBField.setLabel(labelB, 2);
        nameBField.selected = true;
        nameCField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        nameCField.labelPad = maxWidth - widths[5] + 5;
        nameCField.setLabel(labelC, 2);
        nameCField.selected = true;
        nameDField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        nameDField.labelPad = maxWidth - widths[6] + 5;
        nameDField.setLabel(labelD, 2);
        nameEField = new InputField(-1, -1, fieldWidth, MainScreen.fieldH, 100);
        nameEField.labelPad = maxWidth - widths[7] + 5;
        nameEField.setLabel(labelE, 2);
        editTabs = MainScreen.createMenu(new short[][]{Texts.build(null, 216, 0, 3), Texts.build(null, 217, 0, 4)}, new int[]{116, 117});
        editTabs.screen = host;
        editForm = new Menu();
        if (MainCanvas.width > 300) {
            editForm.spacing = 6;
        }

        editForm.setItems(new Widget[]{nameField, emailField, phoneField, nameAField, nameBField, nameCField, nameDField, nameEField}, 0, 1);
        editForm.fullWidth = false;
        // Rows that fit inside the panel after a margin of twice (frameInset + 3), minus one row.
        // With panelH 300, inset 2, fieldH 24 and spacing 6, (300 - 10) / 30 gives 9, so 8 rows.
        int visibleRows = (MainScreen.panelH - ((MainScreen.frameInset + 3) << 1)) / (MainScreen.fieldH + editForm.spacing) - 1;
        // Only when fewer than the form's rowCount rows fit does the form get a fixed height for
        // visibleRows rows and stop wrapping around.
        if (visibleRows < editForm.rowCount) {
            editForm.setBounds(-1, -1, -1, (visibleRows * MainScreen.fieldH) + ((visibleRows - 1) * editForm.spacing));
            editForm.wrapAround = false;
            editForm.setScrollable(false);
            editForm.setVisibleRows(visibleRows);
        }

        // The grid is centred horizontally, and vertically around centerY.
        editForm.setPosition(-2, MainScreen.centerY - (editForm.getHeight() >> 1));
        // host is the screen from the last show call, or null after hide.
        editForm.screen = host;
        editForm.centered = true;
    }
}
