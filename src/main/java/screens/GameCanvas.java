/*
 * Full-screen canvas that keeps a stack of Screen objects, turns key presses into events, and
 * paints the top screen, with black wipe transitions when a screen is pushed. Keys go as
 * Event(type, code) entries into the shared Screen.events queue. refresh(), called repeatedly from
 * outside, drains that queue unless a transition is running: it offers each event to the screens
 * from the top of the stack down, sends unhandled type-5 events to handleEvent, then repaints.
 * pushScreen and popScreen keep currentScreen equal to the top of screenStack. Music level, sound
 * level and difficulty are stored as three bytes in record 1 of the "FerryMan" record store.
 */
package screens;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import component.Event;
import component.ListMenu;
import component.Painter;
import component.Screen;
import midlet.FerryMan;
import util.ImageLoader;
import util.SoundPlayer;
import util.SpriteSheet;

public final class GameCanvas extends Canvas {
	FerryMan ferryMan;
	/**
	 * Static and shared with pushScreen/popScreen; access that changes its size is synchronized on
	 * the Vector itself.
	 */
	static Vector screenStack = new Vector();
	public static boolean exitPending;
	public static boolean quitRequested;
	boolean hidden;
	public static Screen currentScreen;
	MainMenuScreen menuScreen;
	public static int difficulty;
	public static Image backImage;
	static SpriteSheet menuSprites;
	static SpriteSheet arrowSprites;
	public static int musicLevel = 2;
	public static int soundLevel = 3;
	public static SoundPlayer music;
	int tickCount;
	int idleTicks;
	/**
	 * False during the closing half of a transition, so the new screen stays hidden behind the
	 * black fill until the opening half starts.
	 */
	static boolean drawScreen;
	static boolean transitionRunning;
	/**
	 * 0-2 are closing wipes picked at random in pushScreen; each adds 3 when it finishes, so 3-5
	 * are the matching opening wipes.
	 */
	static int transitionType;
	/**
	 * Counts paint calls within the current transition phase; paint increments it after each drawn
	 * frame.
	 */
	static int transitionStep;

	// builds a descriptor string that is never used
	static {
		new StringBuffer().append("MFABC,1,<app-id>,<content-id>,")
				.append(System.getProperty("ChannelID") == null ? "<channel-id>" : System.getProperty("ChannelID"))
				.append(",1,,10,").toString();
	}

	public GameCanvas(FerryMan ferryMan) {
		this.ferryMan = ferryMan;
		loadSettings();
		setFullScreenMode(true);
	}

	public final void showMenu() {
		if (menuScreen == null) {
			menuScreen = new MainMenuScreen(ferryMan);
		}
		pushScreen(menuScreen);
	}

	public final void playMusic() {
		music = new SoundPlayer(getClass().getResourceAsStream("/snd/ka.mid"),
				1);
		ListMenu.setAudioPlayer(music);
	}

	/**
	 * The menu sheet is built once and holds seven 110x27 frames stacked vertically (frame i at y
	 * = 27*i). The arrow sheet is rebuilt on every call and holds two 17x24 frames side by side.
	 */
	public static final void loadSprites() {
		if (menuSprites == null) {
			menuSprites = new SpriteSheet(ImageLoader.loadImage("mt"), 7);

			for (int i = 0; i < 7; i++) {
				menuSprites.addFrame(0, 27 * i, 110, 27);
			}
		}

		arrowSprites = new SpriteSheet(ImageLoader.loadImage("arrow"), 2);

		for (int i = 0; i < 2; ++i) {
			arrowSprites.addFrame(17 * i, 0, 17, 24);
		}

	}

	public static final void freeSprites() {
		if (menuSprites != null) {
			menuSprites = null;
			System.gc();
		}

		if (arrowSprites != null) {
			arrowSprites = null;
			System.gc();
		}

	}

