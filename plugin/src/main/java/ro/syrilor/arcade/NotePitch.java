package ro.syrilor.arcade;

/**
 * Noteblock pitches.
 */
public final class NotePitch {

	private NotePitch() {
	}

	/**
	 * The sound pitch of noteblock key 0 to 24 (F#3 to F#5): 0.5 at key 0, 1 at key 12, 2 at key
	 * 24, a semitone per key.
	 */
	public static float getPitch(int key) {
		return (float) Math.pow(2.0, (key - 12) / 12.0);
	}
}
