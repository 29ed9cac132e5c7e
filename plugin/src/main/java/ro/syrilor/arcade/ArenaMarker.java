/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package ro.syrilor.arcade;

public final class ArenaMarker {
}
