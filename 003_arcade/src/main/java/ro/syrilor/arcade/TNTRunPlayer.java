/*
 * Holds one player's state for a TNTRunGame round: coins, deaths, jumps left, and the last
 * location used for the stand-still check. It looks for TNT under the player and queues the block
 * above it in the game's crumbling map. On death it moves the player to spectators and announces
 * it, and on leaving it passes its results to TNTRunPlayerStats.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public final class TNTRunPlayer extends ArenaPlayer
{
	private int coins;
	private int deathCount;
	private TNTRunGame game2;
	private int jumpsLeft;
	private Location lastSafeLocation;
	private TNTRunPlayerStats stats;

	public TNTRunPlayer(
			final TNTRunGame tntRunGame,
			final TNTRunPlayerStats tntRunPlayerStats) {
		super(tntRunGame, tntRunPlayerStats);
		this.game2 = tntRunGame;
		this.stats = tntRunPlayerStats;
		// The start lines are sent as soon as the player object is created on join.
		this.player.sendMessage(TNTRunMessages.startLines);
	}

	public final int getCoins() {
		return this.coins;
	}

	public final void setCoins(final int coins) {
		this.coins = coins;
	}

	public final int getDeathCount() {
		return this.deathCount;
	}

	private void setDeathCount(final int deathCount) {
		this.deathCount = deathCount;
	}

	public final int getJumpsLeft() {
		return this.jumpsLeft;
	}

	public final void setJumpsLeft(final int jumpsLeft) {
		this.jumpsLeft = jumpsLeft;
	}

	public final Location getLastSafeLocation() {
		return this.lastSafeLocation;
	}

	public final void setLastSafeLocation(
			final Location lastSafeLocation) {
		this.lastSafeLocation = lastSafeLocation;
	}

	public final void requestLeave() {
		// Adds this round to the stats and queues the database update. TNTRunGame calls it on stop
		// and on any leave while running.
		this.stats.addResults(this);
	}

	public final void checkTntBelow(Block relative) {
		// Starts from the block at the feet and steps one down; if that block is air, as during a
		// jump, it steps one more. Example: with feet at y 65, y 64 is used and TNT must be at y
		// 63. If y 64 is air, y 63 is used instead and TNT must be at y 62. The block above the
		// TNT gets a 10-tick countdown.
		if ((relative = relative.getRelative(0, -1, 0)).isEmpty()) {
			relative = relative.getRelative(0, -1, 0);
		}
		if (relative.getRelative(0, -1, 0).getType() == Material.TNT) {
			this.game2.getCrumblingBlocks().putIfAbsent(relative, 10);
		}
	}

	public final void onDeath() {
		this.setSpectating(true, true);
		this.teleportTo(this.game2.getSpawn());
		++this.deathCount;
		// The score is the alive count before removal. With 4 alive, the dying player scores 4 and
		// the notice shows 3 left.
		this.score = this.game2.getAlivePlayers().size();
		this.game2.getAlivePlayers().remove(this);
		final String replace = TNTRunMessages.PLAYER_DIED_PLACEHOLDER
				.replace("%name%", this.player.getName());
		final String replace2 = TNTRunMessages.PLAYERS_LEFT_PLACEHOLDER
				.replace("%left%", String.valueOf(this.score - 1));
		for (final TNTRunPlayer tntRunPlayer : (Iterable<TNTRunPlayer>) this.game2
				.getPlayers()) {
			final TNTRunPlayer tntRunPlayer2;
			(tntRunPlayer2 = tntRunPlayer).sendNotice(replace);
			tntRunPlayer2.sendNotice(replace2);
		}
		// finish ends the round only if one or no player is still alive.
		this.game2.finish();
	}

	private TNTRunGame getTntGame() {
		return this.game2;
	}

	private TNTRunPlayerStats getStats() {
		return this.stats;
	}

	@Override
	public final String format(String text) {
		// Per-player placeholders and the SPECTATOR tagged section are handled only while the game
		// is running; the base formatting applies afterwards.
		if (this.game2.getState().isRunning()) {
			text = TextUtils.stripTaggedSection(
					text.replace("%coins%", String.valueOf(this.coins))
							.replace("%jumpsLeft%", String.valueOf(this.jumpsLeft))
							.replace("%jumpsMax%",
									String.valueOf(this.game2.getSetting(TNTRunGame.doubleJumps))),
					"SPECTATOR", this.isSpectating());
		}
		return super.format(text);
	}

	@Override
	public final Game2 getGame() {
		return this.getTntGame();
	}

}
