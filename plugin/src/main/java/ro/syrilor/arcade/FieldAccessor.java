/*
 * Wraps one declared field, found by name and made accessible at construction, so callers can read
 * or write it on any instance.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Field;

public final class FieldAccessor {

    private Field field;

    public FieldAccessor(Class type, String name) {
        try {
            this.field = type.getDeclaredField(name);
            this.field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final Object get(Object obj) {
        try {
            return this.field.get(obj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void set(Object obj, Object value) throws IllegalAccessException {
        this.field.set(obj, value);
    }

    /**
     * Casting to the inferred type parameter lets get rethrow checked reflection exceptions
     * without declaring them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

}
