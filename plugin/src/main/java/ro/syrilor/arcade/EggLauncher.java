/*
 * Holds one player's per-round Splegg state: eggs fired, blocks hit, deaths and remaining ammo.
 * tick fires an egg on each tick that is a multiple of the game's SHOOT_DELAY while ammo lasts,
 * and adds the egg to the game's egg set. eliminate turns the player into a spectator. Once at
 * most one player is still playing, it ranks the players, starts the ending, removes all eggs and
 * sends the top lines. saveStats passes these counters to PlayerStats7.update, which adds them to
 * the stored totals.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.Set;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

/*
    The player class for Splegg
*/
public final class EggLauncher extends ArenaPlayer {
    
    private int blocksHit;
    
    private int deaths;
    
    private int eggsFired;
    
    /**
     * Only tick lowers this and only setAmmo raises it, so with ammo at 0 no eggs are fired.
     */
    private int ammo;
    
    private SpleggGame game;
    
    private PlayerStats7 stats;
    
    public EggLauncher(final SpleggGame game, final PlayerStats7 stats) {
        super(game, stats);
        this.stats = stats;
        this.game = game;
        super.player.sendMessage(Messages4.start);
    }
    
    private SpleggGame getGame() {
        return this.game;
    }
    
    public final void setAmmo(final int ammo) {
        this.ammo = ammo;
    }
    
    public final int getBlocksHit() {
        return this.blocksHit;
    }
    
    public final void setBlocksHit(final int blocksHit) {
        this.blocksHit = blocksHit;
    }
    
    public final int getDeaths() {
        return this.deaths;
    }
    
    private void setDeaths(final int deaths) {
        this.deaths = deaths;
    }
    
    public final int getEggsFired() {
        return this.eggsFired;
    }
    
    private void setEggsFired(final int eggsFired) {
        this.eggsFired = eggsFired;
    }
    
    public final void saveStats() {
        this.stats.update(this);
    }
    
    @Override
    public final void tick(final long ticks) {
        super.tick(ticks);
        // With SHOOT_DELAY 5, eggs leave on ticks 0, 5, 10 and so on. Each shot spends one ammo,
        // so ammo 3 gives three shots and then stops.
        if (!this.isSpectating() && ticks % (int)this.game.getSetting(SpleggGame.SHOOT_DELAY) == 0L && this.ammo > 0) {
            final Location eyeLocation;
            // direction is the look vector. It sets the spawn offset and, once scaled by
            // EGG_SPEED, becomes the egg's velocity.
            final Vector direction = (eyeLocation = this.player.getEyeLocation()).getDirection();
            this.playSound3(Sound.ENTITY_GHAST_SHOOT, 0.4f, 2.0f);
            // Spawning at the eye location plus direction puts the egg about one block in front of
            // the eyes. The egg is kept in the game's set so it can be removed when the round
            // ends.
            this.game.getEggs().add((Egg)this.player.getWorld().spawn(eyeLocation.add(direction), Egg.class, egg -> {
                egg.setShooter(this.player);
                egg.setVelocity(direction.multiply((double)this.game.getSetting(SpleggGame.EGG_SPEED)));
            }));
            ++this.eggsFired;
            --this.ammo;
        }
    }
    
    public final void eliminate() {
        super.setSpectating(true, true);
        this.setDeaths(this.deaths + 1);
        this.player.playEffect(EntityEffect.HURT);
        // This count is taken after setSpectating has run for this player.
        final int remaining = this.game.getPlayers().countMatching(ArenaPlayer::isPlaying);
        this.game.getPlayers().broadcastMessage(this.formatMessage(Messages4.eliminated));
        this.player.getWorld().playSound(this.player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 100.0f, 1.0f);
        // A player eliminated with 3 still playing gets score -3, and a later one with 1 left gets
        // -1, so later eliminations score higher.
        this.score = -remaining;
        if (remaining <= 1) {
            Arrays.sort(this.game.getRankedPlayers());
            this.game.startEnding();
            // Eggs still in flight are removed from the world before the set is cleared, so none
            // outlive the round.
            for (final Entity entity : (Set<Entity>)this.game.getEggs()) {
                entity.remove();
            }
            this.game.getEggs().clear();
            for (final EggLauncher launcher : (Iterable<EggLauncher>)this.game.getPlayers()) {
                final EggLauncher target;
                (target = launcher).isSpectating();
                final String[] top;
                for (int length = (top = Messages4.top).length, j = 0; j < length; ++j) {
                    final String line = top[j];
                    final String replaced;
                    // A top line that is empty after placeholder replacement is not sent.
                    if ((replaced = this.game.replacePlaceholders(line)).length() > 0) {
                        target.sendMessage3(replaced);
                    }
                }
            }
        }
    }
    
    @Override
    public final String formatMessage(String message) {
        // When the game is not in progress, %fired% and %broken% are left untouched and passed on
        // to the superclass as they are.
        if (this.game.getState().isInProgress()) {
            String replaced;
            message = (replaced = message.replace("%fired%", TextUtil.withThousandsSeparators(this.eggsFired))).replace("%broken%", TextUtil.withThousandsSeparators(this.blocksHit));
        }
        return super.formatMessage(message);
    }
    
    @Override
    public final Arena3 getArena() {
        return this.getGame();
    }
}
