package ro.syrilor.arcade;

/**
 * Cycles through frames, advancing one frame on each tick number that is a multiple of frameDelay,
 * and holds on the first frame for pauseLength ticks after each full pass.
 */
public final class FrameAnimation {

	private final String[] frames;
	private final int frameDelay;
	private final int pauseLength;
	private int pauseTicks;
	private int index;
	
	public FrameAnimation(String[] frames, int ticksPerFrame, int pauseLength) {
		this.frames = frames;
		this.frameDelay = ticksPerFrame;
		this.pauseLength = pauseLength;
	}
	
	public final String getFrame() {
		return this.frames[this.index];
	}
	
	public final void tick(long tick) {
		if (this.pauseTicks > 0) {
			this.pauseTicks--;
			return;
		}
		if (tick % this.frameDelay == 0) {
			// Example with 4 frames, a delay of 4 and a pause of 100: the frame changes at ticks 4, 8 and 12; at 16 it wraps to 0
			// and then holds for 100 ticks.
			this.index++;
			if (this.index == this.frames.length) {
				this.pauseTicks = this.pauseLength;
				this.index = 0;
			}
		}
	}
	
}
