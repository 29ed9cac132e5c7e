/*
 * Static random helpers backed by one ThreadLocalRandom kept in a field: numbers, picking from
 * arrays or lists, in-place shuffling, and random block offsets around a location.
 */
package ro.syrilor.arcade;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;

public final class RandomUtil {

    private static ThreadLocalRandom random = ThreadLocalRandom.current();

    public static float nextFloat() {
        return random.nextFloat();
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * An empty array or list makes nextInt(0) throw IllegalArgumentException.
     */
    public static Object pick(Object[] values) {
        return values[random.nextInt(values.length)];
    }

    public static Object pick(List list) {
        return list.get(random.nextInt(list.size()));
    }

    /**
     * min is inclusive and max exclusive.
     */
    public static int nextIntBetween(int min, int max) {
        return random.nextInt(min, max);
    }

    private static double nextDoubleBetween(double min, double max) {
        return random.nextDouble(min, max);
    }

    /**
     * Walking back from the end, slot i-1 swaps with a random slot in 0..i-1, so every slot gets
     * one draw from the shrinking unshuffled prefix.
     */
    public static void shuffle(Object[] values) {
        for (int i = values.length; i > 1; --i) {
            int j = random.nextInt(i);
            ArrayUtil.swap(values, i - 1, j);
        }
    }

    public static Location randomNearby(Location location, int radius) {
        // X and Z each shift by -radius up to radius-1 and Y stays; a radius of 0 throws, because
        // nextInt rejects equal bounds.
        return SpectatorMenu2.copyLocation(location).add(nextIntBetween(-radius, +radius), 0, nextIntBetween(-radius, radius));
    }
}
