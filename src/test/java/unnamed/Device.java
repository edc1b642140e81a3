package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import com.mobiletribe.mtclient.core.Midlet;

/** Test helper: runs the MIDlet on MicroEmulator's headless device, and the server stand-in. */
public final class Device {
    public static int port = 8080;
    private static Process server;

    /** Starts the server stand-in of stubs/ on a free port; the MIDlet started next talks to it. */
    public static void startServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // The java launcher runs the single source file directly.
        server = new ProcessBuilder(java, "stubs/CommunityServer.java", String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls until a connection succeeds, for at most 30 seconds.
        waitFor(() -> {
            try (Socket socket = new Socket("localhost", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 30000);
    }

    /** Starts the MIDlet from the JAD, with the given key/value pairs already in its record stores. */
    public static void start(String... stored) throws Exception {
        // The JAD must hold "localhost:8080" as written, or the MIDlet keeps talking to port 8080.
        String jad = new String(Files.readAllBytes(new File("target/Program.jad").toPath()), "UTF-8")
                .replace("localhost:8080", "localhost:" + port);
        File jadFile = File.createTempFile("program", ".jad");
        Files.write(jadFile.toPath(), jad.getBytes("UTF-8"));
        Headless headless = new Headless();
        // The emulator is private to Headless and is reached by reflection.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        // With "--rms memory", record stores live in memory, so each start begins with only the
        // pairs saved below.
        List<String> params = new ArrayList<>(Arrays.asList("--rms", "memory", "--usesystemclassloader",
                "--propertiesjad", jadFile.getPath(), Midlet.class.getName()));
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // Pairs are saved as key, value after initParams and before initMIDlet, so they are there
        // when the MIDlet starts; an odd count throws.
        for (int i = 0; i < stored.length; i += 2) {
            Storage.save(stored[i], Texts.fromString(stored[i + 1]));
        }
        // This is set before start; press waits six frames, 6 × 20 = 120 ms.
        Midlet.frameDelay = 20;
        common.initMIDlet(true);
        // These are the start states the tests expect: 5 for a stored client, 13 on a first start,
        // 10 after an error.
        waitFor(() -> MainScreen.state == 5 || MainScreen.state == 13 || MainScreen.state == 10, 30000);
    }

    /** The server stand-in, a run that registered client 5001 and remembered its facebook login,
     *  and that login made on the ring (fire on the centre, fire in the popup). */
    public static void startLoggedIn() throws Exception {
        startServer();
        start("CLIENT_ID", "5001", "PORTAL_3", "anna\nanna99", "PORTAL_2", "anna.y\nsecret");
        waitFor(() -> MainScreen.mainMenu.isIdle(), 5000);
        press(Keys.FIRE);
        waitFor(() -> MainScreen.portalLoginMenu.isIdle(), 5000);
        press(Keys.FIRE);
        waitFor(() -> PortalScreen.activePortal == 3 && MainScreen.mainMenu.isIdle(), 5000);
    }

    /** What reached the server stand-in: a line "id arg text" a request. */
    public static String serverLog() throws Exception {
        try (Scanner in = new Scanner(new URL("http://localhost:" + port + "/log").openStream()).useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Presses and releases each key, and lets the frames that follow take it. */
    public static void press(int... codes) throws Exception {
        // The current displayable must be the GameCanvas, or the cast throws.
        Canvas canvas = (Canvas) Display.getDisplay(Midlet.instance).getCurrent();
        for (int code : codes) {
            ((GameCanvas) canvas).keyPressed(code);
            ((GameCanvas) canvas).keyReleased(code);
            Thread.sleep(Midlet.frameDelay * 6L);
        }
    }

    /** Types the keypad keys of the digits, waiting out the multi-tap time between letters. */
    public static void type(String... letters) throws Exception {
        for (String keys : letters) {
            for (char c : keys.toCharArray()) {
                press(c);
            }
            // A pause longer than the multi-tap time makes the next group start a new letter.
            Thread.sleep(1100);
        }
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one already true returns at once; afterwards the
            // test fails with "timed out" once the deadline passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