	/**
	 * Soft keys -6 and -7 become type-4 events 18 and 19. Other mapped keys become type-2
	 * commands: '0'-'9' (48-57) give 1-10, '#' gives 11, '*' gives 12, and -1 to -5 give 13-17.
	 * Unmapped keys post nothing.
	 */
	protected final void keyPressed(int keyCode) {
		int cmd = -1;
		switch (keyCode) {
		case -7:
			postEvent(4, 19);
			return;
		case -6:
			postEvent(4, 18);
			return;
		default:
			break;
		case -5:
			cmd = 17;
			break;
		case -4:
			cmd = 16;
			break;
		case -3:
			cmd = 15;
			break;
		case -2:
			cmd = 14;
			break;
		case -1:
			cmd = 13;
			break;
		case 35:
			cmd = 11;
			break;
		case 42:
			cmd = 12;
			break;
		case 48:
			cmd = 1;
			break;
		case 49:
			cmd = 2;
			break;
		case 50:
			cmd = 3;
			break;
		case 51:
			cmd = 4;
			break;
		case 52:
			cmd = 5;
			break;
		case 53:
			cmd = 6;
			break;
		case 54:
			cmd = 7;
			break;
		case 55:
			cmd = 8;
			break;
		case 56:
			cmd = 9;
			break;
		case 57:
			cmd = 10;
		}

		if (cmd != -1) {
			postEvent(2, cmd);
		}

	}

	/**
	 * While exitPending is set, every tick queues the type-5 quit event 131 instead of counting.
	 * idleTicks is reset to 0 if the increment wraps past Integer.MAX_VALUE.
	 */
	private void tickTimers() {
		if (exitPending) {
			Screen.enqueueEvent(5, 131);
		} else {
			++tickCount;
			++idleTicks;
			if (idleTicks < 0) {
				idleTicks = 0;
			}
		}

	}

	private void drawCurrent(Graphics gc) {
		gc.setFont(Screen.font);
		if (currentScreen != null) {
			currentScreen.paint(gc);
		}

	}

