package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Registration on a first start (one start for the class, so the tests run in name order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {
    @BeforeClass
    public static void firstStart() throws Exception {
        // With nothing stored, the MIDlet starts in registration (state 13).
        Device.startServer();
        Device.start();
        assertEquals(13, MainScreen.state);
        // A menu takes keys once it has opened.
        Device.waitFor(() -> Registration.welcomeMenu.isIdle(), 5000);
    }


    /** Down to the command under the field, then fire: on to the next screen. */
    private static void next(int state) throws Exception {
        // Fire acts on the command under the field, so the step down must come first.
        Device.press(Keys.DOWN, Keys.FIRE);
        assertEquals(state, MainScreen.state);
    }

    @Test
    public void a_backFromTermsReturnsToWelcome() throws Exception {
        next(14);
        Device.press(Keys.RIGHT_SOFT);
        assertEquals(13, MainScreen.state);
        assertEquals(Registration.welcomeMenu, Menu.getCurrent());
    }

    @Test
    public void b_refusedRegistrationShowsServerMessageThenList() throws Exception {
        // No name and no code: the server refuses.
        next(14);
        Device.press(Keys.LEFT_SOFT);
        next(16);
        Device.press(Keys.FIRE);
        // A server round trip gets a longer wait than plain key handling.
        Device.waitFor(() -> MainScreen.state == 11, 10000);
        // The request carries empty text, because no name was typed.
        assertTrue(Device.serverLog().contains("1 -1 \n"));
        Device.press(Keys.FIRE);
        assertEquals(16, MainScreen.state);
        // Three right soft keys step back through the screens to the welcome screen.
        Device.press(Keys.RIGHT_SOFT, Keys.RIGHT_SOFT, Keys.RIGHT_SOFT);
        assertEquals(13, MainScreen.state);
    }

    /** The name and code of the data file's account 5001 (README) give back its id. */
    @Test
    public void c_registrationOpensRingAndStoresClientId() throws Exception {
        // Up from the command (left selected by the tests before) to the field.
        Device.press(Keys.UP);
        // Multi-tap groups with a pause between them; the request below must carry the name Anna.
        Device.type("266", "662");
        next(14);
        Device.press(Keys.FIRE);
        assertEquals(15, MainScreen.state);
        // UP goes back to the field, and 1234 is the code.
        Device.press(Keys.UP, '1', '2', '3', '4');
        next(16);
        Device.press(Keys.LEFT_SOFT);
        Device.waitFor(() -> MainScreen.state == 5, 10000);
        assertTrue(Registration.registered);
        assertTrue(Device.serverLog().contains("1 -1 Anna\n"));
        // The id comes from the server's reply, so it matches the account in the data file.
        assertEquals("5001", Registration.clientId);
    }
}
