// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ScoreboardServer extends Scoreboard {
    public enum Action { a, b }
}
