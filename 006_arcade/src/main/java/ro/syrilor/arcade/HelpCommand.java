/*
 * Prints a help listing for a command group. A header with the group label comes first. Then there
 * is one line for each other subcommand the sender may use, built from the group name, the
 * subcommand name and each argument in angle brackets.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class HelpCommand extends SubCommand {

    private CommandGroup commandManager;

    public HelpCommand(final CommandGroup commandManager) {
        super(true);
        this.commandManager = commandManager;
    }

    @Override
    public final String getCommandName() {
        return "help";
    }

    @Override
    public final void execute(final CommandSender commandSender, final String[] arguments) {
        commandSender.sendMessage("§8[§3" + this.commandManager.getLabel() + "§8] §7- §dHelp");

        for (final SubCommand command : (List<SubCommand>) this.commandManager.getSubCommands()) {
            // Skipping itself keeps help out of its own listing.
            if (command == this) {
                continue;
            }

            // A console sender sees only commands that allow console use, a player passes this
            // check for every command, and both must then pass checkPermission.
            if (command.isConsoleAllowed() || commandSender instanceof Player) {
                if (command.checkPermission(commandSender)) {
                    final StringBuilder interrogationArguments = new StringBuilder();
                    final StringBuilder arrowArguments = new StringBuilder();

                    for (final String argument : command.getArguments()) {
                        interrogationArguments.append(" ").append(argument);
                        arrowArguments.append(" §8<§a").append(argument).append("§8>");
                    }

                    // Example: group name arcade and command join with argument game give "-
                    // /arcade join <game>", with colour codes around each part.
                    commandSender.sendMessage("- §7/§c" + this.commandManager.getName() + " " +
                            command.getCommandName() + arrowArguments);
                }
            }
        }
    }

}
