/*
 * Splash canvas shown before the game. It has its own thread that repaints every 100 ms while
 * state is 1, and at each script row's delay once state is 2. In state 1 it draws a start prompt.
 * A soft key sets GameCanvas.soundLevel (0 or 3) and switches to state 2, a scripted three-column
 * logo animation. Each state-2 paint advances one script row. On the last row it waits a second,
 * starts the ferryMan thread, marks the game ready, stops its loop and calls showGame.
 */
package screens;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.FerryMan;
import util.ImageLoader;

public final class SplashCanvas extends Canvas implements Runnable {
	FerryMan ferryMan;
	private Image[] cmccImages;

	Image[] logoImages;
	Image background = null;
	int bgHeight;
	int bgWidth;
	Image logoText1 = null;
	Image logoText2 = null;
	
	private Image gameLogo;

	boolean stopped;
	int screenWidth = 240;
	int screenHeight = 320;
	int frame;
	public int state;
	/**
	 * Column centre x values for drawScene, which adds the background offset to them. colXAlt is
	 * used by drawRow without that offset.
	 */
	int[] colX = { 41, 118, 195};
	int[] colXAlt = { 41, 156, 299};
	int[] offsets = { 16, 14, 5, 1, -3, -2, 5 };
	int[] yOffsets = { 18, 15, -2, 0 };
	int baseY = 40;
	public static int frameDelay = 40;
	// per frame: image index and y offset for each of the three columns
	int[][] script = {
			{ 2, offsets[6], 0, offsets[6], 1, offsets[6], 500 },
			{ 2, offsets[2], 0, offsets[2], 1, offsets[2], frameDelay },
			{ 2, offsets[1], 0, offsets[1], 1, offsets[1], frameDelay },
			{ 2, offsets[0], 0, offsets[0], 1, offsets[0], frameDelay, 2 },

			{ -1, yOffsets[0], -1, yOffsets[0], -1, yOffsets[0], frameDelay },
			{ -1, yOffsets[0], 5, yOffsets[0], -1, yOffsets[0], frameDelay },
			{ -1, yOffsets[0], 5, yOffsets[1], -1, yOffsets[0], frameDelay },
			{ -1, yOffsets[0], 5, yOffsets[2], -1, yOffsets[0], frameDelay },
			{ -1, yOffsets[0], 5, yOffsets[3], -1, yOffsets[0], frameDelay },
			{ -1, yOffsets[0], 5, yOffsets[0], -1, yOffsets[0], frameDelay },
			{ -1, yOffsets[0], 5, yOffsets[1], 5, yOffsets[0], frameDelay, 1 },
			{ -1, yOffsets[0], 5, yOffsets[2], 5, yOffsets[1], frameDelay },
			{ 5, yOffsets[0], 5, yOffsets[3], 5, yOffsets[2], frameDelay },
			{ 5, yOffsets[1], 5, yOffsets[0], 5, yOffsets[3], frameDelay },
			{ 5, yOffsets[2], 5, yOffsets[1], 5, yOffsets[0], frameDelay },
			{ 5, yOffsets[3], 5, yOffsets[2], 5, yOffsets[1], frameDelay },
			{ 5, yOffsets[0], 5, yOffsets[3], 5, yOffsets[2], frameDelay },
			{ 5, yOffsets[1], 5, yOffsets[0], 5, yOffsets[3], frameDelay },

			{ 5, yOffsets[2], 2, offsets[0], 5, yOffsets[0], frameDelay },
			{ 5, yOffsets[3], 2, offsets[1], 5, yOffsets[1], frameDelay },
			{ 5, yOffsets[0], 2, offsets[2], 5, yOffsets[2], frameDelay },
			{ 5, yOffsets[1], 2, offsets[3], 5, yOffsets[3], frameDelay },
			{ 5, yOffsets[2], 2, offsets[4], 5, yOffsets[0], frameDelay },
			{ 5, yOffsets[3], 2, offsets[5], 5, yOffsets[1], frameDelay },
			{ 3, offsets[0], 2, offsets[6], 5, yOffsets[2], frameDelay },
			{ 3, offsets[1], 2, offsets[6], 5, yOffsets[3], frameDelay },
			{ 3, offsets[2], 2, offsets[6], 5, yOffsets[0], frameDelay },
			{ 3, offsets[3], 2, offsets[6], 5, yOffsets[1], frameDelay },
			{ 3, offsets[4], 2, offsets[6], 5, yOffsets[2], frameDelay },
			{ 3, offsets[5], 2, offsets[6], 5, yOffsets[3], frameDelay },
			{ 4, offsets[0], 2, offsets[6], 3, offsets[6], frameDelay },
			{ 4, offsets[1], 2, offsets[6], 3, offsets[6], frameDelay },
			{ 4, offsets[2], 2, offsets[6], 3, offsets[6], frameDelay },
			{ 4, offsets[6], 2, offsets[6], 3, offsets[6], 0 } };

		public SplashCanvas(FerryMan ferryMan) {
		this.ferryMan = ferryMan;
		setFullScreenMode(true);
		state = 1;
		ImageLoader.loadImage("bbx");
		new Thread(this).start();
		loadImages();
	}

