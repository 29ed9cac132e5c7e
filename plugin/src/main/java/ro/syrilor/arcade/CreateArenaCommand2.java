/*
 * Handles the create subcommand, which starts an arena setup for the calling player. execute turns
 * down an id already in the mode's arena map, a player who is in a game or already has a setup
 * open, and min or max values that are not integers, are below 2 or are out of order. Only after
 * all these checks is a SpleggSetupCommand stored on the player's GamePlayer2, and the lobby
 * instructions are then sent inside its banner.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/*
    Deal with arena creation
*/
public final class CreateArenaCommand2 extends SubCommand {
    
    private Arcade plugin;
    
    private SpleggMode arenaManager;
    
    public CreateArenaCommand2(final Arcade plugin, final SpleggMode mode) {
        super(false);
        this.plugin = plugin;
        this.arenaManager = mode;
    }
    
    @Override
    public final String getName() {
        return "create";
    }
    
    @Override
    public final String[] getArgs() {
        // These labels match positions 1 to 4 of the args array that execute reads; args[0] is not
        // read.
        return new String[] { "id", "name", "min", "max" };
    }
    
    @Override
    public final boolean canUse(final CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }
    
    @Override
    public final void execute(final Player player, final String[] args) {
        final Arena3 game;
        // A non-null lookup means the id is already taken, which sends control to the else branch
        // at the end.
        if ((game = this.arenaManager.getArenas().get(args[1])) == null) {
            final GamePlayer2 gamePlayer;
            if ((gamePlayer = this.plugin.getPlayerDataManager().getPlayerByEntity(player)).isInGame()) {
                player.sendMessage("§cYou can't create a map while in game!");
                return;
            }
            if (gamePlayer.hasSetup()) {
                player.sendMessage("§cYou can only create a setup at a time! You can cancel");
                player.sendMessage("§cthe other one by using /arcade setup cancel");
                return;
            }
            // Both numbers pass TextUtil.isInteger before Integer.parseInt reads them.
            if (!TextUtil.isInteger(args[3])) {
                player.sendMessage("§cThe min must be a number!");
                return;
            }
            if (!TextUtil.isInteger(args[4])) {
                player.sendMessage("§cThe max must be a number!");
                return;
            }
            final int min = Integer.parseInt(args[3]);
            final int max = Integer.parseInt(args[4]);
            // A min of 1 is refused here. A min of 2 with a max of 2 passes both checks, since
            // only a max below the min is rejected.
            if (min < 2) {
                player.sendMessage("§cThe min must be 2 or greater!");
                return;
            }
            if (max < min) {
                player.sendMessage("§cThe max must be greater than min");
                return;
            }
            // The setup is stored on the player; the hasSetup check above allows only one
            // setup at a time.
            gamePlayer.setSetup(new SpleggSetupCommand(this.plugin, this.arenaManager, args[1], args[2], min, max));
            // The welcome lines run inside the banner of the setup that was just stored, so
            // setSetup must come before getSetup here.
            gamePlayer.getSetup().runWithBanner(player, () -> {
                player.sendMessage("§e Welcome to the Splegg §asetup§e. Please follow the commands!");
                player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
                player.sendMessage("§e wait for additional players to join.");
            });
        }
        else {
            player.sendMessage("§cThe ID is not available!");
        }
    }
}
