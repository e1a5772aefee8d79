/*
 * Plays short sound effects through a SoundPool. initSounds must run first to create the pool and
 * map. loadSfx maps a caller-chosen ID to a loaded sample, and play looks the sample up by that
 * ID.
 */
package chance.llk;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class MusicPlayer {
	private SoundPool soundPool;

	private HashMap<Integer, Integer> soundPoolMap;

	int streamVolume;

	public void initSounds(Context context) {
		soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<>();
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSfx(Context context, int raw, int ID) {
		soundPoolMap.put(ID, soundPool.load(context, raw, 1));
	}

	/**
	 * Nothing plays while Constants.btn_volume is off. An ID that was never loaded gives null from
	 * the map, and unboxing it throws.
	 */
	public void play(int sound, int uLoop) {
		if (Constants.btn_volume) {
			soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume,
					1, uLoop, 1f);
		}

	}

}
