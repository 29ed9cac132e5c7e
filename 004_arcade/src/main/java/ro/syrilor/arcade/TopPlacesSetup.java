/*
 * Walks a player through setting up a party-games arena in five calls to handleSetup: lobby,
 * first, second and third place, then the end lobby. The step counter picks both the commands
 * getCommands offers and the location the next call records. The last call registers the arena
 * with the manager, writes it to config and ends the player's setup.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.entity.Player;

public final class TopPlacesSetup extends SetupStep
{
    /**
     * Runs from 0 to 4 and stays at 4, since the last step clears the setup instead of advancing.
     */
    private byte step;
    private PartyGameArena arena;
    private PartyGamesManager partyGames;
    
	private static final String[] top1Command = { "setTop1" };
	private static final String[] top2Command = { "setTop2" };
	private static final String[] top3Command = { "setTop3" };
	
	private static final String[] endLobbyCommand = { "setEndLobby" };
	
	public TopPlacesSetup(final Arcade plugin, final PartyGamesManager minigames, final String id, final String name, final int minPlayers) {
		this.partyGames = minigames;
		
		// The arena is registered with the manager only on the final step.
		this.arena = new PartyGameArena(plugin, minigames, id);
		
		this.arena.setDisplayName(name);
		
		this.arena.setMinPlayers(minPlayers);
		// The maximum is fixed at 8; the minimum comes from the caller.
		this.arena.setMaxPlayers(8);
	}

	private PartyGamesManager getPartyGames() {
		return this.partyGames;
	}

	@Override
	public String[] getCommands() {
		if (this.step == 0) {
			return commands;
		} else if (this.step == 1) {
			return top1Command;
		} else if (this.step == 2) {
			return top2Command;
		} else if (this.step == 3) {
			return top3Command;
		}
		
		// Any step above 3 offers the end-lobby command.
		return endLobbyCommand;
	}

	@Override
	public void handleSetup(final ArcadePlayer arcadePlayer, final String command) {
		final Player player = arcadePlayer.getPlayer();

		// Each call stores the player's current location for the current step, prompts for the
		// next one and advances.
		if (this.step == 0) {
			this.arena.setLobby(player.getLocation());
			
			super.prompt(player, () -> {
			    player.sendMessage("§e Please use §c/arcade setup settop1 §eto set");
		        player.sendMessage("§e the first place at the end of the game!");
            });
			
			++this.step;
		} else if (this.step == 1) {
			this.arena.setTop1(player.getLocation());
			
			super.prompt(player, () -> {
	            player.sendMessage("§e Please use §c/arcade setup settop2 §eto set");
	            player.sendMessage("§e the second place at the end of the game!");
            });
			
			++this.step;
		} else if (this.step == 2) {
			this.arena.setTop2(player.getLocation());

			super.prompt(player, () -> {
	            player.sendMessage("§e Please use §c/arcade setup settop3 §eto set");
	            player.sendMessage("§e the third place at the end of the game!");
            });
			
			++this.step;
		} else if (this.step == 3) {
			this.arena.setTop3(player.getLocation());

			super.prompt(player, () -> {
	            player.sendMessage("§e Please use §c/arcade setup setendlobby §eto set");
	            player.sendMessage("§e the rest places at the end of the game!");
            });
			
			++this.step;
		} else if (this.step == 4) {
			this.arena.setEndLobby(player.getLocation());
			
			final ConfigFile config = this.partyGames.getConfig();

            // The arena is registered and saved under Games.<id> before the file write, so an
            // IOException below still leaves it registered and the setup cleared.
            this.partyGames.getArenas().put(this.arena.getGameId(), this.arena);
			
			this.arena.saveConfig(config.getSection("Games." + this.arena.getGameId()));
			
			arcadePlayer.setSetup(null);
			
			try {
				config.save();
				
				super.prompt(player, () -> {
	                player.sendMessage("§e Please use §c/partygames add <id> <partygame>");
	                player.sendMessage("§e to add minigames to the party games!");
                });
			} catch (final IOException e) {
				player.sendMessage("§cThe config has reported an error: " + e.getMessage());
			}
		}
	}
	
	@Override
	public Game2 getGame() {
		return this.partyGames;
	}
}
