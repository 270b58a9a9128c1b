package component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.ImageLoader;
import util.SoundPlayer;
import util.SpriteSheet;

/**
 * ListMenu is a panel showing a title bar and a list of menu-items.
 */
public final class ListMenu extends Panel
{
	/**
	 * titleMode 0 hides the title, 1 centers it, and anything above 1 scrolls it as a clipped
	 * marquee.
	 */
	String title;
	int titleMode;
	/**
	 * Prompt for multiple lines' text.
	 */
	String[][] pages;
	/**
	 * The index of selected page and prompts's Y offset.
	 */
	int pageIndex, textX, visibleLines, textScrollY;
	/**
	 * Is prompts trimmed because of limited space.
	 */
	boolean truncated, autoPage;
	/**
	 * The maximum number of prompts' lines to be shown.
	 */
	int maxLines=5, timeoutCode, frameCounter;
	/**
	 * The menu-items hosted by the components.
	 */
	MenuItem[] items;
	/**
	 * The index of current selected item.
	 */
	int selected=0;
	/**
	 * The number of menu-items.
	 */
	byte itemCount;
	/**
	 * The number of items' lines should be presented.
	 */
	int visibleItems=5;
	/**
	 * The index of the first item displayed on the panel.
	 */
	public int topIndex=0;
	/**
	 * Whether it is a scrollable list or not.
	 */
	public boolean scrollable;
	/**
	 * The mode of the timer.
	 */
	int timerMode;
	/**
	 * The counter.
	 */
	long lastTickTime;
	int countdown;
	/**
	 * The background image.
	 */
	Image background;
	/**
	 * The icon sprite-sheet.
	 */
	static SpriteSheet iconSet;
	/**
	 * The notifier player.
	 */
	static SoundPlayer audioPlayer;
	static int soundLevel;
	
	/**
	 * Widths under 114 are raised to 114, and the panel is always centered horizontally on the
	 * 240-pixel screen.
	 */
	public ListMenu(int width)
	{
		
		// Ensure panel's minimum width
		if(width<114)
			width=114;
		this.width=width;
		// Prompt lines are centered in the slack left once whole CJK characters fill width minus
		// 24. With width 114 and 16-pixel characters, 5 fit, so textX is (114-80)>>1 = 17.
		int characterPerLine=(this.width-24)/cjkCharWidth;
		this.textX=this.width-characterPerLine*cjkCharWidth>>1;
		//Create menu-item buffer
		items = new MenuItem[5];
		// The icon sheet is static, so the first menu builds it and every later menu shares it.
		if (iconSet == null)
		{
			//Create sprite-sheet
			iconSet = new SpriteSheet(ImageLoader.loadImage("g"), 6);
			//Add icon frames
			for (int i = 0; i < 3; i++)
				iconSet.addFrame(3 * i, 8, 3, 9);
			for (int i = 0; i < 3; i++)
				iconSet.addFrame(3 * i, 0, 3, 8);
		}
		// x = (240 - width) >> 1, so width 114 gives 63.
		x = screenWidth - this.width >> 1;
	}

	/**
	 * Set notifier player.
	 * 
	 * @param player
	 *            The player.
	 */
	public static final void setAudioPlayer(SoundPlayer player)
	{
		audioPlayer = player;
	}

