/*
 * Handles the admin "create" subcommand that starts a Mini Walls map setup. execute rejects an id
 * already in the Mini Walls game's id map, a player who already has a setup, and bad player
 * counts. It then attaches a new MiniWallsSetup to the player's arcade record and prints the first
 * setup step.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand2 extends SubCommand {
    private Arcade arcade;
    private MiniWallsGame miniWallsGame;

    public CreateCommand2(final Arcade arcade, final MiniWallsGame miniWallsGame) {
        super(false);
        this.arcade = arcade;
        this.miniWallsGame = miniWallsGame;
    }

    @Override
    public final String getName() {
        return "create";
    }

    @Override
    public final String[] getArgs() {
        return new String[]{"id", "name", "min", "max"};
    }

    @Override
    public final boolean checkPermission(final CommandSender cs) {
        return cs.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(final Player sender, final String[] args) {
        final Game existingGame;
        // args[1] to args[4] carry id, name, min and max in the order getArgs lists them; args[0]
        // is not read here.
        if ((existingGame = (Game) this.miniWallsGame.getId().get(args[1])) == null) {
            final ArcadePlayer2 arcadePlayer;
            if ((arcadePlayer = this.arcade.getPlayerHandler().findArenaPlayer((Object) sender)).hasSetup()) {
                sender.sendMessage("\u00a7cYou can only create a map at a time! You can cancel");
                sender.sendMessage("\u00a7cthe other one by using \u00a7b/arcade cancel");
                return;
            }
            if (!TextUtil.isNumber(args[3])) {
                sender.sendMessage("\u00a7cThe min must be a number!");
                return;
            }
            if (!TextUtil.isNumber(args[4])) {
                sender.sendMessage("\u00a7cThe max must be a number!");
                return;
            }
            int min = Integer.parseInt(args[3]), max = Integer.parseInt(args[4]);
            if (min < 2) {
                sender.sendMessage("\u00a7cThe min must be 2 or greater!");
                return;
            }
            // Checked before max < min, so min 5 with max 6 reports the divisibility error; max 0
            // or -4 passes this check and fails the next one.
            if (max % 4 != 0) {
                sender.sendMessage("\u00a7cThe max must be divisible by 4");
                return;
            }
            // Equal values pass: min 4 with max 4 is accepted, as is min 2 with max 8.
            if (max < min) {
                sender.sendMessage("\u00a7cThe max must be greater than min");
                return;
            }
            // Blank lines push earlier chat up so the setup instructions start on a clear screen.
            for (int i = 0; i < 5; ++i) {
                sender.sendMessage("");
            }
            sender.playSound(sender.getLocation(), Sounds.levelUp, 1.0f, 1.0f);
            arcadePlayer.setSetup(new MiniWallsSetup(this.arcade, this.miniWallsGame, args[1], args[2], min, max));
            sender.sendMessage("\u00a7e  Welcome to the MiniWalls setup. Please follow the commands!");
            sender.sendMessage("\u00a7e  Use \u00a7c/arcade setup setlobby \u00a7eto set the lobby where they wait");
            sender.sendMessage("\u00a7e  for additional players to join.");
        } else {
            sender.sendMessage("\u00a7cThe ID is not available!");
        }
    }
}
