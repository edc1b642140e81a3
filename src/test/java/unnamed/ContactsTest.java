package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The contacts screen (ring slot 3) after the facebook login: import, send, call, edit; its rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {
    /**
     * OPTIONS is -7, the same code that PortalTest calls BACK.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, OPTIONS = -7, CLEAR = -8;
    static final ContactImporter ci = ContactImporter.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        Device.startLoggedIn();
        Device.press('9', FIRE);
        // The null check comes first because the lambda runs before mainMenu may have been built.
        Device.waitFor(() -> ci.mainMenu != null && ci.mainMenu.isIdle(), 5000);
    }


    static String text(short[] t) {
        // A null array stays null, so the result can be passed to assertNull or assertEquals.
        return t == null ? null : Texts.toString(t, 0, t.length);
    }

    static boolean[] enabled(Menu menu) throws Exception {
        // The per-item enable flags are private to Menu, so they are read by reflection to compare
        // the whole array.
        Field field = Menu.class.getDeclaredField("enabled");
        field.setAccessible(true);
        return (boolean[]) field.get(menu);
    }

    // Moves the selection of the current menu to the item with the id, then fires.
    static void choose(Menu menu, int id) throws Exception {
        Device.waitFor(menu::isIdle, 5000);
        int index = 0;
        // This is a linear search; an id that is not in the menu runs past the array and throws.
        while (menu.ids[index] != id) {
            index++;
        }
        // Each key moves one step. For example, with selected 0 and index 2 the loop presses DOWN
        // twice before firing.
        while (menu.selected != index) {
            Device.press(menu.selected < index ? DOWN : UP);
        }
        Device.press(FIRE);
    }

    // Fire on the first detail row opens the bottom menu; "Send invite" opens the number menu.
    static void sendFirstValue(int option) throws Exception {
        Device.waitFor(ci.detailMenu::isIdle, 5000);
        // focus sets the selection directly instead of pressing keys; then fire on that row opens
        // the bottom menu.
        ci.detailMenu.focus(0);
        Device.press(FIRE);
        choose(ci.bottomMenu, 110);
        choose(ci.sendMenu, option);
    }

    @Test
    public void a_importFillsTheList() throws Exception {
        // The import must start from an empty record list, or the count of 3 below would be wrong.
        assertTrue(Records.entries.isEmpty());
        Device.press(OPTIONS);
        choose(ci.sideTabs, 106);
        choose(ci.providerMenu, 3);
        Device.waitFor(() -> Records.entries.size() == 3 && ci.mainMenu.isIdle(), 5000);
        // Server log lines are "id arg text": request 12 for provider 3 carries the stored user
        // name.
        assertTrue(Device.serverLog().contains("12 3 anna\n"));
        assertEquals(3, ci.contactList.itemCount);
        assertEquals("Bob Miller", text(ci.contactList.labels[0]));
        Card bob = (Card) Records.entries.elementAt(0);
        assertEquals("bob@example.com", text(bob.extra1));
        assertEquals("+4915112345678", text(bob.extra2));
        assertNull(bob.nameB);
        assertSame(ci.contactList, ci.mainMenu.getSelectedItem());
        // The ring's status box of the screen counts them.
        MainScreen.updateMenus();
        assertEquals("3 contacts", text(ContactsScreen.getInstance().statusText[0]));
    }

    @Test
    public void b_sendReachesTheServerWithAndWithoutTheCountryCode() throws Exception {
        Device.press(FIRE);
        Device.waitFor(ci.detailMenu::isIdle, 5000);
        // The value is taken before sending, so the expected log line can be built from it.
        String value = text(ci.getSelectedData());
        sendFirstValue(112);
        Device.waitFor(() -> MainScreen.state == 11, 5000);
        // Option 112 sends the value unchanged, with arg -1; state 11 is the prompt shown after
        // the reply.
        assertTrue(Device.serverLog().contains("51 -1 " + value + "\n"));
        Device.press(FIRE);
        sendFirstValue(113);
        Device.waitFor(ci.inviteMenu::isIdle, 5000);
        assertFalse(ci.inviteMenu.hidden);
        // The two digits typed into the invite field end up in front of the value, which gives
        // "49" plus the value in the log.
        Device.press('4', '9');
        Device.press(FIRE);
        Device.waitFor(() -> MainScreen.state == 11, 5000);
        assertTrue(Device.serverLog().contains("51 -1 49" + value + "\n"));
        // Fire dismisses the prompt and must return to the detail menu that was open before the
        // send.
        Device.press(FIRE);
        assertSame(ci.detailMenu, Menu.getCurrent());
    }

    @Test
    public void c_callShowsTheResultPrompt() throws Exception {
        Device.press(OPTIONS);
        choose(ci.actionTabs, 105);
        choose(ci.sendMenu, 112);
        Device.waitFor(() -> MainScreen.state == 11, 5000);
        // After the call's prompt, statusKind must still be 0, no game result may be pending, and
        // the MIDlet must not be suspended.
        assertEquals(0, MainScreen.statusKind);
        assertFalse(GameScreen.resultReady);
        assertFalse(com.mobiletribe.mtclient.core.Midlet.suspended);
        Device.press(FIRE);
        assertSame(ci.detailMenu, Menu.getCurrent());
    }

    @Test
    public void d_editRecordsChangeKinds() throws Exception {
        Device.press(FIRE);
        choose(ci.bottomMenu, 111);
        Device.waitFor(ci.editForm::isIdle, 5000);
        // The edit form is centred vertically: its middle line equals half the canvas height, for
        // example 160 on a 320-pixel canvas.
        assertEquals(MainCanvas.height >> 1, ci.editForm.getY() + (ci.editForm.getHeight() >> 1));
        Card bob = ci.getCurrentEntry();
        short[] name = bob.data;
        short[] first = bob.nameA;
        // Three DOWNs reach the field that gets '7' appended to nameA; one more DOWN reaches the
        // empty nameB, which receives "55".
        Device.press(DOWN, DOWN, DOWN, '7', DOWN, '5', '5');
        Device.press(OPTIONS);
        choose(ci.editTabs, 117);
        Device.waitFor(ci.mainMenu::isIdle, 5000);
        assertEquals(text(name), text(bob.data));
        assertEquals(text(first) + "7", text(bob.nameA));
        assertEquals("55", text(bob.nameB));
        assertEquals(0, bob.dataKind);
        // After saving, the edit records three change kinds in this order; the main name stays the
        // same.
        assertArrayEquals(new short[] { 2, 0, 3 }, bob.changeKinds);
        assertEquals(3, bob.changedCount);
        assertEquals(0, bob.extraKind);
        assertEquals(0, bob.extraCount);
    }

    @Test
    public void e_detailRowsKeepTheirIdsAndEndWith107() {
        Card card = new Card();
        short[][] rows = ci.buildStateData(card);
        // An empty card yields only the "More" row, with id 107.
        assertArrayEquals(new int[] { 107 }, ci.menuIds);
        assertEquals("More", text(rows[0]));
        card.nameA = Texts.fromString("0171 1");
        card.nameC = Texts.fromString("0302");
        card.nameE = Texts.fromString("e@x.org");
        rows = ci.buildStateData(card);
        // The ids follow the field rather than the row position: nameA gives 102, nameC 104 and
        // nameE 106, so skipped fields leave gaps in the ids.
        assertArrayEquals(new int[] { 102, 104, 106, 107 }, ci.menuIds);
        assertEquals("Mobile phone 0171 1", text(rows[0]));
        assertEquals("Work phone 0302", text(rows[1]));
        assertEquals("Other e-mail e@x.org", text(rows[2]));
    }

    @Test
    public void f_optionsFollowTheFieldTheListAndTheProvider() throws Exception {
        assertSame(ci.mainMenu, Menu.getCurrent());
        ci.searchField.clear();
        ci.updateButtons();
        // With an empty field and provider 0, only items 1 and 6 of the seven side tabs are
        // enabled.
        assertArrayEquals(new boolean[] { false, true, false, false, false, false, true }, enabled(ci.sideTabs));
        ci.searchField.setText(Texts.fromString("Ca"));
        ci.providerMenu.focus(2);
        ci.updateButtons();
        assertArrayEquals(new boolean[] { true, false, true, true, true, true, true }, enabled(ci.sideTabs));
        // Provider focus and field text are reset so that later tests start from the same state.
        ci.providerMenu.focus(0);
        ci.searchField.clear();
    }

    @Test
    public void g_actionsFollowTheDetailRow() throws Exception {
        // With no row ids, only action 1 is enabled.
        ci.menuIds = null;
        ci.updateSideButtons();
        assertArrayEquals(new boolean[] { false, true, false, false }, enabled(ci.actionTabs));
        Card card = new Card();
        card.nameB = Texts.fromString("1");
        card.nameD = Texts.fromString("d@x.org");
        ci.detailMenu.setLabels(ci.buildStateData(card), null, 0, 1);
        // setLabels does not take the ids, so the ids that buildStateData produced are set on the
        // menu separately.
        ci.detailMenu.ids = ci.menuIds;
        boolean[][] expected = { { false, false, true, true }, { true, true, false, false }, { false, true, true, true } };
        for (int row = 0; row < 3; row++) {
            ci.detailMenu.focus(row);
            ci.updateSideButtons();
            assertArrayEquals(expected[row], enabled(ci.actionTabs));
        }
        ci.providerMenu.focus(2);
        ci.updateSideButtons();
        // With provider 2 focused, action 1 is disabled on the last row (row 2), which is still
        // selected.
        assertFalse(enabled(ci.actionTabs)[1]);
        ci.providerMenu.focus(0);
    }

    /** Import from a portal with no session: fire sends its login popup; choosing it again imports. */
    @Test
    public void h_importFromAnotherPortalLogsInThere() throws Exception {
        Device.press(OPTIONS);
        choose(ci.sideTabs, 106);
        choose(ci.providerMenu, 2);
        Device.waitFor(MainScreen.portalLoginMenu::isIdle, 5000);
        Device.press(FIRE);
        // Fire in the popup logs in to portal 2 with the stored credentials.
        Device.waitFor(() -> PortalScreen.activePortal == 2, 5000);
        choose(ci.providerMenu, 2);
        Device.waitFor(() -> Records.entries.size() == 1 && ci.mainMenu.isIdle(), 5000);
        // The login request 10 must come directly before the import request 12 in the log.
        assertTrue(Device.serverLog().contains("10 2 anna.y\n12 2 anna.y\n"));
        assertEquals("Erin Gray", text(ci.contactList.labels[0]));
    }

    /** The Find field ends with the screen: Settings, opened next from the ring, has no field. */
    @Test
    public void i_aScreenWithoutFieldShowsNoInputMode() throws Exception {
        // CLEAR leaves the contacts screen and returns to ring state 5.
        Device.press(CLEAR);
        assertEquals(5, MainScreen.state);
        Device.press('5', DOWN, FIRE);
        assertSame(SettingsScreen.getInstance(), Screen.getCurrent());
        assertNull(InputField.getFocused());
        assertNull(InputField.getModeLabel());
    }
}