	/**
	 * Set prompts.
	 * 
	 * @param text
	 *            The prompts text.
	 */
	public final void setText(String text)
	{
		// A null text keeps the previous prompt.
		if (text == null)
			return;
		// Only one page is ever built here, so auto paging can only cycle back to this same page.
		this.pages = new String[1][];// Create prompts buffer
		this.pages[0] = TextWrapper.wrapText(text, this.width - 24);//Format prompts
		if (pages == null)
			return;
		// Text longer than maxLines shows maxLines rows at a time, and tick scrolls it.
		if (this.pages[0].length <= this.maxLines)
		{
			visibleLines = this.pages[0].length;
			truncated = false;
		} 
		else
		{
			visibleLines = maxLines;
			truncated = true;
			frameCounter = 0;// Reset counter
		}
		autoPage = false;
		// The panel holds 8 rows. relayout runs only when the items no longer fit beside the
		// title, prompt and timer rows. textScrollY is not reset here, so a new text starts at the
		// current scroll offset.
		this.pageIndex = 0;
		// Relayout
		if (visibleLines > 0
				&& (scrollable ? visibleItems : itemCount)> 8
						- ((titleMode > 0 ? 1 : 0) + visibleLines + (timerMode == 2
								|| timerMode == 3 ? 1 : 0)))
			this.relayout();
		// Set panel's proper height
		this.height =itemHeight
				* ((scrollable ? visibleItems : itemCount)
						+ (titleMode > 0 ? 1 : 0) + visibleLines + (timerMode == 2
						|| timerMode == 3 ? 1 : 0)) + 24;// Reposition the panel
		// Height is one row per visible item, title, prompt line and timer line, plus 12 pixels of
		// padding above and below. A title, 2 prompt lines and 3 items give 26*6+24 = 180, so y =
		// (320-180)>>1 = 70.
		this.y = screenHeight - height >> 1;
	}

	public final void setBackground(Image image)
	{
		this.background = image;
	}

	/**
	 * Add a menu-item at the last position.
	 * 
	 * @param id
	 *            The ID and event ID of the item.
	 * @param text
	 *            The label text of the item.
	 */
	public final void addItem(int id, String text)
	{
		// The buffer holds five items, so any further items are dropped silently.
		if (itemCount < 5)
		{
			items[itemCount] = new MenuItem(id, text, true);
			itemCount++;// Increase item count
		} 
		// Once items exceed visibleItems the list scrolls. scrollable is never set back to false.
		if (itemCount > 0)
		{
			// Set scrollable mode
			if (itemCount > visibleItems)
				scrollable = true;
			// Relayout
			if ((scrollable ? visibleItems : itemCount) > 8
					- (titleMode > 0 ? 1 : 0) - visibleLines
					- (timerMode == 2 || timerMode == 3 ? 1 : 0))
				this.relayout();
		}
		// This is the same height rule as in setText, so the panel re-centers vertically after
		// each added item.
		height =itemHeight
				* ((scrollable ? visibleItems : itemCount)
						+ (titleMode > 0 ? 1 : 0) + visibleLines + (timerMode == 2
						|| timerMode == 3 ? 1 : 0)) + 24;// Reposition the panel
		this.y = screenHeight - height >> 1;
	}

	/**
	 * Set text of specified item.
	 * 
	 * @param index
	 *            The item's index.
	 * @param label
	 *            The text.
	 */
	public final void setItemText(int index, String label)
	{
		// Out-of-range indexes are ignored.
		if (index >= 0 && index < itemCount)
			items[index].label = label;
	}

	/**
	 * Select previous item.
	 */
	public final void selectPrevious()
	{
		// -1 means nothing is selected, and the first move then picks item 0 without checking
		// enabled. The loop exits only on an enabled item, so at least one item must be enabled.
		if (selected != -1)
			for (;;)
			{
				selected--;
				// Wrapping keeps the window in view. With 7 items and 5 visible, going up from 0
				// selects 6 and sets topIndex to 2.
				if (selected < 0)
					selected = itemCount - 1;
				if (selected < topIndex)
					topIndex--;
				else if (selected >= topIndex + visibleItems)
					topIndex = selected - visibleItems + 1;
				if (items[selected].enabled)
					break;
			}
		else
			selected = 0;
		this.playFeedback();// Effect
	}

	/**
	 * Select next item.
	 */
	public final void selectNext()
	{
		if (selected != -1)
			for (;;)
			{
				selected++;
				// Wrapping past the end selects 0, and the branch below snaps the window back to
				// the top.
				if (selected >= itemCount)
					selected = 0;
				if (selected >= topIndex + visibleItems)
					topIndex++;
				else if (selected < topIndex)
					topIndex = selected;
				if (items[selected].enabled)
					break;
			}
		else
			selected = 0;
		this.playFeedback();// Effect
	}

