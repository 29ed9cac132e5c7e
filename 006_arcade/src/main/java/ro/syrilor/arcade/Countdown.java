/*
 * Counts steps down as tick() is called, running onTick whenever the remaining count is a multiple
 * of interval and onFinish once it reaches zero or below.
 */
package ro.syrilor.arcade;

public final class Countdown {

	private int remaining;
	private int interval;
	private String name;
	private Runnable onTick, onFinish;
	
	public Countdown(String name, int duration) {
		this.name = name;
		// Stored plus one since tick() decrements first: duration 3 gives 4, so onFinish runs on
		// the fourth tick.
		this.remaining = (duration + 1);
	}
	
	public final int getRemaining() {
		return this.remaining;
	}
	
	public final void setRemaining(int m) {
		this.remaining = (m + 1);
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final Runnable getOnFinish() {
		return this.onFinish;
	}
	
	public final void setOnFinish(Runnable onFinish) {
		this.onFinish = onFinish;
	}
	
	public final void setTick(int interval, Runnable onTick) {
		this.interval = interval;
		this.onTick = onTick;
	}
	
	public final void tick() {
		if (--this.remaining <= 0) {
			if (this.onFinish != null) {
				this.onFinish.run();
			}
		} else if (this.onTick != null && this.remaining % this.interval == 0) {
			this.onTick.run();
		}
	}
	
	
}
