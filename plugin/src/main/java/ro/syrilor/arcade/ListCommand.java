/*
 * Prints a header with the game type's display name, then one line per arena. Each line gives the
 * arena's ID, its player count, and either the player names or "None" when the arena is empty.
 */
package ro.syrilor.arcade;

import java.util.StringJoiner;

import org.bukkit.command.CommandSender;

public final class ListCommand extends SubCommand {

    private GameType2 arenaManager;

    public ListCommand(GameType2 arenaManager) {
        super(true);
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "list";
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin") || sender.hasPermission("arcade.moderator");
    }

    @Override
    public void executeConsole(CommandSender sender, String[] args) {
        sender.sendMessage("§8[§3" + arenaManager.getInfo().getDisplayName()
                + "§8] §7- §dList");
        sender.sendMessage(" ");
        // With no arenas, only the header and the blank line are sent.
        for (Arena3 arena : arenaManager.getArenas().values()) {
            final int amount;
            if ((amount = arena.getPlayers().size()) > 0) {
                // Names are joined by a red comma followed by a white space, so two players show
                // as "A, B" with coloured separators.
                StringJoiner joiner = new StringJoiner("§c," + "§f ");
                for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) arena.getPlayers()) {
                    joiner.add(arenaPlayer.getName2());
                }
                sender.sendMessage("§e" + arena.getArenaId() + " §8(§c" + amount + "§8)§f: §7" + String.valueOf(joiner));
                continue;
            }
            sender.sendMessage("§e" + arena.getArenaId() + " §8(§c" + amount + "§8)§f: §bNone");
        }
    }
}
