/*
 * Removes a game by its ID: it blanks the game's sign blocks, stops it, drops it from the arena
 * map and clears its "Games.<id>" section before saving the database. Tab completion offers the
 * existing IDs.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

public final class DeleteCommand extends SubCommand {

    private GameType2 arenaManager;
    private static final String[] argumentNames = {"id"};

    public DeleteCommand(GameType2 arenaManager) {
        super(true);
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "delete";
    }

    @Override
    public String[] getArgs() {
        return argumentNames;
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public void executeConsole(CommandSender sender, String[] args) {
        // args[1] holds the ID, the single argument named by getArgs.
        final Arena3 arena;
        if ((arena = arenaManager.getArenas().get(args[1])) == null) {
            sender.sendMessage("§cThere is no game using this ID!");
            return;
        }
        for (Location location : arena.getSigns()) {
            location.getBlock().setType(Material.AIR);
        }
        // Live state is torn down before the save, so if save throws, the arena is already gone
        // from memory and the world while the file still holds it.
        arena.stop();
        arenaManager.getArenas().remove(args[1]);
        // Setting the path to null removes this game's whole section from the database.
        arenaManager.getDatabase().set("Games." + args[1], null);
        try {
            arenaManager.getDatabase().save();
            sender.sendMessage("§aThe game has been deleted!");
        } catch (IOException ex) {
            sender.sendMessage("§cThe config has reported an error: " + ex.getMessage());
        }
    }

    @Override
    public void tabComplete(CommandSender sender, List<String> complete, String[] args) {
        // Only the second token is completed; for example "ar" suggests every ID starting with
        // "ar" in any case. Other positions add nothing.
        if (args.length == 2) {
            for (Arena3 arena : arenaManager.getArenas().values()) {
                if (StringUtil.startsWithIgnoreCase(arena.getArenaId(), args[1])) {
                    complete.add(arena.getArenaId());
                }
            }
            return;
        }
    }
}
