/*
 * Walks a player through three chat steps that configure a new AvalancheGame: player spawn,
 * spectator spawn, then a play zone built from the two selected points. The finished game is then
 * passed to finishSetup. stage advances once per accepted call, and getCommands returns only the
 * current step's command. handleInput acts on stage alone, not on the command text.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class AvalancheSetup extends GameSetup {
    private AvalancheGame game;
    private byte stage;
    private static final String[] spawnCommands = { "setspawn" };
    private static final String[] spectatorCommands = { "setspectator" };
    private static final String[] playZoneCommands = { "setplayzone" };


    public AvalancheSetup(final ArcadeManager plugin, final GameType type, final Player sender) {
        super(plugin);
        game = new AvalancheGame(plugin, type);
        sendStep(sender, () -> {
            sender.sendMessage("§e Welcome to the Avalanche §asetup§e. Please follow the commands!");
            sender.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
        });
    }

    private ArenaSession getMessages() {
        return plugin.getSession();
    }

    @Override
    public final String[] getCommands() {
        // get active commands
        if (stage == 0) {
            return spawnCommands;
        }
        else if (stage == 1) {
            return spectatorCommands;
        }
        else {
            return playZoneCommands;
        }
    }

    @Override
    public final void handleInput(final CommandContext context, final String command) {
        final Player sender = context.getPlayer();

        if (stage == 0) {
            // Both spawns come from the sender's position at the moment the command runs.
            game.setSpawn(sender.getLocation());
            ++stage;
            sendStep(sender, () -> sender.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator§e spawn."));
        }
        else if (stage == 1) {
            game.setSpectatorSpawn(sender.getLocation());
            // Selection is switched on only after both spawns are stored, right before the play
            // zone step that reads firstPoint and secondPoint.
            selectionEnabled = true;
            ++stage;
            sendStep(sender, () -> sender.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aPlay Zone§e."));
        }
        else if (stage == 2) {
            // check selection
            if (firstPoint == null || secondPoint == null) {
                // Without both points, stage stays at 2 and nothing is stored, so the command can
                // be sent again.
                sender.sendMessage("§cPlease make a selection first!");
                return;
            }
            // create play zone
            game.setPlayZone(new Region(firstPoint, secondPoint));
            super.finishSetup(context, game);
        }
    }

    @Override
    public final Session getSetupPlan() {
        return plugin.getSession();
    }
}
