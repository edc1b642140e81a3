package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mobiletribe.mtclient.core.Midlet;

/** An exception that escapes a frame ends in the error screen, where the 0 key quits. */
public class ErrorScreenTest {
    @Test
    public void missingImageEndsInErrorScreenAndZeroQuits() throws Exception {
        // This is set before start, so loading the first frame's image fails; no server is
        // started.
        MainCanvas.imageNames[0] = "missing";
        Device.start();
        assertEquals(10, MainScreen.state);
        assertTrue(Midlet.errorText, Midlet.errorText.contains("NullPointerException"));
        Device.press(Keys.FIRE);
        assertEquals(10, MainScreen.state);
        Device.press('0');
        // After 0, Midlet.now must not move for 200 ms, showing that no frames run any more.
        long now = Midlet.now;
        Thread.sleep(200);
        assertEquals(now, Midlet.now);
    }
}
