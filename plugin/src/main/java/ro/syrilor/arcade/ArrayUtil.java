/*
 * Array and reflection helpers: swapping two slots, equality search over a whole array or just its
 * first slots, and a test for whether a class declares a method matching a predicate.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Method;
import java.util.function.Predicate;

public final class ArrayUtil {

    public static void swap(Object[] array, int first, int second) {
        Object temp = array[first];
        array[first] = array[second];
        array[second] = temp;
    }

    public static boolean contains(Object[] array, Object value) {
        return containsWithin(array, value, array.length);
    }

    /**
     * Searches only the first min(length, size) slots, so an oversized size is harmless; equals is
     * called on each element, so a null slot before a match throws.
     */
    public static boolean containsWithin(Object[] array, Object value, int size) {
        for (int i = 0; i < Math.min(array.length, size); ++i) {
            if (array[i].equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMethodMatching(Class type, Predicate<Method> predicate) {
        for (Method method : type.getDeclaredMethods()) {
            if (predicate.test(method)) {
                return true;
            }
        }

        return false;
    }
}
