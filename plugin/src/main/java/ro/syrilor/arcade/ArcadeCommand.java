/*
 * Dispatches one top-level arcade command to a list of SubCommand objects, matched without regard
 * to case on the first argument, and offers tab completion for it. The list starts empty and
 * getSubCommands returns it, so callers register subcommands by adding to that list. execute may
 * first apply a permission gate. It then prints a banner for no arguments, a usage line for a
 * wrong argument count or an unknown-command hint, or runs the matched subcommand. tabComplete
 * filters by canUse in the same way and hands later words to the matched subcommand.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class ArcadeCommand extends Command {
    private Arcade plugin;
    private String prefix;
    private List subCommands;

    public ArcadeCommand(Arcade plugin, GameType gameType) {
        // The game type's display name becomes the banner prefix, its primary alias becomes the
        // command name, and its secondary alias becomes the only alias.
        this(plugin, gameType.getDisplayName(), gameType.getPrimaryAlias(), gameType.getSecondaryAlias());
    }

    public ArcadeCommand(Arcade plugin, String prefix, String name, String... aliases) {
        super(name, null, null, Arrays.asList(aliases));
        this.subCommands = new ArrayList<SubCommand>();
        this.prefix = prefix;
        this.plugin = plugin;
    }

    public final String getDisplayName() {
        return this.prefix;
    }

    public final List getSubCommands() {
        return this.subCommands;
    }

    /**
     * With one word, this offers each usable subcommand whose name starts with that word, ignoring
     * case, so "cr" offers "create". With more words, only the first subcommand named exactly by
     * the first word is asked, and only if it declares arguments. An empty args array leaves the
     * list empty.
     */
    public final List tabComplete(final CommandSender sender, final String alias, final String[] args) {
        final List list = new ArrayList();
        if (args.length == 1) {
            for (final SubCommand next : (List<SubCommand>) this.subCommands) {
                final SubCommand subCommand;
                if (((subCommand = next).isPlayerOnly() || sender instanceof Player) && subCommand.canUse(sender) && StringUtil.startsWithIgnoreCase(subCommand.getName(), args[0])) {
                    list.add(next.getName());
                }
            }
        }else if (args.length > 1) {
            for (final SubCommand next : (List<SubCommand>) this.subCommands) {
                final SubCommand subCommand;
                if (((subCommand = next).isPlayerOnly() || sender instanceof Player) && subCommand.canUse(sender) && subCommand.getName().equalsIgnoreCase(args[0])) {
                    if (subCommand.getArgs().length > 0) {
                        subCommand.tabComplete(sender, list, args);
                    }
                    break;
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    public final boolean execute(final CommandSender sender, final String label, final String[] args) {
        // The check only applies when the plugin requires it, and either permission is enough to
        // pass.
        if (this.plugin.isCommandPermissionRequired() && !sender.hasPermission("arcade.admin") && !sender.hasPermission("arcade.player.commands")) {
            sender.sendMessage(Messages.noPermission);
            return true;
        }
        if (args.length != 0) {
            boolean found = false;
            for (final SubCommand next : (List<SubCommand>) this.subCommands) {
                final SubCommand subCommand;
                if ((!(subCommand = next).isPlayerOnly() && !(sender instanceof Player)) || !subCommand.canUse(sender) || !args[0].equalsIgnoreCase(next.getName())) {
                    continue;
                }
                // args still holds the subcommand name, so a subcommand with four argument names
                // needs five words. For example, "/arcade create a b 2" fails and prints " <id>
                // <name> <min> <max>" after the label and name.
                if (subCommand.getArgs().length != args.length - 1) {
                    final StringBuilder sb = new StringBuilder();
                    final String[] argNames;
                    for (int length = (argNames = subCommand.getArgs()).length, i = 0; i < length; ++i) {
                        sb.append(" <" + argNames[i] + '>');
                    }
                    sender.sendMessage("§eInvalid arguments! Please use §a/" + label + " " + args[0] + sb.toString());
                }else if (subCommand.isPlayerOnly()) {
                    subCommand.executeConsole(sender, args);
                }else {
                    subCommand.execute((Player)sender, args);
                }
                found = true;
                break;
            }
            if (!found) {
                sender.sendMessage("§eUnknown command! Type §c/" + label + " help§e for help.");
            }
            return false;
        }
        sender.sendMessage("§8[§3" + this.prefix + "§8] §ePlugin made by §aExampleAuthor§e.");
        sender.sendMessage("§8[§3" + this.prefix + "§8] §eType §c/" + label + " help§e for help.");
        return false;
    }
}
