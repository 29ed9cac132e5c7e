package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Starts the wizard for a new party arena. The id must not be in use yet.
 */
public final class CreateGameCommand extends SubCommand {
    private Arcade plugin;
    private PartyManager registry;

    public CreateGameCommand(Arcade plugin, PartyManager registry) {
        super(false);
        this.plugin = plugin;
        this.registry = registry;
    }

    @Override
    public final String getName() {
        return "create";
    }

    @Override
    public final String[] getArgs() {
        return new String[] { "id", "name", "min" };
    }

    @Override
    public final boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player pl, String[] args) {
        Arena3 arena;
        if ((arena = this.registry.getArenas().get(args[1])) == null) {
            GamePlayer2 gp = this.plugin.getPlayerDataManager().getPlayerByEntity(pl);
            if (gp.isInGame()) {
                pl.sendMessage("§cYou can't create a map while in game!");
                return;
            }
            if (gp.hasSetup()) {
                pl.sendMessage("§cYou can only create a setup at a time! You can cancel");
                pl.sendMessage("§cthe other one by using /arcade setup cancel");
                return;
            }
            // The text is checked before parseInt so that a non-numeric argument gets a message
            // instead of an exception.
            if (!TextUtil.isInteger(args[3])) {
                pl.sendMessage("§cThe min must be a number!");
                return;
            }
            int minPlayers = Integer.parseInt(args[3]);
            // A party game needs at least two players. Values below 2, including 0 and negatives,
            // are rejected.
            if (minPlayers < 2) {
                pl.sendMessage("§cThe min must be 2 or greater!");
                return;
            }
            // The selection must be set first, because the banner below runs on gp.getSelection().
            gp.setSetup(new LeaderboardSetup(this.plugin, this.registry, args[1], args[2], minPlayers));
            gp.getSetup().runWithBanner(pl, () -> {
                pl.sendMessage("§e Welcome to the PartyGames §asetup§e. Please follow the commands!");
                pl.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
                pl.sendMessage("§e wait for additional players to join.");
            });
        } else {
            pl.sendMessage("§cThe ID is not available!");
        }
    }
}
