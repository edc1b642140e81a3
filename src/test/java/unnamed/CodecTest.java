/*
 * Round-trips byte and short arrays through MainScreen's length-prefixed writers and readers over
 * in-memory streams. It also checks that the readers reject a negative length and run out of input
 * when a length is larger than the data. Each test writes its own buffer and reads it back through
 * in, so the tests share no state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

/** The readBytes/readShorts codec of the server replies and its error paths. */
public class CodecTest {
    /**
     * toByteArray takes a copy, so the reader sees only what was written before this call.
     */
    private static DataInputStream in(ByteArrayOutputStream bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void bytesLongerThanTheFirstBufferComeBackWhole() throws IOException {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps every 256 values, so 300 becomes 44; a copy shifted by anything but a
            // multiple of 256 would not match.
            data[i] = (byte) i;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        MainScreen.writeBytes(out, data);
        // The null marker comes after the long array, so the second read finds it only if the
        // first read consumed exactly 10000 bytes.
        MainScreen.writeBytes(out, null);
        DataInputStream in = in(bytes);
        assertArrayEquals(data, MainScreen.readBytes(in));
        assertNull(MainScreen.readBytes(in));
    }

    @Test(expected = IOException.class)
    public void negativeByteLengthThrows() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(-5);
        MainScreen.readBytes(in(bytes));
    }

    @Test(expected = EOFException.class)
    public void falseLargeLengthFailsWhileReading() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // EOFException is a subclass of IOException, so a plain IOException thrown for the length
        // itself would fail this test.
        out.writeInt(Integer.MAX_VALUE);
        out.write(new byte[100]);
        MainScreen.readBytes(in(bytes));
    }

    @Test
    public void shortsRoundTripAndEmptyReadsAsNull() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        MainScreen.writeShorts(out, new short[] { 1, -1, 300 });
        MainScreen.writeShorts(out, new short[0]);
        MainScreen.writeShorts(out, null);
        out.writeShort(-2);
        DataInputStream in = in(bytes);
        assertArrayEquals(new short[] { 1, -1, 300 }, MainScreen.readShorts(in));
        assertNull(MainScreen.readShorts(in));
        assertNull(MainScreen.readShorts(in));
        try {
            MainScreen.readShorts(in);
            throw new AssertionError("negative length read");
        } catch (IOException expected) {
            assertEquals(0, in.available());
        }
    }
}
