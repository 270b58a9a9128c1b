/*
 * Copies a whole MIDI stream into memory so that a fresh player can be rebuilt from those bytes
 * after the host closes the old one. The constructor reads the stream, and open then realizes a
 * player with the stored loop count. play, stop and setVolume act on that player, and close
 * releases it.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A MIDI tune played through the phone's media player (JSR-135).
 */
public final class SoundPlayer {
	byte[] tune;
	int loops;
	Player player;

	public SoundPlayer(InputStream in, int loops) {
		this.loops = loops;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			// Reads until read returns -1 or 0, copying only the n bytes filled on each pass.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			tune = out.toByteArray();
			// Any failure here leaves player null. play then only prints the resulting exception,
			// and stop, close and setVolume do nothing.
			open();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public SoundPlayer(String resource, int loops) {
		this(SoundPlayer.class.getResourceAsStream(resource), loops);
	}

	private void open() throws Exception {
		player = Manager.createPlayer(new ByteArrayInputStream(tune),
				"audio/midi");
		player.realize();
		player.setLoopCount(loops);
	}

	public final void play() {
		try {
			// the host closes a MIDI player at the end of its tune
			if (player.getState() == Player.CLOSED) {
				open();
			}
			player.start();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public final void stop() {
		try {
			if (isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public final void close() {
		if (player != null) {
			player.close();
		}
	}

	public final boolean isPlaying() {
		return player != null && player.getState() == Player.STARTED;
	}

	// level from 0 to 100
	public final void setVolume(int level) {
		if (player != null) {
			VolumeControl volume = (VolumeControl) player
					.getControl("VolumeControl");
			if (volume != null) {
				volume.setLevel(level);
			}
		}
	}
}
