/*
 * Shows a scrollable text dialog with an optional title and a choice of scroll indicator. setSize
 * and setTitle work out how many wrapped lines fit, and setText wraps the text to the usable
 * width. So setSize must come before setTitle, and both setSize and setScrollType before setText.
 * handleEvent moves scrollOffset a page at a time and turns soft keys into menu events. paint
 * draws the box, the indicator, the title (scrolling it when too wide), then the visible lines,
 * and bumps scrollTick each frame.
 */
package component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a dialog box with message displayed. scroll bar is provided.
public final class MessageBox extends Screen {
	public static int titleColor = 0xFFFF40;
	public static int textColor = 0xFFFFFF;
	public static byte lineSpacing = 2;
	
	int originX, originY;
	int width, height;
	String title;
	/**
	 * 0 means no title, 1 a title that fits and is centred, and 17 (16|1) a title too wide, which
	 * paint scrolls because it tests >1 before >0.
	 */
	int titleFlag;//if OUT of box,use scroll display.
	int scrollOffset;
	int lineCount, visibleLines;
	String[] lines;
	int scrollType;
	Image scrollThumb;
	Image background;
	/**
	 * Counts paint calls; the scrolling title moves one character every 10 ticks.
	 */
	int scrollTick;
	// height of the title row, as setSize() and setTitle() reserve it
	int titleHeight = charHeight + lineSpacing * 2;
	
	/**
	 * Sets the size of the box.
	 */
	final public void setSize(int w, int h) {
		width = w;
		height = h;
		// Reserves 8 px of border plus a title row when one is set; e.g. with charHeight 12 and
		// height 100, (100-8-16)/14 = 5 lines.
		visibleLines = (height - 8
				- (titleFlag > 0 ? charHeight + lineSpacing * 2 : 0))
				/ (charHeight + lineSpacing);
	}


	/**
	 * Selects how the scroll position is shown: 1 arrows below the box,
	 * 2 a bar on the right, 3 the thumb image on the right.
	 */
	final public void setScrollType(int type) {
		scrollType = type;
	}


	/**
	 * Sets the title.
	 */
	final public void setTitle(String title) {
		if (title != null) {
			this.title = title;
			titleFlag = 1;
			// The title is scrolled when it is wider than the box less 24 px of margin.
			if(TextWrapper.textWidth(title)>width-16-8){
				titleFlag = 16|1;
			}
		}
		visibleLines = (height - 8
				- (titleFlag > 0 ? charHeight + lineSpacing * 2 : 0))
				/ (charHeight + lineSpacing);
	}


	final public void setBackground(Image image) {
		background = image;
	}


	/**
	 * Set the text to be displayed in this message box.
	 */
	final public void setText(String text) {
		if (text == null) {
			return;
		}
		// Wraps to the box width less 8 px, and 4 px more for the right-hand indicator column
		// whenever scrollType exceeds 1.
		lines = TextWrapper.wrapText(text, width - 8
				- (scrollType > 1 ? 4 : 0));
		if (lines != null)
			lineCount = lines.length;
	}


	// key clicks (type 2) scroll the text by one page up or down;
	// soft keys (type 4) post their assigned menu events (type 5).
	final public boolean handleEvent(Event e) {
		if (e.type == 2) {
			switch (e.code) {
			case 3:
			case 13:
				// A page move happens only if it stays in range; with 12 lines and 5 visible,
				// scrollOffset steps 0, 5, 10 and stops there.
				if (scrollOffset - visibleLines >= 0) {
					scrollOffset -= visibleLines;
				}
				break;
			case 9:
			case 14:
				if (scrollOffset + visibleLines < lineCount) {
					scrollOffset += visibleLines;
				}
				break;
			default:
			}
			return true;
		} else if (e.type == 4) {
			if (e.code == 18) {
				// Only a non-negative stored soft-key code is posted as a type 5 event.
				if (leftKeyCode >= 0) {
					enqueueEvent(5, leftKeyCode);
				}
			} else if (e.code == 19) {
				if (rightKeyCode >= 0) {
					enqueueEvent(5, rightKeyCode);
				}
			}
			return true;
		}
		return false;
	}


