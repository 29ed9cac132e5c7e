// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.scores;

public abstract class ScoreboardTeamBase {
    public enum EnumNameTagVisibility { a, b, c, d }

    public abstract String getName();
    public abstract boolean canSeeFriendlyInvisibles();
    public abstract EnumNameTagVisibility getNameTagVisibility();
}
