/*
 * Lets an admin reload this game type through reload and confirms it by display name.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;

public final class ReloadCommand extends SubCommand {

    private GameType2 arenaManager;

    public ReloadCommand(GameType2 arenaManager) {
        super(true);
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "reload";
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public void executeConsole(CommandSender sender, String[] args) {
        // The confirmation is sent after reload returns and uses the display name as it stands
        // after the reload.
        arenaManager.reload();
        sender.sendMessage("§a" + arenaManager.getInfo().getDisplayName() + " has been successfully reloaded!");
    }
}
