/*
 * Checks portal logins from the ring in one MIDlet run that starts with the stored credentials of
 * portal 3. The tests run in name order, and each relies on the popup selection, session and ring
 * position the previous one left behind. The tests cover a wrong password, restoring the stored
 * credentials, logging out, a typed login on portal 2 that is then remembered, and a cancelled
 * request.
 */
package unnamed;

import static org.junit.Assert.*;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Portal logins on the ring against the server stand-in; one MIDlet run, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalTest {
    /**
     * BACK is -7, the same code that ContactsTest calls OPTIONS.
     */
    static final int FIRE = -5, DOWN = -2, UP = -1, RIGHT = -4, BACK = -7, CLEAR = -8;

    @BeforeClass
    public static void start() throws Exception {
        Device.startServer();
        // A previous run registered client 5001 and remembered the facebook login.
        Device.start("CLIENT_ID", "5001", "PORTAL_3", "anna\nanna99");
        Device.waitFor(() -> MainScreen.mainMenu.isIdle(), 5000);
        assertEquals(0, MainScreen.selectedPortal);
    }


    static void openPopup() throws Exception {
        // Fire on the ring centre opens the login popup for the selected portal.
        Device.press(FIRE);
        Device.waitFor(() -> MainScreen.portalLoginMenu.isIdle(), 5000);
    }

    static String text(InputField field) {
        short[] t = field.getText();
        return t == null ? null : Texts.toString(t, 0, t.length);
    }

    @Test
    public void a_wrongPasswordGivesServerErrorAndNoSession() throws Exception {
        openPopup();
        // One CLEAR removes the last character, leaving "anna9", which the server refuses.
        Device.press(DOWN, CLEAR, FIRE);
        Device.waitFor(() -> MainScreen.state == 11, 5000);
        assertTrue(Device.serverLog().contains("10 3 anna\n"));
        assertEquals(-1, PortalScreen.activePortal);
        assertNull(Requests.sessionId);
        Device.press(FIRE);
        assertSame(MainScreen.portalLoginMenu, Menu.getCurrent());
        // Without a password the prompt shows, and no request goes out.
        Device.press(CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, FIRE);
        assertEquals(11, MainScreen.state);
        Device.press(FIRE);
        Device.press(BACK);
        assertSame(MainScreen.mainMenu, Menu.getCurrent());
    }

    @Test
    public void b_rememberedCredentialsComeBackAfterRestart() throws Exception {
        openPopup();
        // The fields show the stored values again, not the password that test a edited.
        assertEquals("anna", text(MainScreen.portalUserField));
        assertEquals("anna99", text(MainScreen.portalPasswordField));
        Device.press(FIRE);
        Device.waitFor(() -> PortalScreen.activePortal == 3, 5000);
        assertNotNull(Requests.sessionId);
    }

    @Test
    public void c_fireOnActivePortalLogsOut() throws Exception {
        // The session is copied before logout sets it to null; the log must carry this value.
        String session = Texts.toString(Requests.sessionId, 0, Requests.sessionId.length);
        Device.press(FIRE);
        Device.waitFor(() -> PortalScreen.activePortal == -1, 5000);
        assertNull(Requests.sessionId);
        assertTrue(Device.serverLog().contains("11 3 " + session + "\n"));
    }

    @Test
    public void d_typedLoginIsRememberedAndOpensRingScreen() throws Exception {
        Device.press(RIGHT, RIGHT);
        openPopup();
        // The popup keeps its selection: back up from the password field of the first test.
        Device.press(UP);
        // Each argument is one multi-tap group on the keypad, with a pause in between; together
        // they spell the user name "anna.y" checked below.
        Device.type("2", "66", "66", "2", "1", "999");
        Device.press(DOWN);
        Device.type("7777", "33", "222", "777", "33", "8");
        Device.press(FIRE);
        Device.waitFor(() -> PortalScreen.activePortal == 2 && MainScreen.mainMenu.isIdle(), 5000);
        assertEquals(2, PortalScreen.activeIcon);
        short[][] kept = PortalScreen.getCredentials(2);
        assertEquals("anna.y secret", Texts.toString(kept[0], 0, kept[0].length) + " " + Texts.toString(kept[1], 0, kept[1].length));
        // Key 3 moves the ring to the messages slot; its screen asks the server, which wants the
        // account login.
        Device.press('3', FIRE);
        // State 114 is reached only after request 60 reaches the server with empty text.
        Device.waitFor(() -> MainScreen.state == 114, 5000);
        assertTrue(Device.serverLog().contains("60 -1 \n"));
    }

    @Test
    public void e_cancelledRequestCallsNoListener() throws Exception {
        final int[] calls = new int[1];
        // Every callback counts, so any delivery after the cancel would make the count non-zero.
        RequestListener listener = new Screen(27) {
            public void onEvent(int id, int arg, short[] data) { calls[0]++; }
            public void onEventFlag(int id, int arg, short[] data, boolean login) { calls[0]++; }
            public void onData(int id, short[] data) { calls[0]++; }
        };
        Requests.send(listener, 12, 2, null);
        Requests.cancel();
        assertFalse(Requests.active);
        // The wait ends once the server has logged the request; the extra 300 ms give a late reply
        // time to arrive before the count is checked.
        Device.waitFor(() -> { try { return Device.serverLog().contains("12 2 anna.y\n"); } catch (Exception e) { return false; } }, 5000);
        Thread.sleep(300);
        assertEquals(0, calls[0]);
    }
}