	/**
	 * Each call draws one step of the transition. Because transitionStep is incremented after the
	 * switch even when a phase has just reset it to 0, the next phase starts at step 1.
	 */
	protected final void paint(Graphics gc) {
		if (drawScreen) {
			drawCurrent(gc);
		}

		if (transitionRunning) {
			gc.setColor(0);
			int i;
			switch (transitionType) {
			case 0:
				// Vertical black bars grow from the centre of each 16 px column, 2*step wide,
				// until they meet at step 8.
				for (i = Screen.screenWidth / 16; i >= 0; --i) {
					gc.fillRect(i * 16 + 8 - transitionStep, 0,
							transitionStep << 1, Screen.screenHeight);
				}

				if (transitionStep << 1 >= 16) {
					transitionType += 3;
					transitionStep = 0;
					drawScreen = true;
				}
				break;
			case 1:
				// Two screen-sized rectangles slide in from opposite corners in eighths. For
				// example, with width 240 at step 4, the first one's left edge is 240 - 30*4 =
				// 120.
				gc.fillRect(Screen.screenWidth - Screen.screenWidth / 8
						* transitionStep, Screen.screenHeight / 8
						* transitionStep - Screen.screenHeight,
						Screen.screenWidth, Screen.screenHeight);
				gc.fillRect(Screen.screenWidth / 8 * transitionStep
						- Screen.screenWidth, Screen.screenHeight
						- Screen.screenHeight / 8 * transitionStep,
						Screen.screenWidth, Screen.screenHeight);

				if (transitionStep << 1 > 16) {
					transitionType += 3;
					transitionStep = 0;
					drawScreen = true;
				}
				break;
			case 2:
				// Four corner rectangles each grow to step/16 of the screen, so they cover it at
				// step 8. The phase switches at step 9.
				gc.fillRect(0, 0, Screen.screenWidth * transitionStep / 16,
						Screen.screenHeight * transitionStep / 16);
				gc.fillRect(Screen.screenWidth - Screen.screenWidth
						* transitionStep / 16, 0, Screen.screenWidth
						* transitionStep / 16, Screen.screenHeight
						* transitionStep / 16);
				gc.fillRect(0, Screen.screenHeight - Screen.screenHeight
						* transitionStep / 16, Screen.screenWidth
						* transitionStep / 16, Screen.screenHeight
						* transitionStep / 16);
				gc.fillRect(Screen.screenWidth - Screen.screenWidth
						* transitionStep / 16, Screen.screenHeight
						- Screen.screenHeight * transitionStep / 16,
						Screen.screenWidth * transitionStep / 16,
						Screen.screenHeight * transitionStep / 16);

				if (transitionStep << 1 > 16) {
					transitionType += 3;
					transitionStep = 0;
					drawScreen = true;
				}
				break;
			case 3:
				// Reverse of case 0: each bar starts at i*16+step and is 16-2*step wide, shrinking
				// to zero width at step 8.
				for (i = Screen.screenWidth / 16; i >= 0; --i) {
					gc.fillRect(i * 16 + transitionStep, 0,
							16 - (transitionStep << 1), Screen.screenHeight);
				}

				if (transitionStep << 1 > 16) {
					transitionRunning = false;
					transitionStep = 0;
				}
				break;
			case 4:
				// Reverse of case 1: the two rectangles slide back out toward their corners as
				// 8-step falls.
				gc.fillRect(Screen.screenWidth - Screen.screenWidth / 8
						* (8 - transitionStep), Screen.screenHeight
						- Screen.screenHeight / 8 * (8 - transitionStep),
						Screen.screenWidth, Screen.screenHeight);
				gc.fillRect(Screen.screenWidth / 8 * (8 - transitionStep)
						- Screen.screenWidth, Screen.screenHeight
						/ 8 * (8 - transitionStep) - Screen.screenHeight,
						Screen.screenWidth, Screen.screenHeight);

				if (transitionStep << 1 >= 16) {
					transitionRunning = false;
					transitionStep = 0;
				}
				break;
			case 5:
				// Reverse of case 2: each quadrant's fill shrinks toward its outer corner from
				// half the screen as step grows.
				gc.fillRect(0, 0,
						(Screen.screenWidth >> 1) - Screen.screenWidth
								* transitionStep / 16,
						(Screen.screenHeight >> 1) - Screen.screenHeight
								* transitionStep / 16);
				gc.fillRect((Screen.screenWidth >> 1) + Screen.screenWidth
						* transitionStep / 16, 0,
						(Screen.screenWidth >> 1) - Screen.screenWidth
								* transitionStep / 16,
						(Screen.screenHeight >> 1) - Screen.screenHeight
								* transitionStep / 16);
				gc.fillRect(0, (Screen.screenHeight >> 1) + Screen.screenHeight
						* transitionStep / 16, (Screen.screenWidth >> 1)
						- Screen.screenWidth * transitionStep / 16,
						(Screen.screenHeight >> 1) - Screen.screenHeight
								* transitionStep / 16);
				gc.fillRect((Screen.screenWidth >> 1) + Screen.screenWidth
						* transitionStep / 16, (Screen.screenHeight >> 1)
						+ Screen.screenHeight * transitionStep / 16,
						(Screen.screenWidth >> 1) - Screen.screenWidth
								* transitionStep / 16,
						(Screen.screenHeight >> 1) - Screen.screenHeight
								* transitionStep / 16);
				if (transitionStep << 1 >= 16) {
					transitionRunning = false;
					transitionStep = 0;
				}
			default:
				break;
			}
			++transitionStep;
		}

	}

