// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

public final class Color {
    public static final Color AQUA = fromRGB(0x00FFFF);
    public static final Color BLUE = fromRGB(0x0000FF);
    public static final Color GREEN = fromRGB(0x008000);
    public static final Color LIME = fromRGB(0x00FF00);
    public static final Color PURPLE = fromRGB(0x800080);
    public static final Color RED = fromRGB(0xFF0000);
    public static final Color YELLOW = fromRGB(0xFFFF00);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) throw new IllegalArgumentException("Colour out of range");
        return new Color(red, green, blue);
    }

    /**
     * Bits above the low 24 are masked off here, whereas Bukkit rejects them with an
     * IllegalArgumentException.
     */
    public static Color fromRGB(int rgb) {
        return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    public int asRGB() { return red << 16 | green << 8 | blue; }

    @Override
    public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }

    @Override
    public int hashCode() { return asRGB(); }

    @Override
    public String toString() { return "Color:[rgb0x" + Integer.toHexString(asRGB()).toUpperCase() + "]"; }
}
