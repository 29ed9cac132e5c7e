// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    MAGIC('k', false), BOLD('l', false), STRIKETHROUGH('m', false), UNDERLINE('n', false), ITALIC('o', false), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP_COLOR = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final char code;
    private final boolean color;

    ChatColor(char code) { this(code, true); }

    ChatColor(char code, boolean color) {
        this.code = code;
        this.color = color;
    }

    public char getChar() { return code; }
    public boolean isColor() { return color && this != RESET; }

    @Override
    public String toString() { return new String(new char[] {COLOR_CHAR, code}); }

    /**
     * Matching is case-insensitive here, so 'A' gives GREEN; Bukkit looks the char up as given, so
     * uppercase codes give null there.
     */
    public static ChatColor getByChar(char code) {
        for (ChatColor c : values()) {
            if (c.code == Character.toLowerCase(code)) return c;
        }
        return null;
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    public static String getLastColors(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = input.length() - 2; i >= 0; i--) {
            if (input.charAt(i) != COLOR_CHAR) continue;
            ChatColor c = getByChar(input.charAt(i + 1));
            if (c == null) continue;
            result.insert(0, c);
            if (c.isColor() || c == RESET) break;
        }
        return result.toString();
    }
}
