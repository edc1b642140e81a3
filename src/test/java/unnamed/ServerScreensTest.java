/*
 * Walks through screens opened by server replies and checks both client state and the lines the
 * community server logs for each request. JUnit runs the tests in name order on one logged-in
 * device: the empty-form test sorts before the login test, the login test leaves open the inbox
 * (state 112) that open() needs, and the install test runs last because it ends the MIDlet. Most
 * steps use Device.waitFor, since replies arrive while the test thread keeps running.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Screens that server replies open, from the inbox of account 5001 (stubs/accounts.txt). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerScreensTest {
    static final int FIRE = -5, DOWN = -2, UP = -1, BACK = -7;

    @BeforeClass
    public static void start() throws Exception {
        Device.startLoggedIn();
    }

    /**
     * The trailing newline stops a line that only starts with the wanted text from matching; a
     * failed log fetch counts as not logged, so waitFor keeps polling.
     */
    static boolean logged(String line) {
        try {
            return Device.serverLog().contains(line + "\n");
        } catch (Exception e) {
            return false;
        }
    }

    /** Selects inbox entry index and opens it. */
    static void open(int index) throws Exception {
        // Waits for the inbox, then presses one key at a time until the selection equals index,
        // which must be below the list's five entries.
        Device.waitFor(() -> MainScreen.state == 112 && Menu.getCurrent() != null, 5000);
        Menu list = MessagesScreen.getInstance().menu;
        while (list.selected != index) {
            Device.press(list.selected < index ? DOWN : UP);
        }
        Device.press(FIRE);
    }

    /** A prompt closes to where it was opened; the wrong code's prompt then closes to the ring. */
    @Test
    public void a_emptyThenWrongCodePromptsEachCloseOnce() throws Exception {
        // '3' and FIRE reach the login form (114); FIRE on the empty form opens a prompt (11) that
        // FIRE closes back to the form, and the wrong code's prompt, shown once its request ends,
        // closes to the ring (5).
        Device.press('3', FIRE);
        Device.waitFor(() -> MainScreen.state == 114, 5000);
        Device.press(FIRE);
        assertEquals(11, MainScreen.state);
        Device.press(FIRE);
        assertEquals(114, MainScreen.state);
        Device.type("2");
        Device.press(DOWN);
        Device.type("2");
        Device.press(FIRE);
        Device.waitFor(() -> MainScreen.state == 11 && !Requests.active, 5000);
        Device.press(FIRE);
        assertEquals(5, MainScreen.state);
        Device.waitFor(() -> MainScreen.mainMenu.isIdle(), 5000);
    }

    @Test
    public void a_loginFormLogsInThenSendsTheScreensRequest() throws Exception {
        // Messages is still selected on the ring.
        Device.press(FIRE);
        Device.waitFor(() -> MainScreen.state == 114, 5000);
        Device.type("2");
        Device.press(DOWN);
        Device.type("##", "1234");
        Device.press(FIRE);
        Device.waitFor(() -> MainScreen.state == 112, 5000);
        assertSame(MessagesScreen.getInstance(), Screen.getCurrent());
        // Five titles from account 5001's inbox; the log line shows the account login (-100) was
        // sent with that client id.
        assertEquals(5, MessagesScreen.getInstance().menu.itemCount);
        assertTrue(logged("-100 -1 5001"));
    }

    @Test
    public void b_messageReplySendsTheTypedCode() throws Exception {
        open(0);
        Device.waitFor(() -> MainScreen.state == 110, 5000);
        assertNotNull(MainScreen.messageImage);
        Device.type("##", "4711");
        Device.press(BACK, FIRE);
        Device.waitFor(() -> MainScreen.state == 112, 5000);
        assertTrue(logged("30 -1 4711"));
    }

    @Test
    public void c_loadingPictureStaysItsMinimumAndOffersTheUpdate() throws Exception {
        long start = System.currentTimeMillis();
        // Entry 2 brings a loading picture and an update link; the request stays active after BACK
        // closes the update prompt and lasts at least 3000 ms before the download link is fetched.
        open(2);
        Device.waitFor(() -> MainScreen.updateUrl != null, 5000);
        assertTrue(MainScreen.updateUrl.endsWith("/update"));
        Device.press('5');
        assertEquals(2, MainScreen.statusKind);
        Device.press(BACK);
        assertTrue("back left the update prompt, not the request", Requests.active);
        Device.waitFor(() -> !Requests.active, 5000);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        Device.waitFor(() -> logged("GET 0 /download?cid=5001"), 5000);
    }

    @Test
    public void d_noticesSlideUpOneAfterAnotherThenTheQueueEnds() throws Exception {
        open(1);
        Device.waitFor(() -> MainScreen.animating, 5000);
        short[] first = MainScreen.noticeTexts[0][0];
        assertEquals("Bob is online", Texts.toString(first, 0, first.length));
        // Entry 1 holds notices: the first has slid fully up when animY reaches animLimit minus
        // its height (say 200 - 30 = 170), the next shows as frame 1, and the end of the queue
        // sets noticeTexts to null.
        int top = MainScreen.animLimit - MainScreen.noticeHeights[0];
        Device.waitFor(() -> MainScreen.animY == top, 3000);
        Device.waitFor(() -> MainScreen.animFrame == 1, 9000);
        Device.waitFor(() -> !MainScreen.animating, 9000);
        assertNull(MainScreen.noticeTexts);
    }

    @Test
    public void e_confirmPromptSends40OnFireOnly() throws Exception {
        open(4);
        // Entry 4 asks a question (pending action 3); BACK closes it to the inbox without sending,
        // and only FIRE on the second opening sends request 40.
        Device.waitFor(() -> MainScreen.state == 11 && MainScreen.pendingAction == 3, 5000);
        Device.press(BACK);
        assertEquals(112, MainScreen.state);
        open(4);
        Device.waitFor(() -> MainScreen.state == 11 && MainScreen.pendingAction == 3, 5000);
        Device.press(FIRE);
        Device.waitFor(() -> logged("40 -1 Join Bob's game?"), 5000);
        Device.waitFor(() -> !Requests.active, 5000);
        // The result closes the question: back on the inbox, request 40 sent once.
        assertEquals(112, MainScreen.state);
        // Splitting on a newline followed by "40 " gives one piece more than the number of such
        // lines after the first, so exactly one request 40 was logged.
        assertEquals(1, Device.serverLog().split("\n40 ", -1).length - 1);
    }

    @Test
    public void f_frameCountZeroReadsNothingAfterTheCount() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5000);
        out.writeInt(0);
        out.writeInt(77);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // With flag 0x10 and a frame count of zero, only the two ints are read, leaving 77 next,
        // and waitForLoading does not hold for the 5000 in the minimum's place.
        MainScreen.readState(0x10, in);
        assertEquals(77, in.readInt());
        long start = System.currentTimeMillis();
        MainScreen.waitForLoading();
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void z_installPromptWhenTheVersionIsTooOld() throws Exception {
        open(3);
        Device.waitFor(() -> MainScreen.state == 113, 5000);
        assertTrue(MainScreen.installUrl.endsWith("cid=5001;cver=1.0.0"));
        // The left soft key opens the install link, then the MIDlet ends: its frames stop.
        Device.press(Keys.LEFT_SOFT);
        // Midlet.now staying unchanged over 200 ms shows the frame loop has stopped.
        long now = com.mobiletribe.mtclient.core.Midlet.now;
        Thread.sleep(200);
        assertEquals(now, com.mobiletribe.mtclient.core.Midlet.now);
    }
}
