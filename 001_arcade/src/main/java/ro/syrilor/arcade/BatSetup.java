/*
 * Walks an operator through creating a bat game in three phases. First the spawn is taken from
 * where they stand, then a two-point selection is saved as the bat zone. Last, another selection
 * is saved as the play zone and the game is handed to finishSetup. getCommands tells the caller
 * which single subcommand the current phase accepts, and handleInput advances phase only when that
 * phase's step succeeds.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class BatSetup extends GameSetup
{
    private static final String[] setSpawnArgs = {"setspawn"};
    private static final String[] setBatZoneArgs = {"setbatzone"};
    private static final String[] setPlayZoneArgs = {"setplayzone"};

    /**
     * 0 is the spawn, 1 the bat zone and 2 the play zone; only handleInput changes it.
     */
    private byte phase;

    private BatGame game;

    public BatSetup(final ArcadeManager plugin, final GameType type, final Player player) {
        super(plugin);

        this.game = new BatGame(plugin, type);

        prompt(player, () -> {
            player.sendMessage("§e Welcome to the PunchTheBats §asetup§e. Please follow the commands!");
            player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
        });
    }

    private ArenaSession getSession() {
        return plugin.getSession();
    }

    @Override
    public String[] getCommands() {
        if (phase == 0) {
            return setSpawnArgs;
        }
        else if (phase == 1) {
            return setBatZoneArgs;
        }
        else {
            return setPlayZoneArgs;
        }
    }

    @Override
    public void handleInput(final CommandContext context, final String command) {
        final Player player = context.getPlayer();

        if (phase == 0) {
            this.game.setSpawn(player.getLocation());
            this.ready = true;
            this.phase++;

            prompt(player, () -> player.sendMessage("§e Use §b/arcade setup setbatzone §eto set the §abat spawn zone§e."));
        }
        else if (phase == 1) {
            if (pos1 != null && pos2 != null) {
                this.game.setBatZone(new Region(pos1, pos2));

                // Clearing the corners forces a fresh selection for the play zone instead of
                // reusing the bat zone's corners.
                pos2 = null;
                pos1 = null;

                this.phase++;

                prompt(player, () -> player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
            }
            else {
                player.sendMessage("§cPlease make a selection first!");
            }
        }
        else if (phase == 2) {
            // Without both corners, phase stays at 2 and the command can be retried.
            if (pos1 == null || pos2 == null) {
                player.sendMessage("§cPlease make a selection first!");
            }
            else {
                this.game.setPlayZone(new Region(pos1, pos2));

                finishSetup(context, this.game);
            }
        }
    }

    @Override
    public Session getView() {
        return getSession();
    }
}
