/*
 * Loads and stores one player's TNT Run totals in the TNTRun table through the query runner. The
 * constructor queues a lookup, and bindStatement fills each queued statement by its kind: 1
 * select, 2 insert, 3 update. Merge folds in a finished game's counts and queues the update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class TntRunStats extends PlayerStats implements Arena2
{
	private int deaths;
	
	public TntRunStats (Arcade arcade, GamePlayer2 player)
	{
		super(arcade, player);
		
		QueryRunner settings = arcade.getQueryRunner();
		
		if (settings != null)
			settings.enqueue(new QueryTask("SELECT * FROM TNTRun WHERE UUID = ? LIMIT 1", this, 1));
	}
	
	private int getDeaths ()
	{
		return this.deaths;
	}
	
	public final void merge (TntRunPlayer player)
	{
		// When the game counts as played, negative win counters are raised to 0 before the game's
		// wins are added.
		if (player.getPlayed() == 1)
		{
			super.wins = Math.max(0, super.wins);
			super.monthlyWins = Math.max(0, super.monthlyWins);
			super.weeklyWins = Math.max(0, super.weeklyWins);
		}
		
		super.wins += player.getWins();
		super.monthlyWins += player.getWins();
		super.weeklyWins += player.getWins();
		super.played += player.getPlayed();
		this.deaths += player.getDeaths();
		super.arcade.getQueryRunner().enqueue(new QueryTask("UPDATE TNTRun SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, DEATHS = ? WHERE UUID = ?;", this, 3));
	}
	
	@Override
	public final void bindStatement (PreparedStatement statement, QueryTask task)
	{
		try
		{
			int batch = task.getKind();
			
			if (batch == 1)
			{
				statement.setString(1, super.player.getUniqueId().toString());
				ResultSet result = statement.executeQuery();
				
				// Columns 3 to 7 are wins, monthly wins, weekly wins, played and deaths, in the
				// table's column order. With no row, an insert is queued whose reset dates use
				// MySQL or SQLite syntax.
				if (result.next())
				{
					super.wins = result.getInt(3);
					super.monthlyWins = result.getInt(4);
					super.weeklyWins = result.getInt(5);
					super.played = result.getInt(6);
					this.deaths = result.getInt(7);
				} else if (super.arcade.getQueryRunner().isMysql())
					super.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO TNTRun VALUES (?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
				else
					super.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO TNTRun VALUES (?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
				
				// Active is set after the lookup whether or not a row was found; inserts and
				// updates are bound only once it is true.
				super.active = true;
				result.close();
			} else if (super.active && (batch == 2 || batch == 3))
			{
				String uuid = super.player.getUniqueId().toString();
				
				statement.setString(1, uuid);
				statement.setString(2, super.player.getName());
				statement.setInt(3, super.wins);
				statement.setInt(4, super.monthlyWins);
				statement.setInt(5, super.weeklyWins);
				statement.setInt(6, super.played);
				statement.setInt(7, this.deaths);
				
				// The update's eighth parameter is the UUID for its WHERE clause; the insert has
				// only seven.
				if (batch == 3)
					statement.setString(8, uuid);
				
				statement.executeUpdate();
			}
		} catch (Throwable e)
		{
			// Any failure, including SQLException, is rethrown unchecked through sneakyThrow.
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