	final public void paint(Graphics g) {

		if (background != null) {
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		// Scroll type 1 grows the box by 15 px to hold the arrows below the text.
		Painter.drawShadedBox(g, originX, originY, width,
				scrollType == 1 ? height + 15 : height,
				backColor);

		switch (scrollType) {
		case 1:
			if (scrollOffset != 0) {
				// The last argument is scaled to 0..255; with 12 lines at offset 5 the up arrow
				// gets 7*255/12 = 148.
				Painter.drawArrow(g, screenWidth >> 1, originY + height, 2,
						scrollOffset + visibleLines < lineCount ? (lineCount
								- scrollOffset) * 255
								/ lineCount : 0);
			}
			if (scrollOffset + visibleLines < lineCount) {
				Painter.drawArrow(g, screenWidth >> 1, originY + height + 5, 0,
						scrollOffset + visibleLines < lineCount ? (scrollOffset + 1)
								* 255
								/ lineCount : 255);
			}
			break;
		case 2:
			g.setColor(0);
			g.drawRect(originX + width - 4 - 1, originY + 4, 5, height + 1);
			g.setColor(0xff6600);
			// The 25 px thumb is placed at scrollOffset*(height-25)/lineCount, or pinned to the
			// bottom on the last page; height 100, 12 lines, offset 5 gives 31.
			g.fillRect(originX + width - 4, originY + 4 + 1
					+ (scrollOffset + visibleLines < lineCount ? scrollOffset
							* (height - 25) / lineCount : height - 25), 4, 25);
			break;
		case 3:
			if (scrollThumb != null) {
				g.drawImage(scrollThumb, originX + width - 2, originY
						+ (scrollOffset + visibleLines < lineCount ? scrollOffset
								* (height - 25) / lineCount
								: height - 25), Graphics.TOP | Graphics.RIGHT);
			}
			break;
		}
		if(titleFlag>1){
			if (title != null) {
				g.setColor(titleColor);
				int px=g.getClipX();
				int py=g.getClipY();
				int pw=g.getClipWidth();
				int ph=g.getClipHeight();
				g.setClip(originX+8, originY+8-4, width-16, titleHeight);
				// On a 5-character title at scrollTick 37 this draws substring(3); index 5 yields
				// an empty string before the text restarts.
				g.drawString(title.substring(scrollTick/10%(title.length()+1)),
							originX+8, originY+8-4+baselineOffset,
								Graphics.TOP|Graphics.LEFT);
				g.setClip(px, py, pw, ph);
			}
			
		}else if(titleFlag>0){
			if (title != null) {
				g.setColor(titleColor);
				g.drawString(title, originX + (width >> 1), originY + 8 - 4
						+ baselineOffset, Graphics.TOP | Graphics.HCENTER);
			}
		}

		if (lines != null && lineCount != 0) {
			int t;
			// Each row t is drawn (charHeight+lineSpacing)*(t-scrollOffset) below the title row,
			// and rows past lineCount are skipped.
			for (t = scrollOffset + visibleLines - 1; t >= scrollOffset; t--) {
				if (t < lineCount) {
					g.setColor(textColor);
					g.drawString(lines[t], originX + 4,
							originY + 8 - 4
									+ (titleFlag > 0 ? charHeight + lineSpacing
											* 2 : 0)
									+ (charHeight + lineSpacing)
									* (t - scrollOffset), Graphics.TOP
									| Graphics.LEFT);
				}
			}
		}
			// Drawn again after the text with colour -1.
			Painter.drawShadedBox(g, originX, originY, width,
					scrollType == 1 ? height + 15 : height, -1);
			paintSoftKeys(g);
			advanceScroll();
	}

	public final void advanceScroll(){
		scrollTick++;
	}
	
	public final void release() {
		int t = 0;
		title = null;
		// lineCount is left unchanged; paint still guards on lines being non-null.
		for (t = 0; t < lineCount; t++) {
			lines[t] = null;
		}
		lines = null;
		background = null;
		System.gc();
	}


}
