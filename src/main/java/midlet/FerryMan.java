/*
 * Is the application entry point. The constructor loads the shared background and builds one
 * GameCanvas, held in a static field. It sets quitRequested so run() keeps from refreshing until
 * showGame clears it. startApp shows the splash screen until gameReady is set. run() then drives
 * the frame loop until exitRequested, and then quits.
 */
package midlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import screens.GameCanvas;
import screens.SplashCanvas;

import util.ImageLoader;

public class FerryMan extends MIDlet implements Runnable {
	public static Random random = new Random();

	public static boolean exitRequested = false;
	public static boolean gameReady = false;

	/**
	 * Static, so a later construction reuses the existing canvas instead of building a new one.
	 */
	private static GameCanvas gameScreen = null;

	Display display;

	public FerryMan() {
		String cid = System.getProperty("CID");
		if (cid != null) {
			try {
				Byte.parseByte(cid);
			} catch (Exception e) {
			}
		}

		System.out.println("Dance:"
				+ Runtime.getRuntime().freeMemory());
		display = Display.getDisplay(this);
		if (GameCanvas.backImage == null) {
			GameCanvas.backImage = ImageLoader.loadImage("back");

		}
		System.out.println("Dance:"
				+ Runtime.getRuntime().freeMemory());
		if (gameScreen == null) {
			System.gc();
			gameScreen = new GameCanvas(this);
		}
		System.out.println("Dance:"
				+ Runtime.getRuntime().freeMemory());
		// Keeps run() from calling refresh until showGame makes the canvas current.
		GameCanvas.quitRequested = true;
	}


	protected final void startApp() {

		if (gameReady) {
			showGame();
		} else {
			display.setCurrent(new SplashCanvas(this));
		}
	}

	public final void showGame() {
		Display.getDisplay(this).setCurrent(gameScreen);
		GameCanvas.quitRequested = false;
	}


	public final void quit() {
		random = null;
		destroyApp(true);
		notifyDestroyed();
	}


	protected final void pauseApp() {
	}


	protected final void destroyApp(boolean unconditional) {
		if (gameScreen != null) {
			gameScreen.clearAll();
			gameScreen = null;
		}
		System.gc();
	}

	public final void run() {
		long now, spent;
		// The menu is shown and music started once, before the first frame.
		gameScreen.showMenu();
		gameScreen.playMusic();
		while (!exitRequested) {
			now = System.currentTimeMillis();
			if (!GameCanvas.quitRequested) {
				if (gameScreen != null) gameScreen.refresh();
			}
			spent = System.currentTimeMillis() - now;
			// keep each frame at least 80 ms long
			if (spent < 80L) {
				try {
					// A refresh taking 30 ms is followed by a 50 ms sleep, capping the loop at
					// about 12 frames a second.
					Thread.sleep(80L - spent);
				} catch (Exception e) {
				}
			}

		}
		// Leaving the loop tears down the canvas and ends the MIDlet.
		quit();
	}
}
