package component;

import java.util.Vector;

/**
 * Render a given string into several lines to match the available width,
 * splitting long text into several strings (lines), and splitting strings on
 * new-lines('\n') too.
 */
public final class TextWrapper
{
	public static final int textWidth(String text)
	{
		return Screen.font.stringWidth(text);
	}

	/**
	 * Wrap text.
	 * 
	 * @param sourceText
	 *            The text.
	 * @param maxWidth
	 *            The maximum width allowed.
	 * @return The text lines.
	 */
	public static final String[] wrapText(String sourceText, int maxWidth)
	{
		int lineBegin = 0;
		StringBuffer currentLine = null;
		int lastBreakPoint = 0;
		Vector textLines = new Vector();
		currentLine = new StringBuffer();
		int localMaxWidth = 0;
		// Text that fits maxWidth as a whole is split only at '\n', and lineBegin then moves to
		// the end so the loop below is skipped. In this path a trailing '\n' yields an empty last
		// line, and "" yields one empty line.
		if (textWidth(sourceText) <= maxWidth)
		{
			boolean done = false;
			while (!done)
			{
				int lineEnd = sourceText.indexOf('\n', lineBegin);
				if (lineEnd == -1)
				{ // no more '\n'
					textLines.addElement(sourceText.substring(lineBegin,
							sourceText.length()));
					lineBegin = sourceText.length();
					done = true;
				} 
				else
				{
					textLines.addElement(sourceText.substring(lineBegin, lineEnd));
					lineBegin = lineEnd + 1;
					done = lineEnd == -1;
				}
			}
		}
		// Otherwise characters are added one at a time. A character that makes the line too wide
		// is removed and retried on a fresh line. maxWidth must fit at least one character, or the
		// loop never advances.
		for (int c = lineBegin; c < sourceText.length(); c++)
		{
			if (sourceText.charAt(c) == '\n')
			{
				textLines.addElement(currentLine.toString());
				currentLine = new StringBuffer();
				continue;
			}
			currentLine.append(sourceText.charAt(c));
			if (textWidth(currentLine.toString()) > maxWidth)
			{
				currentLine.setLength(currentLine.length() - 1);
				c--;// step back one character
				textLines.addElement(currentLine.toString());
				currentLine = new StringBuffer();
			}
			// The final line is kept only if it is non-empty, so a '\n' at the very end adds no
			// blank line here.
			if (c + 1 == sourceText.length() && currentLine.length() > 0)
				textLines.addElement(currentLine.toString());
		}
		String[] textBrokenLines = new String[textLines.size()];
		for (int c = 0; c < textLines.size(); c++)
			textBrokenLines[c] = (String) textLines.elementAt(c);
		return textBrokenLines;
	}
}
