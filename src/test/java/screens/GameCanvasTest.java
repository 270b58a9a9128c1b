/*
 * Tests GameCanvas's static settings and its event dispatch while the host stays on the splash, so
 * processEvents is called by hand. Recorder screens log each handleEvent call in the shared seen
 * vector and take only the one event code they are given.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import component.Event;
import component.Screen;
import midlet.FerryMan;

// The game stays on its splash here: no game loop handles events.
public class GameCanvasTest {
	/**
	 * Shared by all Recorders, so the order of its entries is the order screens were asked.
	 */
	static final Vector seen = new Vector();

	static class Recorder extends Screen {
		int takes;

		Recorder(int takes) {
			this.takes = takes;
		}

		public boolean handleEvent(Event event) {
			seen.addElement(this);
			// Taking an event means returning true; takes of -1 matches none of the codes posted
			// here.
			return event.code == takes;
		}

		public void paint(Graphics g) {
		}

		public void release() {
		}
	}

	@BeforeClass
	public static void startGame() {
		Game.start();
	}

	@Test
	public void settingsComeBackFromTheRecordStore() {
		// The saved values are overwritten before loading, so the assertions pass only if
		// loadSettings restores them from the record store.
		GameCanvas.musicLevel = 4;
		GameCanvas.soundLevel = 0;
		GameCanvas.difficulty = 6;
		GameCanvas.saveSettings();
		GameCanvas.musicLevel = 2;
		GameCanvas.soundLevel = 3;
		GameCanvas.difficulty = 0;
		GameCanvas.loadSettings();
		assertEquals(4, GameCanvas.musicLevel);
		assertEquals(0, GameCanvas.soundLevel);
		assertEquals(6, GameCanvas.difficulty);
	}

	@Test
	public void eventsGoToTheTopScreenFirstThenToTheCanvas() {
		GameCanvas canvas = new GameCanvas(null);
		Recorder bottom = new Recorder(131);
		Recorder top = new Recorder(-1);
		// The screen pushed last is on top and is asked first.
		GameCanvas.pushScreen(bottom);
		GameCanvas.pushScreen(top);

		Screen.enqueueEvent(5, 131);
		// The top screen declines 131 and the bottom takes it, so both are logged top first and
		// the canvas, which would set exitRequested, never sees it.
		canvas.processEvents();
		assertEquals(2, seen.size());
		assertEquals(top, seen.elementAt(0));
		assertEquals(bottom, seen.elementAt(1));
		assertFalse(FerryMan.exitRequested);

		// a command that no screen takes goes to the canvas: here, the exit
		bottom.takes = -1;
		Screen.enqueueEvent(5, 131);
		canvas.processEvents();
		assertTrue(FerryMan.exitRequested);
		// Handling by the canvas also removes the event from the queue.
		assertTrue(Screen.events.isEmpty());
	}
}
