/*
 * Drives a two-step chat setup for an AnimalSlaughterGame. The first call stores the sender's
 * location as the spawn and turns on region selection. The second turns the two selected points
 * into the play zone and hands the game to finishSetup. stage holds the current step, and
 * getCommands returns only that step's command.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class AnimalSlaughterSetup extends GameSetup {
    private AnimalSlaughterGame game;
    private byte stage;
    private static final String[] spawnCommands = { "setspawn" };
    private static final String[] playZoneCommands = { "setplayzone" };


    public AnimalSlaughterSetup(final ArcadeManager plugin, final GameType type, final Player sender) {
        super(plugin);
        game = new AnimalSlaughterGame(plugin, type);
        sendStep(sender, () -> {
            sender.sendMessage("§e Welcome to the AnimalSlaughter §asetup§e. Please follow the commands!");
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
        else {
            return playZoneCommands;
        }
    }

    @Override
    public final void handleInput(final CommandContext context, final String command) {
        final Player sender = context.getPlayer();

        // The command text is not checked here; stage alone decides what the call does.
        if (stage == 0) {
            game.setSpawn(sender.getLocation());
            selectionEnabled = true;
            ++stage;
            sendStep(sender, () -> sender.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
        }
        else if (stage == 1) {
            // check selection
            if (firstPoint == null || secondPoint == null) {
                // Stage stays at 1 until both points are selected, so the command can be sent
                // again.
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
