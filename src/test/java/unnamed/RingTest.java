package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The ring main menu after a portal login: navigation by the table of setNavigation, the portal
 *  cycle, screens, prompts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RingTest {
    @BeforeClass
    public static void start() throws Exception {
        Device.startLoggedIn();
    }

    @Test
    public void a_keysMoveAsTheNavigationTableSays() throws Exception {
        Device.press(Keys.UP);
        assertEquals(1, MainScreen.mainMenu.selected);
        Device.press(Keys.UP);
        assertEquals(4, MainScreen.mainMenu.selected);
        Device.press(Keys.RIGHT);
        assertEquals(5, MainScreen.mainMenu.selected);
        Device.press('3');
        assertEquals(0, MainScreen.mainMenu.selected);
        Device.press('3');
        assertEquals(2, MainScreen.mainMenu.selected);
        Device.press('5');
        assertEquals(0, MainScreen.mainMenu.selected);
    }

    @Test
    public void b_sideKeysOnTheCentreCycleThePortals() throws Exception {
        assertEquals(0, MainScreen.selectedPortal);
        Device.press(Keys.RIGHT);
        assertEquals(1, MainScreen.selectedPortal);
        Device.press(Keys.LEFT, Keys.LEFT);
        assertEquals(-1, MainScreen.selectedPortal);
        Device.press(Keys.LEFT);
        assertEquals(4, MainScreen.selectedPortal);
        Device.press(Keys.RIGHT, Keys.RIGHT);
        assertEquals(0, MainScreen.selectedPortal);
    }

    @Test
    public void c_screenOpensOnceAPortalIsActiveAndBackReturns() throws Exception {
        Device.press(Keys.DOWN, Keys.FIRE);
        assertEquals(112, MainScreen.state);
        assertSame(SettingsScreen.getInstance(), Screen.getCurrent());
        Device.press(Keys.RIGHT_SOFT);
        assertEquals(5, MainScreen.state);
        assertSame(MainScreen.mainMenu, Menu.getCurrent());
    }

    @Test
    public void d_emptySlotPromptsAndTheActionRunsOnce() throws Exception {
        Device.press(Keys.RIGHT, Keys.FIRE);
        assertEquals(11, MainScreen.state);
        assertEquals("Not available yet", Texts.toString(Texts.get(96), 0, Texts.get(96).length));
        Device.press('7');
        assertEquals(5, MainScreen.state);
        assertEquals(-1, MainScreen.pendingAction);
        assertEquals(5, MainScreen.mainMenu.selected);
    }
}
