/*
 * Decodes image name.png from the /image/ resources, printing any IOException and returning null
 * instead.
 */
package util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images from /image/.
 */
public final class ImageLoader {
	public static final Image loadImage(String name) {
		try {
			return Image.createImage("/image/" + name + ".png");
		} catch (IOException e) {
			System.out.println(e.toString());
			return null;
		}
	}
}
