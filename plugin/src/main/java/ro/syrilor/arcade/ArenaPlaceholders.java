/*
 * Answers PlaceholderAPI requests under the "arcade" identifier by walking every game type from
 * the plugin, and each type's arenas, on every call. onRequest serves per-type wins and played
 * counts for the requesting player, per-arena name, status, player count and maximum, per-type
 * player totals, and global totals of wins, players and ongoing arenas. A specific key returns as
 * soon as it matches. The global totals are only complete when the loop runs to the end, and an
 * unmatched key returns null.
 */
package ro.syrilor.arcade;

import java.util.Collection;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public final class ArenaPlaceholders extends PlaceholderExpansion {
	private Arcade plugin;

	public ArenaPlaceholders(Arcade plugin) {
		this.plugin = plugin;
	}

	public final boolean canRegister() {
		return true;
	}

	public final boolean persist() {
		return true;
	}

	public final String getAuthor() {
		return "ExampleAuthor";
	}

	public final String getIdentifier() {
		return "arcade";
	}

	public final String getVersion() {
		// The reported version is the plugin version string.
		return this.plugin.getDescription().getVersion();
	}

	public final String onRequest(OfflinePlayer player, String params) {
		int totalPlayers = 0;
		int ongoing = 0;
		int totalWins = 0;
		GameType2[] types;
		int count = (types = this.plugin.getGames()).length;

		for (int index = 0; index < count; ++index) {
			GameType2 type;
			String typeId = (type = types[index]).getInfo().getId();
			if (player != null) {
				// Negative stored counts are reported as 0, so -3 wins shows as "0".
				int wins = Math.max(((PlayerStats) type.getPlayerStats().get(player.getUniqueId())).getWins(), 0);
				if (params.equals(typeId + "_wins")) {
					return String.valueOf(wins);
				}

				// Wins only accumulate when a player is given, so "totalwins" with a null player
				// yields "0".
				totalWins += wins;
			}

			if (player != null && params.equals(typeId + "_played")) {
				return String.valueOf(Math.max(((PlayerStats) type.getPlayerStats().get(player.getUniqueId()))
						.getPlayed(), 0));
			}

			int typePlayers = 0;

			for (Arena3 arena : (Collection<Arena3>) type.getArenas().values()) {
				// Arena keys combine type id and arena id; a type "bp" with arena "1" answers
				// "bp_1_name", "bp_1_status", "bp_1_players" and "bp_1_max_players".
				String arenaKey = typeId + '_' + arena.getArenaId();
				if (params.equals(arenaKey + "_name")) {
					return arena.getDisplayName();
				}

				if (params.equals(arenaKey + "_status")) {
					return arena.getState().getName();
				}

				if (params.equals(arenaKey + "_players")) {
					return String.valueOf(arena.getPlayers().size());
				}

				if (params.equals(arenaKey + "_max_players")) {
					return String.valueOf(arena.getMaxPlayers());
				}

				// Reached only when no arena-specific key matched. ongoing counts ongoing arenas
				// across all types, not only this one.
				typePlayers += arena.getPlayers().size();
				if (arena.getState().isOngoing()) {
					++ongoing;
				}
			}

			if (params.equals(typeId + "_players")) {
				return String.valueOf(typePlayers);
			}

			totalPlayers += typePlayers;
		}

		// Global keys are checked after the loop because they need sums over every type and arena.
		if (params.equals("totalwins")) {
			return String.valueOf(totalWins);
		} else if (params.equals("allplayers")) {
			return String.valueOf(totalPlayers);
		} else if (params.equals("ongoing")) {
			return String.valueOf(ongoing);
		} else {
			return null;
		}
	}
}
