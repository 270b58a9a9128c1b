package util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from one image, each frame a rectangle of it.
 */
public final class SpriteSheet {
	Image image;
	// x, y, width and height of each frame
	int[][] frames;
	int frameCount;

	public SpriteSheet(Image image, int frameCount) {
		this.image = image;
		frames = new int[frameCount][];
	}

	public final void addFrame(int x, int y, int width, int height) {
		frames[frameCount++] = new int[] { x, y, width, height };
	}

	public final void drawFrame(Graphics g, int frame, int x, int y) {
		int[] f = frames[frame];
		g.drawRegion(image, f[0], f[1], f[2], f[3], Sprite.TRANS_NONE, x, y,
				Graphics.TOP | Graphics.LEFT);
	}

	public final int getFrameWidth(int frame) {
		return frames[frame][2];
	}

	public final int getFrameHeight(int frame) {
		return frames[frame][3];
	}
}
