// Stand-in for Mojang's DataFixerUpper (no registry serves it): only what the plug-in calls.
package com.mojang.datafixers.util;

public class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() { return first; }
    public S getSecond() { return second; }

    public String toString() { return "(" + first + ", " + second + ")"; }
}
