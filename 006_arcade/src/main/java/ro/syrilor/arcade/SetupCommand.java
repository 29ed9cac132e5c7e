/*
 * Handles the "setup" subcommand. Its single argument is passed to the selection tool held by the
 * player's arena entry, or "cancel" removes that tool. Tab completion offers the tool's aliases
 * plus "cancel".
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SetupCommand extends SubCommand {

    private Arcade arcade;
    private static final String[] argumentNames = new String[]{"argument"};

    public SetupCommand(final Arcade arcade) {
        super(false);
        this.arcade = arcade;
    }

    @Override
    public final String getName() {
        return "setup";
    }

    @Override
    public final String[] getArguments() {
        return argumentNames;
    }

    @Override
    public final boolean canUse(final CommandSender sender) {
        return this.arcade.getPlayerHandler().findArenaPlayer(sender).isAllowed();
    }

    @Override
    public final void execute(final Player player, final String[] args) {
        final ArenaPlayer2 arenaPlayer2 = this.arcade.getPlayerHandler().findArenaPlayer((Object)player);
        final SelectionTool selectionTool = arenaPlayer2.getSelectionTool();
        final String[] aliases = selectionTool.getAliases();
        // args[1] is the word after the subcommand name. Tool aliases are checked before "cancel",
        // so an alias spelled "cancel" would go to the tool.
        if (SpectatorMenu.contains(aliases, args[1], aliases.length)) {
            selectionTool.execute(arenaPlayer2, args[1]);
            return;
        }
        if (args[1].equalsIgnoreCase("cancel")) {
            arenaPlayer2.setSelectionTool(null);
            player.sendMessage("§aThe setup has been cancelled!");
            return;
        }
        player.sendMessage("§cInvalid argument!");
    }

    @Override
    public final void tabComplete(final CommandSender sender, final List completions, final String[] args) {
        final SelectionTool selectionTool = this.arcade.getPlayerHandler().findArenaPlayer(sender).getSelectionTool();
        // Completes only the second word, and offers nothing, not even "cancel", when the tool has
        // no aliases. Matching ignores case, so "CA" suggests "cancel" and any alias starting with
        // "ca".
        if (args.length != 2 || selectionTool.getAliases().length <= 0) {
            return;
        }
        for (final String s : selectionTool.getAliases()) {
            if (StringUtil.startsWithIgnoreCase(s, args[1])) {
                completions.add(s);
            }
        }
        if (StringUtil.startsWithIgnoreCase("cancel", args[1])) {
            completions.add("cancel");
        }
    }
}