	/**
	 * -7 and -22 turn sound off (level 0), while -5, -6, -20 and -21 turn it on (level 3). Any
	 * other key leaves the prompt showing.
	 */
	protected final void keyPressed(int keyCode) {
		switch (keyCode) {

		case -22:
		case -7:
			state = 2;
			GameCanvas.soundLevel = 0;
			break;
		case -5:
		case -6:
		case -20:
		case -21:
			state = 2;
			GameCanvas.soundLevel = 3;
		}
	}

	protected final void paint(Graphics gc) {
		switch (state) {
		case 1:
			drawStartPrompt(gc);
			break;
		case 2:
			// frame is incremented before drawing, so row 0 is never painted: rows 1-2 use drawRow
			// and later rows use drawScene.
			if (frame < script.length - 1) {
				frame++;
				if (frame < 3) {
					drawRow(gc);
				} else {
					drawScene(gc);
				}
			}
			try {
				if (frame == script.length - 1) {
					Thread.sleep(1000);
					new Thread(ferryMan).start();
					FerryMan.gameReady = true;
					stopped = true;
					ferryMan.showGame();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		default:
		}
	}

	public final void run() {
		while (!stopped) {
			repaint();
			serviceRepaints();
			try {
				// The delay comes from the row just painted. For example, row 0 holds the thread
				// for 500 ms before the first state-2 paint.
				Thread.sleep(state == 2 ? script[frame][6] : 100L);
			} catch (Exception e) {
			}
			System.gc();
		}
	}

	public final void loadImages() {
		cmccImages = new Image[2];
		try {
			background = Image.createImage("/logo/bg.png");
			gameLogo = Image.createImage("/logo/g_logo.png");
			bgWidth = background.getWidth();
			bgHeight = background.getHeight();
			logoImages = new Image[6];

			for (int i = 0; i < cmccImages.length; ++i) {
				cmccImages[i] = Image.createImage("/logo/cmccsofr" + i + ".png");
			}

			for (int i = 0; i < 6; ++i) {
				logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
			}

			logoText1 = Image.createImage("/logo/logo51.png");
			logoText2 = Image.createImage("/logo/logo52.png");
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * adjustX = (screenWidth - bgWidth) >> 1, because subtraction binds tighter than the shift.
	 * For example, (240 - 200) >> 1 = 20 centres a 200 px background.
	 */
	public final void drawScene(Graphics gc) {
		gc.setColor(0);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		int adjustX = screenWidth - bgWidth >> 1;
		int adjustY = screenHeight - bgHeight >> 1;
		gc.drawImage(background, adjustX, adjustY, 0);

		for (int i = 0; i < 3; i++) {
			if (script[frame][i * 2] == -1) {
				continue;
			}

			int col = colX[i];
			if (script[frame][i * 2] == 3) {
				col = colX[0];
			} else if (script[frame][i * 2] == 4) {
				col = colX[2];
			}

			// For the text index, logoText1 is drawn only when the column's y offset equals
			// yOffsets[0], and logoText2 (20 px lower) only when it equals yOffsets[2]. Other
			// offsets draw nothing for that frame, so the text appears only on some frames as the
			// offsets cycle.
			if (script[frame][i * 2] == 5) {
				int[] textXOffsets = { 0, -1, -1 };

				// draw TEXT
				if (script[frame][i * 2 + 1] == yOffsets[0]) {
					gc.drawImage(logoText1, col + textXOffsets[i] + adjustX,
							baseY + adjustY, Graphics.TOP | Graphics.HCENTER);
				} else if (script[frame][i * 2 + 1] == yOffsets[2]) {
					gc.drawImage(logoText2, col + textXOffsets[i] + adjustX,
							baseY + adjustY + 20, Graphics.TOP | Graphics.HCENTER);
				}
			} else if (frame > 3) {
				gc.drawImage(logoImages[script[frame][i * 2]], col + adjustX,
						script[frame][i * 2 + 1] + 95 + adjustY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/**
	 * Draws all three columns from script[frame] with no -1 or text handling, centred at colXAlt
	 * and the y offset + 90.
	 */
	public final void drawRow(Graphics gc) {
		gc.setColor(0);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		int adjustX = screenWidth - bgWidth >> 1;
		int adjustY = screenHeight - bgHeight >> 1;
		gc.drawImage(background, adjustX, adjustY, 0);

		for (int i = 0; i < 3; ++i) {
			gc.drawImage(logoImages[script[frame][i * 2]], colXAlt[i],
					script[frame][i * 2 + 1] + 90 + adjustY, Graphics.HCENTER | Graphics.VCENTER);
		}

	}

	/**
	 * With the default 240x320 size, the logo's bottom edge is 100 px above the screen bottom and
	 * the prompt's bottom edge is at y = 70. The two images sit in the bottom corners with an 8 px
	 * margin.
	 */
	public final void drawStartPrompt(Graphics gc) {
		gc.setColor(0x000000);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		gc.drawImage(gameLogo, screenWidth >> 1, screenHeight -100, Graphics.BOTTOM | Graphics.HCENTER);
		int point = screenHeight - 250;
		gc.setColor(0xffffff);
 		gc.drawString("B\u00e2\u0323t \u00e2m thanh?", screenWidth >> 1, point, Graphics.BOTTOM | Graphics.HCENTER);

		gc.drawImage(cmccImages[0], 8, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
		gc.drawImage(cmccImages[1], screenWidth - 8, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
