/*
 * Static helpers that build chat text: number, decimal, time and date formatting, colour codes by
 * ratio or at random, progress bars, random strings over a fixed alphabet, and leaderboard
 * placeholder filling. In replacePlaceholders, for each of the first three ranks,
 * stripTaggedSection first picks the shown or hidden branch of that rank's tagged section by
 * whether the rank exists. The name and comma-formatted score are then substituted. VERSION is
 * computed once in the static initializer from the server implementation's package name.
 */
package ro.syrilor.arcade;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public final class TextUtils {

    public static final String[] EMPTY_ARRAY = new String[0];
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVW";
    private static final String BAR = "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬";
    private static final String VERSION;

    public static String getBar() {
        return "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬";
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Each character comes from ArenaUtil.randomInt called with 0 and the alphabet length minus
     * one; a length of zero or less gives an empty string.
     */
    private static String randomString(final int length) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVW".charAt(ArenaUtil.randomInt(0, (int) "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVW".length() - 1)));
        }
        return sb.toString();
    }

    public static boolean isValid(String str) {
        // Returns true for every input; str is never read.
        return true;
    }

    public static String formatDate() {
        LocalDateTime now;
        // Day and month are padded to two digits and the year is left as is, so day 5 of month 3
        // gives "05/03/" followed by the year.
        return padTwoDigits((now = LocalDateTime.now()).getDayOfMonth(), 2) + "/" + padTwoDigits(now.getMonthValue(), 2) + "/" + now.getYear();
    }

    public static String trimEnds(String s, int tag) {
        // Null or strings under two characters give ""; otherwise the first and last characters
        // are dropped, so "[abc]" gives "abc", and tag plays no part.
        if(s == null || s.length() < 2) {
            return "";
        }
        return s.substring(1, s.length() - 1);
    }

    private static String truncate(String s, int length) {
        if (s.length() > length) {
            s = s.substring(0, length);
        }
        return s;
    }

    public static String[] mapArray(String[] arr, Function<String, String> fnc) {
        final String[] returnedArray = new String[arr.length];
        for (int i = 0; i < returnedArray.length; i++) {
            returnedArray[i] = fnc.apply(arr[i]);
        }
        return returnedArray;
    }

    public static String formatWithCommas(final int score) {
        final StringBuilder state = new StringBuilder(String.valueOf(score));
        int c = 0;
        // Walks positions from the right and puts a comma before every third digit counted from
        // the end. For 1234567, c reaches 3 at i=4 giving "1234,567", then 6 at i=1 giving
        // "1,234,567". Inserting at i leaves positions left of i unchanged, so the indices stay
        // valid.
        for (int i = state.length(); i > 0; --i) {
            if (c > 0 && c % 3 == 0) {
                state.insert(i, ',');
            }
            ++c;
        }
        return state.toString();
    }

    public static String formatDecimal(final double durationRaw) {
        return TextUtils.DECIMAL_FORMAT.format(durationRaw);
    }

    public static String colorByRatio(final Number best, final double max) {
        final long score = best.longValue();
        // longValue drops any fraction before both the ratio and the printed value, and the
        // thresholds are strict: best 70 with max 100 gives "§a70", while a ratio of exactly 0.66
        // gets 'e'.
        return "§" + ((score / max > 0.66) ? 'a' : ((score / max > 0.33) ? 'e' : 'c')) + score;
    }

    public static String formatTime(final int seconds) {
        // Hours are discarded: 3725 seconds leaves 125, giving "02:05".
        return padTwoDigits((seconds % 3600) / 60, 2) + ":" + padTwoDigits((seconds % 3600) % 60, 2);
    }

    public static String encodeIndices(int... arr) {
        final StringBuilder builder = new StringBuilder();
        for (final int i : arr) {
            // -1 becomes '.', and other values index the alphabet (0 gives 'a', 26 gives '0').
            // Values outside 0 to length minus one throw StringIndexOutOfBoundsException.
            builder.append((i == -1) ? '.' : "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVW".charAt(i));
        }
        return builder.toString();
    }

    public static String randomColors(final int count) {
        final StringBuilder builder = new StringBuilder();
        // Always appends eight colour codes, each picked by ArenaUtil.randomElement over
        // ChatColor.values(); count is not read.
        for (int i = 0; i < 8; ++i) {
            builder.append('§');
            builder.append(ArenaUtil.randomElement(ChatColor.values()).getChar());
        }
        return builder.toString();
    }

    private static String padTwoDigits(final int value, final int width) {
        String text = String.valueOf(value);
        // Pads to two characters whatever width is. A single digit gets one zero, so 5 gives "05",
        // and longer text, including "-5", is unchanged.
        if (text.length() < 2) {
            for (int i = 0; i < 2 - text.length(); ++i) {
                text = "0" + text;
            }
        }
        return text;
    }

    public static String buildBar(final String filled, final String empty, final int length, final double progress) {
        final StringBuilder sb = new StringBuilder();
        for (float step = 0.0f; step < length; step += 1.0f) {
            // The test is inclusive, so the first segment is filled even at progress 0; length 10
            // with progress 0.5 fills steps 0 through 5, giving six filled and four empty.
            sb.append((step / length <= progress) ? filled : empty);
        }
        return sb.toString();
    }

    public static String replacePlaceholders(String s, final ArenaPlayer[] array) {
        // Sections are resolved before substitution so text kept in either branch can carry
        // placeholders; when a rank is missing, its placeholders are left as they are.
        s = stripTaggedSection(s, "FIRST", array.length > 0);
        if (array.length > 0) {
            final String withName = s.replace("%first%", array[0].getName2());
            final String withScore = withName.replace("%first_score%", formatWithCommas(array[0].getScore()));
            s = withScore;
        }
        s = stripTaggedSection(s, "SECOND", array.length > 1);
        if (array.length > 1) {
            final String withName = s.replace("%second%", array[1].getName2());
            final String withScore = withName.replace("%second_score%", formatWithCommas(array[1].getScore()));
            s = withScore;
        }
        s = stripTaggedSection(s, "THIRD", array.length > 2);
        if (array.length > 2) {
            final String withName = s.replace("%third%", array[2].getName2());
            final String withScore = withName.replace("%third_score%", formatWithCommas(array[2].getScore()));
            s = withScore;
        }
        return s;
    }

    /**
     * Resolves sections of the form {@code <ID=shown#hidden>}: keeps the part before '#'
     * when {@code mode} is true, otherwise the part after it.
     */
    public static String stripTaggedSection(final String text, final String id, final boolean mode) {
        // The shortest tag, "<ID=#>", is the id length plus 4 characters, so anything shorter
        // cannot hold one.
        if (text.length() < id.length() + 4) {
            return text;
        }
        final char[] charArray = text.toCharArray();
        int sectionStart = 0;
        int state = 0;
        final StringBuilder output = new StringBuilder();

        int matched = 0;
        final StringBuilder section = new StringBuilder();
        for (final char c : charArray) {
            // Every character goes to output as it is read, so text outside a tag, or in an
            // unclosed tag, stays verbatim; only a closing '>' rewinds output to sectionStart and
            // puts the kept branch in place of the whole tag.
            output.append(c);
            if (state == 3) {
                if (c == '>') {
                    output.setLength(sectionStart);
                    output.append(section);
                    section.setLength(0);
                    sectionStart = (state = 0);
                } else if (!mode) {
                    section.append(c);
                }
            } else if (state == 2) {
                if (c == '#') {
                    ++state;
                } else if (mode) {
                    section.append(c);
                }
            } else if (state == 1) {
                // After the full id, only '=' advances to state 2; any other character resets to
                // state 0, and the '<' check below lets that same character start a new tag.
                if (matched < id.length() && id.charAt(matched) == c) {
                    ++matched;
                } else if (matched == id.length() && c == '=') {
                    matched = 0;
                    ++state;
                } else {
                    sectionStart = (state = (matched = 0));
                }
            }
            if (state == 0 && c == '<') {
                sectionStart = output.length() - 1;
                ++state;
            }
        }
        return output.toString();
    }

    static {
        // Drops the first 23 characters of the package name; a shorter name throws during class
        // initialisation, and TextUtils then fails to load.
        VERSION = Bukkit.getServer().getClass().getPackage().getName().substring(23);
    }

}
