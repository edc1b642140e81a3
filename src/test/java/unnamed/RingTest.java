package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ring main menu: navigation by the table of setNavigation, the portal cycle, prompts. */
public class RingTest {
    @BeforeClass
    public static void start() throws Exception {
        Device.start("CLIENT_ID", "c1");
    }

    @Test
    public void keysMoveAsTheNavigationTableSays() throws Exception {
        Device.press('5');
        assertEquals(0, MainScreen.mainMenu.selected);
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
    public void sideKeysOnTheCentreCycleThePortals() throws Exception {
        Device.press('5');
        MainScreen.selectedPortal = 0;
        Device.press(Keys.RIGHT);
        assertEquals(1, MainScreen.selectedPortal);
        Device.press(Keys.LEFT, Keys.LEFT);
        assertEquals(-1, MainScreen.selectedPortal);
        Device.press(Keys.LEFT);
        assertEquals(4, MainScreen.selectedPortal);
        Device.press(Keys.RIGHT);
        assertEquals(-1, MainScreen.selectedPortal);
    }
}
