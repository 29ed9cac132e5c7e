/*
 * Takes a player through creating a PropHunt arena as a six-step command session. The byte
 * setupStep (0–5) decides both which subcommands getAliases offers and what handleCommand does; a
 * step that fails its check returns without advancing. The steps set, in order, the lobby, the
 * play-zone region from a two-point selection, the spawn, the seeker spawn, item prop locations
 * and block prop locations. The last step registers the arena with the game, writes it under
 * "Games.<id>" in the game's config and ends the session.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class PropHuntSetupSession extends CommandBase {

    /**
     * Current step, 0 to 5; handleCommand only ever increments it.
     */
    private byte setupStep;
    private PropHuntArena arena;
    private PropHuntGame game;
    private static final String[] playZoneArgs = {"setplayzone"};
    private static final String[] spawnArgs = {"setspawn"};
    private static final String[] seekerSpawnArgs = {"setseekerspawn"};
    private static final String[] itemArgs = {"additem", "removeitem", "next"};
    private static final String[] blockArgs = {"addblock", "removeblock", "finish"};

    /**
     * The arena is built up front with its id, name and player limits. Later steps fill in the
     * rest, and it enters the game's settings map only on finish.
     */
    public PropHuntSetupSession(Arcade plugin, PropHuntGame game, String id, String name, int min, int max) {
        this.game = game;
        this.arena = new PropHuntArena(plugin, game, id);
        this.arena.setName(name);
        this.arena.setMinPlayers(min);
        this.arena.setMaxPlayers(max);
    }

    private PropHuntGame getGame() {
        return game;
    }

    @Override
    public String[] getAliases() {
        // Step 0 answers to the command's own aliases; any step from 5 on returns blockArgs.
        if (setupStep == 0) {
            return aliases;
        }
        if (setupStep == 1) {
            return playZoneArgs;
        }
        if (setupStep == 2) {
            return spawnArgs;
        }
        if (setupStep == 3) {
            return seekerSpawnArgs;
        }
        if (setupStep == 4) {
            return itemArgs;
        }
        return blockArgs;
    }

    @Override
    public void handleCommand(ArcadePlayer2 arcadePlayer, String alias) {
        Player player = arcadePlayer.getPlayer();
        // Step 0 accepts any alias: the lobby is the player's position raised by 0.5, and
        // selecting is switched on so two points can be marked.
        if (setupStep == 0) {
            arena.setLobby(player.getLocation().add(0, 0.5, 0));
            runWithHeader(player, () -> {
                player.sendMessage("§e Please make a selection and use §c/arcade");
                player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
            });
            selecting = true;
            setupStep++;
            return;
        }
        if (setupStep == 1) {
            // Both selection points are required. Once the region is stored, they are cleared and
            // selecting is turned off.
            if (firstPoint == null || secondPoint == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }
            this.arena.setPlayZone(new Region(firstPoint, secondPoint));
            runWithHeader(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
                player.sendMessage("§e the seeker's spawn location.");
            });
            firstPoint = secondPoint = null;
            selecting = false;
            setupStep++;
        } else if (setupStep == 2) {
            Location loc = player.getLocation();
            // Spawns and prop locations must lie inside the play zone from step 1, checked through
            // getMapSettings().
            if (!arena.getMapSettings().isInsideLocation(loc)) {
                player.sendMessage("§cMust be inside the PlayZone!");
                return;
            }
            this.arena.setSpawn(loc);
            runWithHeader(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup setseekerspawn §eto set");
                player.sendMessage("§e the seeker's warmup spawn location.");
            });
            setupStep++;
        } else if (setupStep == 3) {
            Location loc = player.getLocation();
            if (!arena.getMapSettings().isInsideLocation(loc)) {
                player.sendMessage("§cMust be inside the PlayZone!");
                return;
            }
            this.arena.setSeekerSpawn(loc);
            runWithHeader(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup additem §eto add");
                player.sendMessage("§e the item prop spawn location.");
            });
            setupStep++;
        } else if (setupStep == 4) {
            // Item and block steps repeat until a different alias arrives, matched ignoring case.
            // Add appends the current position, remove drops the most recently added one (3 → 2),
            // and any other alias moves on.
            if (alias.equalsIgnoreCase("additem")) {
                Location loc = player.getLocation();
                if (!arena.getMapSettings().isInsideLocation(loc)) {
                    player.sendMessage("§cMust be inside the PlayZone!");
                    return;
                }
                this.arena.getItemLocations().add(loc);
                player.sendMessage("§eItem location added. §8(§b" + this.arena.getItemLocations().size() + "§8)");
            } else if (alias.equalsIgnoreCase("removeitem")) {
                // An empty list is refused instead of removing at index -1.
                if (this.arena.getItemLocations().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                    return;
                }
                this.arena.getItemLocations().remove(this.arena.getItemLocations().size() - 1);
                player.sendMessage("§eItem location removed. §8(§b" + this.arena.getItemLocations().size() + "§8)");
            } else {
                runWithHeader(player, () -> {
                    player.sendMessage("§e Please use §c/arcade setup addblock §eto add");
                    player.sendMessage("§e the block prop spawn location.");
                });
                setupStep++;
            }
        } else if (setupStep == 5) {
            if (alias.equalsIgnoreCase("addblock")) {
                Location loc = player.getLocation();
                if (!arena.getMapSettings().isInsideLocation(loc)) {
                    player.sendMessage("§cMust be inside the PlayZone!");
                    return;
                }
                arena.getBlockLocations().add(loc);
                player.sendMessage("§eBlock location added. §8(§b" + arena.getBlockLocations().size() + "§8)");
            } else if (alias.equalsIgnoreCase("removeblock")) {
                if (this.arena.getBlockLocations().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                    return;
                }
                this.arena.getBlockLocations().remove(arena.getBlockLocations().size() - 1);
                player.sendMessage("§eBlock location removed. §8(§b" + arena.getBlockLocations().size() + "§8)");
            } else {
                // The arena is registered and written to its config section, and the player's
                // command is cleared before saving. That way the session ends even if
                // config.save() throws; an IOException is only reported to the player.
                ConfigFile config = game.getDatabase();
                game.getGameSettingsMap().put(arena.getId(), this.arena);
                arena.saveConfig(config.getSection("Games." + arena.getId()));
                arcadePlayer.setCommand(null);
                try {
                    config.save();
                    runWithHeader(player, () -> {
                        player.sendMessage("§e The PropHunt setup has been §acompleted§e!");
                    });
                } catch (IOException ex) {
                    player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
                }
            }
        }
    }

    @Override
    public final GameManager getGameManager() {
        return game;
    }
}
