/*
 * Runs one level of a river-crossing puzzle in which numbered items are carried from one bank to
 * the other by a boat, all drawn in one vertical lane. Per-level slot tables hold an item code or
 * -1 for each bank, and a small boat table holds the cargo; step decides which table the cursor
 * indexes. Key presses move the cursor, move items between a bank and the boat, or start the boat,
 * while paint draws the state, advances the boat animation and then calls update. update counts
 * down the loading delay, checks the bank the boat has left for forbidden groupings, and spots a
 * full far bank. Menus, help and confirmations are pushed onto a screen stack whose top sees
 * events first and pauses update while shown.
 */
package screens;

import component.Event;
import component.ListMenu;
import component.MessageBox;
import component.Painter;
import component.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.FerryMan;
import util.ImageLoader;
import util.SoundPlayer;
import util.SpriteSheet;

public final class FerryScreen extends Screen{
	
	/**
	 * Shared x position for every item sprite; the banks and boat differ only in y.
	 */
	int laneX = 40;
	
	/**
	 * Y of the boat when it sits at the left bank; the right-bank position is topRowY+60, and
	 * checkResult and handleKey compare boatY against exactly these two values.
	 */
	int topRowY =80;
	
    /**
     * Starts equal to topRowY, so each level begins with the boat at the left bank.
     */
    int boatY = 80;
			
	int pointerX = 75;
	
	
	int punterX = 35;
	/**
	 * Y positions of the left-bank slots, used as the second element of each leftSlots entry.
	 */
	int[] slotOffsets = { -8, 2, 12, 22, 32, 42, 52, 62 };
	/**
	 * Y positions of the right-bank slots; they lie below the boat's travel range of 80 to 140.
	 */
	int[]      slotYs = {215, 225, 235, 245, 255, 265, 275, 285};
	
	/**
	 * 1 for difficulty below 4 and 2 otherwise; only sizes boatSlots in initLevel.
	 */
	int stageCount = 1;
	/**
	 * Indexed by difficulty, then slot, as {item code or -1, y}; each row sets which items a level
	 * starts with on the left bank.
	 */
	int[][][] leftSlots;
	
	/**
	 * Each entry is {y offset added to boatY, item code or -1}; note the reversed order compared
	 * with the bank tables.
	 */
	int[][] boatSlots;
	/**
	 * Same shape as leftSlots but empty; each row has as many slots as the matching leftSlots row,
	 * so a full right bank means every item crossed, e.g. 3 and 3 for index 0, 8 and 8 for index
	 * 8.
	 */
	int[][][] rightSlots;
	
	// 1: left bank, 2: boat at the left bank, 3: boat at the right bank, 4: right bank
	byte step = 1;
	
	/**
	 * Index into the table chosen by step: leftSlots for 1, boatSlots for 2 and 3, rightSlots for
	 * 4.
	 */
	int cursor = 0;
	
	/**
	 * -1 when idle, otherwise the number of 5-pixel moves made so far; this direction increases
	 * boatY.
	 */
	int boatMoveRight = -1;
	
	/**
	 * Mirror of boatMoveRight, decreasing boatY back toward topRowY.
	 */
	int boatMoveLeft = -1;
	
	/**
	 * False during the loading countdown; key input is ignored until update sets it.
	 */
	boolean started;
	
	boolean resultShown;
	
	
	String levelText;
	
	/**
	 * 1 when every item reached the right bank, 2 when checkResult found a forbidden grouping.
	 */
	int resultCode;
	
	/**
	 * Set to screenWidth-10 by showResult and decreased by one per update, so the result frames
	 * drawn at it slide across the screen.
	 */
	int resultY;
	
	Image background;
	
	Image punterImage;
	
	Image sosImage;
	
	SpriteSheet moveSprites;
	
	SpriteSheet animalSprites;
	
	SpriteSheet smogSprites;
	
	SpriteSheet loadingSprites;
	
	SpriteSheet numberSprites;
	
	SpriteSheet resultSprites;
	
	SpriteSheet buttonSprites;
	
	long startTime;

	/**
	 * Counts loading steps before start, then update calls during play, then update calls after
	 * the result; it is reset to 0 at each of those changes.
	 */
	int tick;
	
	/**
	 * Scratch counters refilled by each checkResult pass.
	 */
	int countCow;
	int countTiger;
	int countFox;
	int countSheep;
	int countGrass;
	
	/**
	 * Holds pushed sub-screens; subScreen always mirrors the top element or is null when the stack
	 * is empty.
	 */
	Vector screenStack = new Vector();
	
	Screen subScreen;
	
	/**
	 * Kept so command 1028 can rewrite the sound item's text in place.
	 */
	ListMenu menu;
	
