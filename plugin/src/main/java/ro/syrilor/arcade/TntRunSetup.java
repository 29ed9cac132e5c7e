/*
 * Walks an admin through building a TNT Run arena in four steps tracked by step: lobby, play zone
 * selection, spectator location, then player spawn. Each execute call handles the current step and
 * advances only when its input is accepted. GetAliases exposes the command word that step expects.
 * The last step registers and saves the arena and clears the player's setup.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class TntRunSetup extends SetupCommand2
{
	private TntRunGame game;
	private TntRunManager manager;
	private byte step;
	
	private static final String[] spawnArgs = new String[] { "setspawn" },
								  spectatorArgs = new String[] { "setspectator" },
								  playZoneArgs = new String[] { "setplayzone" };
	
	public TntRunSetup (Arcade plugin, TntRunManager manager, String id, String name, int min, int max)
	{
		this.manager = manager;
		// The arena is built now but is added to the manager only in the last step.
		this.game = new TntRunGame(plugin, manager, id);
		this.game.setDisplayName(name);
		this.game.setMinPlayers(min);
		this.game.setMaxPlayers(max);
	}
	
	private TntRunManager getManager ()
	{
		return this.manager;
	}
	
	@Override
	public final String[] getAliases ()
	{
		// Steps 3 and beyond use the setspawn command.
		if (this.step == 0)
			return super.aliases;
		else if (this.step == 1)
			return TntRunSetup.playZoneArgs;
		else if (this.step == 2)
			return TntRunSetup.spectatorArgs;
		else
			return TntRunSetup.spawnArgs;
	}
	
	@Override
	public final void execute (GamePlayer2 player, String command)
	{
		Player bukkitPlayer = player.getPlayer();
		
		if (this.step == 0)
		{
			// The lobby is stored half a block above the player's position.
			this.game.setLobby(bukkitPlayer.getLocation().add(0, 0.5, 0));
			super.runWithBanner(bukkitPlayer, () -> {
				bukkitPlayer.sendMessage("§e Please make a selection and then use §c/arcade");
				bukkitPlayer.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
			});
			// Selecting turns on position picking, and the next step needs both positions.
			super.selecting = true;
			
			this.step++;
		} else if (this.step == 1)
		{
			if (super.firstPos == null || super.secondPos == null)
				bukkitPlayer.sendMessage("§cPlease make a selection first!");
			else
			{
				this.game.setPlayZone(new CuboidRegion(super.firstPos, super.secondPos));
				super.runWithBanner(bukkitPlayer, () -> {
					bukkitPlayer.sendMessage("§e Please use §c/arcade setup setspectator §eto set");
					bukkitPlayer.sendMessage("§e the spectator's spawn.");
				});
				super.secondPos = super.firstPos = null;
				super.selecting = false;
				
				this.step++;
			}
		} else if (this.step == 2)
		{
			Location location = bukkitPlayer.getLocation();
			
			// The spectator location must lie inside the play zone set in step 1.
			if (!this.game.getRegion().containsLocation(location))
				bukkitPlayer.sendMessage("§cMust be inside the PlayZone!");
			else
			{
				this.game.setSpectator(location);
				bukkitPlayer.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
				bukkitPlayer.sendMessage("§e the player's spawn.");
				
				this.step++;
			}
		} else if (this.step == 3)
		{
			Location location = bukkitPlayer.getLocation();
			
			if (!this.game.getRegion().containsLocation(location))
				bukkitPlayer.sendMessage("§cMust be inside the PlayZone!");
			else
			{
				this.game.setSpawn(location);
				YamlConfig config = this.manager.getDatabase();
				// The arena is put into the manager's map and written to Games.<id> before the
				// file is saved. An IOException from save therefore leaves it registered in
				// memory, and the player only sees the error text.
				this.manager.getArenas().put(this.game.getArenaId(), this.game);
				this.game.saveConfig(config.createSection("Games." + this.game.getArenaId()));
				player.setSetup(null);
				
				try
				{
					config.save();
					super.runWithBanner(bukkitPlayer, () -> bukkitPlayer.sendMessage("§e The TNT Run setup has been §acompleted§e!"));
				} catch (IOException e)
				{
					bukkitPlayer.sendMessage("§cThe config has reported an error: " + e.getMessage());
				}
				
				this.step++;
			}
		}
	}
	
	@Override
	public final GameType2 getGameType ()
	{
		return this.manager;
	}
}
