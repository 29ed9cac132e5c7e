package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateArenaCommand extends SubCommand {
    private Arcade arcade;
    private SpleggGame arenaManager;

    /**
     * Creates a new instance
     *
     */
    public CreateArenaCommand(Arcade arcade, SpleggGame arenaManager) {
        super(false);
        this.arcade = arcade;
        this.arenaManager = arenaManager;
    }

    @Override
    public final String getName() {
        return "create";
    }

    @Override
    public final String[] getArgumentNames() {
        return new String[]{"id", "name", "min", "max"};
    }

    @Override
    public final boolean checkPermission(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player player, String[] args) {
        // Check if the ID is taken
        if (this.arenaManager.getGameSettingsMap().get(args[1]) == null) {

            // Always get the GamePlayer reference from the PlayerManager
            ArcadePlayer2 arcadePlayer = this.arcade.getPlayerManager().get(player);

            // This command does not work while in game
            if (arcadePlayer.isInGame()) {
                player.sendMessage("§cYou can't create a map while in game!");
                return;
            }

            // If we already have a command, they need to finish or cancel it first
            if (arcadePlayer.isInSetup()) {
                player.sendMessage("§cYou can only create a setup at a time! You can cancel");
                player.sendMessage("§cthe other one by using /splegg setup cancel");
                return;
            }

            // Check if the MinPlayers argument is valid
            if (!TextUtils.isValid(args[3])) {
                player.sendMessage("§cThe min must be a number!");
                return;
            }
            // Check if the MaxPlayers argument is valid
            if (!TextUtils.isValid(args[4])) {
                player.sendMessage("§cThe max must be a number!");
                return;
            }
            // Parse the player limits
            int min = Integer.parseInt(args[3]);
            int max = Integer.parseInt(args[4]);
            // Check if min Players is 2 atleast
            if (min < 2) {
                player.sendMessage("§cThe min must be 2 or greater!");
                // Check if max Players is greater than min Players
            } else if (max < min) {
                player.sendMessage("§cThe max must be greater than min");

            } else {
                // Create it
                arcadePlayer.setCommand(new SpleggSetupCommand(this.arcade, this.arenaManager, args[1], args[2], min, max));

                // Send the first messages
                arcadePlayer.getCommand().runWithHeader(player, () -> {
                    player.sendMessage("§e Welcome to the Splegg §asetup§e. Please follow the commands!");
                    player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
                    player.sendMessage("§e wait for additional players to join.");
                });
                return;
            }
        } else {
            // Else send the error message
            player.sendMessage("§cThe ID is not available!");
        }
    }

}