	public final void tick()
	{
		// Process countdown-timer events
		switch (timerMode)
		{
		case 1:// Count down
			// While lastTickTime is still 0, the first tick already counts a second. Once
			// countdown drops below 0, the timeout is queued again every second.
			if (System.currentTimeMillis() - lastTickTime >= 1000)
			{
				lastTickTime = System.currentTimeMillis();
				countdown--;
				if (countdown < 0)
					Screen.enqueueEvent(5, timeoutCode);// Enqueue timeout
													// event
			}
			break;
		case 2:
			// Mode 2 spends its first tick starting the clock, and it fires the timeout at zero
			// rather than below it.
			if (lastTickTime == 0)
			{
				lastTickTime = System.currentTimeMillis();
				break;
			}
			if (System.currentTimeMillis() - lastTickTime >= 1000)
			{
				lastTickTime = System.currentTimeMillis();
				countdown--;
				if (countdown <= 0)
					Screen.enqueueEvent(5, timeoutCode);// Enqueue timeout
													// event
			}
			break;
		}
		// After a reset the prompt stays still for 41 ticks before scrolling or paging. Otherwise
		// frameCounter keeps growing and drives the title marquee.
		if (frameCounter > 40)
		{
			if (truncated)
			{
				// The prompt rises one pixel per tick. Once the last line is off the top, the page
				// wraps. With 8 lines this happens when textScrollY reaches -207.
				textScrollY--;// Scroll prompts
				// Scroll to next page
				if (pages != null && pages[pageIndex] != null
						&& 2 - textScrollY > itemHeight * pages[pageIndex].length)
				{
					if (autoPage)// Show next page
					{
						// ++pageIndex followed by the modulo wraps the last page back to 0.
						pageIndex = ++pageIndex % pages.length;// Choose next
																// page
						// Set vars for new page
						if (pages[pageIndex].length <= maxLines)
						{
							visibleLines = pages[pageIndex].length;
							truncated = false;
						} 
						else
						{
							visibleLines = maxLines;
							truncated = true;
						}
						frameCounter = 0;// Reset counter
					}
					// Restarting at maxLines rows minus one (26*5-1 = 129) makes the text rise
					// again from the bottom of the clip.
					textScrollY = itemHeight * maxLines - 1;// Reset scroll offset
				}
			} 
			else if (autoPage)// Show next page
			{
				pageIndex = ++pageIndex % pages.length;// Choose next page
				// Set vars for new page
				if (pages[pageIndex].length <= maxLines)
				{
					visibleLines = pages[pageIndex].length;
					truncated = false;
				} 
				else
				{
					visibleLines = maxLines;
					truncated = true;
				}
				frameCounter = 0;// Reset counter
			}
		}
		frameCounter++;
	}

	/**
	 * Type 2 and type 4 events are always consumed. Any other type returns false so the caller can
	 * pass it on.
	 */
	public final boolean handleEvent(Event event)
	{
		if (event.type == 2)
		{
			// When a countdown-timer expires
			if (timerMode == 1)
			{
				// In timer mode 1, any such event ends the countdown immediately.
				Screen.enqueueEvent(5, timeoutCode);// Enqueue timeout event
				return true;
			}
			switch (event.code)
			{
			case 3:
			case 13:
				if (itemCount > 0)
					this.selectPrevious();// Select previous item
				break;
			case 6:
			case 17:
				if (selected >= 0 && selected < itemCount
						&& items[selected].enabled)
				{
					// The chosen item travels as the event data, and its id is the event code.
					Screen.enqueueEventWithData(5, items[selected].id, items[selected]);
					this.playFeedback();// Effect
				}
				break;
			case 9:
			case 14:
				if (itemCount > 0)
					this.selectNext();// Select next item
				break;
			default:
			}
			return true;
		} 
		else if (event.type == 4)
		{
			// When CountdownTimer expired
			if (timerMode == 1)
			{
				Screen.enqueueEvent(5, timeoutCode);// Enqueue timeout
												// event
				return true;
			}
			if (event.code == 18)
			{
				// A left soft-key code of -1 means unset, so the key falls back to firing the
				// selected item.
				if (leftKeyCode >= 0)// Enqueue left soft-key event
					Screen.enqueueEvent(5, leftKeyCode);
				else if (selected >= 0 && selected < itemCount)// Enqueue the
																// selected
																// item event
				{
					Screen.enqueueEventWithData(5, items[selected].id, items[selected]);
					this.playFeedback();// Effect
				}
			} 
			else if (event.code == 19)// Enqueue right soft-key event
			{
				if(rightKeyCode >= 0){
					Screen.enqueueEvent(5, rightKeyCode);
				}
			}
			return true;
		} 
		else
		{
			return false;
		}
	}

