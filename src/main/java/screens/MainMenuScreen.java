/*
 * Draws and runs the main menu of seven entries, indexed 0 to 6. Dialogs opened from it go on a
 * stack, and the top one takes events and painting first. Key clicks move the selection or turn it
 * into menu commands. Menu commands open help and about boxes, set the sound level, or close the
 * top dialog. When showIntro is set, an image overlay covers the menu, and select posts command
 * 131 after a platform request. onFocus must run before handleEvent or paint, because it creates
 * the dialog stack.
 */
package screens;

import component.Event;
import component.ListMenu;
import component.MessageBox;
import component.Screen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.FerryMan;

import util.SoundPlayer;

public final class MainMenuScreen extends Screen {
	int menuIndex;
	static SoundPlayer soundPlayer;
	 /**
	  * Always the top of dialogStack, kept in step by showDialog and closeDialog.
	  */
	 Screen activeDialog;
	// vector holding the dialog stack.
	Vector dialogStack;
	FerryMan midlet;
	public static boolean showIntro;
	public static Image introImage;
	int animTick;

	public MainMenuScreen(FerryMan midlet) {
		this.midlet = midlet;
	}

	final public void onFocus() {
		if (GameCanvas.difficulty > 0)
			menuIndex = 1;
		// A fresh Vector on every focus drops any dialogs still open.
		dialogStack = new Vector();
		GameCanvas.loadSprites();
	}


	final public void resumeMusic() {
		if (soundPlayer != null && !soundPlayer.isPlaying()) {
			soundPlayer.play();
		}
	}

