/*
 * Walks an admin through creating a TempleRun arena as a step-by-step command whose position is
 * held in step. Steps 0 to 3 each store one value on a new ArenaGame (lobby, spawn, play zone,
 * finish zone) and advance, and getAliases offers only the subcommand expected next. The zone
 * steps use the pos1 and pos2 selection from CommandBase, which is enabled through selecting. At
 * step 4, drop locations are added or removed until any other subcommand saves the arena to the
 * game type's config and settings map.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.entity.Player;

public final class TempleRunSetup extends CommandBase {

    /**
     * Ranges from 0 to 4. Only a handleCommand call that succeeds advances it, so a missing
     * selection leaves it unchanged.
     */
    private byte step;

    private ArenaGame game;

    private TempleRunGameType gameType;

    private static final String[] spawnArgs = {"setspawn"}, playZoneArgs = {"setplayzone"}, finishZoneArgs = {"setfinishzone"}, dropArgs = {"adddrop", "removedrop", "finish"};

    public TempleRunSetup(Arcade arcade, TempleRunGameType gameType, String id, String name, int minPlayers, int maxPlayers) {
        this.gameType = gameType;
        this.game = new ArenaGame(arcade, gameType, id);
        game.setName(name);
        game.setMinPlayers(minPlayers);
        game.setMaxPlayers(maxPlayers);
    }

    private TempleRunGameType getGameType() {
        return gameType;
    }

    @Override
    public String[] getAliases() {
        // From step 4 on, the drop commands stay on offer until setup ends.
        if (step == 0) {
            return aliases;
        }
        else if (step == 1) {
            return spawnArgs;
        }
        else if (step == 2) {
            return playZoneArgs;
        }
        else if (step == 3) {
            return finishZoneArgs;
        }
        return dropArgs;
    }

    @Override
    public void handleCommand(ArcadePlayer arcadePlayer, String cmd) {
        Player player = arcadePlayer.getPlayer();

        // cmd is not checked in steps 0 to 3, so any subcommand stores the current value and
        // advances the step.
        if (step == 0) {
            game.setLobby(player.getLocation());

            super.runWithHeader(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
                player.sendMessage("§e the player's spawn location.");
            });

            step++;
        }
        else if (step == 1) {
            game.setSpawn(player.getLocation());

            super.runWithHeader(player, () -> {
                player.sendMessage("§e Please make a selection and use §c/arcade");
                player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
            });

            selecting = true;

            step++;
        }

        else if (step == 2) {
            if (pos1 == null || pos2 == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }

            game.setPlayZone(new Region(pos1, pos2));

            super.runWithHeader(player, () -> {
                player.sendMessage("§e Please make a selection and use §c/arcade");
                player.sendMessage("§c setup setfinishzone §eto set the §afinish zone§e.");
            });

            // Clearing the selection forces a fresh one for the finish zone instead of reusing the
            // play zone corners.
            pos1 = pos2 = null;

            step++;
        }

        else if (step == 3) {
            if (pos1 == null || pos2 == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }

            game.setFinishZone(new Region(pos1, pos2));

            super.runWithHeader(player, () -> {
                player.sendMessage("/arcade setup adddrop");
                player.sendMessage("/arcade setup removedrop");
                player.sendMessage("/arcade setup finish");
            });

            pos1 = pos2 = null;
            // Selection mode ends here, since step 4 uses only the player's position.
            selecting = false;

            step++;
        }

        else if (step == 4) {
            if (cmd.equalsIgnoreCase("adddrop")) {
                // Stored half a block above the player's feet; ArenaGame.start drops an item at
                // each stored location.
                game.getDropLocations().add(player.getLocation().add(0, 0.5, 0));
                player.sendMessage("§eDrop location added. §8(§b" + game.getDropLocations().size() + "§8)");
                return;
            }

            if (cmd.equalsIgnoreCase("removedrop")) {
                if (game.getDropLocations().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                    return;
                }

                // Removes the most recently added location.
                game.getDropLocations().remove(game.getDropLocations().size() - 1);
                player.sendMessage("§eDrop location removed. §8(§b" + game.getDropLocations().size() + "§8)");
                return;
            }

            // Any other subcommand, including finish, registers the arena in the settings map and
            // saves it under Games.<id>.
            ConfigFile config = gameType.getDatabase();

            gameType.getGameSettingsMap().put(game.getId(), game);
            game.saveConfig(config.getSection("Games." + game.getId()));
            // The active command is cleared before saving, so setup ends even when config.save
            // throws; in that case the error message is sent to the player.
            arcadePlayer.setActiveCommand(null);

            try {
                config.save();

                super.runWithHeader(player, () -> {
                    player.sendMessage("§e The TempleRun setup has been §acompleted§e!");
                });

            } catch (IOException e) {
                player.sendMessage("§cThe config has reported an error: " + e.getMessage());
            }
        }

    }

    @Override
    public GameManager getGame() {
        return gameType;
    }
}
