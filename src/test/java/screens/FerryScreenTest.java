/*
 * Builds FerryScreen levels directly with new FerryScreen(null) while the host sits on its splash,
 * so no game loop runs and each test calls handleKey, checkResult, update, paint or handleEvent
 * itself. The level helper sets the static difficulty before construction, marks the level started
 * and empties the shared static event queue, so later assertions see only events the level posted.
 * Tests cover the eating rules, pointer and boat moves, one painted frame, the rowing tune and
 * what a win posts on the last levels.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import component.Event;
import component.ListMenu;
import component.Screen;
import util.SoundPlayer;

// The game stays on its splash here: levels are made and driven by hand.
public class FerryScreenTest {
	// animals: 0 cow, 1 tiger, 2 fox, 3 sheep, 4 grass
	static final int COW = 0, TIGER = 1, FOX = 2, SHEEP = 3, GRASS = 4;

	@BeforeClass
	public static void startGame() {
		Game.start();
		// Sound stays off by default so that no player is made; the rowing-tune test turns it on
		// and sets it back to 0.
		GameCanvas.soundLevel = 0;
	}

	static FerryScreen level(int difficulty) {
		GameCanvas.difficulty = difficulty;
		FerryScreen level = new FerryScreen(null);
		level.started = true;
		// Screen.events is static and shared with every screen, so it is cleared after
		// construction.
		Screen.events.removeAllElements();
		return level;
	}

	static void key(FerryScreen level, int code) {
		// Keys reach the level through handleKey directly, not through the canvas.
		level.handleKey(new Event(2, code));
	}

	// leaves the animals alone on one bank, the boat at the other
	static boolean loses(boolean leftBank, int[] animals) {
		// Each animal becomes a row {animal, 0} and the rows replace difficulty 0's whole bank;
		// element 0 of a row is the animal, as won() and the key test read it.
		FerryScreen level = level(0);
		int[][] bank = new int[animals.length][];
		for (int i = 0; i < animals.length; i++) {
			bank[i] = new int[] { animals[i], 0 };
		}
		// boatY at topRowY + 60 is the right bank and topRowY the left, so the filled bank is
		// always the one without the boat.
		if (leftBank) {
			level.leftSlots[0] = bank;
			level.boatY = level.topRowY + 60;
		} else {
			level.rightSlots[0] = bank;
			level.boatY = level.topRowY;
		}
		level.checkResult();
		// A loss shows a result with code 2; a win gives code 1, as won() checks.
		return level.resultShown && level.resultCode == 2;
	}

	@Test
	public void eachEatingRuleLosesOnTheBankTheBoatHasLeft() {
		assertTrue(loses(true, new int[] { GRASS, SHEEP }));
		assertTrue(loses(false, new int[] { GRASS, COW }));
		assertTrue(loses(true, new int[] { SHEEP, TIGER }));
		assertTrue(loses(false, new int[] { FOX, SHEEP }));
		assertTrue(loses(true, new int[] { TIGER, TIGER, COW }));
	}

	@Test
	public void safeBanksDoNotLose() {
		// Counts matter: one fox with one sheep loses but with two sheep is safe, and one tiger
		// with a cow is safe while two tigers with a cow lose.
		assertFalse(loses(true, new int[] { FOX, GRASS }));
		assertFalse(loses(false, new int[] { FOX, SHEEP, SHEEP }));
		assertFalse(loses(true, new int[] { TIGER, COW }));
		assertFalse(loses(false, new int[] { FOX, COW, TIGER }));
		// the bank that the boat is at is watched
		FerryScreen level = level(0);
		// Level 0's untouched start keeps fox, sheep and grass on the left bank, and topRowY puts
		// the boat there too.
		level.boatY = level.topRowY;
		level.checkResult();
		assertFalse(level.resultShown);
	}

	@Test
	public void pointerMovesLoadsUnloadsAndTheBoatRowsFromItsBank() {
		FerryScreen level = level(0);
		// left bank: down to the sheep, load it
		key(level, 9);
		assertEquals(1, level.cursor);
		key(level, 6);
		assertEquals(2, level.step);
		assertEquals(SHEEP, level.boatSlots[0][1]);
		assertEquals(-1, level.leftSlots[0][1][0]);
		// from the boat up to the bank and back down past its last animal
		key(level, 3);
		assertEquals(1, level.step);
		key(level, 9);
		key(level, 9);
		assertEquals(2, level.step);

		// the boat rows right only from the left bank
		key(level, 5);
		// boatMoveLeft stays at -1, the idle value, while code 7 starts boatMoveRight at 0, its
		// first frame.
		assertEquals(-1, level.boatMoveLeft);
		key(level, 7);
		assertEquals(0, level.boatMoveRight);
		// as the boat lands
		level.boatMoveRight = -1;
		level.boatY = level.topRowY + 60;
		level.step = 3;
		level.cursor = 0;
		key(level, 7);
		assertEquals(-1, level.boatMoveRight);

		// At the right bank code 6 unloads the sheep into right-bank slot 0 with step 4, a second
		// code 6 brings it back to boat slot 1 with step 3, and code 5 then starts rowing left.
		key(level, 6);
		assertEquals(4, level.step);
		assertEquals(SHEEP, level.rightSlots[0][0][0]);
		key(level, 6);
		assertEquals(3, level.step);
		assertEquals(SHEEP, level.boatSlots[0][1]);
		key(level, 5);
		assertEquals(0, level.boatMoveLeft);
		// A lone sheep carried about never loses.
		assertFalse(level.resultShown);
	}

	static int pixel(Image image, int x, int y) {
		// One ARGB value is read through getRGB so painted output can be compared pixel by pixel.
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	@Test
	public void aFrameRowsOneStepAndWritesTheLevelNumberInARow() {
		// Difficulty 9 is the tenth level, so the level number painted is "10".
		FerryScreen level = level(9);
		// With boatMoveRight at 0 a single paint call is one frame: boatY grows by 5 and tick by
		// 1.
		level.boatMoveRight = 0;
		int boatY = level.boatY, tick = level.tick;
		Image screen = Image.createImage(240, 320);
		level.paint(screen.getGraphics());
		assertEquals(boatY + 5, level.boatY);
		assertEquals(tick + 1, level.tick);
		// "10" centred on x 217 at y 35: digits 20 by 15, side by side
		assertEquals(pixel(screen, 227, 42), pixel(screen, 205, 42));
		assertNotEquals(pixel(screen, 227, 42), pixel(screen, 227, 27));
	}

	@Test
	public void rowingPlaysItsTuneAgainAfterTheTuneEnded() {
		FerryScreen level = level(0);
		GameCanvas.soundLevel = 3;
		// With sound level 3, playSound(0) makes GameCanvas.music the rowing player and starts it.
		level.playSound(0);
		SoundPlayer rowing = GameCanvas.music;
		assertTrue(rowing.isPlaying());
		// the host closes a MIDI player at the end of its tune
		Game.waitFor(() -> !rowing.isPlaying());
		// After the tune ended, the same SoundPlayer object is started again rather than replaced.
		level.playSound(0);
		assertSame(rowing, GameCanvas.music);
		assertTrue(rowing.isPlaying());
		// Sound is turned off and the player closed and cleared so later tests start with no
		// music.
		GameCanvas.soundLevel = 0;
		GameCanvas.music.close();
		GameCanvas.music = null;
	}

	/**
	 * Moves every animal of the difficulty's left bank to the matching right slot, puts the boat
	 * at the right bank and lets update() show the win; tick 31 passes the wait that keys need
	 * after a result, so the key event makes the level post its next event.
	 */
	static FerryScreen won(int difficulty) {
		FerryScreen level = level(difficulty);
		for (int i = 0; i < level.rightSlots[difficulty].length; i++) {
			level.rightSlots[difficulty][i][0] = level.leftSlots[difficulty][i][0];
			level.leftSlots[difficulty][i][0] = -1;
		}
		level.boatY = level.topRowY + 60;
		level.update();
		assertEquals(1, level.resultCode);
		level.tick = 31;
		level.handleEvent(new Event(2, 6));
		return level;
	}

	@Test
	public void aWinOnTheLastLevelAsksToGoBackToTheMenu() {
		won(8);
		// A win on difficulty 8 posts code 1032, but on difficulty 9 it posts 1029; handling that
		// event opens a ListMenu and difficulty stays 9.
		assertEquals(1032, ((Event) Screen.events.lastElement()).code);

		FerryScreen last = won(9);
		Event next = (Event) Screen.events.lastElement();
		assertEquals(1029, next.code);
		last.handleEvent(next);
		assertTrue(last.subScreen instanceof ListMenu);
		assertEquals(9, GameCanvas.difficulty);
	}
}
