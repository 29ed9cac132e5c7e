/*
 * Text helpers: number and time formatting, zero padding, progress bars, colour codes chosen by
 * ratio or at random, index-to-character encoding, and placeholder filling. replacePlaceholders
 * relies on stripTaggedSections to keep or drop conditional <KEY=...#...> sections before it
 * substitutes the names and scores of the top three players. The shared DecimalFormat and the
 * server version string are built once, at class load.
 */
package ro.syrilor.arcade;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public final class TextUtil {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVW";
    private static final String progressBar = "\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac";
    public static final String[] EMPTY = new String[0];
    /**
     * Computed at class load from the package name of the running server's class, keeping
     * everything after its first 23 characters, so Bukkit's server must already exist.
     */
    private static final String serverVersion = Bukkit.getServer().getClass().getPackage().getName().substring(23);

    public static String barLine() {
        return progressBar;
    }

    public static String getServerVersion() {
        return serverVersion;
    }

    private static String randomString(int length) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; ++i) {
            char c = ALPHABET.charAt(RandomUtil.nextIntBetween(0, ALPHABET.length() - 1));
            builder.append(c);
        }

        return builder.toString();
    }

    /**
     * Any text parseInt rejects gives false, including null and values outside the int range.
     */
    public static boolean isInteger(String name) {
        try {
            Integer.parseInt(name);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String currentDate() {
        LocalDateTime now = LocalDateTime.now();
        // Day and month are zero-padded, so the fifth of March renders as "05/03/" followed by the
        // full year.
        String day = padTwoDigits(now.getDayOfMonth(), 2);
        String month = padTwoDigits(now.getMonthValue(), 2);
        return day + '/' + month + '/' + now.getYear();
    }

    public static String stripBrackets(String text, int unused) {
        // Drops the first and last character, e.g. "[abc]" gives "abc"; null or shorter text gives
        // "".
        return text != null && text.length() >= 2 ? text.substring(1, text.length() - 1) : "";
    }

    private static String truncate(String text, int maxLength) {
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }

        return text;
    }

    public static String[] mapArray(String[] values, Function<String, String> mapper) {
        String[] mapped = new String[values.length];

        for (int i = 0; i < mapped.length; ++i) {
            mapped[i] = mapper.apply(values[i]);
        }

        return mapped;
    }

    public static String withThousandsSeparators(int value) {
        StringBuilder builder = new StringBuilder(Integer.toString(value));
        int position = builder.length();

        // Walks back from the end of the digit string, inserting a comma before every third digit:
        // 1234567 gets commas at index 4, then index 1, giving "1,234,567".
        for (int digits = 0; position > 0; --position) {
            if (digits > 0 && digits % 3 == 0) {
                builder.insert(position, ',');
            }

            ++digits;
        }

        return builder.toString();
    }

    public static String formatDecimal(double d) {
        return decimalFormat.format(d);
    }

    public static String colorByRatio(Number value, double max) {
        long amount = value.longValue();
        // amount/max picks the colour letter: above 0.66 'a', above 0.33 'e', otherwise 'c'; 5
        // against a max of 10 gives "§e5".
        return "§" + (amount / max > 0.66 ? 'a' : (amount / max > 0.33 ? 'e' : 'c')) + amount;
    }

    public static String formatTime(int seconds) {
        // Hours are dropped: 3725 seconds leaves 125 after % 3600, giving "02:05".
        return padTwoDigits(seconds % 3600 / 60, 2) + ':' + padTwoDigits(seconds % 3600 % 60, 2);
    }

    public static String encodeIndexes(int... indexes) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < indexes.length; ++i) {
            int index = indexes[i];
            // -1 becomes '.'; other values index ALPHABET, so anything outside 0..length-1 throws
            // StringIndexOutOfBoundsException.
            builder.append(index == -1 ? '.' : ALPHABET.charAt(index));
        }

        return builder.toString();
    }

    public static String randomColorCodes(int unused) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 8; ++i) {
            builder.append('§');
            builder.append(((ChatColor) RandomUtil.pick(ChatColor.values())).getChar());
        }

        return builder.toString();
    }

    public static String padTwoDigits(int value, int width) {
        String text;
        // Prepends zeros until the text has two characters, e.g. 7 gives "07"; longer values and
        // single-digit negatives such as "-5" come back unchanged.
        if ((text = String.valueOf(value)).length() < 2) {
            for (int i = 0; i < 2 - text.length(); ++i) {
                text = '0' + text;
            }

            return text;
        } else {
            return text;
        }
    }

    public static String buildProgress(String filled, String empty, int length, double ratio) {
        StringBuilder builder = new StringBuilder();

        // A segment is filled while its start fraction i/length is at most ratio, so length 10
        // with ratio 0.35 gives four filled and six empty segments, and ratio 0 still fills the
        // first one.
        for (float i = 0.0F; i < length; ++i) {
            builder.append(i / (float) length <= ratio ? filled : empty);
        }

        return builder.toString();
    }

    public static String replacePlaceholders(String text, ArenaPlayer[] players) {
        // Each rank's sections are resolved before its placeholders are replaced, so placeholders
        // inside the kept branch get filled too; for ranks missing from the array, the false
        // branch is kept.
        String result = stripTaggedSections(text, "FIRST", players.length > 0);
        if (players.length > 0) {
            result = result.replace("%first%", players[0].getName2());
            result = result.replace("%first_score%", withThousandsSeparators(players[0].getScore()));
        }

        result = stripTaggedSections(result, "SECOND", players.length > 1);
        if (players.length > 1) {
            result = result.replace("%second%", players[1].getName2());
            result = result.replace("%second_score%", withThousandsSeparators(players[1].getScore()));
        }

        result = stripTaggedSections(result, "THIRD", players.length > 2);
        if (players.length > 2) {
            result = result.replace("%third%", players[2].getName2());
            result = result.replace("%third_score%", withThousandsSeparators(players[2].getScore()));
        }

        return result;
    }

    // Replaces each <KEY=whenTrue#whenFalse> section with the part selected by the flag.
    public static String stripTaggedSections(String str, String key, boolean preserveMatched) {
        // The shortest complete section, "<" + key + "=#>", is the key length plus 4, so shorter
        // text can't hold one.
        if (str.length() < key.length() + 4) return str;

        char[] string = str.toCharArray();
        // State i: 0 scans plain text, 1 matches the key after '<', 2 reads the true branch up to
        // '#', 3 reads the false branch up to '>'; start is the index of the '<' in result.
        int start = 0, i = 0, keyIndex = 0;
        StringBuilder extracted = new StringBuilder(), result = new StringBuilder();

        for (char c : string) {
            result.append(c);
            switch (i) {
                case 0:
                    break;
                case 1:
                    if (keyIndex < key.length() && key.charAt(keyIndex) == c) {
                        ++keyIndex;
                        break;
                    }
                    if (keyIndex == key.length() && c == '=') {
                        i++;
                        keyIndex = 0;
                    } else {
                        // A mismatch drops the tag but keeps its text; if c is itself '<', the
                        // check below opens a new tag right away.
                        i = 0;
                        start = 0;
                        keyIndex = 0;
                        break;
                    }

                    break;
                case 2:
                    if (c == '#') {
                        ++i;
                    } else if (preserveMatched) {
                        extracted.append(c);
                    }
                    break;
                case 3:
                    if (c == '>') {
                        i = 0;
                        // The tag copied so far is cut back to its '<' and replaced by the
                        // collected branch: "A<FIRST=x#y>B" gives "AxB" when the flag is true and
                        // "AyB" when it is false.
                        result.setLength(start);
                        result.append(extracted);
                        extracted.setLength(0);
                        start = 0;
                    } else if (!preserveMatched) {
                        extracted.append(c);
                    }
                default:
                    break;
            }

            if (i == 0 && c == '<') {
                i++;
                start = result.length() - 1;
            }
        }

        return result.toString();
    }
}
