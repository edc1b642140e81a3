/*
 * Starts with a stored CLIENT_ID of c1 and checks the device opens straight onto the ring as
 * registered. Then checks text rules: a join skips null parts, a space is stored as -1, and a
 * join's width is the sum of its parts' widths.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up with a stored client id goes to the ring (a first start: RegistrationTest); text rules. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Device.start("CLIENT_ID", "c1");
    }

    @Test
    public void storedClientIdOpensTheRing() {
        assertEquals(5, MainScreen.state);
        assertTrue(MainScreen.started);
        assertEquals("c1", Registration.clientId);
        assertTrue(Registration.registered);
        assertEquals(MainScreen.mainMenu, Menu.getCurrent());
    }

    @Test
    public void joinSkipsNullPartsAndKeepsSpaces() {
        // The null part is dropped, and {-1} becomes the space between "ab" and text 4.
        short[] joined = Texts.join(new short[][] { Texts.fromString("ab"), null, { -1 }, Texts.get(4) });
        assertEquals("ab User name", Texts.toString(joined, 0, joined.length));
        assertArrayEquals(new short[] { 'a', -1, 'b' }, Texts.fromString("a b"));
        assertEquals(Texts.width(Texts.fromString("ab")) + Texts.width(new short[] { -1 }) + Texts.width(Texts.get(4)),
                Texts.width(joined));
        assertEquals("Sen", Texts.toString(Texts.build(null, 73, 0, 3), 0, 3));
    }
}