	public FerryScreen(FerryMan parent) {
		
		// Each row is a level; for example row 0 places item codes 2, 3 and 4 at the y values
		// slotOffsets[1], [3] and [5].
		leftSlots=new int[][][]{
				{{2,slotOffsets[1]},{3,slotOffsets[3]},{4,slotOffsets[5]}},
				{{2,slotOffsets[1]},{2,slotOffsets[3]},{3,slotOffsets[5]}},
				
				{{1,slotOffsets[1]},{3,slotOffsets[3]},{4,slotOffsets[5]}},
				{{0,slotOffsets[2]},{1,slotOffsets[3]},{1,slotOffsets[4]},{4,slotOffsets[5]},{4,slotOffsets[6]}},
				
				{{2,slotOffsets[1]},{2,slotOffsets[2]},{2,slotOffsets[3]},{3,slotOffsets[4]},{3,slotOffsets[5]},{3,slotOffsets[6]}},
				{{1,slotOffsets[2]},{2,slotOffsets[3]},{2,slotOffsets[4]},{3,slotOffsets[5]},{3,slotOffsets[6]}},
				
				{{1,slotOffsets[1]},{2,slotOffsets[2]},{3,slotOffsets[3]},{3,slotOffsets[4]},{3,slotOffsets[5]},{4,slotOffsets[6]}},
				{{0,slotOffsets[1]},{2,slotOffsets[2]},{2,slotOffsets[3]},{3,slotOffsets[4]},{3,slotOffsets[5]},{4,slotOffsets[6]}},
				
				{{0,slotOffsets[0]},{1,slotOffsets[1]},{1,slotOffsets[2]},{2,slotOffsets[3]},{2,slotOffsets[4]},{2,slotOffsets[5]},{3,slotOffsets[6]},{4,slotOffsets[7]}},
				{{0,slotOffsets[0]},{1,slotOffsets[1]},{1,slotOffsets[2]},{2,slotOffsets[3]},{2,slotOffsets[4]},{3,slotOffsets[5]},{4,slotOffsets[6]},{4,slotOffsets[7]}}
		};
		
		// Two boat slots 20 pixels apart; initLevel replaces this with a single slot below
		// difficulty 4.
		boatSlots=new int[][]{{5,-1},{25,-1}};
		
		rightSlots=new int[][][]{
				{{-1,slotYs[1]},{-1,slotYs[3]},{-1,slotYs[5]}},
				{{-1,slotYs[1]},{-1,slotYs[3]},{-1,slotYs[5]}},
				
				{{-1,slotYs[1]},{-1,slotYs[3]},{-1,slotYs[5]}},
				{{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]}},
				
				{{-1,slotYs[1]},{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]}},
				{{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]}},
				
				{{-1,slotYs[1]},{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]}},
				{{-1,slotYs[1]},{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]}},
				
				{{-1,slotYs[0]},{-1,slotYs[1]},{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]},{-1,slotYs[7]}},
				{{-1,slotYs[0]},{-1,slotYs[1]},{-1,slotYs[2]},{-1,slotYs[3]},{-1,slotYs[4]},{-1,slotYs[5]},{-1,slotYs[6]},{-1,slotYs[7]}}
		};
		
		// Both soft keys send command 1025, which opens the in-game menu.
		setLeftSoftKey(1025, null);
		setRightSoftKey(1025, null);
		
		
		loadImages();
		initLevel();
		// One extra second is added so the first loading step in update takes the delay plus 1000
		// ms.
		startTime=System.currentTimeMillis()+1000L;
	}
	
	/**
	 * Sizes the boat from the difficulty and empties every boat slot, then builds the one-based
	 * level label shown in paint, e.g. difficulty 0 gives "1".
	 */
	public final void initLevel(){
		
		if(GameCanvas.difficulty<4)stageCount=1;
		else stageCount=2;
		
		if(GameCanvas.difficulty<4){
			
			// The new array's slot has y offset 0; for difficulty 4 and up the two-slot array from
			// the constructor is kept.
			boatSlots=new int[stageCount][2];
		}
		for(int i=0;i<boatSlots.length;i++){
			boatSlots[i][1]=-1;
			
		}
		levelText=(new StringBuffer()).append("").append(GameCanvas.difficulty+1).toString();
	}

	/**
	 * Loads every sprite sheet used while playing, cutting each strip into fixed-size frames, and
	 * finishes with the loading animation.
	 */
	public final void loadImages(){
		System.gc();
		
		background= ImageLoader.loadImage("gb");
		
		moveSprites=new SpriteSheet(ImageLoader.loadImage("move"),6);
		moveSprites.addFrame(0,0,23,23);
		moveSprites.addFrame(0,23,23,23);
		moveSprites.addFrame(23,0,23,23);
		moveSprites.addFrame(23,23,23,23);
		moveSprites.addFrame(46,0,23,23);
		moveSprites.addFrame(46,46,23,23);
		
		punterImage=ImageLoader.loadImage("punter");
		
		animalSprites=new SpriteSheet(ImageLoader.loadImage("animals"),5);
		// Five 37x34 frames stacked vertically; frame index equals the item code stored in the
		// slot tables.
		for(int i=0;i<5;i++){
			animalSprites.addFrame(0,i*34,37,34);
		}
		
		smogSprites=new SpriteSheet(ImageLoader.loadImage("smog"),3);
		for(int i=0;i<3;i++){
			smogSprites.addFrame(0,i*53,40,53);
		}
		// Ten stacked digit frames, later handed to Painter as the digit font for the level label.
		numberSprites=new SpriteSheet(ImageLoader.loadImage("num"),10);
		for(int i=0;i<10;i++){
			numberSprites.addFrame(0, i*15, 20, 15);
		}
		ImageLoader.loadImage("time");
		sosImage= ImageLoader.loadImage("sos");
		ImageLoader.loadImage("colon");
		
		buttonSprites=new SpriteSheet(ImageLoader.loadImage("g"),2);
		buttonSprites.addFrame(0,0,25,24);
		buttonSprites.addFrame(0,24,25,24);
		
		System.gc();
		
		loadLoadingSprites();
		
	}

	/**
	 * Four frames of differing heights; paint draws frame tick while the countdown runs, so tick
	 * must stay below 4 there.
	 */
	public final void loadLoadingSprites(){
		
		loadingSprites=new SpriteSheet(ImageLoader.loadImage("rd"),4);
		loadingSprites.addFrame(0,0,46,45);
		loadingSprites.addFrame(0,45,46,48);
		loadingSprites.addFrame(0,93,46,44);
		loadingSprites.addFrame(0,137,46,66);
	}
	
	/**
	 * Called once the countdown ends, since the loading frames are no longer drawn.
	 */
	public final void releaseLoading(){
		
		loadingSprites=null;
		
		System.gc();
		
	}
	
	/**
	 * Loaded only when a result is shown; frame 0 and 2 are used for a win, 1 and 0 together for a
	 * failure.
	 */
	public final void loadResultSprites(){
		System.gc();
		resultSprites=new SpriteSheet(ImageLoader.loadImage("rst"),3);
		
		resultSprites.addFrame(0,0,31,125);
		resultSprites.addFrame(31,0,31,125);
		resultSprites.addFrame(62,0,31,125);
		
	}
	
	public final void releaseImages(){
		
		background=null;
		punterImage=null;
		animalSprites=null;
		
		moveSprites=null;
		numberSprites=null;
		
		smogSprites=null;
		sosImage=null;
		
		resultSprites=null;
		
		System.gc();
		
	}
	
	
	/**
	 * Type 0 starts music only when none exists, types 1 and 2 replace music only when some
	 * already exists; in every case any existing player is then set to full volume and played, and
	 * nothing plays when soundLevel is 0.
	 */
	public final void playSound(int soundType){
		
		switch(soundType){
		case 0:
			if(GameCanvas.soundLevel>0&&GameCanvas.music==null){
				
				// The type number picks the file, e.g. type 1 loads /snd/a1.mid.
				GameCanvas.music=new SoundPlayer("/snd/a"+soundType+".mid",1);
			}
			break;
			
		case 1:
			if(GameCanvas.soundLevel>0&&GameCanvas.music!=null){
				
				GameCanvas.music.stop();
				GameCanvas.music=new SoundPlayer("/snd/a"+soundType+".mid",1);
			}
			break;
		case 2:
			if(GameCanvas.soundLevel>0&&GameCanvas.music!=null){
				
				GameCanvas.music.stop();
				GameCanvas.music=new SoundPlayer("/snd/a"+soundType+".mid",1);
			}
		}
		if(GameCanvas.soundLevel>0&&GameCanvas.music!=null){
			GameCanvas.music.setVolume(100);
			GameCanvas.music.play();
		}
	}
	
	
	/**
	 * Routes one event: the top sub-screen may consume it first, key events go to gameplay or
	 * result handling, soft-key events become commands, and command events run menu actions;
	 * unknown commands return false.
	 */
	public final boolean handleEvent(Event event) {
		System.out.println((new StringBuffer()).append("tick=").append(tick).toString());
		// While a menu or message box is open it sees every event before the game.
		if(subScreen!=null&&subScreen.handleEvent(event))return true;
		if(event.type==2){
			if(subScreen==null&&started){
				if(!resultShown){
					
					handleKey(event);
				}
				else if(tick>30){
					
					switch(resultCode){
					case 1:
						// After the last level index 9 the player is asked about the main menu
						// instead of advancing.
						if(GameCanvas.difficulty>8)enqueueEvent(5,1029);
						else enqueueEvent(5,1032);
						break;
					case 2:
						enqueueEvent(5,1031);
						break;	
					}
				}
			}
			return true;
		}
		else if(event.type==6){
			
		}
		else if(event.type==4){
			// Soft keys are ignored during the loading countdown and while a sub-screen is open.
			if(subScreen==null&&started)
				if(event.code==18){
					if(leftKeyCode!=-1)enqueueEvent(5,leftKeyCode);
				}
				else if(event.code==19){
					if(rightKeyCode!=-1){
						enqueueEvent(5,rightKeyCode);
					}
				}
			return true;
		}
		else if(event.type==5){
			// Command codes come from soft keys, menu items, the message box and the result
			// handling above.
			switch(event.code){
					
				case 514:
					
					MessageBox messageBox=new MessageBox();
					messageBox.setSize(screenWidth,screenHeight);
					messageBox.setTitle("Tr\u1ee3 gi\u00fap");
					messageBox.setScrollType(4);
					messageBox.setText("1.H\u01b0\u01a1\u0301ng d\u00e2\u0303n\nPhi\u0301m 5: cho\u0323n, 4/6: che\u0300o thuy\u00ea\u0300n sang tra\u0301i/pha\u0309i, 2/8: di chuy\u00ea\u0309n sang tra\u0301i/pha\u0309i\n2.Quy t\u0103\u0301c\nD\u00f9ng thuy\u1ec1n chuy\u1ec3n t\u1ea5t c\u1ea3 c\u00e1c v\u1eadt ph\u1ea9m qua s\u00f4ng, \u0111\u1ec3 l\u1ea1i c\u00e1c loa\u0300i \u0103n th\u1ecbt lo\u00e0i kh\u00e1c th\u00ec th\u1ea5t b\u1ea1i. B\u1ea1n c\u1ea7n ph\u1ea3i gi\u00fap anh ta th\u1ef1c hi\u1ec7n ch\u00ednh x\u00e1c th\u1ee9 t\u1ef1 l\u1ef1a ch\u1ecdn, ba\u0323n ph\u1ea3i \u0111em v\u1eadt ph\u1ea9m b\u00ecnh y\u00ean v\u00f4 s\u1ef1 v\u1eadn chuy\u1ec3n qua s\u00f4ng \u0111\u1ec3 chi\u1ebfn th\u1eafng\n3.T\u01b0\u01a1ng kh\u0103\u0301c\nC\u1eebu va\u0300 b\u00f2 \u0103n c\u1ecf, 1 c\u00e1o \u0103n 1 c\u1eebu; kh\u00f4ng \u0103n h\u1ebft 2 c\u1eebu, c\u00e1o ko \u0103n b\u00f2, h\u1ed5 \u0103n c\u1eebu, 1 h\u1ed5 kh\u00f4ng \u0103n h\u00ea\u0301t 1 b\u00f2; 2 h\u1ed5 \u0103n 1 b\u00f2\n\n(B\u00e2\u0301m phi\u0301m m\u00ea\u0300m pha\u0309i \u0111\u00ea\u0309 tr\u01a1\u0309 v\u00ea\u0300)");
					messageBox.setBackground(GameCanvas.backImage);
					messageBox.setRightSoftKey(1030,null);
					messageBox.setLeftSoftKey(1030,null);
					pushScreen(messageBox);
					break;
				// Advances the difficulty and falls through to 1031, so both commands post the
				// same event 134 with data 2.
				case 1032:
					GameCanvas.difficulty++;
				case 1031:
					System.out.println("1111111111111111111");
					enqueueEventWithData(5,134,new Integer(2));
					System.out.println("222222222");
					break;
					
				case 1026:
				case 1030:
					popScreen();
					break;
					
				case 1033:
					System.gc();
					enqueueEvent(5,132);
					break;
					
				case 1025:
					showMenu();
					break;
					
				case 1028:
					// Toggles between off and level 3, then rewrites menu item 1, which showMenu
					// filled with the sound label.
					GameCanvas.soundLevel=GameCanvas.soundLevel==0?3:0;
					menu.setItemText(1,
							new StringBuffer().append("\u00c2m thanh: [")
									.append(GameCanvas.soundLevel==0?"T\u0103\u0301t":"M\u1edf")
									.append("]").toString());
					break;

				case 1027:
					System.gc();
					enqueueEvent(5,135);
					break;
				case 1029:
					// Confirmation list whose accept item sends 1033 and whose cancel item sends
					// 1030 to pop it.
					ListMenu confirmMenu=new ListMenu(180);
					confirmMenu.setText("Tr\u01a1\u0309 v\u00ea\u0300 tri\u0300nh \u0111\u01a1n    ch\u00ednh?");
					confirmMenu.addItem(1033,"X\u00e1c \u0111\u1ecbnh");
					confirmMenu.addItem(1030,"Hu\u0309y bo\u0309");
					pushScreen(confirmMenu);
					break;
				default:return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Runs one update first, then applies the key: 5/15 and 7/16 start the boat, 3/13 and 9/14
	 * move the cursor back or forward, 6/17 moves the selected item; it always returns true.
	 */
	public final boolean handleKey(Event event) {
		
		update();
		switch(event.code){
		
		case 5:
		case 15:
			// The boat may only start from the opposite end of its track, so a move already in
			// progress cannot be restarted.
			if(boatY==topRowY+60){
				boatMoveLeft=0;
				playSound(0);
			}
			break;
		case 7:
		case 16:
			if(boatY==topRowY){
				boatMoveRight=0;
				playSound(0);
			}
			break;
		case 3:
		case 13:
			if(!resultShown){
				switch(step){
				// Back from the first left slot jumps to the first loaded boat slot if there is
				// one.
				case 1:
					if(cursor==0){
						
						if(hasBoatItem()){
							selectBoatItem();
							
							step=2;
						}
						break;
					}
					
					cursor--;
					
					// Skips empty slots downward; on reaching index 0 it jumps to the boat if
					// loaded, else wraps to the last slot and keeps searching.
					for(;;){
						
						if(leftSlots[GameCanvas.difficulty][cursor][0]!=-1)break;
						
						if(cursor>0){
							cursor--;
						}
						else{
							
							if(hasBoatItem()){
								selectBoatItem();
								step=2;
								break;
							}
							cursor=leftSlots[GameCanvas.difficulty].length-1;
						}
					}
					break;
				// In step 2 the other side of the boat is the left bank, so leaving the boat
				// selects the first occupied left slot.
				case 2:
					if(cursor==0){
						
						if(hasLeftItem()){
							selectLeftItem();
							step=1;
						}
						
						break;
					}
					cursor--;
					
					for(;;){
						if(boatSlots[cursor][1]!=-1)break;
						
						if(cursor>0){
							cursor--;
						}
						else{
							
							if(hasLeftItem()){
								selectLeftItem();
								step=1;
								break;
							}
							cursor=boatSlots.length-1;
						}
					}
					break;
					
				// With the boat at the right bank, leaving the boat selects the right bank and
				// step 4.
				case 3:
					if(cursor==0){
						if(hasRightItem()){
							selectRightItem();
							step=4;
						}
						break;
					}
					cursor--;
					for(;;){
						if(boatSlots[cursor][1]!=-1)break;
						
						if(cursor>0){
							cursor--;
						}
						else{
							if(hasRightItem()){
								selectRightItem();
								step=4;
								break;
							}
							cursor=boatSlots.length-1;
						}
					}
					break;
				
				case 4:
					if(cursor==0){
						
						if(hasBoatItem()){
							selectBoatItem();
							step=3;
						}
						break;
					}
					cursor--;
					for(;;){
						if(rightSlots[GameCanvas.difficulty][cursor][0]!=-1)break;
						if(cursor>0){
							cursor--;
						}
						else{
							if(hasBoatItem()){
								selectBoatItem();
								step=3;
								break;
							}
							cursor=rightSlots[GameCanvas.difficulty].length-1;
						}
					}
					break;
				default:
					break;
				}
			}
			break;
		case 9:
		case 14:
			if(!resultShown){
				switch(step){
				case 1:
					// Forward from the last left slot mirrors the backward case: jump to the boat
					// or stay put.
					if(cursor==leftSlots[GameCanvas.difficulty].length-1){
						
						if(hasBoatItem()){
							selectBoatItem();
							
							step=2;
						}
						break;
					}
					
					cursor++;
					
					// Skips empty slots upward; at the end it jumps to the boat if loaded, else
					// wraps to slot 0.
					for(;;){
						
						if(leftSlots[GameCanvas.difficulty][cursor][0]!=-1)break;
						
						if(cursor<leftSlots[GameCanvas.difficulty].length-1){
							cursor++;
						}
						else{
							
							if(hasBoatItem()){
								selectBoatItem();
								step=2;
								break;
							}
							cursor=0;
						}
					}
					break;
				case 2:
					if(cursor==boatSlots.length-1){
						
						if(hasLeftItem()){
							selectLeftItem();
							step=1;
						}
						
						break;
					}
					cursor++;
					
					for(;;){
						if(boatSlots[cursor][1]!=-1)break;
						
						if(cursor<boatSlots.length-1){
							cursor++;
						}
						else{
							
							if(hasLeftItem()){
								selectLeftItem();
								step=1;
								break;
							}
							cursor=0;
						}
					}
					break;
					
				case 3:
					if(cursor==boatSlots.length-1){
						if(hasRightItem()){
							selectRightItem();
							step=4;
						}
						break;
					}
					cursor++;
					for(;;){
						if(boatSlots[cursor][1]!=-1)break;
						
						if(cursor<boatSlots.length-1){
							cursor++;
						}
						else{
							if(hasRightItem()){
								selectRightItem();
								step=4;
								break;
							}
							cursor=0;
						}
					}
					break;
				
				case 4:
					if(cursor==rightSlots[GameCanvas.difficulty].length-1){
						
						if(hasBoatItem()){
							selectBoatItem();
							step=3;
						}
						break;
					}
					cursor++;
					for(;;){
						if(rightSlots[GameCanvas.difficulty][cursor][0]!=-1)break;
						if(cursor<rightSlots[GameCanvas.difficulty].length-1){
							cursor++;
						}
						else{
							if(hasBoatItem()){
								selectBoatItem();
								step=3;
								break;
							}
							cursor=0;
						}
					}
					break;
				default:
					break;
				}
			}
			break;
			
		case 6:
		case 17:
			if(!resultShown){
				
				switch(step){
				
				// Loads the selected left item into the first empty boat slot, clears its bank
				// slot, and moves focus to the boat at cursor 0.
				case 1:
					if(leftSlots[GameCanvas.difficulty][cursor][0]==-1)break;
					if(!isBoatFull()){
						
						int s=leftSlots[GameCanvas.difficulty][cursor][0];
						for(int i=0;i<boatSlots.length;i++){
							if(boatSlots[i][1]==-1){
								boatSlots[i][1]=s;
								leftSlots[GameCanvas.difficulty][cursor][0]=-1;
								step=2;
								cursor=0;
								break;
							}
						}
					}
					break;
				// Unloads the selected boat item into the first empty left slot and returns focus
				// to the left bank.
				case 2:
					if(step==2){
						
						int current=boatSlots[cursor][1];
						for(int i=0;i<leftSlots[GameCanvas.difficulty].length;i++){
							if(leftSlots[GameCanvas.difficulty][i][0]==-1){
								leftSlots[GameCanvas.difficulty][i][0]=current;
								boatSlots[cursor][1]=-1;
								step=1;
								cursor=0;
								break;
							}
						}
					}
					break;
					
				// Unloads the selected boat item into the first empty right slot and moves focus
				// to the right bank.
				case 3:
					if(step==3){
						
						int s= boatSlots[cursor][1];
						
						for(int i=0;i<rightSlots[GameCanvas.difficulty].length;i++){
							if(rightSlots[GameCanvas.difficulty][i][0]==-1){
								rightSlots[GameCanvas.difficulty][i][0]=s;
								boatSlots[cursor][1]=-1;
								step=4;
								cursor=0;
								break;
							}
							
						}
					}
					break;

				// Loads a right-bank item back into the boat, the mirror of step 1.
				case 4:
					if(rightSlots[GameCanvas.difficulty][cursor][0]==-1)break;
					
					if(!isBoatFull()){
						
						int current= rightSlots[GameCanvas.difficulty][cursor][0];
						
						for(int i=0;i<boatSlots.length;i++){
							if(boatSlots[i][1]==-1){
								
								boatSlots[i][1]=current;
								rightSlots[GameCanvas.difficulty][cursor][0]=-1;
								step=3;
								cursor=0;
								break;
							}
						}
					}
					
					break;
					
				default:
					break;
				}
			}
			break;
		}
		return true;
	}
	
	
	/**
	 * Advances the game by one tick: before start it counts loading steps, during play it checks
	 * for loss and win, and after the result it slides the result frames.
	 */
	public final void update(){
		if(!started){
			long delay;
			// Level index 0 waits 2000 ms per loading step, others 1000 ms, so four steps take
			// about 8 or 4 seconds plus the initial second.
			if(GameCanvas.difficulty==0)delay=2000L;
			else delay=1000L;
			
			if(System.currentTimeMillis()-startTime>delay){
				tick++;
				startTime=System.currentTimeMillis();
				// After four steps the countdown ends; tick is zeroed so play-time checks start
				// from 0.
				if( tick>=4){
					started=true;
					tick=0;
					releaseLoading();
					GameCanvas.saveSettings();
				}
				
			}
			return;
		}
		
		if(!resultShown){
			
			// Loss is checked before win, and both run on every play tick, including ticks
			// triggered by key presses.
			checkResult();
			if(isRightFull()){
				showResult(1);
			}
			tick++;
			return;
		}
		
		tick++;
		resultY--;
	}
	
	/**
	 * Draws background, items, boat, cursor and overlays, advances the boat animation by one step,
	 * and ends with update unless a sub-screen is open.
	 */
	public final void paint(Graphics g){
		g.setColor(0xffffff);
		
		g.fillRect(softKeyTop,0,screenHeight,screenHeight);
		drawBackground(g);
		
		for(int i=0;i<leftSlots[GameCanvas.difficulty].length;i++){
			
			if(leftSlots[GameCanvas.difficulty][i][0]!=-1)
				animalSprites.drawFrame(g,leftSlots[GameCanvas.difficulty][i][0],laneX,leftSlots[GameCanvas.difficulty][i][1]);
		}
		for(int i=0;i<boatSlots.length;i++)
			if(boatSlots[i][1]!=-1)
		animalSprites.drawFrame(g,boatSlots[i][1],laneX,boatSlots[i][0]+boatY);
		
		
		for(int i=0;i<rightSlots[GameCanvas.difficulty].length;i++){
			if(rightSlots[GameCanvas.difficulty][i][0]!=-1)
				animalSprites.drawFrame(g,rightSlots[GameCanvas.difficulty][i][0],laneX,rightSlots[GameCanvas.difficulty][i][1]);
		}
			
			// The boat moves 5 pixels per paint; after 12 moves it has covered the 60 pixels
			// between the banks, and the next paint stops it and hands focus to the boat on its
			// new side.
			if(boatMoveRight>-1){
				
				if(boatMoveRight>=12){
					
					boatMoveRight=-1;
					cursor=0;
					step=3;
				}
				else{
					
					boatY+=5;
					boatMoveRight=boatMoveRight+1;
				}
			}
			else if(boatMoveLeft>-1){
				
				if(boatMoveLeft>=12){
					
					boatMoveLeft=-1;
					cursor=0;
					step=2;
				}
				else{
					
					boatY-=5;
					boatMoveLeft=boatMoveLeft+1;
				}
			}
			
			g.drawImage(punterImage,punterX,boatY,Graphics.TOP|Graphics.LEFT);
			// Frame 2 marks the selected slot; frame 0 near the top or frame 4 near the bottom
			// shows which bank the boat is at.
			switch(step){
			
			case 1:
				moveSprites.drawFrame(g,2,pointerX,leftSlots[GameCanvas.difficulty][cursor][1]);
				
				moveSprites.drawFrame(g,0,5,90);
				break;
			case 2:
				moveSprites.drawFrame(g,2,pointerX,boatSlots[cursor][0]+boatY);
				
				moveSprites.drawFrame(g,0,5,90);
				break;
				
			case 3:
				moveSprites.drawFrame(g,2,pointerX,boatSlots[cursor][0]+boatY);
				
				moveSprites.drawFrame(g,4,5,200);
				break;
				
			case 4:
				moveSprites.drawFrame(g,2,pointerX,rightSlots[GameCanvas.difficulty][cursor][1]);
				
				moveSprites.drawFrame(g,4,5,200);
				break;
				
			default:
				break;
			}
			
			Painter.setDigitFont(numberSprites,0,0);
			
			// Level index 0 shows a still image beside the boat instead of the loading frames.
			if(!started){
				
				if(GameCanvas.difficulty==0){
					
					g.drawImage(sosImage,punterImage.getWidth()+40,boatY+23,Graphics.TOP|Graphics.LEFT);
				}
				else{
					
					loadingSprites.drawFrame(g,tick,(screenWidth>>1)-32, (screenHeight>>1)-26);
				}
				
			}
			else if(!resultShown){
				
				// Shown for the first 200 ticks of level index 4, the first level with a two-slot
				// boat.
				if(GameCanvas.difficulty==4&&tick<200){
					g.setColor(0x008b00);
					g.drawString("\u0110\u01b0\u01a1\u0323c v\u1eadn chuy\u1ec3n 2 con v\u1eadt",49,100, Graphics.TOP|Graphics.LEFT);
				}
				
			}
			else
			{
				drawResult(g);
			}
			buttonSprites.drawFrame(g,1,screenWidth-25,0);
			g.setClip(0, 0, screenWidth,screenHeight);
			
			Painter.drawNumber(g, levelText, screenWidth-23, 35, Graphics.HCENTER);
			
			// Returning here skips update, so gameplay and the boat timer pause while a sub-screen
			// is shown.
			if(subScreen!=null){
				subScreen.paint(g);
				return;
			}
			update();
	}
	
	
	public final void drawBackground(Graphics g){
		
		g.drawImage(background,0,0, Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Switches into result mode, restarts tick for the 30-tick key delay, places the result frames
	 * at the right edge and plays the matching sound.
	 */
	public final void showResult(int result){
		System.out.println((new StringBuffer()).append("result=").append(result).toString());
		resultShown=true;
		tick=0;
		resultCode=result;
		resultY=screenWidth-10;
		loadResultSprites();
		
		switch(result){
		
		case 1:
			
			playSound(1);
			
			break;
		case 2:
			
			playSound(2);
			
			return;
		}
	}
	
	
	/**
	 * Win draws frame 2 for the final level index 9 and frame 0 otherwise; failure draws two
	 * frames 30 pixels apart plus a smog frame over the bank left behind.
	 */
	public final void drawResult(Graphics g){
		switch(resultCode){
		case 1:
			if(GameCanvas.difficulty==9)resultSprites.drawFrame(g,2,resultY,90);
			else resultSprites.drawFrame(g,0,resultY,90);
			break;
			
		case 2:
			
			resultSprites.drawFrame(g,1,resultY,90);
			resultSprites.drawFrame(g,0,resultY-30,90);
			
			for(int i=0;i<3;i++){
				// The smog frame cycles every 3 ticks through frames 0 to 2, e.g. tick 7 gives
				// 7%9/3 = 2.
				if(boatY==topRowY+60)
					smogSprites.drawFrame(g,tick%9/3,laneX,25);
				else if(boatY==topRowY)
					smogSprites.drawFrame(g,tick%9/3,laneX,245);
			}
			break;
			
		}
	}
	
	/**
	 * True only when no boat slot holds -1.
	 */
	public final boolean isBoatFull(){
		
		boolean full=true;
		
		for(int i=0;i<boatSlots.length;i++){
		
			if(boatSlots[i][1]==-1){
			      
				full=false;
				break;
			}
			
		}
		return full;
	}
	
	public final boolean hasBoatItem(){
		boolean has=false;
		for(int i=0;i<boatSlots.length;i++){
			if(boatSlots[i][1]!=-1){
				
				has=true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * Points the cursor at the first loaded boat slot; leaves it unchanged if the boat is empty.
	 */
	public final void selectBoatItem(){
		for(int i=0;i<boatSlots.length;i++){
			if(boatSlots[i][1]!=-1){
				
				cursor=i;
				return;
			}
		}
	}

	/**
	 * Points the cursor at the first occupied left slot, if any.
	 */
	public final void selectLeftItem(){
		
		for(int i=0;i<leftSlots[GameCanvas.difficulty].length;i++){
			if(leftSlots[GameCanvas.difficulty][i][0]!=-1){
				
				cursor=i;
				return;
			}
		}
	}

	public final void selectRightItem(){
		for(int i=0;i<rightSlots[GameCanvas.difficulty].length;i++){
			if(rightSlots[GameCanvas.difficulty][i][0]!=-1){
				
				cursor=i;
				return;
			}
		}
	}

	public final boolean hasLeftItem(){
		boolean has=false;
		for(int i=0;i<leftSlots[GameCanvas.difficulty].length;i++){
			if(leftSlots[GameCanvas.difficulty][i][0]!=-1){
				
				has=true;
				break;
			}
		}
		return has;
	}
	public final boolean hasRightItem(){
		boolean has=false;
		for(int i=0;i<rightSlots[GameCanvas.difficulty].length;i++){
			if(rightSlots[GameCanvas.difficulty][i][0]!=-1){
				
				has=true;
				break;
			}
		}
		return has;
	}
	
	// Checks the bank the boat has left unattended for animals that eat each other
	// (animals: 0 cow, 1 tiger, 2 fox, 3 sheep, 4 grass)
	public final void checkResult(){
		// With the boat at the right bank the left bank is checked; while the boat is moving boatY
		// matches neither end and nothing is checked.
		if(boatY==topRowY+60){
			
			countGrass=0;
			countSheep=0;
			countFox=0;
			countTiger=0;
			countCow=0;
			
			for(int i=0;i<leftSlots[GameCanvas.difficulty].length;i++){
				
				if(leftSlots[GameCanvas.difficulty][i][0]==4)countGrass++;
				
				else if(leftSlots[GameCanvas.difficulty][i][0]==3)countSheep++;
				
				else if(leftSlots[GameCanvas.difficulty][i][0]==2)countFox++;
				
				else if(leftSlots[GameCanvas.difficulty][i][0]==1)countTiger++;
				
				else if(leftSlots[GameCanvas.difficulty][i][0]==0)countCow++;
			}
			// Only the first matching pair of these three is reported, but the two checks below
			// may call showResult again.
			if(countGrass>0&&countSheep>0)showResult(2);
			else if(countGrass>0&&countCow>0)showResult(2);
			else if(countSheep>0&&countTiger>0)showResult(2);
			
			// Foxes lose once they match or outnumber sheep, e.g. 1 fox with 1 sheep fails, 1 fox
			// with 2 sheep does not.
			if(countSheep>0&&countFox>0&&countFox>=countSheep)
				showResult(2);
			
			// Integer division, so 2 tigers with 1 cow or 4 with 2 fail, while 1 with 1 gives 0
			// and 3 with 1 gives 3, neither failing.
			if(countTiger>0&&countCow>0&&countTiger/countCow==2)
				showResult(2);

		}
		if(boatY==topRowY){
			
			countGrass=0;
			countSheep=0;
			countFox=0;
			countTiger=0;
			countCow=0;
			
			for(int i=0;i<rightSlots[GameCanvas.difficulty].length;i++){
				if(rightSlots[GameCanvas.difficulty][i][0]==4)countGrass++;
				
				else if(rightSlots[GameCanvas.difficulty][i][0]==3)countSheep++;
						
				else if(rightSlots[GameCanvas.difficulty][i][0]==2)countFox++;
				
				else if(rightSlots[GameCanvas.difficulty][i][0]==1)countTiger++;
				
				else if(rightSlots[GameCanvas.difficulty][i][0]==0)countCow++;
			}
			if(countGrass>0&&countSheep>0)showResult(2);
			else if(countGrass>0&&countCow>0)showResult(2);
			else if(countSheep>0&&countTiger>0)showResult(2);
			
			if(countSheep>0&&countFox>0&&countFox>=countSheep)
				showResult(2);
			
			if(countTiger>0&&countCow>0&&countTiger/countCow==2)
				showResult(2);
		}
	}
	
	/**
	 * Win test: false as soon as any right slot of the current level is empty.
	 */
	public final boolean isRightFull(){
		for(int i=0;i<rightSlots[GameCanvas.difficulty].length;i++){
			if(rightSlots[GameCanvas.difficulty][i][0]==-1)return false;
		}
		return true;
	}
	
	/**
	 * Drops all sprites and every pushed sub-screen; the screen stack is set to null, so no screen
	 * may be pushed afterwards.
	 */
	public final void release(){
		releaseImages();
		background=null;
		punterImage=null;
		animalSprites=null;
		moveSprites=null;
		numberSprites=null;
		smogSprites=null;
		resultSprites=null;
		System.gc();
		
		screenStack.removeAllElements();
		screenStack=null;
		subScreen=null;
		System.gc();
	}
	
	/**
	 * Pushed screens stack, and only the newest receives events and paints.
	 */
	public final void pushScreen(Screen m) {
		
		screenStack.addElement(m);
		subScreen=m;
	}
	
	/**
	 * Releases the top sub-screen and exposes the one beneath it, or none; an empty stack is left
	 * as is.
	 */
	public final void popScreen() {
		
		if(screenStack.size()>0){
			subScreen.release();
			screenStack.removeElementAt(screenStack.size()-1);
			
			if(screenStack.size()>0){
				subScreen=(Screen)(screenStack.elementAt(screenStack.size()-1));
			}
			else subScreen=null;
		}
		System.gc();
	}
	
	/**
	 * Builds a fresh menu on each call; the sound item must stay second because command 1028
	 * rewrites item 1.
	 */
	public final void showMenu() {
		
		// Menu width is three quarters of the screen, e.g. 176 for a 240-pixel screen.
		menu=new ListMenu(screenWidth-screenWidth/4);
		
		menu.addItem(1026,"Ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i");
		
		menu.addItem(1028,new StringBuffer().append("\u00c2m thanh: [")
				.append(GameCanvas.soundLevel==0?"T\u0103\u0301t":"M\u1edf").append("]").toString());
		
		menu.addItem(514, "Tr\u1ee3 gi\u00fap");
		menu.addItem(1029,"Tri\u0300nh \u0111\u01a1n chi\u0301nh");
		
		pushScreen(menu);
	}
}
