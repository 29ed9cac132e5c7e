/*
 * Places a join NPC where the calling player stands and records that spot in the game type's
 * stored "JoinNPC" location list. The hologram is created first; then the stored list is read,
 * extended, written back and saved. Loading errors and save errors are reported to the player
 * separately.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class AddNpcCommand extends SubCommand {

    private Arcade plugin;
    private GameType2 arenaManager;

    public AddNpcCommand(Arcade plugin, GameType2 arenaManager) {
        super(false);
        this.plugin = plugin;
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "addnpc";
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin") || sender.hasPermission("arcade.moderator");
    }

    @Override
    public void execute(Player player, String[] args) {
        // The hologram enters the live NPC list before storage is touched, so it stays in place
        // for this session even if a later step reports an error.
        arenaManager.getNpcs().add(new StandHologram(plugin, plugin.getEntityTracker(), player.getLocation(), arenaManager.getNpcLoadout()));
        try {
            List list = arenaManager.getDatabase().getLocations("JoinNPC");
            list.add(player.getLocation());
            arenaManager.getDatabase().setLocations("JoinNPC", list);
            try {
                arenaManager.getDatabase().save();
                player.sendMessage("§aYou've successfully added a npc!");
            } catch (IOException ex) {
                player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
            }
        } catch (ArcadeException ex) {
            player.sendMessage("[" + arenaManager.getInfo().getDisplayName() + "] JoinNPCs has failed to load.");
            player.sendMessage("REASON: " + ex.getMessage());
        }
    }
}
