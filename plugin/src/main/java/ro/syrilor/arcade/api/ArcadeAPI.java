/*
 * Static entry point that other plugins use to query and drive arcade games through one Arcade
 * instance. setArcade must run first, since every other method dereferences that instance. Each
 * method maps a Bukkit player to its GamePlayer2 through the player data manager. Arenas are found
 * by game type name and then by id in that type's arena map.
 */
package ro.syrilor.arcade.api;

import org.bukkit.entity.Player;

import ro.syrilor.arcade.Arcade;
import ro.syrilor.arcade.ArenaPlayer;
import ro.syrilor.arcade.Arena3;
import ro.syrilor.arcade.GamePlayer2;
import ro.syrilor.arcade.GameType2;
import ro.syrilor.arcade.api.game.GameStatus;

public class ArcadeAPI {
	private static Arcade arcade;
	private ArcadeAPI() {}
	
	public static void setArcade(Arcade arcade) {
		// A second call throws even if it passes the same instance. Passing null the first time
		// leaves the field unset, so a later call can still set it.
		if (ArcadeAPI.arcade != null)
			throw new UnsupportedOperationException("Cannot redefine singleton Arcade");
		ArcadeAPI.arcade = arcade;
	}
	
	public static boolean isPlaying(Player player) {
		GamePlayer2 gamePlayer = null;
		// A player with no player data counts as not playing, the same as one who is not in a
		// game.
		if (((gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(player)) == null) || (!gamePlayer.isInGame()))
			return false;
		return true;
	}
	
	public static GameStatus getStatus(String arena, String id) {
		GameType2 gameType = null;
		Arena3 game = null;
		// Returns null when no game type has this name or its arena map holds no entry for the id.
		if (((gameType = arcade.getGameByName(arena)) == null) || (game = gameType.getArenas().get(id)) == null)
			return null;
		return new GameStatus(game);
	}
	
	public static void joinGame(Player player, String arena, String id) {
		GamePlayer2 gamePlayer = null;
		GameType2 gameType = null;
		Arena3 game = null;
		// Returns silently if any lookup fails, so the caller cannot tell whether the join was
		// attempted.
		if (((gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(player)) == null) || (gameType = arcade.getGameByName(arena)) == null || (game = gameType.getArenas().get(id)) == null)
			return;
		gameType.joinArena(game, gamePlayer);
	}
	
	public static boolean leaveGame(Player player) {
		GamePlayer2 gamePlayer = null;
		ArenaPlayer arenaPlayer = null;
		Arena3 arena = null;
		// False when the player has no data or no arena player record. Otherwise the arena is
		// taken from that record and its own type performs the leave.
		if (((gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(player)) == null) || ((arenaPlayer = gamePlayer.getArenaPlayer()) == null))
			return false;
		arena = arenaPlayer.getArena();		
		arena.getType2().leaveArena(arena, gamePlayer);
		return true;
	}
}
