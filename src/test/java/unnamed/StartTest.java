package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Start-up on a first start: logos, splash and loading, then the registration welcome screen. */
public class StartTest {
    @Test
    public void firstStartReachesWelcome() throws Exception {
        Device.start();
        assertEquals(13, MainScreen.state);
        assertNull(Registration.clientId);
    }
}
