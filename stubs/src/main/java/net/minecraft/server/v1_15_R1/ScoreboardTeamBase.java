// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public abstract class ScoreboardTeamBase {
    public abstract String getName();

    public abstract EnumNameTagVisibility getNameTagVisibility();

    public enum EnumNameTagVisibility {
        ALWAYS("always"), NEVER("never"), HIDE_FOR_OTHER_TEAMS("hideForOtherTeams"), HIDE_FOR_OWN_TEAM("hideForOwnTeam");

        public final String e;

        EnumNameTagVisibility(String name) {
            this.e = name;
        }
    }
}
