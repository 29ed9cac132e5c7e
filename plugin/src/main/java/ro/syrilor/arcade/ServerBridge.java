/*
 * Gives the plugin a server-specific layer. The constructor reaches into the server's command map
 * so commands can be added and removed at runtime. Subclasses supply NPCs, hologram lines,
 * scoreboard entries, team options and block changes. When the reflection succeeds, commands
 * registered here go straight into the map the server dispatches from.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

public abstract class ServerBridge {

	private Map<String, Command> commandMap;
	
	@SuppressWarnings("unchecked")
	public ServerBridge() {
		try {
			// Reads SimpleCommandMap's knownCommands field, through FieldAccessor, from the object
			// that the server's getCommandMap method returns.
			FieldAccessor field = new FieldAccessor(SimpleCommandMap.class, "knownCommands");
			Method method = Bukkit.getServer().getClass().getMethod("getCommandMap");
			this.commandMap = ((Map<String, Command>) field.get(method.invoke(Bukkit.getServer())));
		} catch (Exception err) {
			// On failure the trace is printed, and commandMap becomes an empty local map for the
			// register and unregister calls.
			err.printStackTrace();
			this.commandMap = new HashMap<>();
		}
	}
	
	public final void registerCommand(Command command) {
		// The command's own name replaces any existing entry, but aliases only fill names that are
		// still free, so another command's alias is kept.
		this.commandMap.put(command.getName(), command);
		for (String alias : command.getAliases()) {
			this.commandMap.putIfAbsent(alias, command);
		}
	}
	
	public final void unregisterCommand(Command command) {
		// Entries are matched by identity, so every name and alias that points to this exact
		// command instance is removed, including entries added without registerCommand.
		this.commandMap.entrySet().removeIf((entry) -> {
			if (entry.getValue() == command) {
				return true;
			}
			
			return false;
		});
	}
	
	public abstract void onPlayerJoin(GamePlayer2 player);
	
	public abstract void onPlayerLeave(GamePlayer2 player);
	
	public abstract void clearArrowsAndEffects(LivingEntity entity);
	
	public abstract void setBlockType(Block block, Material material);
	
	public abstract void setSignCommand(Block block, String text);
	
	public abstract SpawnHandler createNpc(Location location, String text, ItemLoadout loadout);
	
	public abstract boolean isInsideCollisionShape(Block upperBlock, double x, double y, double z);
	
	public abstract PlayerFeedback createHologramLine(World world, double x, double y, double z);
	
	public abstract void setScore(Player player, int line, Objective objective, String displayName, int score);
	
	public abstract void setTeamOption(Player player, String teamName, String prefix, String suffix, Team.OptionStatus optionStatus);
	
	public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		// The timing arguments go straight to Bukkit's Player.sendTitle, which takes them in
		// ticks.
		player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}
	
	public abstract void setTeamOptionWithTime(Player player, String teamName, String prefix, String suffix, Team.OptionStatus optionStatus, int time);
	
	public abstract void setTeamOptionFor(Player target, Team playerTeam, String oldTeamName, String teamName, Team.OptionStatus optionStatus, int setting);
	
	public abstract SpawnHandler createPlayerNpc(Location location, Player player);
	
}
