// Stand-in for a CraftBukkit scoreboard (no registry serves it): objectives with scores by entry, and teams.
package org.bukkit.craftbukkit.v1_16_R3.scoreboard;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.ChatColor;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class StandInScoreboard implements Scoreboard {
    private final Map<String, StandInObjective> objectives = new LinkedHashMap<>();
    private final Map<String, StandInTeam> teams = new LinkedHashMap<>();
    private final Map<DisplaySlot, StandInObjective> slots = new EnumMap<>(DisplaySlot.class);
    private final net.minecraft.server.v1_16_R3.Scoreboard handle = new net.minecraft.server.v1_16_R3.Scoreboard();

    /** The server-side scoreboard behind this one, holding its teams. */
    public net.minecraft.server.v1_16_R3.Scoreboard getHandle() { return handle; }

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        // Only a duplicate name is rejected here; CraftBukkit also rejects null arguments and a
        // name longer than 16 characters.
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        StandInObjective objective = new StandInObjective(name, criteria, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) { return objectives.get(name); }
    public Objective getObjective(DisplaySlot slot) { return slots.get(slot); }
    /**
     * This is a live view that changes as objectives are registered or unregistered, so
     * unregistering one while iterating it throws ConcurrentModificationException; CraftBukkit
     * returns an immutable copy.
     */
    public Collection<? extends Objective> getObjectives() { return objectives.values(); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        StandInTeam team = new StandInTeam(name);
        teams.put(name, team);
        handle.createTeam(name);
        return team;
    }

    public Team getTeam(String name) { return teams.get(name); }
    public Collection<? extends Team> getTeams() { return teams.values(); }

    public void resetScores(String entry) {
        for (StandInObjective objective : objectives.values()) objective.scores.remove(entry);
    }

    public class StandInObjective implements Objective {
        private final String name;
        private final String criteria;
        private String displayName;
        private final Map<String, Integer> scores = new LinkedHashMap<>();
        private boolean registered = true;

        StandInObjective(String name, String criteria, String displayName) {
            this.name = name;
            this.criteria = criteria;
            this.displayName = displayName;
        }

        private void check() {
            if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
        }

        /**
         * The objective getters here keep answering after unregister; CraftBukkit's throw
         * IllegalStateException once the objective is unregistered.
         */
        public String getName() { return name; }

        public String getCriteria() { return criteria; }
        public String getDisplayName() { return displayName; }

        public void setDisplayName(String displayName) {
            check();
            this.displayName = displayName;
        }

        public DisplaySlot getDisplaySlot() {
            for (Map.Entry<DisplaySlot, StandInObjective> e : slots.entrySet()) if (e.getValue() == this) return e.getKey();
            return null;
        }

        public void setDisplaySlot(DisplaySlot slot) {
            check();
            slots.values().removeIf(o -> o == this);
            if (slot != null) slots.put(slot, this);
        }

        public Score getScore(String entry) {
            check();
            return new Score() {
                public String getEntry() { return entry; }

                public Objective getObjective() { return StandInObjective.this; }

                public void setScore(int score) {
                    check();
                    scores.put(entry, score);
                }

                public int getScore() { return scores.getOrDefault(entry, 0); }

                public boolean isScoreSet() { return scores.containsKey(entry); }
            };
        }

        public Map<String, Integer> getScores() { return new LinkedHashMap<>(scores); }

        public void unregister() {
            check();
            registered = false;
            objectives.remove(name);
            slots.values().removeIf(o -> o == this);
        }

        public boolean equals(Object o) { return o == this; }

        public int hashCode() { return Objects.hash(name); }
    }

    public class StandInTeam implements Team {
        private final String name;
        private String prefix = "";
        private String suffix = "";
        private ChatColor color;
        private boolean canSeeFriendlyInvisibles = true;
        private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
        private final Set<String> entries = new HashSet<>();
        private boolean registered = true;

        StandInTeam(String name) {
            this.name = name;
        }

        private void check() {
            if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
        }

        public String getName() { return name; }

        public String getPrefix() { return prefix; }

        /**
         * A null prefix is stored here; CraftBukkit rejects it with IllegalArgumentException.
         */
        public void setPrefix(String prefix) {
            check();
            this.prefix = prefix;
        }

        public String getSuffix() { return suffix; }

        public void setSuffix(String suffix) {
            check();
            this.suffix = suffix;
        }

        /**
         * This is null until setColor is called; CraftBukkit reports ChatColor.RESET for a team
         * with no colour set.
         */
        public ChatColor getColor() { return color; }

        public void setColor(ChatColor color) {
            check();
            this.color = color;
        }

        public boolean canSeeFriendlyInvisibles() { return canSeeFriendlyInvisibles; }

        public void setCanSeeFriendlyInvisibles(boolean enabled) {
            check();
            canSeeFriendlyInvisibles = enabled;
        }

        public OptionStatus getOption(Option option) { return options.getOrDefault(option, OptionStatus.ALWAYS); }

        public void setOption(Option option, OptionStatus status) {
            check();
            options.put(option, status);
        }

        public void addEntry(String entry) {
            check();
            for (StandInTeam other : teams.values()) other.entries.remove(entry);
            entries.add(entry);
        }

        public boolean removeEntry(String entry) {
            check();
            return entries.remove(entry);
        }

        public boolean hasEntry(String entry) { return entries.contains(entry); }
        public Set<String> getEntries() { return new HashSet<>(entries); }

        public Scoreboard getScoreboard() { return registered ? StandInScoreboard.this : null; }

        public void unregister() {
            check();
            registered = false;
            teams.remove(name);
            handle.removeTeam(handle.getTeam(name));
        }
    }
}
