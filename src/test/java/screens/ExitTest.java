/*
 * Drives the last of the seven main-menu items through the running game: the dialog it opens first
 * closes without ending the game, then a second opening confirms, which saves the settings to the
 * "FerryMan" record store and replaces the MIDlet.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import component.ListMenu;
import midlet.FerryMan;

public class ExitTest {
	@Test
	public void confirmSavesTheSettingsAndEndsTheGame() throws Exception {
		MainMenuScreen menu = Game.choose(6);
		assertTrue(menu.activeDialog instanceof ListMenu);
		// "Huy bo" closes the dialog
		Game.press(Game.KEY_8, Game.KEY_5);
		assertNull(menu.activeDialog);
		assertFalse(FerryMan.exitRequested);

		// Sound level 0 is set before confirming, so byte 1 of record 1, read below, must hold 0
		// after the save.
		GameCanvas.soundLevel = 0;
		Game.press(Game.KEY_5);
		// "Xac dinh" saves and ends
		Game.press(Game.FIRE);
		// The exit is seen when the current MIDlet is no longer a FerryMan; the record store is
		// read only after that.
		Game.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof FerryMan));
		assertTrue(FerryMan.exitRequested);
		RecordStore store = RecordStore.openRecordStore("FerryMan", false);
		assertEquals(0, store.getRecord(1)[1]);
		store.closeRecordStore();
	}
}