	// event types: 2 key clicked, 4 soft key clicked, 5 menu command.
	final public boolean handleEvent(Event e) {
		// An event the dialog consumes goes no further; otherwise the menu handles it.
		if (dialogStack.size() > 0 && activeDialog != null) {
			if (activeDialog.handleEvent(e)) {
				// event processed by the dialog.
				return true;
			}
		}
		if (e.type == 2) {
			if(!showIntro){
			switch (e.code) {
			case 5:
			case 15:
				// Moving up from entry 0 wraps to 6, and moving down from 6 wraps to 0.
				menuIndex = menuIndex == 0 ? 6 : (menuIndex - 1);

				resumeMusic();
				break;
			case 6:
			case 17:
				resumeMusic();
				switch (menuIndex) {
				case 0:
					// Entries 0 and 1 both post command 133, told apart by the Integer data 1 or
					// 2.
					enqueueEventWithData(5, 133, new Integer(1));
					break;
				case 1:
					enqueueEventWithData(5, 133, new Integer(2));
					break;
				case 2: {
					ListMenu dl = new ListMenu(screenWidth - screenWidth / 5);
					dl.setBackground(GameCanvas.backImage);
					dl.setText("B\u1eadt \u00e2m thanh?");
					dl.addItem(522, "B\u00e2\u0323t");
					dl.addItem(523, "T\u0103\u0301t");
					showDialog(dl);
					// Posted after the dialog opens; command 519 loads the intro image, but only
					// while showIntro is set.
					enqueueEvent(5, 519);
				}
				break;
				case 3:
					enqueueEvent(5, 514);
					break;
				case 4:
					enqueueEvent(5, 520);
					break;
				case 5:
					enqueueEvent(5, 521);
					break;
				case 6: {
					ListMenu dl = new ListMenu(screenWidth - screenWidth / 5);
					dl.setBackground(GameCanvas.backImage);
					dl.setText("Ba\u0323n th\u00e2\u0323t s\u01b0\u0323 mu\u00f4\u0301n    tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?");
					dl.addItem(131, "X\u00e1c \u0111\u1ecbnh");
					dl.addItem(515, "Hu\u0309y bo\u0309");
					showDialog(dl);
					enqueueEvent(5, 519);

				}
				break;
				}
				break;
			case 7:
			case 16:
				menuIndex = menuIndex == 6 ? 0 : (menuIndex + 1);
				resumeMusic();
				break;
			default:
			}
			}else{
				// In intro mode only the select keys act: a platform request, then command 131.
				if (e.code == 6 || e.code == 17) {
					try {
					    midlet.platformRequest("http://wap.vendor.example/wap/admin/downloadfm.jsp");
					} catch (ConnectionNotFoundException e1) {
						e1.printStackTrace();
					}
					 enqueueEvent(5, 131);
				}
			}
			return true;
		} else if (e.type == 4) {
			// Soft key 19 posts 131; other soft keys are consumed with no effect.
			if (e.code == 19) {
				enqueueEvent(5, 131);
			}
			return true;
		} else if (e.type == 5) {
			switch (e.code) {
			case 514: {
				MessageBox mb = new MessageBox();
				mb.setSize(screenWidth, screenHeight);
				mb.setTitle("Tr\u1ee3 gi\u00fap");
				// Type 4 matches no case in MessageBox.paint, so no indicator is drawn, though
				// setText still narrows the wrap width by 4 px.
				mb.setScrollType(4);
				mb.setText("1.H\u01b0\u01a1\u0301ng d\u00e2\u0303n\n"
						+ "Phi\u0301m 5: cho\u0323n, 4/6: che\u0300o thuy\u00ea\u0300n sang tra\u0301i/pha\u0309i,"
						+ " 2/8: di chuy\u00ea\u0309n sang tra\u0301i/pha\u0309i\n"
						+ "2.Quy t\u0103\u0301c\n"
						+ "D\u00f9ng thuy\u1ec1n chuy\u1ec3n t\u1ea5t c\u1ea3 c\u00e1c v\u1eadt ph\u1ea9m qua s\u00f4ng, \u0111\u1ec3 l\u1ea1i c\u00e1c loa\u0300i \u0103n th\u1ecbt lo\u00e0i kh\u00e1c th\u00ec th\u1ea5t b\u1ea1i. B\u1ea1n c\u1ea7n ph\u1ea3i gi\u00fap anh ta th\u1ef1c hi\u1ec7n ch\u00ednh x\u00e1c th\u1ee9 t\u1ef1 l\u1ef1a ch\u1ecdn, ba\u0323n ph\u1ea3i \u0111em v\u1eadt ph\u1ea9m b\u00ecnh y\u00ean v\u00f4 s\u1ef1 v\u1eadn chuy\u1ec3n qua s\u00f4ng \u0111\u1ec3 chi\u1ebfn th\u1eafng\n"
						+ "3.T\u01b0\u01a1ng kh\u0103\u0301c\nC\u1eebu va\u0300 b\u00f2 \u0103n c\u1ecf, 1 c\u00e1o \u0103n 1 c\u1eebu; kh\u00f4ng \u0103n h\u1ebft 2 c\u1eebu, c\u00e1o ko \u0103n b\u00f2, h\u1ed5 \u0103n c\u1eebu, 1 h\u1ed5 kh\u00f4ng \u0103n h\u00ea\u0301t 1 b\u00f2; 2 h\u1ed5 \u0103n 1 b\u00f2\n"
						+ "\n(B\u00e2\u0301m phi\u0301m m\u00ea\u0300m pha\u0309i \u0111\u00ea\u0309 tr\u01a1\u0309 v\u00ea\u0300)");
				mb.setBackground(GameCanvas.backImage);
				mb.setRightSoftKey(515, null);
				// Both soft keys post 515, so either one closes the box.
				mb.setLeftSoftKey(515, null);
				showDialog(mb);
			}
				break;
			case 515:
				// Pops only the top dialog and refocuses the one beneath it, if any.
				closeDialog();
				System.gc();
				break;
				case 522:
					// 3 for the first choice, 0 for the second, and the sound dialog then closes.
					GameCanvas.soundLevel=3;
					closeDialog();
					System.gc();
					break;
				case 523:
					GameCanvas.soundLevel=0;
					closeDialog();
					System.gc();
					break;
			case 519: {
				if(showIntro==true){ 
					try {
						introImage=Image.createImage("/image/xuanchuan.png");
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
				break;
			case 520: {
				MessageBox mb = new MessageBox();
				mb.setSize(screenWidth, screenHeight);
				mb.setTitle("V\u00ea\u0300 tro\u0300 ch\u01a1i");
				mb.setScrollType(4);
				mb.setText("Vi\u00ea\u0323t ho\u0301a b\u01a1\u0309i riverfan. \nUpload by games.example");
				mb.setBackground(GameCanvas.backImage);
				mb.setRightSoftKey(515, null);
				mb.setLeftSoftKey(515, null);
				showDialog(mb);
			}
				break;
			case 521: {
				String url = "http://games.example/";
				System.out.println("url=========" + url);
				try {
					midlet.platformRequest(url);
				} catch (Exception ex) {
				}
			}
				break;
			default:
				// Codes not listed here, such as 131 from the exit dialog, return false.
				return false;
			}
			return true;
		} else if (e.type == 6) {

			return false;
		} else
			return false;
	}

	private void showDialog(Screen popup) {
		activeDialog = popup;
		if (activeDialog != null) {
			// The popup gets onFocus before it is pushed, so it is ready for its first event or
			// paint.
			activeDialog.onFocus();
		}

		dialogStack.addElement(popup);
	}


	private boolean closeDialog() {
		if (dialogStack.size() > 0) {
			// Removes the top entry; it returns false on an empty stack, leaving activeDialog as
			// it was.
			dialogStack.removeElementAt(dialogStack.size() - 1);

			if (dialogStack.size() > 0) {
				activeDialog = (Screen) (dialogStack.elementAt(dialogStack
						.size() - 1));
			} else {
				activeDialog = null;
			}

			if (activeDialog != null) {
				activeDialog.onFocus();
			}
			return true;
		}
		return false;
	}

	final public void tick() {
		animTick++;
		// Resets to 0 after overflow so the modulo in paint never sees a negative count.
		if (animTick < 0) {
			animTick = 0;
		}
	}

	final public void paint(Graphics g) {
		if (dialogStack.size() > 0 && activeDialog != null) {
			// An open dialog paints the whole screen in place of the menu.
			activeDialog.paint(g);
			return;
		}

		GameCanvas.loadSprites();

		// draw background
		if (GameCanvas.backImage != null) {
			g.drawImage(GameCanvas.backImage, 0, 0, Graphics.LEFT
					| Graphics.TOP);
		}

		// draw menu items
		GameCanvas.menuSprites.drawFrame(g,menuIndex, 72, 268);

		// draw right/left arrows
		GameCanvas.arrowSprites.drawFrame(g,0, 54 - Math.abs(animTick % 8 - 4),
				270);
		GameCanvas.arrowSprites.drawFrame(g,1,
				182 + Math.abs(animTick % 8 - 4), 270);
		if(showIntro==true){
			g.setColor(0);
			// Resets the clip to the full screen before covering everything with black and the
			// intro image.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(introImage, 0, 0, 0);
			g.setColor(0xffffff);
			g.drawString("神剑,佳人,圣兽,", screenWidth>>1,220, Graphics.TOP|Graphics.HCENTER);
			g.drawString("百怪魔界,纵情驰骋.", screenWidth>>1,240, Graphics.TOP|Graphics.HCENTER);
			g.drawString("Co\u0301", 2,screenHeight-2, Graphics.BOTTOM|Graphics.LEFT);
			g.drawString("Kh\u00f4ng", screenWidth-2,screenHeight-2, Graphics.BOTTOM|Graphics.RIGHT);
		}

		// tick
		tick();
	}


	/*
	 * Release resources held by this screen.
	 */
	final public void release() {
		GameCanvas.freeSprites();
		// Null only once released; onFocus must run again before any further events or paint.
		if (dialogStack != null) {
			dialogStack.removeAllElements();
			dialogStack = null;
		}
		activeDialog = null;
		System.gc();
	}


}
