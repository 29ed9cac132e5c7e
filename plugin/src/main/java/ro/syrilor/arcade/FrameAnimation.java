/*
 * Steps through text frames on a tick count and, after the last frame, waits before starting
 * again.
 */
package ro.syrilor.arcade;

public final class FrameAnimation {

    private final String[] frames;
    private final int frameInterval;
    private final int pauseLength;

    private int frameIndex;
    private int pauseTicks;

    public FrameAnimation(String[] frames, int frameInterval, int pauseLength) {
        this.frames = frames;
        this.frameInterval = frameInterval;
        this.pauseLength = pauseLength;
    }

    public String currentFrame() {
        return frames[frameIndex];
    }

    /**
     * With 3 frames, interval 2 and pause 5: ticks 0 and 2 show frames 1 and 2, tick 4 wraps to
     * frame 0, then the next five calls only count the pause down.
     */
    public void tick(long tick) {
        if (pauseTicks > 0) {
            pauseTicks--;
            return;
        }
        if (tick % frameInterval != 0) {
            return;
        }
        frameIndex++;
        if (frameIndex == frames.length) {
            pauseTicks = pauseLength;
            frameIndex = 0;
            return;
        }
    }
}
