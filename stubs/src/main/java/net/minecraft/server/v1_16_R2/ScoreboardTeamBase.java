// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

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
