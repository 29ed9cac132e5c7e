/*
 * Walks a player through configuring a Frozen Floor arena in four ordered steps: player spawns, a
 * spectator spawn, a floor zone and a play zone. getAliases offers only the subcommand for the
 * current step. handle writes the matching value into a SnowFightGame config and advances. The two
 * zones are built from selection corners kept by the base class, which are cleared after the floor
 * zone so the play zone needs a new selection.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class FrozenFloorSetup extends GameSetup {
    /**
     * Current step, 0 to 3; it never rises past 3.
     */
    private byte step;
    private SnowFightGame config;

    /**
     * Single-element arrays so getAliases can hand back one shared array per step.
     */
    private static final String[] addSpawnCommand = new String[] {"addspawn"};
    private static final String[] setSpectatorCommand = new String[] {"setspectator"};
    private static final String[] setFloorZoneCommand = new String[] {"setfloorzone"};
    private static final String[] setPlayZoneCommand = new String[] {"setplayzone"};

    public FrozenFloorSetup(ArcadeManager manager, GameType type, Player player) {
        super(manager);
        config = new SnowFightGame(manager, type);
        prompt(player, () -> {
            player.sendMessage("§e Welcome to the Frozen Floor §asetup§e. Please follow the commands!");
            player.sendMessage("§e Use §b/arcade setup addspawn §eto set the §aplayer spawns§e.");
        });
    }

    private ArenaSession getArenaManager() {
        return plugin.getArenaSession();
    }

    @Override
    public final String[] getAliases() {
        // Any step above 2 maps to setplayzone.
        if (step == 0) {
            return addSpawnCommand;
        } else if (step == 1) {
            return setSpectatorCommand;
        } else if (step == 2) {
            return setFloorZoneCommand;
        } else {
            return setPlayZoneCommand;
        }
    }

    @Override
    public final void handle(CommandContext context, String usedAlias) {
        Player player = context.getPlayer();
        if (step == 0) {
            // Each call adds the player's current location as a spawn.
            config.getSpawns().add(player.getLocation());
            // The step moves on only once eight spawns exist; the seventh call adds a spawn and
            // stays at step 0 without a prompt.
            if (config.getSpawns().size() >= 8) {
                step++;
                prompt(player, () -> {
                    player.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator spawn§e.");
                });
            }
        } else if (step == 1) {
            config.setSpectatorSpawn(player.getLocation());
            // ready becomes true once the spawns and the spectator spawn are set, before either
            // zone.
            ready = true;
            step++;
            prompt(player, () -> {
                player.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §afloor zone§e.");
            });
        } else {
            if (step == 2) {
                // Without both corners the step is left unchanged, so the player can select and
                // run the command again.
                if (firstPoint == null || secondPoint == null) {
                    player.sendMessage("§cPlease make a selection first!");
                    return;
                }

                config.setFloorZone(new Region(firstPoint, secondPoint));
                // Clearing the corners keeps the play zone from reusing the floor zone's
                // selection.
                secondPoint = null;
                firstPoint = null;
                step++;

                prompt(player, () -> {
                    player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e.");
                });
                return;
            }

            if (step == 3) {
                if (firstPoint == null || secondPoint == null) {
                    player.sendMessage("§cPlease make a selection first!");
                    return;
                }

                config.setPlayZone(new Region(firstPoint, secondPoint));
                // The finished config is handed to finishSetup; the step and corners are left as
                // they are.
                finishSetup(context, config);
            }
        }
    }

    @Override
    public final CommandSender getSender() {
        return getArenaManager();
    }
}
