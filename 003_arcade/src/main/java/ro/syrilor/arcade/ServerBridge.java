package ro.syrilor.arcade;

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

/**
 * An abstract class for server-specific operations.
 */
public abstract class ServerBridge {

    /**
     * The server command map's known commands.
     */
    private Map knownCommands;

    /**
     * Creates a new server bridge and gets the known commands from the server's command map.
     */
    public ServerBridge() {
        // Reads the private knownCommands map through reflection. If that fails, the stack trace
        // is printed and an empty map is used, so later register and unregister calls still work.
        try {
            knownCommands = (Map) new FieldAccessor(SimpleCommandMap.class, "knownCommands").get(Bukkit.getServer().getClass().getMethod("getCommandMap").invoke(Bukkit.getServer()));
        } catch (Exception e) {
            e.printStackTrace();
            knownCommands = new HashMap();
        }
    }

    /**
     * Registers a command to the server's command map.
     *
     * @param cmd the command to register
     */
    public final void registerCommand(Command cmd) {
        // The name always replaces any existing entry. Aliases only fill free keys, so other
        // commands keep theirs.
        knownCommands.put(cmd.getName(), cmd);

        for (String alias : cmd.getAliases()) {
            knownCommands.putIfAbsent(alias, cmd);
        }
    }

    /**
     * Removes a command from the server's command map.
     *
     * @param cmd the command to remove
     */
    public final void unregisterCommand(Command cmd) {
        // Every key mapped to this exact instance is removed, name and aliases alike. Entries are
        // compared by reference.
        knownCommands.entrySet().removeIf((entry) -> ((Map.Entry) entry).getValue() == cmd);
    }

    public abstract void join(ArcadePlayer arcadePlayer);

    public abstract void leave(ArcadePlayer arcadePlayer);

    public abstract void clearEntity(LivingEntity entity);

    public abstract void setBlockType(Block block, Material type);

    public abstract void setBlockText(Block block, String text);

    public abstract GameArena createHologram(Location location, String text, NpcAppearance skin);

    public abstract boolean isInside(Block block, double x, double y, double z);

    public abstract GameArena createSpawnPoint(World world, double x, double y, double z);

    public abstract void updateScore(Player player, int score, Objective objective, String name, int type);

    public abstract void setTeamOptions(Player player, String team, String prefix, String suffix, Team.OptionStatus visibility);

    /**
     * Times are in ticks. ArenaGame passes 0, 80, 0, which shows the title for four seconds.
     */
    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }


    public abstract GameArena createPlayerMarker(Location location, Player player);

}
