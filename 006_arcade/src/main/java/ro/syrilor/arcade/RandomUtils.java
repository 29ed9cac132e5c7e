/*
 * Static random helpers over one ThreadLocalRandom: numbers, booleans, element picks, an inclusive
 * integer range, an in-place array mix and a random horizontal offset of a location.
 */
package ro.syrilor.arcade;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;

public final class RandomUtils {
    private static ThreadLocalRandom RANDOM = ThreadLocalRandom.current();

    public static float nextFloat(){
        return RANDOM.nextFloat();
    }
    public static boolean nextBoolean(){
        return RANDOM.nextBoolean();
    }
    public static int nextInt(int max){
        return RANDOM.nextInt(max);
    }

    public static Object pickElement(Object[] context){
        // An empty array or list makes nextInt(0) throw IllegalArgumentException.
        return context[RANDOM.nextInt(context.length)];
    }
    public static Object pickElement(List context){
        return context.get(RANDOM.nextInt(context.size()));
    }

    public static int nextIntInRange(int min, int max){
        // Both bounds are inclusive: min -3 and max 3 call nextInt(7), which gives 0..6, shifted
        // to -3..3.
        return min + (RANDOM.nextInt(max - min + 1));
    }

    private static double nextDoubleInRange(double min, double max){
        return min + ((max - min) * RANDOM.nextDouble());
    }

    public static void shuffle(Object[] context){
        // Each element is paired with its mirror, and the pair is swapped with even odds. For
        // length 5, ceil is 2: pairs (0,4) and (1,3) may swap, and index 2 stays put.
        int i = 0, j = context.length - 1;
        int ceil = context.length >> 1;
        while(i < ceil){
            if (RANDOM.nextBoolean()) {
                Object c = context[i];
                context[i] = context[j];
                context[j] = c;
            }
            i++;
            j--;
        }
    }

    public static Location randomNearby(Location start, int maxDist){
        // x and z move by whole numbers in -maxDist..maxDist; y is unchanged.
        return PlayerSettings.copyLocation(start).add(RandomUtils.nextIntInRange(-maxDist, maxDist), 0, RandomUtils.nextIntInRange(-maxDist, maxDist));
    }
}
