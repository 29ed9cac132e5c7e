/*
 * Handles the admin "create" subcommand that starts a MiniWalls map setup. execute checks the
 * arguments in a fixed order. Only when every check passes does it store a new MiniWallsSetupStage
 * on the sender's ArcadePlayer2 and point the player to the next setup command.
 */
package ro.syrilor.arcade;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand extends SubCommand {

    private Arcade plugin;
    private MiniWallsGame miniWallsGame;

    public CreateCommand(Arcade plugin, MiniWallsGame miniWallsGame) {
        super(false);
        this.plugin = plugin;
        this.miniWallsGame = miniWallsGame;
    }

    @Override
    public final String getName() {
        return "create";
    }

    @Override
    public final String[] getArgumentNames() {
        return new String[] {"id", "name", "min", "max"};
    }

    @Override
    public final boolean checkPermission(CommandSender commandSender) {
        // Only senders holding arcade.admin may run this subcommand.
        return commandSender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player player, String[] args) {
        // Arguments are read from index 1 as id, name, min, max, matching getArgumentNames. A map
        // already stored under this id in the game map blocks creation.
        Game2 previous = (Game2) miniWallsGame.getGameMap().get(args[1]);
        if (previous == null) {
            ArcadePlayer2 arcadePlayer = plugin.getPlayerManager().getArcadePlayer((Object) player);
            // A player may hold one setup at a time, and the message names the cancel subcommand
            // that clears it.
            if (arcadePlayer.isCreatingMap()) {
                player.sendMessage("§cYou can only create a map at a time! You can cancel");
                player.sendMessage("§cthe other one by using §b/arcade cancel");
            } else if (!TextUtils.isValid(args[3])) {
                player.sendMessage("§cThe min must be a number!");
            } else if (!TextUtils.isValid(args[4])) {
                player.sendMessage("§cThe max must be a number!");
            } else {
                int min = Integer.parseInt(args[3]);
                int max = Integer.parseInt(args[4]);
                if (min < 2) {
                    player.sendMessage("§cThe min must be 2 or greater!");
                } else if (max%4 != 0){
                    player.sendMessage("§cThe max must be divisible by 4");
                } else if (max>=min) {
                    // Five empty lines push earlier chat up before the welcome text.
                    for(int x=0; x<5; x++){
                        player.sendMessage("");
                    }
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                    arcadePlayer.setSetupStage(new MiniWallsSetupStage(plugin, miniWallsGame, args[1], args[2], min, max));
                    player.sendMessage("§e  Welcome to the MiniWalls setup. Please follow the commands!");
                    player.sendMessage("§e  Use §c/arcade setup setlobby §eto set the lobby where they wait");
                    player.sendMessage("§e  for additional players to join.");
                } else {
                    player.sendMessage("§cThe max must be greater than min");
                }
            }
        } else {
            player.sendMessage("§cThe ID is not available!");
        }
    }
}
