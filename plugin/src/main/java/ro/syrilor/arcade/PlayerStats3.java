/*
 * Persists a player's walls totals in the MiniWalls table through queued QueryTasks whose kind
 * picks the work: 1 loads the row by UUID, 2 inserts a new one, 3 updates it. Construction queues
 * the load, and when no row exists the load queues an insert using the matching date syntax for
 * the two trailing date columns. Writes are bound only after a load has set active, and
 * addGameStats folds one match into the totals before queuing an update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class PlayerStats3 extends PlayerStats implements Arena2 {
	private int kills;
	private int finalKills;
	private int deaths;
	private int arrowsHit;
	private int arrowsShot;
	private int witherKills;
	private int witherDamage;
	/**
	 * Default kit until a stored row is loaded.
	 */
	private Kit kit = Kit.SOLDIER;
	public PlayerStats3(final Arcade arcade, final GamePlayer2 player) {
		super(arcade, player);
		arcade.getQueryRunner().enqueue(
				new QueryTask("SELECT * FROM MiniWalls WHERE UUID = ?", this,
						1));
	}
	
	public final Kit getKit() {
		return this.kit;
	}
	
	private void setKit(final Kit kit) {
		this.kit = kit;
	}
	
	private int getKills() {
		return this.kills;
	}
	
	private void setKills(final int kills) {
		this.kills = kills;
	}
	
	private int getFinalKills() {
		return this.finalKills;
	}
	
	private void setFinalKills(final int finalKills) {
		this.finalKills = finalKills;
	}
	
	private int getDeaths() {
		return this.deaths;
	}
	
	private void setDeaths(final int deaths) {
		this.deaths = deaths;
	}
	
	private int getArrowsHit() {
		return this.arrowsHit;
	}
	
	private void setArrowsHit(final int arrowsHit) {
		this.arrowsHit = arrowsHit;
	}
	
	private int getArrowsShot() {
		return this.arrowsShot;
	}
	
	private void setArrowsShot(final int arrowsShot) {
		this.arrowsShot = arrowsShot;
	}
	
	private int getWitherKills() {
		return this.witherKills;
	}
	
	private void setWitherKills(final int witherKills) {
		this.witherKills = witherKills;
	}
	
	private int getWitherDamage() {
		return this.witherDamage;
	}
	
	private void setWitherDamage(final int witherDamage) {
		this.witherDamage = witherDamage;
	}
	
	/**
	 * Adds one match's counters and queues an update. wins, monthlyWins and weeklyWins are written to
	 * WINS, WINS_MONTHLY and WINS_WEEKLY, in that order.
	 */
	public final void addGameStats(final ArenaPlayer3 player) {
		// When getPlayed() is 1, those three are first raised to 0 if negative.
		if (player.getPlayed() == 1) {
			this.wins = Math.max(0, this.wins);
			this.monthlyWins = Math.max(0, this.monthlyWins);
			this.weeklyWins = Math.max(0, this.weeklyWins);
		}
		this.wins += player.getWins();
		this.monthlyWins += player.getWins();
		this.weeklyWins += player.getWins();
		this.played += player.getPlayed();
		// The kit is replaced by the one used last, not summed; kills come from the match score.
		this.kit = player.getKit();
		this.kills += player.getScore();
		this.finalKills += player.getFinalKills();
		this.deaths += player.getDeaths();
		this.arrowsHit += player.getArrowsHit();
		this.arrowsShot += player.getArrowsShot();
		this.witherKills += player.getWitherKills();
		this.witherDamage += player.getWitherDamage();
		// Kind 3 binds all fourteen columns plus the UUID again for the WHERE clause.
		this.arcade
				.getQueryRunner()
				.enqueue(new QueryTask(
						"UPDATE MiniWalls SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, KILLS = ?, FINAL_KILLS = ?, DEATHS = ?, ARROWS_HIT = ?, ARROWS_SHOT = ?, WITHER_KILLS = ?, WITHER_DAMAGE = ?, KIT = ? WHERE UUID = ?;",
						this, 3));
	}
	
	@Override
	public final void bindStatement(final PreparedStatement statement,
			final QueryTask task) {
		try {
			final int batch = task.getKind();
			// The SELECT binds only the UUID; columns 3 to 14 are read in the same order the
			// writes bind parameters 3 to 14.
			if (batch == 1) {
				statement.setString(1, this.player.getUniqueId().toString());
				final ResultSet result = statement.executeQuery();
				if (result.next()) {
					this.wins = result.getInt(3);
					this.monthlyWins = result.getInt(4);
					this.weeklyWins = result.getInt(5);
					this.played = result.getInt(6);
					this.kills = result.getInt(7);
					this.finalKills = result.getInt(8);
					this.deaths = result.getInt(9);
					this.arrowsHit = result.getInt(10);
					this.arrowsShot = result.getInt(11);
					this.witherKills = result.getInt(12);
					this.witherDamage = result.getInt(13);
					// byName gives null for a stored name that matches no kit.
					this.kit = Kit.byName(result.getString(14));
				} else if (this.arcade.getQueryRunner().isMysql()) {
					this.arcade.getQueryRunner().enqueue(
							new QueryTask(
									"INSERT INTO MiniWalls VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))",
									this, 2));
				} else {
					this.arcade.getQueryRunner().enqueue(
							new QueryTask(
									"INSERT INTO MiniWalls VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))",
									this, 2));
				}
				// Set whether or not a row was found, so the insert and later updates are allowed
				// to bind.
				this.active = true;
				result.close();
			} else if (this.active && (batch == 2 || batch == 3)) {
				final String uuid = this.player.getUniqueId().toString();
				statement.setString(1, uuid);
				statement.setString(2, this.player.getName());
				statement.setInt(3, this.wins);
				statement.setInt(4, this.monthlyWins);
				statement.setInt(5, this.weeklyWins);
				statement.setInt(6, this.played);
				statement.setInt(7, this.kills);
				statement.setInt(8, this.finalKills);
				statement.setInt(9, this.deaths);
				statement.setInt(10, this.arrowsHit);
				statement.setInt(11, this.arrowsShot);
				statement.setInt(12, this.witherKills);
				statement.setInt(13, this.witherDamage);
				statement.setString(14, this.kit.getName());
				if (batch == 3) {
					statement.setString(15, uuid);
				}
				statement.executeUpdate();
			}
		} catch (Throwable t) {
			// Any failure, checked SQLException included, propagates unchanged as an unchecked
			// throw.
			throw rethrow(t);
		}
	}
	
	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The unchecked cast lets the thrown value leave as itself; the RuntimeException return
		// type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
