/*
 * Plays levels through the running game with real key presses: each test starts from the main
 * menu, sets the sound level and waits with Game.level for the level to begin. Helpers press a key
 * and check the level's step, wait for a new playing SoundPlayer, and wait until a result has
 * shown long enough for a key to start the next level. Tests cover solving the first level, losing
 * and retrying, sound off, the in-game menu, hiding the canvas and the settings saved at a level's
 * start.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import component.ListMenu;
import component.MenuItem;
import component.MessageBox;
import util.SoundPlayer;

public class LevelTest {
	static FerryScreen newGame(int sound) {
		Game.choose(0);
		GameCanvas.soundLevel = sound;
		return Game.level();
	}

	static void row(int key, FerryScreen level, int step) {
		Game.press(key);
		assertEquals(step, level.step);
	}

	static SoundPlayer playing(SoundPlayer before) {
		// Passes only for a player other than before that is present and playing; before of null
		// accepts any playing one.
		Game.waitFor(() -> GameCanvas.music != before && GameCanvas.music != null
				&& GameCanvas.music.isPlaying());
		return GameCanvas.music;
	}

	// once the result has shown a while, a key starts the given level
	static void keyStartsLevel(FerryScreen level, int key, int difficulty) {
		// A key is taken only once tick passes 30; assertNotSame then shows a new FerryScreen
		// replaced the old one.
		Game.waitFor(() -> level.tick > 30);
		Game.press(key);
		assertNotSame(level, Game.level());
		assertEquals(difficulty, GameCanvas.difficulty);
	}

	@Test
	public void solvingTheFirstLevelStartsTheNext() {
		FerryScreen level = newGame(3);
		// fox, sheep and grass; the boat takes one
		Game.press(Game.KEY_8, Game.KEY_5);
		// Seven crossings in all: KEY_6 rows right to step 3 and KEY_4 rows back to step 2, with
		// KEY_2, KEY_8 and KEY_5 moving the pointer and loading or unloading between them.
		row(Game.KEY_6, level, 3);
		Game.press(Game.KEY_5);
		row(Game.KEY_4, level, 2);
		Game.press(Game.KEY_2, Game.KEY_5);
		row(Game.KEY_6, level, 3);
		Game.press(Game.KEY_5, Game.KEY_5);
		row(Game.KEY_4, level, 2);
		Game.press(Game.KEY_5, Game.KEY_8, Game.KEY_5);
		row(Game.KEY_6, level, 3);
		Game.press(Game.KEY_5);
		row(Game.KEY_4, level, 2);
		Game.press(Game.KEY_2, Game.KEY_5);
		// The rowing player is kept before the last crossing so that the win tune can be told
		// apart from it.
		SoundPlayer rowing = GameCanvas.music;
		row(Game.KEY_6, level, 3);
		Game.press(Game.KEY_5);
		assertEquals(1, level.resultCode);
		// a win plays its own tune
		playing(rowing);
		keyStartsLevel(level, Game.KEY_5, 1);
	}

	@Test
	public void rowingAwayFromEatersLosesThenRetries() {
		FerryScreen level = newGame(3);
		((GameCanvas) Game.current()).keyPressed(Game.KEY_6);
		SoundPlayer rowing = playing(null);
		Game.settle();
		Game.waitFor(() -> level.resultShown);
		assertEquals(2, level.resultCode);
		// a loss plays its own tune
		playing(rowing);
		// FIRE after the loss starts difficulty 0 again.
		keyStartsLevel(level, Game.FIRE, 0);
	}

	@Test
	public void noSoundWhenSoundIsOff() {
		FerryScreen level = newGame(0);
		Game.press(Game.KEY_6);
		Game.waitFor(() -> level.resultShown);
		// With sound level 0 through the level and its loss, GameCanvas.music is null.
		assertNull(GameCanvas.music);
	}

	@Test
	public void inGameMenu() {
		FerryScreen level = newGame(3);
		// The left soft key opens the level's own menu as its subScreen.
		Game.press(Game.LEFT_SOFT);
		ListMenu menu = level.menu;
		assertSame(menu, level.subScreen);

		// The second item toggles sound from 3 to 0 and its label is rebuilt with the new state.
		Game.press(Game.KEY_8, Game.KEY_5);
		assertEquals(0, GameCanvas.soundLevel);
		MenuItem sound = ((MenuItem[]) Game.field(menu, "items"))[1];
		assertTrue(sound.label.endsWith("[T\u0103\u0301t]"));

		// The third item opens a MessageBox, and the left soft key returns to the same menu
		// object.
		Game.press(Game.KEY_8, Game.KEY_5);
		assertTrue(level.subScreen instanceof MessageBox);
		Game.press(Game.LEFT_SOFT);
		assertSame(menu, level.subScreen);

		// Two ups from the third item reach the first, which closes the menu.
		Game.press(Game.KEY_2, Game.KEY_2, Game.KEY_5);
		assertNull(level.subScreen);

		// From the reopened menu, UP then KEY_5 opens a second ListMenu, not the level's menu;
		// KEY_5 in it leaves for the main menu.
		Game.press(Game.LEFT_SOFT, Game.UP, Game.KEY_5);
		assertTrue(level.subScreen instanceof ListMenu);
		assertNotSame(level.menu, level.subScreen);
		Game.press(Game.KEY_5);
		assertTrue(GameCanvas.currentScreen instanceof MainMenuScreen);
	}

	@Test
	public void hidingTheGameOpensTheMenu() {
		FerryScreen level = newGame(3);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		GameCanvas canvas = (GameCanvas) display.getCurrent();
		// Showing another Displayable hides the canvas, and the level opens its menu; the canvas
		// is shown again afterwards so later tests can press keys on it.
		display.setCurrent(new Form("call"));
		Game.waitFor(() -> level.subScreen == level.menu && level.menu != null);
		display.setCurrent(canvas);
		Game.waitFor(() -> canvas.isShown());
	}

	@Test
	public void levelStartSavesTheSettings() throws Exception {
		GameCanvas.difficulty = 2;
		Game.mainMenu();
		Game.press(Game.FIRE);
		Game.level();
		RecordStore store = RecordStore.openRecordStore("FerryMan", false);
		// Difficulty 2 was set before the menu and FIRE continues it; byte 2 of record 1 holding 2
		// shows the settings were written when the level started.
		assertEquals(2, store.getRecord(1)[2]);
		store.closeRecordStore();
	}
}
