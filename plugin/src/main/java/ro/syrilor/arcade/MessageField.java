/*
 * Wraps a public static field and derives its config path from the field's current value. String[]
 * fields go under "MessagesList" keyed by their first element, and other fields go under
 * "Messages". setValue writes through reflection and prints any failure. getNoteSound maps
 * instrument bytes 0 to 4 to note-block sounds and falls back to harp.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Field;

import org.bukkit.Sound;

public class MessageField {
	private Field field;
	private boolean isList;
	private String path = "Messages";

	public MessageField(Field field) throws IllegalAccessException {
		this.field = field;
		Object value;
		// get(null) only reads static fields, and the value must be non-null for toString below.
		if ((value = field.get(null)) instanceof String[]) {
			this.path = this.path + "List";
			this.isList = true;
			// Only the first element names the path, so an empty array throws here.
			value = ((Object[]) value)[0];
		}

		this.path = this.path + '.' + TextUtil.stripBrackets(value.toString(), 1);

	}

	public final void setValue(Object value) {
		try {
			this.field.set(null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final String getPath() {
		return this.path;
	}

	public final boolean isList() {
		return this.isList;
	}

	public MessageField() {}

	public static Sound getNoteSound(byte instrument) {
		switch (instrument) {
			case 0:
				return Sound.BLOCK_NOTE_BLOCK_HARP;
			case 1:
				return Sound.BLOCK_NOTE_BLOCK_BASS;
			case 2:
				return Sound.BLOCK_NOTE_BLOCK_BASEDRUM;
			case 3:
				return Sound.BLOCK_NOTE_BLOCK_SNARE;
			case 4:
				return Sound.BLOCK_NOTE_BLOCK_HAT;
			default:
				return Sound.BLOCK_NOTE_BLOCK_HARP;
		}
	}
}
