/*
 * Static helpers that draw onto a MIDP Graphics: a flat filled box, a shaded box with lighter top
 * bands and darker bottom bands inside a three-colour border, an outlined box with cut corners, a
 * small triangular arrow, and digit strings taken from a sprite sheet. The digit font, its first
 * frame and the digit spacing are shared static state, so setDigitFont has to run before
 * drawNumber, which otherwise returns without drawing. Every method changes the Graphics colour
 * and does not restore it.
 */
package component;

import javax.microedition.lcdui.Graphics;

import util.SpriteSheet;

public final class Painter
{
	/**
	 * The digit font.
	 */
	public static SpriteSheet digitFont;
	/**
	 * Frame index of the glyph for '0'; digit d is drawn from frame digitBase + d, so the sheet
	 * needs ten consecutive digit frames starting there.
	 */
	private static int digitBase;
	/**
	 * The space between digits.
	 */
	public static int digitSpacing;

	public static final void fillBox(Graphics g, int x, int y, int width,
			int height)
	{
		// Zero size passes this check, but fillRect then draws nothing.
		if (width < 0 || height < 0)
			return;// Can't draw box less than 0x0
		g.setColor(0x4488);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Draw highlighted box.
	 */
	public static final void drawShadedBox(Graphics g, int x, int y, int width,
			int height, int c)
	{
		// Ensure proper size
		if (width < 4 || height < 4)
			return;// Can't draw box less than 4x4
		// Draw top highlight band
		if (c >= 0)
		{
			// Splits c into 8-bit channels; highlights add per-channel offsets clamped at 255 and
			// shadows subtract offsets clamped at 0. For the default back colour 0x175BB0, r=23,
			// gr=91 and b=176, so the top-centre band becomes (39,141,214). A negative c skips the
			// whole fill, leaving only the border.
			int r = (c & 0xff0000) >> 16, gr = (c & 0xff00) >> 8, b = (c & 255);
			//=====Draw top-center area=====
			g.setColor(r + 16 > 255 ? 255 : r + 16, gr + 50 > 255 ? 255 : gr
					+ 50, b + 38 > 255 ? 255 : b + 38);
			// Highlight bands fill rows 3–4 and 5–7, starting three pixels in from the left edge.
			g.fillRect(x + 3, y + 3, width - 4, 2);
			//=====Draw top-side area=====
			g.setColor(r + 5 > 255 ? 255 : r + 5, gr + 33 > 255 ? 255 : gr + 33,
					b + 17 > 255 ? 255 : b + 17);
			g.fillRect(x + 3, y + 5, width - 4, 3);
			//=====Draw center area=====
			g.setColor(c);
			// The centre spans height-16 rows from row 8, so a 24-pixel box gets an 8-row centre
			// (rows 8–15). For boxes shorter than 17 pixels the height is zero or negative, and
			// fillRect draws nothing.
			g.fillRect(x + 3, y + 8, width - 4, height - 4
					- (8 + 4));
			//=====Draw bottom-side area=====
			g.setColor(r - 5 < 0 ? 0 : r - 5, gr - 17 < 0 ? 0 : gr - 17,
					b - 17 < 0 ? 0 : b - 17);
			g.fillRect(x + 3, y + height - 10, width - 4, 4);
			//=====Draw bottom-center area=====
			g.setColor(r - 16 < 0 ? 0 : r - 16, gr - 34 < 0 ? 0 : gr - 34,
					b - 34 < 0 ? 0 : b - 34);
			g.fillRect(x + 3, y + height - 6, width - 4, 3);
		}
		//=====Draw border=====
		g.setColor(0x2B89B8);
		// The border is drawn after the fill, so it paints over the band edges. It forms three
		// nested outlines (outer, middle and inner colours), and the short diagonals cut each
		// corner to give a rounded look.
		g.drawLine(x + 3, y, x + width - 4, y);
		g.drawLine(x + 3, y + height - 1, x + width - 4, y + height - 1);
		g.drawLine(x, y + 3, x, y + height - 4);
		g.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 4);
		g.drawLine(x + 1, y + 2, x + 2, y + 1);
		g.drawLine(x + width - 3, y + 1, x + width - 2, y + 2);
		g.drawLine(x + 2, y + height - 2, x + 1, y + height - 3);
		g.drawLine(x + width - 3, y + height - 2, x + width - 2, y + height - 3);
		//=====Draw middle edge line=====
		g.setColor(0x3EA7F4);
		g.drawLine(x + 4, y + 1, x + width - 5, y + 1);
		g.drawLine(x + 4, y + height - 2, x + width - 5, y + height - 2);
		g.drawLine(x + 1, y + 4, x + 1, y + height - 5);
		g.drawLine(x + width - 2, y + 4, x + width - 2, y + height - 5);
		g.drawLine(x + 1, y + 3, x + 3, y + 1);
		g.drawLine(x + width - 4, y + 1, x + width - 2, y + 3);
		g.drawLine(x + 3, y + height - 2, x + 1, y + height - 4);
		g.drawLine(x + width - 4, y + height - 2, x + width - 2, y + height - 4);
		//=====Draw inner edge line=====
		g.setColor(0x44B3FF);
		g.drawLine(x + 3, y + 2, x + width - 4, y + 2);
		g.drawLine(x + 3, y + height - 3, x + width - 4, y + height - 3);
		g.drawLine(x + 2, y + 3, x + 2, y + height - 4);
		g.drawLine(x + width - 3, y + 3, x + width - 3, y + height - 4);
	}

