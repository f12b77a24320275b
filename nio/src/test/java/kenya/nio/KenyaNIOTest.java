/*
 * Checks KenyaNIO reading from an in-memory stream: typed reads in sequence, that isEOF takes no
 * input away from later reads, and that numeric reads skip other tokens and throw at the end of
 * the stream.
 */
package kenya.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class KenyaNIOTest {

	private static IKenyaNIO on(String text) {
		// getBytes uses the platform default charset, which suffices for these ASCII inputs.
		return KenyaNIO.get(new ByteArrayInputStream(text.getBytes()));
	}

	@Test
	public void readsEachKindInTurnThenEnds() {
		IKenyaNIO in = on("42 2.5 word  x\n");
		assertEquals(42, in.readInt());
		assertEquals(2.5, in.readDouble(), 0.0);
		assertEquals("word", in.readString());
		// Two spaces come before x, yet readChar returns x.
		assertEquals('x', in.readChar());
		// The trailing newline is still unread, so the end is reached only after one more
		// readChar.
		assertFalse(in.isEOF());
		in.readChar();
		assertTrue(in.isEOF());
	}

	@Test
	public void isEOFLeavesTheNextReadItsWholeInput() {
		IKenyaNIO in = on("hello 41");
		// Calling isEOF first does not take the h away from readChar.
		assertFalse(in.isEOF());
		assertEquals('h', in.readChar());
		assertFalse(in.isEOF());
		assertEquals("ello", in.readString());
		assertFalse(in.isEOF());
		assertEquals(41, in.readInt());
		assertTrue(in.isEOF());
	}

	@Test
	public void skipsTokensThatAreNotNumbersAndFailsAtTheEnd() {
		IKenyaNIO in = on("abc -3.9 def");
		// abc is skipped and -3.9 is read as the int -3.
		assertEquals(-3, in.readInt());
		try {
			// Only def is left, so readDouble reaches the end and throws, after which isEOF is
			// true.
			in.readDouble();
			fail("read past the end of the stream");
		} catch (RuntimeException expected) {
			assertTrue(in.isEOF());
		}
	}
}
