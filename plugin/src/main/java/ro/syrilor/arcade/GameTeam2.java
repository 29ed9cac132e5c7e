package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.scoreboard.Team;

/**
 * One team in a walls game. It holds its scoreboard team, its spawns, its wither entity and its
 * members.
 */
public final class GameTeam2 {
    private TeamWrapper scoreboardTeam;
    private WallsGame game;
    private Location spawn, witherSpawn;
    private GameWither wither;
    private TeamColor2 color;
    private ArenaPlayerList members;
    
    public GameTeam2(WallsGame game, TeamColor2 color) {
        this.members = new ArenaPlayerList();
        // The scoreboard team is named after the colour id, so RED gives "1". That keeps the name
        // unique for each colour within the game.
        this.scoreboardTeam = game.getScoreboardManager().createTeam(String.valueOf(color.getId()));
        // Collision applies only among this team's own members.
        this.scoreboardTeam.setCollisionRule(Team.OptionStatus.FOR_OWN_TEAM);
        this.scoreboardTeam.setColor(color.getChatColor());
        this.color = color;
        this.game = game;
    }

    public TeamWrapper getScoreboardTeam() {
        return scoreboardTeam;
    }

    public WallsGame getGame() {
        return game;
    }

    public Location getSpawn() {
        return this.spawn;
    }

    public void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }

    public Location getWitherSpawn() {
        return this.witherSpawn;
    }

    public void setWitherSpawn(final Location witherSpawn) {
        this.witherSpawn = witherSpawn;
    }

    public GameWither getWither() {
        return this.wither;
    }

    public void setWither(final GameWither wither) {
        this.wither = wither;
    }

    public ArenaPlayerList getMembers() {
        return this.members;
    }

    public TeamColor2 getColor() {
        return this.color;
    }
    
    /**
     * The team entity must be set before this is called, because it is dereferenced without a
     * check. The team counts as alive while its wither lives or any member is still playing.
     */
    public final boolean isAlive() {
        if (this.wither.isAlive())
            return true;
        for (final ArenaPlayer3 member : (Iterable<ArenaPlayer3>) this.members) {
            if (member.isPlaying())
                return true;
        }
        return false;
    }
    
    public final String replacePlaceholders(String text) {
        text = text.replace("%team%", this.color.getName());
        text = text.replace("%color%", this.color.getChatColor().toString());
        // When health is hidden or the wither is dead, %health% is left in the text unchanged.
        if (this.game.getState().isShowHealth() && this.wither.isAlive())
            text = text.replace("%health%", TextUtil.withThousandsSeparators((int)this.wither.getHealth()));
        return text;
    }
    
    /**
     * The keys "Spawn" and "WitherSpawn" must match those read in load.
     */
    public final void save(final ConfigSection config) {
        config.setLocation("Spawn", this.spawn);
        config.setLocation("WitherSpawn", this.witherSpawn);
    }
    
    public final void load(final ConfigSection config) {
        this.spawn = config.getLocation("Spawn");
        this.witherSpawn = config.getLocation("WitherSpawn");
    }
}