	/**
	 * ListMenu screens appear at once with no transition. Any other screen starts a random closing
	 * wipe (type 0-2). Sprites are freed before the push, and onFocus runs only after the screen
	 * has become current.
	 */
	public static final void pushScreen(Screen screen) {
		if (!(screen instanceof ListMenu)) {
			transitionRunning = true;
			drawScreen = false;
			transitionType = Math.abs(FerryMan.random.nextInt()) % 3;
		} else {
			transitionRunning = false;
			drawScreen = true;
		}

		freeSprites();
		synchronized (screenStack) {
			screenStack.addElement(screen);
		}

		currentScreen = screen;
		currentScreen.onFocus();
		System.out.println("PUSH---num-->" + screenStack.size() + "; Mem:"
				+ Runtime.getRuntime().freeMemory());
	}

	/**
	 * Sets drawScreen so that the screen revealed by the pop is painted. Returns false, leaving
	 * currentScreen unchanged, when the stack is already empty.
	 */
	public static final boolean popScreen() {
		drawScreen = true;
		synchronized (screenStack) {
			if (screenStack.size() > 0) {
				currentScreen.release();
				screenStack.removeElementAt(screenStack.size() - 1);
				if (screenStack.size() > 0) {
					currentScreen = (Screen) screenStack.elementAt(screenStack
							.size() - 1);
				} else {
					currentScreen = null;
				}

				System.out.println("POP---num-->" + screenStack.size()
						+ "; Mem:" + Runtime.getRuntime().freeMemory());
				System.gc();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Stops the music and drops every screen and every pending event along with the shared images.
	 */
	public final void clearAll() {
		if (music != null) {
			music.close();
			music = null;
		}

		screenStack.removeAllElements();
		Screen.events.removeAllElements();
		freeSprites();
		backImage = null;
		currentScreen = null;
		Painter.collectGarbage();
		System.gc();
	}

	/**
	 * While hidden, refresh() skips repainting. If the ferry screen is on top, its menu is opened.
	 */
	protected final void hideNotify() {
		hidden = true;

		if (currentScreen instanceof FerryScreen) {
			((FerryScreen) currentScreen).showMenu();
		}

	}

	protected final void showNotify() {
		System.gc();
		hidden = false;
	}

	/**
	 * With no record yet, the current field values (music 2, sound 3, difficulty 0) are written as
	 * the first record. Otherwise three bytes are read back from record 1 in the order
	 * writeSettings uses. Any exception is swallowed and the current values are kept.
	 */
	public static final void loadSettings() {
		RecordStore rs = null;
		ByteArrayOutputStream dout = null;
		DataOutputStream out = null;
		ByteArrayInputStream din = null;
		DataInputStream in = null;

		try {
			rs = RecordStore.openRecordStore("FerryMan", true);
			System.out.println("Start Loading");
			System.out.println(rs.getNumRecords());
			
			if (rs.getNumRecords() < 1) {
				dout = new ByteArrayOutputStream();
				out = new DataOutputStream(dout);
				writeSettings(out);
				byte[] saveData = dout.toByteArray();
				rs.addRecord(saveData, 0, saveData.length);
			} else {
				byte[] readData = rs.getRecord(1);
				din = new ByteArrayInputStream(readData);
				in = new DataInputStream(din);
				musicLevel = in.readByte();
				soundLevel = in.readByte();
				difficulty = in.readByte();
			}
		} catch (Exception e) {
			;
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}

				if (dout != null) {
					dout.close();
				}

				if (out != null) {
					out.close();
				}

				if (din != null) {
					din.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
				;
			}

		}

	}

	/**
	 * Opens the store without creating it, so if loadSettings never created it nothing is saved.
	 * Record 1 is overwritten once it exists.
	 */
	public static final void saveSettings() {
		RecordStore rs = null;
		ByteArrayOutputStream dout = null;
		DataOutputStream out = null;

		try {
			rs = RecordStore.openRecordStore("FerryMan", false);
			dout = new ByteArrayOutputStream();
			out = new DataOutputStream(dout);
			writeSettings(out);
			byte[] saveData = dout.toByteArray();
			if (rs.getNumRecords() < 1) {
				rs.addRecord(saveData, 0, saveData.length);
			} else {
				rs.setRecord(1, saveData, 0, saveData.length);
			}
		} catch (Exception e) {
			;
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}

				dout.close();
				out.close();
			} catch (Exception ignored) {
				;
			}

		}

	}