	public final void paint(Graphics g)
	{
		if (background != null)// Draw background
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		else
		{// Draw default background
			// Without an image, grey lines are drawn on every odd row, from 1 to 321.
			g.setColor(0xCCCCCC);
			for (int y = screenHeight >> 1; y >= 0; y--)
				g.drawLine(0, (y << 1) + 1, screenWidth, (y << 1) + 1);
		}
		Painter.drawShadedBox(g, x, y, width, height, backColor);//Draw background box
		// Draw title
		if (titleMode > 1)
		{
			if (title != null)
			{
				g.setColor(0xffff00);
				// The clip is saved and restored so that the items and soft keys drawn later are
				// not cut to the title row.
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				//Set clip-area
				g.setClip(x + 12 + 4, y + 12,
						width - 24 - 8, itemHeight);
				// Every 10 frames the marquee drops one leading character and wraps after length+1
				// steps. "Menu" goes from whole down to empty and repeats every 50 frames.
				g.drawString(title.substring(frameCounter/ 10 % (title.length() + 1)), x + 12 + 4, y
						+ 12 + baselineOffset, Graphics.TOP | Graphics.LEFT);
				//Clear clip-area
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		} 
		else if (titleMode > 0 && title != null)
		{
			g.setColor(0xffff00);
			g.drawString(title, x + (width >> 1), y + 12 + baselineOffset, Graphics.TOP | Graphics.HCENTER);
		}
		// Draw prompts
		if (pages != null && visibleLines > 0)
		{
			// The clip limits prompt lines to visibleLines rows, so lines shifted outside that
			// band by textScrollY stay hidden.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			//Set clip-area
			g.setClip(x, y + 12 + itemHeight
					* (titleMode > 0 ? 1 : 0), width, itemHeight
					* visibleLines - 1);
			//Draw prompts lines
			g.setColor(0xffffff);
			for (int i = pages[pageIndex].length - 1; i >= 0; i--)
				if (pages[pageIndex][i] != null)
					g.drawString(pages[pageIndex][i], x + textX, y + 12
							+ itemHeight
							* (i + (titleMode > 0 ? 1 : 0))
							+ baselineOffset + textScrollY, Graphics.TOP | Graphics.LEFT);
			//Clear clip-area
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		//Draw background box for selected item
		if (selected >= 0 && selected< itemCount)
			Painter.fillBox(g, x + 3, y + 12 + itemHeight
					* (selected-topIndex + (titleMode > 0 ? 1 : 0) + visibleLines
							+ (timerMode == 2 || timerMode == 3 ? 1 : 0)), width - 6, itemHeight);
		// Draw items
		for (int i=topIndex; i< (scrollable ? topIndex+visibleItems  : itemCount); i++){
			if(items[i].enabled){
				g.setColor(0);
			}
			else{
				g.setColor(0x888888);
			}
			// Items sit below the title, prompt and timer rows. While scrolling, the first row is
			// items[topIndex].
			g.drawString(items[i].label , x + (width>>1) , y + 12
					+ itemHeight
					* (i-topIndex + (titleMode > 0 ? 1 : 0) +visibleLines+ (timerMode == 2 || timerMode == 3 ? 1 : 0))
					+ baselineOffset, Graphics.TOP | Graphics.HCENTER);
		}
		//Draw arrow for scrolling line
		if (scrollable && itemCount>0 && selected < itemCount - 1)
		{
			int c;// Set color
			// Arrow brightness follows the selection. Selected 2 of 5 gives 255*2/5 = 102, so the
			// color is 0x666666. The arrow is hidden once the last item is selected.
			int grayValue = 255* selected /itemCount;
			c = grayValue << 16 | grayValue << 8 | grayValue;
			// The arrow goes in the row just below the last visible item, and direction 0 points
			// down.
			Painter.drawArrow(g, x + (width >> 1), y + 12 + itemHeight
					* ((scrollable ? visibleItems : itemCount) + (titleMode > 0 ? 1 : 0) + visibleLines + (timerMode == 2
							|| timerMode == 3 ? 1 : 0)), 0, c);// Draw arrow
		}
		paintSoftKeys(g);// Paint soft-keys buttons
		// Animation advances once per paint, so scrolling, the marquee and the countdown checks
		// run at the paint rate.
		this.tick();
	}

	/**
	 * Effect for screen's operation
	 */
	public final void playFeedback()
	{
		// A sound that is already playing is not restarted, and nothing plays while soundLevel is
		// 0.
		if (ListMenu.soundLevel > 0 && ListMenu.audioPlayer != null
				&& !ListMenu.audioPlayer.isPlaying())
			ListMenu.audioPlayer.play();//Play notifier sound
	}

	/**
	 * Release resources the screen host.
	 */
	public final void release()
	{
		// items becomes null, so the menu must not be painted or edited after release.
		this.pages = null;//Clear prompts buffer
		items = null;//Clear item menu
		background = null;//Clear background buffer
		System.gc();//Force collecting garbage
	}
	
	/**
	 * The title row, timer row, prompt lines and items share 8 rows. This reads pages[0], so a
	 * text must be set before it runs. When the items alone overflow, the prompt is capped at half
	 * the free rows (at least 1) and the items get the rest. A title plus a timer leave 6 rows, so
	 * 3 prompt lines and 3 items.
	 */
	void relayout()
	{
		//Calculate the height of usable space
		int occupiedLines = 0;
		if (titleMode > 0)
			occupiedLines++;
		if (timerMode == 2 || timerMode == 3)
			occupiedLines++;
		//===================Adjust layout===================
		if ((scrollable ? visibleItems : itemCount) > 8
				- occupiedLines)//=====Case one: inadequate space=====
		{
			//Adjust layout
			if (visibleLines > 8 - occupiedLines >> 1)
			{
				maxLines = 8 - occupiedLines >> 1;
				if(maxLines<=0)
					maxLines=1;
				if (pages[0].length <= maxLines)
				{
					visibleLines = pages[0].length;
					truncated = false;
				} 
				else
				{
					visibleLines = maxLines;
					truncated = true;
					frameCounter = 0;
				}
			}
			visibleItems = 8 - occupiedLines - visibleLines;
			//Adjust layout
			if (itemCount > visibleItems)
			{
				scrollable = true;
			}
		} 
		else//=====Case two: adequate space=====
		{
			//Adjust layout
			if ((scrollable ? visibleItems : itemCount) > 8
					- occupiedLines - 1)
			{
				// When the items would leave no row for the prompt, they are cut to half the free
				// rows, at least 2.
				visibleItems = 8 - occupiedLines >> 1;
				if(visibleItems<=2)
					visibleItems=2;
				if (itemCount > visibleItems)
				{
					scrollable = true;
				}
			}
			// The prompt gets what remains, at least 1. A title and 3 fixed items leave 8-1-3 = 4
			// lines.
			maxLines = 8 -occupiedLines
					- (scrollable ? visibleItems : itemCount);
			if(maxLines<=0)
				maxLines=1;
			if (pages[0].length <= maxLines)
			{
				visibleLines = pages[0].length;
				truncated = false;
			} 
			else
			{
				visibleLines = maxLines;
				truncated = true;
				frameCounter = 0;
			}
		}
	}
}
