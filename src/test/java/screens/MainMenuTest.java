/*
 * Drives the running game's main menu by key: moving among its seven items, starting a new game or
 * the saved level, and opening the sound, help and about dialogs, each held in activeDialog until
 * closed.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import component.ListMenu;
import component.MessageBox;

public class MainMenuTest {
	@Test
	public void keysCycleTheSevenItems() {
		MainMenuScreen menu = Game.mainMenu();
		menu.menuIndex = 0;
		// From 0, KEY_4 wraps to 6 and KEY_6 wraps back to 0; RIGHT twice then LEFT ends on 1.
		Game.press(Game.KEY_4);
		assertEquals(6, menu.menuIndex);
		Game.press(Game.KEY_6);
		assertEquals(0, menu.menuIndex);
		Game.press(Game.RIGHT, Game.RIGHT, Game.LEFT);
		assertEquals(1, menu.menuIndex);
	}

	@Test
	public void newGameStartsTheFirstLevel() {
		// Difficulty 4 is set first so the test shows that a new game resets it to 0.
		GameCanvas.difficulty = 4;
		Game.choose(0);
		Game.level();
		assertEquals(0, GameCanvas.difficulty);
	}

	@Test
	public void continuePlaysTheSavedLevel() {
		GameCanvas.difficulty = 3;
		MainMenuScreen menu = Game.mainMenu();
		// The menu opens on index 1, so FIRE continues the saved difficulty 3, shown as level "4".
		assertEquals(1, menu.menuIndex);
		Game.press(Game.FIRE);
		assertEquals("4", Game.level().levelText);
		assertEquals(3, GameCanvas.difficulty);
	}

	@Test
	public void soundDialogTurnsSoundOffAndOn() {
		MainMenuScreen menu = Game.choose(2);
		assertTrue(menu.activeDialog instanceof ListMenu);
		// KEY_8 then KEY_5 picks the second option, sound 0; FIRE picks the first, sound 3; either
		// closes the dialog.
		Game.press(Game.KEY_8, Game.KEY_5);
		assertEquals(0, GameCanvas.soundLevel);
		assertNull(menu.activeDialog);
		Game.choose(2);
		Game.press(Game.FIRE);
		assertEquals(3, GameCanvas.soundLevel);
		assertNull(menu.activeDialog);
	}

	@Test
	public void helpPagesAndASoftKeyClosesIt() {
		MainMenuScreen menu = Game.choose(3);
		MessageBox help = (MessageBox) menu.activeDialog;
		// visibleLines is one page: KEY_8 scrolls by a full page and UP returns to offset 0.
		int page = ((Integer) Game.field(help, "visibleLines")).intValue();
		Game.press(Game.KEY_8);
		assertEquals(page, Game.field(help, "scrollOffset"));
		Game.press(Game.UP);
		assertEquals(0, Game.field(help, "scrollOffset"));
		// the left soft key posts the left key's code
		help.setRightSoftKey(-1, null);
		Game.press(Game.LEFT_SOFT);
		assertNull(menu.activeDialog);
	}

	@Test
	public void aboutBoxClosesOnASoftKey() {
		MainMenuScreen menu = Game.choose(4);
		assertTrue(menu.activeDialog instanceof MessageBox);
		Game.press(Game.RIGHT_SOFT);
		assertNull(menu.activeDialog);
	}
}
