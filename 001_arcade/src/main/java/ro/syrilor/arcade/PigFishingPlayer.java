/*
 * Holds one player's pig fishing assignment: the spawn, movement zone and scoring hole chosen by
 * PigFishingGame.start, on top of the state PlayerStateReset keeps.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public final class PigFishingPlayer extends PlayerStateReset
{
    private ArenaPlayer2 player;
    private Region zone;
    private Region hole;
    private Location location2;

    public PigFishingPlayer(final ArenaPlayer2 player, final Location location, final Region zone, final Region hole) {
        this.player = player;
        this.location2 = location;
        this.zone = zone;
        this.hole = hole;
    }

    private ArenaPlayer2 getPlayer() {
        return this.player;
    }

    /**
     * Overridden to return the assigned spawn, which PigFishingGame.onPlayerMove uses to send the
     * player back.
     */
    @Override
    public Location getLocation() {
        return this.location2;
    }

    public Region getZone() {
        return this.zone;
    }

    public Region getHole() {
        return this.hole;
    }
}
