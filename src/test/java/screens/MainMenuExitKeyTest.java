/*
 * On the main menu one right soft key press ends the MIDlet, with no dialog between, and sets
 * FerryMan.exitRequested.
 */
package screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import midlet.FerryMan;

public class MainMenuExitKeyTest {
	@Test
	public void rightSoftKeyEndsTheGame() {
		Game.mainMenu();
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof FerryMan));
		assertTrue(FerryMan.exitRequested);
	}
}
