/*
 * Splegg admin subcommand that starts an arena setup. It takes id, name, min and max from args[1]
 * to args[4]. It refuses a taken id, a player in a game or already in a setup, non-numeric limits,
 * a min below 2, or a max below min. It then gives the player a new SpleggSetupCommand and shows
 * its first instructions.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SpleggCreateCommand extends SubCommand {
  private Arcade arcade;
  private SpleggGame game;

  public SpleggCreateCommand(Arcade arcade, SpleggGame game) {
    super(false);
    this.arcade = arcade;
    this.game = game;
  }

  @Override
  public final String getCommandName() {
    return "create";
  }

  @Override
  public final String[] getArgs() {
    return new String[]{"id", "name", "min", "max"};
  }

  @Override
  public final boolean checkPermission(CommandSender sender) {
    // Only senders with arcade.admin pass.
    return sender.hasPermission("arcade.admin");
  }

  @Override
  public final void execute(Player player, String[] args) {
    // An id already in the game's map is refused before any other check runs.
    if (game.getGames().get(args[1]) != null) {
      player.sendMessage("§cThe ID is not available!");
    } else {
      // A user record for this player is assumed to exist; the result is used without a null
      // check.
      ArcadeUser arenaPlayer = arcade.getPlayerHandler().findArenaPlayer((Object) player);
      if (arenaPlayer.isInGame()) {
        player.sendMessage("§cYou can't create a map while in game!");
      } else if (arenaPlayer.isSetupActive()) {
        player.sendMessage("§cYou can only create a setup at a time! You can cancel");
        player.sendMessage("§cthe other one by using /splegg setup cancel");
      } else if (!TextUtil.isNumber(args[3])) {
        player.sendMessage("§cThe min must be a number!");
      } else if (!TextUtil.isNumber(args[4])) {
        player.sendMessage("§cThe max must be a number!");
      } else {
        int min = Integer.parseInt(args[3]);
        int max = Integer.parseInt(args[4]);

        // Limits are checked in order: min 1 is refused first, and min 3 with max 2 is refused
        // next; min 2 with max 2 passes.
        if (min < 2) {
          player.sendMessage("§cThe min must be 2 or greater!");
        } else if (max < min) {
          player.sendMessage("§cThe max must be greater than min");
        } else {
          // The setup is stored on the user first, so the banner is shown through the stored
          // command.
          arenaPlayer.setSetupCommand(new SpleggSetupCommand(arcade, game, args[1], args[2], min, max));
          arenaPlayer.getSetupCommand().runWithBanner(player, () -> {
            player.sendMessage("§e Welcome to the Splegg §asetup§e. Please follow the commands!");
            player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
            player.sendMessage("§e wait for additional players to join.");
          });
        }
      }
    }
  }
}
