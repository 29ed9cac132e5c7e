/*
 * Player subcommand that shows the sender their own Splegg stats. It looks up their SpleggStats by
 * UUID in the game's placeholder map and sends each SpleggMessages.stats line after replaceStats,
 * or nothing when no entry exists.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class StatsCommand extends SubCommand {
  private SpleggGame game;

  public StatsCommand(SpleggGame game) {
    super(false);
    this.game = game;
  }

  @Override
  public final String getCommandName() {
    return "stats";
  }

  @Override
  public final void execute(Player player, String[] args) {
    SpleggStats path = (SpleggStats) game.getPlaceholders().get(player.getUniqueId());
    // Players without a stored stats entry get no reply at all.
    if (path != null) {
      String[] lines = SpleggMessages.stats;
      int length = lines.length;

      for (int i = 0; i < length; ++i) {
        String s = lines[i];
        player.sendMessage(path.replaceStats(s));
      }

    }
  }
}
