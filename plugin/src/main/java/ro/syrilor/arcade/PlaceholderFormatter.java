/*
 * Replaces %name% tokens in a string with text from functions registered under that name, each
 * called with a context object.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class PlaceholderFormatter {

    private Map<String, Function<Object, String>> placeholders = new HashMap<>();

    private String replacePlaceholders(String input, Object context) {
        // deciding flips at each '%': it is true while inside a name, whose characters collect in
        // placeholderBuffer instead of the output.
        boolean deciding = false;
        String placeholderBuffer = "";
        StringBuilder newString = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '%') {
                // The closing '%' completes a placeholder name
                if (!(deciding = !deciding)) {
                    Function<Object, String> placeholder = placeholders.get(placeholderBuffer);
                    if (placeholder == null) {
                        // Unknown names are written back with their percent signs, so unregistered
                        // tokens pass through unchanged.
                        newString.append('%').append(placeholderBuffer).append('%');
                    } else {
                        newString.append(placeholder.apply(context));
                    }
                    placeholderBuffer = "";
                }
            } else {
                if (deciding) {
                    placeholderBuffer += c;
                } else {
                    newString.append(c);
                }
            }
        }
        // An unclosed '%' at the end is emitted with the text after it: with player registered,
        // "Hi %player%, 50%" gives "Hi " plus that function's result plus ", 50%".
        if (deciding) {
            newString.append('%').append(placeholderBuffer);
        }
        return newString.toString();
    }

    private void registerPlaceholder(String name, Function<Object, String> placeholderFunction) {
        placeholders.put(name, placeholderFunction);
    }

}
