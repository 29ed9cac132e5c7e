package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public final class EggLauncher extends ArenaPlayer {

    private int eggsLeft;// The current amount of eggs left
    private int eggsThrown;// The amount of eggs fired
    private int deaths;// The death count (bottom layer broke)
    private int kills;// How many Players the player launched off
    private SpleggPlayerStats stats;// The PlayerStats instance
    private SpleggArena game3;//The Splegg instance this is part of

    public EggLauncher(SpleggArena game3, SpleggPlayerStats stats) {
        super(game3, stats);
        this.stats = stats;
        this.game3 = game3;
        this.player.sendMessage(Messages5.start);
    }

    /**
     * @return The arena which this player is part of
     */
    private SpleggArena getGame3() {
        return this.game3;
    }

    public final void setEggsLeft(int amount) {
        this.eggsLeft = amount;
    }

    public final int getDeaths() {
        return this.deaths;
    }

    /**
     * Sets the deaths amount
     */
    public final void setDeaths(int deaths) {
        this.deaths = deaths;
    }

    public final int getKills() {
        return this.kills;
    }

    private void setKills(int kills) {
        this.kills = kills;
    }

    /**
     * @return The amount of eggs this player has thrown
     */
    public final int getEggsThrown() {
        return this.eggsThrown;
    }

    private void setEggsThrown(int eggsThrown) {
        this.eggsThrown = eggsThrown;
    }

    /**
     * The player will have to release this object now!
     */
    public final void requestLeave() {
        // Update the stats with this game's results
        this.stats.addGameStats(this);
    }

    @Override
    public final void update(long frame) {
        super.update(frame);
        // abort if we're spectating!
        if (isSpectating()) {
            return;
        }
        // Check if we need to handle this frame
        if (frame % (Integer) this.game3.getSetting(SpleggArena.SHOOT_DELAY) == 0 && this.eggsLeft > 0) {
            // Store in cache for performance
            Location location = this.player.getEyeLocation();
            Vector vector = location.getDirection();
            // Play egg throwing sound
            playSound(Sound.ENTITY_GHAST_SHOOT, 0.4f, 2);
            // Launch!
            this.game3.getEggs().add(this.player.getWorld().spawn(location.add(vector), Egg.class, egg -> {
                egg.setShooter(this.player);
                egg.setVelocity(vector.multiply((Double) this.game3.getSetting(SpleggArena.EGG_SPEED)));
            }));
            this.eggsThrown++;
            this.eggsLeft--;
        }
    }

    @Override
    public final void onEliminated() {
        // Enable spectating
        super.setSpectating(true, true);
        // Play the hurt effect
        this.player.playEffect(EntityEffect.HURT);
        // Get the remaining Launchers
        int alive = this.game3.getPlayers().countIf((Predicate<EggLauncher>) ArenaPlayer::isActive);
        // Notify players
        this.game3.getPlayers().broadcast(format(Messages5.eliminated));
        // Play the lightning sound
        this.player.getWorld().playSound(this.player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 100, 1);
        // Set the score to remaining players which are negative but consistent
        this.score = -alive;
        // Check if we only have one player left
        if (alive <= 1) {
            // Sort the arena players to display the top
            Arrays.sort(this.game3.getRankedPlayers());
            // End
            this.game3.end();
            // Remove the remaining Eggs
            for (Entity entity : (Set<Entity>) this.game3.getEggs()) {
                entity.remove();
            }
            this.game3.getEggs().clear();
            for (EggLauncher spleggPlayer : (Iterable<EggLauncher>) this.game3.getPlayers()) {
                // Spectating or not we will let the player know
                // about the status of the game.
                spleggPlayer.isSpectating();
                // Display top layer list

                for (String line : Messages5.top) {
                    // Buffer
                    String m;
                    // Check if we can send a message
                    if ((m = this.game3.replacePlaceholders(line)).length() > 0) {
                        // Send the message
                        spleggPlayer.sendMessage3(m);
                    }
                }
            }
        }
    }

    @Override
    public final String format(String string) {
        if (this.game3.getState().isPlaying()) {
            string = string.replace("%fired%", TextUtils.formatWithCommas(this.eggsThrown));
            string = string.replace("%broken%", TextUtils.formatWithCommas(this.deaths));
        }
        // Let the parent handle the remaining placeholders
        return super.format(string);
    }

    @Override
    public final Game2 getGame() {
        EggLauncher launcher = this;
        return this.game3;
    }
}
