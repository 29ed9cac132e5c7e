/*
 * Holds one player's state in a TNT Wars game: their team, their stats record and a TNT replenish
 * timer. The constructor sends the start messages, and saveStats folds this game's results into
 * the stats record.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;

public final class GamePlayer3 extends ArenaPlayer {
	private TntWarsGame game;
	private GameTeam team;
	private PlayerStats2 stats;
	
	public GamePlayer3(final TntWarsGame game, final PlayerStats2 stats) {
		super(game, stats);
		this.game = game;
		this.stats = stats;
		this.player.sendMessage(Messages3.START_MESSAGES);
	}

	public final void saveStats() {
		this.stats.addGameResult(this);
	}
	
	private TntWarsGame getGame() {
		return this.game;
	}
	
	public final GameTeam getTeam() {
		return this.team;
	}
	
	private PlayerStats2 getStats() {
		return this.stats;
	}
	
	public final void setTeam(final GameTeam team) {
		this.team = team;
	}
	
	/**
	 * The data check keeps a player to one "Replenish" countdown at a time. The tick action fills
	 * the experience bar as 1 - remaining / 100, so 40 remaining shows 0.6.
	 */
	public final void startReplenish() {
		if (this.getData("Replenish") == null) {
			final Countdown replenish = new Countdown("Replenish", 100);
			// Each finish adds one TNT to hotbar slot 0. A stack of 1 becomes 2 and the countdown
			// restarts at 100, while 2 becomes 3 and it stops, so refills stop once the stack
			// reaches 3.
			replenish.setFinishAction(() -> {
				ItemStack item;
				if ((item = this.player.getInventory().getItem(0)) == null) {
					item = new ItemBuilder(Material.TNT);
				} else {
					item.setAmount(item.getAmount() + 1);
				}
				if (item.getAmount() < 3) {
					replenish.setRemaining(100);
				}
				this.player.playSound(this.player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0f, 1.0f);
				this.player.getInventory().setItem(0, item);
				this.player.setExp(0.0f);
			});
			replenish.setTickAction(2, () -> {
				// Once the game leaves IN_GAME or the player stops playing, remaining is set to
				// zero and the finish action is cleared, so the countdown ends without giving TNT.
				if (getGame().getState() != GameState.IN_GAME || !this.isPlaying()) {
					this.player.setExp(0.0f);
					replenish.setRemaining(0);
					replenish.setFinishAction(null);
				} else if (replenish.getRemaining() > 0) {
					this.player.setExp(1.0f - replenish.getRemaining() / 100.0f);
				}
			});
			this.addData(replenish);
		}
	}
	
	@Override
	public final String formatMessage(String message) {
		// %team% is replaced only in team mode, where the team must already be set.
		if (getGame().getState().isTeamMode()) {
			message = message.replace("%team%", this.team.getTeamColor().getColoredName());
		}
		return super.formatMessage(message);
	}

	@Override
	public final Arena3 getArena() {
		return this.game;
	}
}
