/*
 * Handles the admin "create" subcommand for a Quake arena. It rejects an id already present in the
 * arena map, then checks the player's state and the min and max numbers. On success it stores a
 * new QuakeSetup on the player and prints the first setup instructions inside a banner. Later
 * setup steps work through that stored setup, not through this command.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand3 extends SubCommand {

    private Arcade arcade;
    private QuakeArena2 arenas;

    public CreateCommand3(Arcade arcade, QuakeArena2 arenas) {
        super(false);
        this.arcade = arcade;
        this.arenas = arenas;
    }

    @Override
    public final String getName() {
        return "create";
    }

    @Override
    public final String[] getArgs() {
        // These are usage names only; execute reads them from args[1] to args[4] and never reads
        // args[0].
        return new String[]{"id", "name", "min", "max"};
    }

    @Override
    public final boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player p, String[] args) {
        // A non-null result means the id is taken, and control goes to the else branch.
        Arena3 a = arenas.getArenas().get(args[1]);

        if (a == null) {
            GamePlayer2 arcadePlayer = arcade.getPlayerDataManager().getPlayerByEntity(p);
            if (arcadePlayer.isInGame()) {
                p.sendMessage("§cYou can't create a map while in game!");
                return;
            }
            if (arcadePlayer.hasSetup()) {
              p.sendMessage("§cYou can only create a setup at a time! You can cancel");
              p.sendMessage("§cthe other one by using /arcade setup cancel");
                return;
            }
            // Both numbers are checked before either is parsed, so parseInt below only sees
            // strings that TextUtil.isInteger accepted.
            if (!TextUtil.isInteger(args[3])) {
                p.sendMessage("§cThe min must be a number!");
                return;
            }
            if (!TextUtil.isInteger(args[4])) {
                p.sendMessage("§cThe max must be a number!");
                return;
            }
            int min = Integer.parseInt(args[3]);
            int max = Integer.parseInt(args[4]);
            if (min < 2) {
                p.sendMessage("§cThe min must be 2 or greater!");
                return;
            }
            // Equal values pass: min 2 with max 2 is accepted, while min 3 with max 2 is rejected.
            if (max < min) {
                p.sendMessage("§cThe max must be greater than min");
                return;
            }
            // This setup is what hasSetup checks above, so it blocks a second create until
            // the setup is cancelled.
            arcadePlayer.setSetup(new QuakeSetup(arcade, arenas, args[1], args[2], min, max));
            arcadePlayer.getSetup().runWithBanner(p, () -> {
                p.sendMessage("§e Welcome to the BlockHunt §asetup§e. Please follow the commands!");
                p.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
                p.sendMessage("§e wait for additional players to join.");
            });
        }else {
            p.sendMessage("§cThe ID is not available!");
        }
    }

}
