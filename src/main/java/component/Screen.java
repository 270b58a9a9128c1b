package component;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class is the root class of a hierarchy of panels.
 */
public abstract class Screen
{
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	//The width of CJK character.
	public static final byte cjkCharWidth = (byte) font.stringWidth("一");
	//The height of character.
	public static final byte charHeight = (byte) font.getHeight();
	//The height of a line in a panel.
	public static final byte itemHeight = 27-1;
	//The offset of baseline from the top of a line.
	public static final byte baselineOffset = (byte) (itemHeight+1-font.getHeight()>>1);
	//The width and height of the screen.
	public static final int screenWidth=240;
	/**
	 * Layout assumes a fixed 240x320 screen rather than the device size.
	 */
	public static final int screenHeight=320;
	
	/**
	 * The size and position of soft-keys.
	 */
	public static final int softKeyWidth=50;
	public static final int softKeyHeight=30;
	/**
	 * The soft keys occupy the bottom 30 pixels, starting at y 290.
	 */
	public static final int softKeyTop=screenHeight-softKeyHeight;
	/**
	 * The event queue.
	 */
	public static final Vector events = new Vector();
	/**
	 * The color of background.
	 */
	protected int backColor = 0x175BB0;
	/**
	 * The label and event code of soft-keys.
	 */
	protected String leftLabel;
	protected String rightLabel;
	/**
	 * -1 means no event is bound to that key.
	 */
	protected int leftKeyCode = -1;
	protected int rightKeyCode = -1;
	/**
	 * Enqueue an event.
	 * 
	 * @param type
	 *            the type of the event.
	 * @param code
	 *            the code of the event.
	 */
	public static final void enqueueEvent(int type, int code)
	{
		// One static queue is shared by every screen, and ListMenu posts its outgoing events here
		// as type 5.
		events.addElement(new Event(type, code));
	}

	/**
	 * Enqueue an event with a data-object.
	 * 
	 * @param type
	 *            the type of the event.
	 * @param code
	 *            the code of the event.
	 * @param data
	 *            the data-object of the event.
	 */
	public static final void enqueueEventWithData(int type, int code,
			Object data)
	{
		events.addElement(new Event(type, code, data));
	}

	public abstract boolean handleEvent(Event event);

	public abstract void paint(Graphics g);

	public abstract void release();

	/**
	 * Set label and event code of left key.
	 * 
	 * @param code
	 *            The event code event fired when left key is pressed.
	 * @param label
	 *            The label text.
	 */
	public final void setLeftSoftKey(int code, String label)
	{
		this.leftKeyCode = code;
		this.leftLabel = label;
	}

	/**
	 * Set label and event code of right key.
	 * 
	 * @param code
	 *            The event code event fired when right key is pressed.
	 * @param label
	 *            The label text.
	 */
	public final void setRightSoftKey(int code, String label)
	{
		this.rightKeyCode = code;
		this.rightLabel = label;
	}

	/**
	 * Draw a button box.
	 * 
	 * @param g
	 *            The graphics.
	 * @param x
	 *            The X position of the button box.
	 * @param y
	 *            The Y position of the button box.
	 * @param width
	 *            The width of the button box.
	 * @param height
	 *            The height of the button box.
	 */
	public static final void drawButton(Graphics g, int x, int y, int width,
			int height)
	{
		Painter.drawOutlinedBox(g, x, y, width, height, 0xAA80AA, 0x882288);
	}

	/**
	 * Paint soft-keys.
	 * 
	 * @param g
	 *            the graphics.
	 */
	public final void paintSoftKeys(Graphics g)
	{
		// A button appears only when its label is set, even if a key code is bound.
		if (leftLabel != null)// Draw button box
		{
			drawButton(g, 0, softKeyTop, softKeyWidth, softKeyHeight);// Set color
			g.setColor(0xffffff);// Draw label
			g.drawString(leftLabel, softKeyWidth >> 1, softKeyTop + 2
					+ baselineOffset, Graphics.TOP | Graphics.HCENTER);
		}
		if (rightLabel != null)// Draw button box
		{
			drawButton(g, screenWidth - softKeyWidth, softKeyTop,
					softKeyWidth, softKeyHeight);// Set color
			g.setColor(0xffffff);// Draw label
			g.drawString(rightLabel, screenWidth - (softKeyWidth >> 1), softKeyTop + 2
					+ baselineOffset, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * This does nothing by default, and subclasses may override it.
	 */
	public void onFocus()
	{
	}
}
