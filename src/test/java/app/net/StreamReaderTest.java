/*
 * Checks the stream helpers. StreamReader reads a big-endian int, as written by DataOutputStream,
 * and a string of a given length. StreamToString reads a UTF-8 body of a given byte length and
 * returns null when the stream ends early.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StreamReaderTest {
    @Test
    public void readsWhatWasWritten() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Written big-endian as the bytes 12 34 56 78.
        out.writeInt(0x12345678);
        out.writeBytes("abc");
        InputStream in = new ByteArrayInputStream(bytes.toByteArray());
        assertEquals(0x12345678, StreamReader.readInt(in));
        assertEquals("abc", StreamReader.readString(in, 3));
        // an int that arrives in two reads
        InputStream split = new SequenceInputStream(new ByteArrayInputStream(new byte[]{0x12, 0x34}),
                new ByteArrayInputStream(new byte[]{0x56, 0x78, 0x7f}));
        assertEquals(0x12345678, StreamReader.readInt(split));
        // The trailing 0x7f still being there shows that readInt took exactly four bytes.
        assertEquals(0x7f, split.read());

        // The length is in bytes, not characters: "héllo" is 6 bytes in UTF-8 because é takes two.
        byte[] text = "héllo".getBytes(StandardCharsets.UTF_8);
        assertEquals("héllo", StreamToString.readString(new ByteArrayInputStream(text), (long) text.length));
        // a body shorter than its announced length reads as nothing
        assertNull(StreamToString.readString(new ByteArrayInputStream(text), text.length + 1L));
    }
}
