package ro.syrilor.arcade;

import java.util.HashMap;

/**
 * A layer of notes, keyed by tick.
 */
public final class NoteLayer {

	/**
	 * Keys are boxed Integer ticks, and getNote autoboxes its int to match putNote. A tick with no
	 * note gives null.
	 */
	private HashMap notes = new HashMap();
	/**
	 * Starts at 100 until the file sets it.
	 */
	private byte volume = 100;
	private String name = "";

	private HashMap getNotes() {
		return notes;
	}

	private void setNotes(HashMap notes) {
		this.notes = notes;
	}

	private String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the note at the given tick
	 *
	 */

	public Note getNote(int tick) {
		return (Note) notes.get(tick);
	}

	/**
	 * Adds a note to this layer
	 *
	 */

	public void putNote(int tick, Note note) {
		notes.put(tick, note);
	}

	private byte getVolume() {
		return volume;
	}

	public void setVolume(byte volume) {
		this.volume = volume;
	}

}