	/**
	 * Draw outlined box.
	 */
	public static final void drawOutlinedBox(Graphics g, int x, int y,
			int width, int height, int outlineColor, int fillColor)
	{
		// Ensure proper size
		if (width < 10 || height < 10)
			return;// Can't draw box smaller than 10x10
		// Draw default back color
		if (fillColor >= 0)
		{
			// The fill is inset by 2 pixels so the outline ring drawn afterwards frames it. A
			// negative fillColor leaves the interior undrawn.
			g.setColor(fillColor);//Fill inner area
			g.fillRect(x + 2, y + 2, width - 4, height - 4);
		}
		//=====Draw outline=====
		g.setColor(outlineColor);
		g.drawLine(x + 3, y, x + width - 4, y);
		g.drawLine(x + 3, y + height - 1, x + width - 4, y + height - 1);
		g.drawLine(x, y + 3, x, y + height - 4);
		g.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 4);
		g.drawLine(x + 1, y + 2, x + 2, y + 1);
		g.drawLine(x + width - 3, y + 1, x + width - 2, y + 2);
		g.drawLine(x + 2, y + height - 2, x + 1, y + height - 3);
		g.drawLine(x + width - 3, y + height - 2, x + width - 2, y + height - 3);
		g.drawLine(x + 4, y + 1, x + width - 5, y + 1);
		g.drawLine(x + 4, y + height - 2, x + width - 5, y + height - 2);
		g.drawLine(x + 1, y + 4, x + 1, y + height - 5);
		g.drawLine(x + width - 2, y + 4, x + width - 2, y + height - 5);
		g.drawLine(x + 1, y + 3, x + 3, y + 1);
		g.drawLine(x + width - 4, y + 1, x + width - 2, y + 3);
		g.drawLine(x + 3, y + height - 2, x + 1, y + height - 4);
		g.drawLine(x + width - 4, y + height - 2, x + width - 2, y + height - 4);
		// These extra diagonals close the gaps between the two corner diagonals in each corner.
		g.drawLine(x + 2, y + 3, x + 3, y + 2);
		g.drawLine(x + 2, y + height - 4, x + 3, y + height - 3);
		g.drawLine(x + width - 4, y + 2, x + width - 3, y + 3);
		g.drawLine(x + width - 4, y + height - 3, x + width - 3, y + height - 4);
	}

	/**
	 * Draw arrow.
	 */
	public static final void drawArrow(Graphics g, int x, int y, int direction,
			int color)
	{
		//Setup pen color
		g.setColor(color);
		//Draw arrow
		for (int i = 0; i < 4; i++)
			switch (direction)
			{
			// Each case draws four lines that shrink by two pixels per step, giving a triangle
			// whose apex marks the direction. In case 0 the rows run from x-3..x+3 at y-1 to a
			// single pixel at y+2, so it points down; case 1 points right, case 2 up, case 3 left.
			// Any other direction draws nothing.
			case 0:
				g.drawLine(x - 3 + i, y - 1 + i, x + 3 - i, y - 1 + i);
				break;
			case 1:
				g.drawLine(x - 1 + i, y - 3 + i, x - 1 + i, y + 3 - i);
				break;
			case 2:
				g.drawLine(x - 3 + i, y + 1 - i, x + 3 - i, y + 1 - i);
				break;
			case 3:
				g.drawLine(x + 1 - i, y - 3 + i, x + 1 - i, y + 3 - i);
				break;
			}
	}

	/**
	 * Set digit font.
	 * 
	 * @param font
	 *            the font.
	 * @param space
	 *            the space between digits.
	 * @param base
	 *            the font's base.
	 */
	public static final void setDigitFont(SpriteSheet font, int space, int base)
	{
		// Overwrites the shared font state for every later drawNumber call.
		Painter.digitBase = base;
		Painter.digitFont = font;
		Painter.digitSpacing = space;
	}

	/**
	 * Draw numbers.
	 */
	public static final void drawNumber(Graphics g, String text, int x, int y,
			int anchor)
	{

		// Ensure proper operation
		if (digitFont == null || text == null)
			return;
		//Draw digits
		switch (anchor)
		{
		// The anchor picks the layout, and only these six single constants match; a combined value
		// such as TOP|LEFT draws nothing. The step between digits is the size of the digitBase
		// frame plus digitSpacing.
		case Graphics.TOP:
			for (int i = text.length() - 1; i >= 0; i--)
			{
				// A character maps to its frame through its offset from '0'.
				digitFont.drawFrame(g, digitBase + (text.charAt(i) - '0'), x, y
						+ i * (digitFont.getFrameHeight(digitBase) + digitSpacing));
			}
			break;
		case Graphics.HCENTER:
			for (int i = text.length() - 1; i >= 0; i--)
			{
				// Shifts the row left by half the length; for "123" with step w, the digits land
				// at x-w, x and x+w.
				digitFont.drawFrame(g, digitBase + (text.charAt(i) - '0'), x
						+ (i - (text.length() >> 1)) * (digitFont.getFrameWidth(digitBase) + digitSpacing), y);
			}
			break;
		case Graphics.VCENTER:
			for (int i = text.length() - 1; i >= 0; i--)
			{
				digitFont.drawFrame(g, digitBase + (text.charAt(i) - '0'), x, y
						+ (i - (text.length() >> 1)) * (digitFont.getFrameHeight(digitBase) + digitSpacing));

			}
			break;
		case Graphics.LEFT:
			for (int i = text.length() - 1; i >= 0; i--)
			{
				digitFont.drawFrame(g, digitBase + (text.charAt(i) - '0'), x + i
						* (digitFont.getFrameWidth(digitBase) + digitSpacing), y);
			}
			break;
		case Graphics.RIGHT:
			for (int i = text.length() - 1; i >= 0; i--)
			{
				// Ends the row at x; for "12" with step w, the digits start at x-2w and x-w.
				digitFont.drawFrame(g, digitBase + (text.charAt(i) - '0'), x
						+ (i - text.length()) * (digitFont.getFrameWidth(digitBase) + digitSpacing), y);
			}
			break;
		case Graphics.BOTTOM:
			for (int i = text.length() - 1; i >= 0; i--)
			{
				digitFont.drawFrame(g, digitBase + (text.charAt(i) - '0'), x,
						y + (i - text.length()) * (digitFont.getFrameHeight(digitBase) + digitSpacing));
			}
			break;
		}
	}

	/**
	 * Free up unused memories.
	 */
	public static final void collectGarbage()
	{
		// Only a request to the VM to collect garbage; it gives no guarantee memory is freed.
		System.gc();
	}
}
