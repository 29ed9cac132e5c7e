/*
 * Holds a Runnable and a Consumer as two kinds of click callback, each reached only through
 * private accessors.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

public final class ClickActions {
    private Runnable action;
    private Consumer playerAction;

    private Runnable getAction() {
        return this.action;
    }

    private void setAction(Runnable value) {
        this.action = value;
    }

    private Consumer getPlayerAction() {
        return this.playerAction;
    }

    private void setPlayerAction(Consumer value) {
        this.playerAction = value;
    }

}
