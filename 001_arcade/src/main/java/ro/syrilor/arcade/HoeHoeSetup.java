/*
 * Walks a player through configuring a HoeHoeHoe arena in three ordered steps: spawn, color zone,
 * then play zone. getAliases offers only the current step's subcommand, and handle stores each
 * value on a HoeHoeGame before advancing. Both zones come from selection corners kept by the base
 * class, cleared between zones so each needs its own selection. The last step hands the game to
 * finishSetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class HoeHoeSetup extends GameSetup {
    /**
     * Current step, 0 to 2; it never rises past 2.
     */
    private byte step;
    private HoeHoeGame game;

    private static final String[] setSpawnCommand = new String[] {"setspawn"};
    private static final String[] setColorZoneCommand = new String[] {"setcolorzone"};
    private static final String[] setPlayZoneCommand = new String[] {"setplayzone"};

    public HoeHoeSetup(ArcadeManager manager, GameType type, Player player) {
        super(manager);
        game = new HoeHoeGame(manager, type);
        prompt(player, () -> {
            player.sendMessage("§e Welcome to the HoeHoeHoe §asetup§e. Please follow the commands!");
            player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
        });
    }

    private ArenaSession getArenaManager() {
        return plugin.getArenaSession();
    }

    @Override
    public final String[] getAliases() {
        // Any step above 1 maps to setplayzone.
        if (step == 0) {
            return setSpawnCommand;
        } else if (step == 1) {
            return setColorZoneCommand;
        } else {
            return setPlayZoneCommand;
        }
    }

    @Override
    public final void handle(CommandContext context, String usedAlias) {
        Player player = context.getPlayer();
        if (step == 0) {
            game.setSpawnLocation(player.getLocation());
            // ready becomes true once the spawn is set, before either zone.
            ready = true;
            step++;
            prompt(player, () -> {
                player.sendMessage("§e Use §b/arcade setup setcolorzone §eto set where");
                player.sendMessage("§e players can §cHOE§e!");
            });
        } else {
            if (step == 1) {
                // Without both corners the step stays put so the player can select and retry.
                if (firstPoint == null || secondPoint == null) {
                    player.sendMessage("§cPlease make a selection first!");
                    return;
                }

                game.setColorZone(new Region(firstPoint, secondPoint));
                // Clearing the corners forces a fresh selection for the play zone.
                secondPoint = null;
                firstPoint = null;
                step++;

                prompt(player, () -> {
                    player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e.");
                });
                return;
            }

            if (step == 2) {
                if (firstPoint == null || secondPoint == null) {
                    player.sendMessage("§cPlease make a selection first!");
                    return;
                }

                game.setPlayZone(new Region(firstPoint, secondPoint));
                // The corners and the step are left as they are after finishSetup.
                finishSetup(context, game);
            }
        }
    }

    @Override
    public final CommandSender getSender() {
        // The arena session acts as the sender for every step.
        return getArenaManager();
    }
}
