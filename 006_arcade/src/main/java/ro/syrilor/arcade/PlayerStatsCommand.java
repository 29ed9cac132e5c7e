/*
 * Admin command that prints the Splegg stats of another online player. The player named in args[1]
 * is resolved, their SpleggStats is looked up in the game's placeholder map by UUID, and each
 * SpleggMessages.stats line is sent after replaceStats. Nothing is sent when that player has no
 * stats entry.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PlayerStatsCommand extends SubCommand {
  private SpleggGame game;

  public PlayerStatsCommand(SpleggGame game) {
    super(true);
    this.game = game;
  }

  @Override
  public final String getCommandName() {
    return "playerstats";
  }

  @Override
  public final String[] getArgs() {
    return new String[]{"player"};
  }

  @Override
  public final boolean checkPermission(CommandSender sender) {
    // Only senders with arcade.admin pass.
    return sender.hasPermission("arcade.admin");
  }

  @Override
  public final void execute(CommandSender sender, String[] args) {
    // args[1] holds the target's name, with the subcommand name taking index 0.
    Player player = Bukkit.getPlayer(args[1]);

    if (player == null) {
      sender.sendMessage("§cThe player must be online!");
    } else {
      // Present only for players the game has stored, keyed by UUID, through its join handling.
      SpleggStats path = (SpleggStats) game.getPlaceholders().get(player.getUniqueId());
      if (path != null) {
        String[] lines = SpleggMessages.stats;
        int length = lines.length;

        for (int i = 0; i < length; ++i) {
          String s = lines[i];
          sender.sendMessage(path.replaceStats(s));
        }
      }
    }
  }

  @Override
  public final void tabComplete(CommandSender sender, List list, String[] args) {
    // Suggests online player names only while the player argument at index 1 is being typed.
    if (args.length == 2) {
      for (Player p : Bukkit.getOnlinePlayers()) {
        list.add(p.getName());
      }
    }
  }
}
