/*
 * Handles the create subcommand, which starts an arena setup session for a player after validating
 * the requested id, the player's state, and the min and max counts. The checks run in a fixed
 * order, and each failure sends its message and returns, so a player sees only one error per
 * attempt. Only a fully valid request stores a new GameSetupSession on the player's data and
 * prints the setup introduction inside that session's banner.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateSubCommand extends SubCommand {
    private Arcade plugin;
    private TempleRunGameType gameManager;

    public CreateSubCommand(final Arcade plugin, final TempleRunGameType gameManager) {
        super(false);
        this.plugin = plugin;
        this.gameManager = gameManager;
    }

    @Override
    public final String getName() {
        return "create";
    }

    @Override
    public final String[] getArgs() {
        return new String[] { "id", "name", "min", "max" };
    }

    @Override
    public final boolean canUse(final CommandSender commandSender) {
        return commandSender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(final Player player, final String[] args) {
        // ArcadeCommand only calls this when exactly four words follow "create", so args[1] to
        // args[4] are the id, name, min and max.
        if (this.gameManager.getArenas().get(args[1]) != null) {
            player.sendMessage("§cThe ID is not available!");
            return;
        }
        final GamePlayer2 playerByEntity = this.plugin.getPlayerDataManager().getPlayerByEntity((Object) player);
        if (playerByEntity.isInGame()) {
            player.sendMessage("§cYou can't create a map while in game!");
            return;
        }
        if (playerByEntity.hasSetup()) {
            player.sendMessage("§cYou can only create a setup at a time! You can cancel");
            player.sendMessage("§cthe other one by using /arcade setup cancel");
            return;
        }
        if (!TextUtil.isInteger(args[3])) {
            player.sendMessage("§cThe min must be a number!");
            return;
        }
        if (!TextUtil.isInteger(args[4])) {
            player.sendMessage("§cThe max must be a number!");
            return;
        }
        // Reached only after both isInteger checks.
        final int min = Integer.parseInt(args[3]);
        final int max = Integer.parseInt(args[4]);
        // For example, a min of 1 is refused, while a min of 3 with a max of 3 passes, because
        // only a max below min is rejected.
        if (min < 2) {
            player.sendMessage("§cThe min must be 2 or greater!");
            return;
        }
        if (max < min) {
            player.sendMessage("§cThe max must be greater than min");
            return;
        }
        // Once a session is stored here, a later create by the same player stops at the hasSetup
        // check until hasSetup reports false again.
        playerByEntity.setSetup(new GameSetupSession(this.plugin, this.gameManager, args[1], args[2], min, max));
        playerByEntity.getSetup().runWithBanner(player, () -> {
            player.sendMessage("§e Welcome to the TempleRun §asetup§e. Please follow the commands!");
            player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
            player.sendMessage("§e wait for additional players to join.");
        });
    }
}
