/*
 * Static facade that picks a version-specific NmsHandler once, when the class is first loaded, and
 * forwards almost every call to that handler. Two methods instead work on the server's command
 * map, which is reached by reflection. The static initializer sets handler, commandMap and
 * knownCommands, and every other method only reads them. Callers should therefore check
 * isSupported before using the delegating methods. registerCommand and unregisterCommand act on
 * the command map fetched through the server's getCommandMap method and on its knownCommands field
 * read from SimpleCommandMap.
 */
package ro.syrilor.arcade;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Score;

public final class NmsHooks {
	private static NmsHandler handler;
	private static CommandMap commandMap;
	private static Map<String, Command> knownCommands;

	static {
		String version;
		// Only the two version strings below get a handler. On any other server version handler
		// stays null, isSupported returns false, and each delegating method would throw
		// NullPointerException when it dereferences handler.
		if ((version = Utils.getServerVersion()).equals("v1_12_R1")) {
			handler = new NmsHandler1_12();
		} else if (version.equals("v1_8_R3")) {
			handler = new NmsHandler1_8();
		}
		// A failure anywhere in this reflective lookup is only printed. commandMap or
		// knownCommands then stay null, and later registration or removal of commands would fail
		// with NullPointerException.
		try {
			FieldAccessor field = new FieldAccessor(SimpleCommandMap.class, "knownCommands");
			commandMap = (CommandMap) Bukkit.getServer().getClass().getMethod("getCommandMap").invoke(Bukkit.getServer());
			knownCommands = (Map<String, Command>) field.get(commandMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NmsHooks() {
		super();
	}

	/**
	 * Checks if the hooks are supported
	 *
	 * @return Whether the hooks for the current server version are supported
	 */
	public static boolean isSupported() {
		if (handler != null) {
			return true;
		}
		return false;
	}

	public static void registerEntity(Class entityClass, String name, int id) {
		handler.scheduleTask(entityClass, name, 64);
	}

	public static NmsHandler getHandle(String entity) {
		return handler.getArena(entity);
	}

	public static void trackEntity(LivingEntity entity) {
		handler.removeEntity(entity);
	}

	public static boolean handleInteract(PlayerInteractEvent event) {
		return handler.handleInteract(event);
	}

	public static void untrackEntity(LivingEntity entity) {
		handler.addEntity(entity);
	}

	public static ItemStack getPlayerItem(Player player) {
		return handler.getKit(player);
	}

	public static void playFirework(Firework firework) {
		handler.spawnFirework(firework);
	}

	/**
	 * Registers a command
	 *
	 * @param command The command
	 */
	public static void registerCommand(Command command) {
		commandMap.register("", command);
	}

	/**
	 * Unregisters a command
	 *
	 * @param command The command
	 */
	public static void unregisterCommand(final Command command) {
		// Values are compared by identity. Every label that maps to this exact Command instance is
		// removed, whatever its key, while a different instance with the same name stays.
		knownCommands.entrySet().removeIf(entry -> {
			if (entry.getValue() == command) {
				return true;
			}
			return false;
		});
	}

	public static void hideEntity(LivingEntity entity) {
		handler.killEntity(entity);
	}

	public static void addArenaPlayer(ArcadePlayer player) {
		handler.joinPlayer(player);
	}

	public static void removeArenaPlayer(ArcadePlayer player) {
		handler.leavePlayer(player);
	}

	public static void setBlockText(Block block, String text) {
		handler.setBlockLabel(block, text);
	}

	public static NmsHandler createHologram(Location location, String text, Kit kit) {
		return handler.createArena(location, text, kit);
	}

	public static void sendTitleText(Player player, String team, String text) {
		// For text of 64 characters or fewer the second part stays null. For a 100-character text
		// the whole string still goes first, and characters 64 to 99 (36 characters, under the
		// limit of 64) go second. No name-tag visibility is passed.
		String text2 = null;
		// Text past the first 64 characters is also passed as the second part
		if (text.length() > 64) {
			text2 = Utils.limit(text.substring(64), 64);
		}
		handler.setTeam(player, team, text, text2, null);
	}

	public static void sendMessage(Player player, String color) {
		handler.setTeamColor(player, color);
	}

	private static void setNameTag(Player player, String team, NameTagVisibility visibility) {
		handler.setTeam(player, team, null, null, visibility);
	}

	public static void setPrefixSuffix(Player player, String team, String first, String second) {
		handler.setTeam(player, team, first, second, null);
	}

	public static void showScore(Player player, Score score) {
		// showScore and hideScore differ only in the int passed to updateScore, 0 here and 1 in
		// hideScore. Both take the objective from the score itself.
		handler.updateScore(player, 0, score.getObjective(), score);
	}

	public static void hideScore(Player player, Score score) {
		handler.updateScore(player, 1, score.getObjective(), score);
	}

	public static NmsHandler createPoint(World world, double x, double y, double z) {
		return handler.createPoint(world, x, y, z);
	}

	public static boolean isBlockAir(Block block, double x, double y, double z) {
		return handler.hasBlock(block);
	}

	private static void setTeamOption(Player player, String team, String first, String second, NameTagVisibility visibility, int option) {
		handler.setTeamOption(player, team, first, second, visibility, option);
	}

	private static void setTeamNameTag(Player player, String team, String first, String second, NameTagVisibility visibility) {
		handler.setTeam(player, team, first, second, visibility);
	}

	public static void sendTitleTimes(Player player, String title, String msg, int fadeIn, int stay, int fadeOut) {
		handler.sendTitle(player, title, msg, fadeIn, stay, fadeOut);
	}
}
