/*
 * Holds a private int count and a private method returning 0.
 */
package ro.syrilor.arcade;

public final class CounterStub {
	private int count;

	private int getDefaultValue() {
		return 0;
	}
}
