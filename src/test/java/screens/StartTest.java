/*
 * Walks the splash from its sound question to the main menu: in state 1 RIGHT_SOFT sets sound 0,
 * FIRE sets 3 and moves to state 2, then the logo script plays to its last frame, the splash stops
 * and GameCanvas takes over with the main menu and its tune.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashAsksForSoundThenShowsTheMainMenu() {
		Game.start();
		SplashCanvas splash = (SplashCanvas) Game.current();
		assertEquals(1, splash.state);
		splash.keyPressed(Game.RIGHT_SOFT);
		assertEquals(0, GameCanvas.soundLevel);
		splash.keyPressed(Game.FIRE);
		assertEquals(3, GameCanvas.soundLevel);
		assertEquals(2, splash.state);

		// the logo animation plays through to the main menu
		Game.waitFor(() -> splash.frame == splash.script.length - 1);
		Game.waitFor(() -> Game.current() instanceof GameCanvas);
		Game.waitFor(() -> GameCanvas.currentScreen instanceof MainMenuScreen);
		assertTrue(splash.stopped);
		// the main-menu tune is made
		Game.waitFor(() -> GameCanvas.music != null);
	}
}
