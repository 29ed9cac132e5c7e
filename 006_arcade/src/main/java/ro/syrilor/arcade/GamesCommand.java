/*
 * Lists the registered games for the sender. A header with the arcade's name comes first. Then
 * each GameManager's game appears as its coloured display name, followed by its primary alias
 * written as a command.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;

public final class GamesCommand extends SubCommand {

    private Arcade arcade;

    public GamesCommand(final Arcade arcade) {
        super(true);
        this.arcade = arcade;
    }

    @Override
    public final String getCommandName() {
        return "games";
    }

    @Override
    public final void execute(final CommandSender sender, final String[] arguments) {
        sender.sendMessage("§8[§3" + this.arcade.getName() + "§8] §7- §dGames");

        for (final GameManager manager : this.arcade.getGames()) {
            final ArcadeGame game = manager.getGameType();
            sender.sendMessage(game.getColor() + game.getDisplayName());
            sender.sendMessage("  - §7/§c" + game.getPrimaryAlias());
        }
    }

}
