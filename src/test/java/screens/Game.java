package screens;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import component.Screen;

/**
 * Test helper: starts FerryMan in MicroEmulator without a display, in this
 * JVM, and presses its keys as the phone does.
 */
public final class Game {
	/**
	 * Negative codes are the soft and arrow keys; positive ones are ASCII digits, 50 being '2'.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1,
			LEFT = -3, RIGHT = -4, FIRE = -5, KEY_2 = 50,
			KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

	/**
	 * Set before Headless starts so a second call never launches another MIDlet.
	 */
	private static boolean started;

	/** Starts the MIDlet once; it stays on the splash until a key. */
	public static void start() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--resizableDevice", "240", "320",
					"--appclassloader", "system", "--rms", "memory",
					"midlet.FerryMan" });
			waitFor(() -> current() instanceof SplashCanvas);
		}
	}

	public static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/**
	 * Shows the main menu: answers the splash with fire, or returns to the
	 * menu through the game's own command.
	 */
	static MainMenuScreen mainMenu() {
		if (!started) {
			start();
			((SplashCanvas) current()).keyPressed(FIRE);
		} else {
			Screen.enqueueEvent(5, 132);
		}
		// Waits for the queue to drain as well, so the command is fully handled.
		waitFor(() -> GameCanvas.currentScreen instanceof MainMenuScreen
				&& Screen.events.isEmpty());
		settle();
		return (MainMenuScreen) GameCanvas.currentScreen;
	}

	/** Picks an item of the main menu. */
	static MainMenuScreen choose(int item) {
		MainMenuScreen menu = mainMenu();
		// Sets the index directly rather than stepping with keys, then fires it with 5.
		menu.menuIndex = item;
		press(KEY_5);
		return menu;
	}

	/** Presses keys on the game canvas, each handled before the next. */
	static void press(int... keys) {
		for (int key : keys) {
			((GameCanvas) current()).keyPressed(key);
			settle();
		}
	}

	/** Waits until events are handled, transitions and rowing are over. */
	static void settle() {
		waitFor(() -> {
			if (GameCanvas.transitionRunning || !Screen.events.isEmpty()) {
				return false;
			}
			if (GameCanvas.currentScreen instanceof FerryScreen) {
				FerryScreen level = (FerryScreen) GameCanvas.currentScreen;
				// Both at -1 means the boat is not rowing.
				return level.boatMoveLeft == -1 && level.boatMoveRight == -1;
			}
			return true;
		});
	}

	/** Waits for the level on screen to start, without its delay, and for its start's work. */
	static FerryScreen level() {
		waitFor(() -> GameCanvas.currentScreen instanceof FerryScreen);
		settle();
		FerryScreen level = (FerryScreen) GameCanvas.currentScreen;
		waitFor(() -> {
			level.startTime = 0;
			// tick above 0 means at least one frame has run since the start.
			return level.started && level.tick > 0;
		});
		return level;
	}

	/** Reads a field that the test's package cannot see. */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			// Needed for private fields of classes in other packages.
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		// Fails after 15 seconds, polling every 10 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
