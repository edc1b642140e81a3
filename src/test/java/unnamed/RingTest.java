/*
 * Presses keys on a device started once with a portal login and checks the ring's selection,
 * portal index, state and current screen. JUnit runs the tests in name order on that shared
 * device, so each test starts where the previous one left off: a ends on item 0, b ends on portal
 * 0, and c and d each end back in state 5. The last test stands apart and compares
 * GameCanvas.drawRegion with MIDP's Graphics.drawRegion pixel by pixel.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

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
        // From the start UP gives item 1 and again item 4, and RIGHT from 4 gives 5; digit keys
        // move too: '3' gives 0 from 5 and 2 from 0, and '5' gives 0 from 2.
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
        // From 1, two LEFT presses pass 0 to reach -1, and one more wraps to 4; two RIGHT presses
        // from 4 come back to 0.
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
        // The '7' key closes the prompt: pendingAction is cleared to -1 and the selection stays on
        // item 5, where RIGHT put it.
        assertEquals(5, MainScreen.state);
        assertEquals(-1, MainScreen.pendingAction);
        assertEquals(5, MainScreen.mainMenu.selected);
    }

    // Sheets are drawn through GameCanvas.drawRegion; MIDP's own drawRegion gives the pixels due.
    @Test
    public void e_turnedFramesOfASheetDrawTheirOwnPixels() throws Exception {
        int[] sheet = new int[8];
        for (int i = 0; i < 8; i++) {
            // Eight opaque greys with each channel i * 0x1f, so pixel 2 is 0xff3e3e3e; distinct
            // values make any misplaced pixel fail.
            sheet[i] = 0xff000000 | (i * 0x1f1f1f);
        }
        Image image = Image.createRGBImage(sheet, 4, 2, false);
        // In MIDP's Sprite constants 6 is TRANS_ROT270 and 7 is TRANS_MIRROR_ROT90; both turn the
        // 1x2 region (column 1, pixels 1 and 5) on its side, hence the 2x1 targets.
        for (int transform = 6; transform <= 7; transform++) {
            Image drawn = Image.createImage(2, 1);
            GameCanvas.drawRegion(drawn.getGraphics(), image, 1, 0, 1, 2, transform, 0, 0, 0);
            Image expected = Image.createImage(2, 1);
            expected.getGraphics().drawRegion(image, 1, 0, 1, 2, transform, 0, 0, 0);
            int[] drawnPixels = new int[2];
            int[] expectedPixels = new int[2];
            drawn.getRGB(drawnPixels, 0, 2, 0, 0, 2, 1);
            expected.getRGB(expectedPixels, 0, 2, 0, 0, 2, 1);
            assertArrayEquals("transform " + transform, expectedPixels, drawnPixels);
        }
    }
}
