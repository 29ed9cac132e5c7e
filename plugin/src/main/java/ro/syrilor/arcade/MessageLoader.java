/*
 * Builds a MessageField for each public field of the given class, then loadFrom reads each field's
 * path from a YamlConfig and writes the formatted value back into the field. A field keeps its
 * current value and an error line is printed when the config entry is missing or has the other
 * kind (list or string).
 */
package ro.syrilor.arcade;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class MessageLoader {
	private Set fields = new HashSet();

	public MessageLoader(Class type) {
		for(Field field : type.getFields()) {
			try {
				// A field whose MessageField cannot be built is logged and skipped, so it is never
				// loaded.
				this.fields.add(new MessageField(field));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public final void loadFrom(YamlConfig config, Function formatter) {
		// The caller's formatter runs first, then '&' becomes '§' and %line% is replaced, so
		// "&aHi" ends as "§aHi".
		formatter = formatter.andThen((Function<String, String>) text -> text.replace('&', '§').replace("%line%", TextUtil.barLine()));
		Iterator iterator = this.fields.iterator();

		while(iterator.hasNext()) {
			MessageField messageField;
			String path = (messageField = (MessageField) iterator.next()).getPath();
			// The config kind and the field kind must match: a list in the config for a String
			// field falls through to the error.
			if (config.isList(path) && messageField.isList()) {
				List lines;
				String[] values = new String[(lines = config.getStringList(path)).size()];

				for(int index = 0; index < values.length; ++index) {
					values[index] = (String) formatter.apply(lines.get(index));
				}

				messageField.setValue(values);
			} else if (config.isString(path) && !messageField.isList()) {
				messageField.setValue(formatter.apply(config.getString(path)));
			} else {
				System.out.println("Error loading message: " + messageField.getPath());
			}
		}

	}
}