	/**
	 * This byte order must match the reads in loadSettings.
	 */
	public static final void writeSettings(DataOutputStream out)
			throws Exception {
		out.writeByte(musicLevel);
		out.writeByte(soundLevel);
		out.writeByte(difficulty);
	}

	public static final void markQuit() {
		quitRequested = true;
	}

	/**
	 * Event processing and timers pause while a transition runs, but repainting continues, because
	 * each paint is what advances the transition.
	 */
	public final void refresh() {
		if (!transitionRunning) {
			processEvents();
			tickTimers();
		}

		if (!hidden) {
			repaint();
			serviceRepaints();
		}

	}

	public final void postEvent(int eventType, int eventID) {
		Screen.events.addElement(new Event(eventType, eventID));
	}

	/**
	 * A type-5 event is dropped when it repeats the type and code of the event just before it.
	 * Each remaining event goes to the screens from top to bottom, stopping at the first
	 * handleEvent that returns true. The loop runs until the queue is empty, so events queued by
	 * handlers are also processed in this same call.
	 */
	final void processEvents() {
		synchronized (Screen.events) {
			if (Screen.events.size() <= 0) {
				return;
			}

			int lastType = -1;
			int lastCode = -1;
			while (Screen.events.size() > 0) {
				Event event = (Event) Screen.events.elementAt(0);
				boolean handled = false;
				if ( event.type == 5
						&& lastType == event.type && event.code == lastCode) {
					handled = true;
				}

				lastType = event.type;
				lastCode = event.code;

				if (!handled) {

					for (int i = screenStack.size() - 1; i >= 0; --i) {
						if (((Screen) screenStack.elementAt(i))
								.handleEvent(event)) {
							handled = true;
							break;
						}
					}
				}

				if (!handled && event.type == 5)
				 {
					handleEvent(event);
				}

				// The head is removed only after handling, so screens see the event while it is
				// still queued.
				Screen.events.removeElementAt(0);
				event.data = null;
			}

		}
	}

	/**
	 * Handles app-level type-5 codes. 133 expects event.data to be an Integer: 1 resets difficulty
	 * to 0 and then falls into 2, which starts a new FerryScreen. Other values only stop the
	 * music.
	 */
	final void handleEvent(Event event) {
		switch (event.code) {
		case 134:
			// pops the current screen, then continues as 133
			popScreen();
		case 133:
			if (music != null) {
				music.close();
			}

			music = null;
			switch (((Integer) event.data).intValue()) {
			case 1:
				difficulty = 0;
			case 2:
				ListMenu.setAudioPlayer(null);
				if (backImage != null) {
					backImage = null;
				}

				System.out.println("----black---");
				freeSprites();
				System.gc();
				pushScreen(new FerryScreen(ferryMan));
				break;
			}
			break;
		case 129:
		case 130:
			// If that pop empties the stack, the main menu is shown; showMenu reuses the cached
			// menu screen.
			popScreen();
			if (screenStack.size() < 1) {
				screenStack.removeAllElements();
				System.gc();
				showMenu();
			}
			break;
		case 131:
			saveSettings();
			markQuit();
			FerryMan.exitRequested = true;
			break;
		case 132:
			// Pops as many times as the stack currently holds, releasing every screen, then
			// reloads the back image and starts the menu and music.
			for (int i = screenStack.size() - 1; i >= 0; --i) {
				popScreen();
			}

			screenStack.removeAllElements();
			if (backImage == null) {
				backImage = ImageLoader.loadImage("back");
			}

			System.gc();
			showMenu();
			playMusic();
			break;
		default:
			System.out.println("Cmd Default : eventID = " + event.code);
		}

	}
}
