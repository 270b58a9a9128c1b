/*
 * Checks TextWrapper.wrapText on a running host, because text widths come from the host's fonts: a
 * newline always splits a line, and long text is broken so that each line fits the given width.
 */
package component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import screens.Game;

public class TextWrapperTest {
	@BeforeClass
	public static void startHost() {
		// fonts come from the host
		Game.start();
	}

	@Test
	public void breaksAtNewLinesAndAtTheWidth() {
		assertArrayEquals(new String[] { "ab", "cd" },
				TextWrapper.wrapText("ab\ncd", 200));

		String text = "The ferryman carries the animals across the river";
		// The width of "The ferryman" is narrower than the sentence, so wrapping must give several
		// lines after the "x" line.
		int width = TextWrapper.textWidth("The ferryman");
		String[] lines = TextWrapper.wrapText("x\n" + text, width);
		assertEquals("x", lines[0]);
		assertTrue(lines.length > 3);
		StringBuffer joined = new StringBuffer();
		for (int i = 1; i < lines.length; i++) {
			assertTrue(TextWrapper.textWidth(lines[i]) <= width);
			joined.append(lines[i]);
		}
		// The wrapped lines joined with nothing between them give back the sentence exactly, so
		// breaking neither drops nor adds characters.
		assertEquals(text, joined.toString());
	}
}
