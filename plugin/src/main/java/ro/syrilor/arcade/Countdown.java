/*
 * Counts down by one per tick call, running a tick action every interval steps and a finish action
 * once the count runs out.
 */
package ro.syrilor.arcade;

public final class Countdown {

    private String name;
    private int remaining;
    private int interval;

    private Runnable tickAction;
    private Runnable finishAction;

    public Countdown(String name, int totalSeconds) {
        this.name = name;
        // Stored one higher so the first tick lands on totalSeconds; e.g. 10 with interval 5 runs
        // the tick action at 10 and 5 and the finish action on the 11th tick.
        remaining = totalSeconds + 1;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int newRemaining) {
        remaining = newRemaining + 1;
    }

    public String getName() {
        return name;
    }

    public Runnable getFinishAction() {
        return finishAction;
    }

    public void setFinishAction(Runnable job) {
        finishAction = job;
    }

    public void setTickAction(int interval, Runnable job) {
        this.interval = interval;
        tickAction = job;
    }

    public void tick() {
        if (--remaining > 0) {
            if (tickAction != null && remaining % interval == 0) {
                tickAction.run();
            }
        } else if (finishAction != null) {
            finishAction.run();
        }
    }
}
