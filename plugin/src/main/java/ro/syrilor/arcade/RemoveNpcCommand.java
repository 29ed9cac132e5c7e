/*
 * Deletes every join NPC near the player, rewrites the stored "JoinNPC" list from the NPCs that
 * remain, then saves and reports how many were removed.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RemoveNpcCommand extends SubCommand {

    private GameType2 arenaManager;

    public RemoveNpcCommand(GameType2 arenaManager) {
        super(false);
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "removenpc";
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin") || sender.hasPermission("arcade.moderator");
    }

    @Override
    public void execute(Player player, String[] args) {
        int i = 0;
        List<Location> list = new ArrayList<>();
        Iterator<StandHologram> iterator = arenaManager.getNpcs().iterator();
        while (iterator.hasNext()) {
            StandHologram npc = iterator.next();
            final Location loc = npc.getSpawn();
            // The world check comes first because Bukkit's distanceSquared throws for locations in
            // different worlds. A squared limit of 3 means within about 1.73 blocks.
            if (player.getWorld() == loc.getWorld() && player.getLocation().distanceSquared(loc) <= 3) {
                npc.reset();
                // Removing through the iterator lets entries leave the collection during the loop.
                iterator.remove();
                i++;
            } else {
                list.add(npc.getSpawn());
            }
        }
        // The stored list is replaced wholesale by the survivors, not edited, and the count is
        // reported even when it is 0.
        arenaManager.getDatabase().setLocations("JoinNPC", list);
        try {
            arenaManager.getDatabase().save();
            player.sendMessage("§c" + i + " NPCs has been removed!");
        } catch (IOException ex) {
            player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
        }
    }
}
