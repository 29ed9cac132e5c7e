package ro.syrilor.arcade;

import java.io.IOException;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class QuakeSetupStep extends CommandBase {

    private byte step;// Current step
    private QuakeGame quakeGame;// The Quake game manager
    private QuakeMatch game;// The arena being created
    /**
     * These are the aliases to be returned
     */
    private static final String[] playZoneCommands = {"setplayzone"};
    private static final String[] spawnCommands = {"addspawn", "finish"};

    public QuakeSetupStep(Arcade arcade, QuakeGame quakeGame, String id, String name, int min, int max) {
        this.quakeGame = quakeGame;
        this.game = new QuakeMatch(arcade, quakeGame, id);
        // Initialize with given settings
        this.game.setName(name);
        this.game.setMinPlayers(min);
        this.game.setMaxPlayers(max);
    }

    @Override
    public final String[] getAliases() {
        if (this.step == 0) {
            return aliases;
        }
        // First thing to be returned is the SetPlayZone command
        if (this.step == 1) {
            return playZoneCommands;
        }
        // The rest of the commands in order
        return spawnCommands;
    }

    @Override
    public final void handleCommand(ArcadePlayer2 arcadePlayer, String command) {
        Player player = arcadePlayer.getPlayer();
        if (this.step == 0) {
            // Set the Lobby
            this.game.setLobby(player.getLocation().add(0, 0.5, 0));
            // Send the player the next message
            runWithHeader(player, () -> {
                player.sendMessage("§e Please make a selection and then use §c/arcade");
                player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
            });
            // Start waiting for the selection
            waitingForInput = true;
            // Increment so we can accept the next command
            this.step++;
            return;
        }
        // Handle player zone selection
        if (this.step == 1) {
            /*Wait for a selection*/
            acceptSelection(player, (Consumer<Selection>) region -> {
                // Set the arena's PlayZone
                game.setPlayZone(region);
                // Send the player the next message
                runWithHeader(player, () -> {
                    player.sendMessage("§e Please use §c/arcade setup addspawn §eto add");
                    player.sendMessage("§e spawn points to your players.");
                });
                // Stop waiting for the selection
                waitingForInput = false;
                // Increment so we can accept the next command
                step++;
            });
            return;
        }
        // We'll handle the addspawn and finish arguments
        if (this.step == 2) {

            if (command.equals("addspawn")) {
                // Add currently standing position as spawn
                Location location = player.getLocation();

                if (this.game.getMapSettings().isInsideLocation(location)) {
                    this.game.getSpawns().add(location);
                    player.sendMessage("§ePlayer spawn added! §8(§b" + this.game.getSpawns().size() + "§8)");
                    // Check if the spawn points list matches the player limit
                    if (this.game.getSpawns().size() == this.game.getMaxPlayers()) {
                        // Finish is an optional command now
                        player.sendMessage("§eMinimal spawn point reached! You can set");
                        player.sendMessage("§emore or you can use §c/arcade setup finish");
                    }
                } else {
                    player.sendMessage("§cMust be inside the play zone!");
                }
                return;

            }
            // Run the check!
            if (this.game.getSpawns().size() >= this.game.getMaxPlayers()) {
                // Just save it at this point
                ConfigFile config = quakeGame.getDatabase();
                // Add the game instance and save it to the config
                this.quakeGame.getGameSettingsMap().put(this.game.getId(), this.game);
                this.game.saveConfig(config.getSection("Games." + this.game.getId()));
                // Remove the command instance
                arcadePlayer.setCommand(null);
                try {
                    config.save();
                    // Send the end message
                    runWithHeader(player, () -> {
                        // The last message!
                        player.sendMessage("§e The Quake setup has been §acompleted§e!");
                    });
                } catch (IOException e) {
                    // Failed to save the config
                    player.sendMessage("§cThe config has reported an error: " + e.getMessage());
                }
                return;
            }
            // Error - not enough spawn points!
            player.sendMessage("§cYou need to set at least " + this.game.getMaxPlayers() + " spawns!");
        }
    }

    private QuakeGame getQuakeGame() {
        return quakeGame;
    }

    @Override
    public final GameManager getGame() {
        QuakeSetupStep setup = this;
        return this.quakeGame;
    }
}
