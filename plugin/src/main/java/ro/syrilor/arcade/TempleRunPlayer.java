/*
 * Tracks one player's state during a TempleRun game: coins, checkpoints, attempts, level, the
 * current powerup and its charge, and the sets of visited checkpoints and collected coins. Game
 * code drives most of these through plain getters and setters. finish passes this object to
 * TempleRunStats, which folds the round into the stored totals. formatMessage fills game-specific
 * placeholders while the game state is active and then defers to the base class.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;

public final class TempleRunPlayer extends ArenaPlayer {
    private int coins;
    private int checkpoints;
    private int attempts;
    private Powerup powerup;
    private int powerupCharge;
    private TempleRunStats stats;
    private GameArena game;
    private Location checkpoint;
    /**
     * The getters return these raw sets themselves, so callers add to them directly.
     */
    private Set visitedCheckpoints = new HashSet();
    private Set collectedCoins = new HashSet();
    private int level;
    private boolean ended;

    public TempleRunPlayer(GameArena game, TempleRunStats stats) {
        super(game, stats);
        this.game = game;
        this.stats = stats;
        // player is inherited from the base class, and the start lines are sent as soon as this
        // object is built.
        player.sendMessage(TempleRunMessages.start);
    }

    public final int getCoins() {
        return coins;
    }

    public final void setCoins(int coins) {
        this.coins = coins;
    }

    public final int getCheckpoints() {
        return checkpoints;
    }

    public final void setCheckpoints(int checkpoints) {
        this.checkpoints = checkpoints;
    }

    public final void finish() {
        stats.recordResult(this);
    }

    private GameArena getGame() {
        return game;
    }

    private TempleRunStats getStats() {
        return stats;
    }

    public final int getAttempts() {
        return attempts;
    }

    public final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public final Powerup getPowerup() {
        return powerup;
    }

    public final void setPowerup(Powerup powerup) {
        this.powerup = powerup;
    }

    public final int getPowerupCharge() {
        return powerupCharge;
    }

    public final void setPowerupCharge(int powerupCharge) {
        this.powerupCharge = powerupCharge;
    }

    public final Location getCheckpoint() {
        return checkpoint;
    }

    public final void setCheckpoint(Location checkpoint) {
        this.checkpoint = checkpoint;
    }

    public final Set getVisitedCheckpoints() {
        return visitedCheckpoints;
    }

    public final Set getCollectedCoins() {
        return collectedCoins;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final boolean isEnded() {
        return ended;
    }

    public final void end(boolean lost) {
        this.ended = true;
    }

	@Override
	public final String formatMessage(String message) {
		// Outside an active state, none of the placeholders or tagged sections below are touched,
		// and only the base class formatting runs.
		if (game.getState().isActive()) {
            message = message.replace("%coins%", TextUtil.withThousandsSeparators(coins));
            message = message.replace("%attempts%", TextUtil.withThousandsSeparators(attempts));
            // The IN_TOP flag is whether this player is among the first three entries of the
            // game's ranking.
            message = TextUtil.stripTaggedSections(message, "IN_TOP", BlockDistanceIndex.containsUpTo(game.getRanking(), this, 3));
            message = TextUtil.stripTaggedSections(message, "POWERUP", this.powerup != null);
            if (powerup != null)
			{
                // The charge is divided by 10 for a five-segment bar, so a charge of 6 passes 0.6
                // and a charge of 10 passes 1.0.
                message = message.replace("%powerup_bar%", TextUtil.buildProgress("§a|", "§c|", 5, powerupCharge / 10.0f));
            }
        }
        // This runs after the replacements above, so the base class receives text with this
        // class's placeholders already filled.
        return super.formatMessage(message);
	}

	@Override
	public final Arena3 getArena() {
		return game;
	}
}
