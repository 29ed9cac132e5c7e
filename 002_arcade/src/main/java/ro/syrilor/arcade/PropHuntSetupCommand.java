/*
 * A step-by-step setup wizard that builds a new HideAndSeekGame arena from a player's commands.
 * The step counter moves from 0 to 5. getArguments reports the subcommands offered at the current
 * step, and handleInput acts on that step and prompts for the next one through sendPrompt. The
 * steps record a corner, a play zone taken from the inherited pos1/pos2 selection, a spawn and a
 * seeker spawn, and then any number of item and block prop locations, each of which must lie
 * inside the play zone. The final step registers the arena with its PropHuntGame, loads it from
 * its config section, detaches the wizard from the session and saves the config.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class PropHuntSetupCommand extends SetupCommand {

    /**
     * Current wizard step, from 0 to 5; getArguments treats any value above 4 as the block step.
     */
    private byte step;
    private HideAndSeekGame arena;
    private PropHuntGame game;

    private static final String[] playZoneArgs = new String[] { "setplayzone" };
    private static final String[] spawnArgs = new String[] { "setspawn" };
    private static final String[] seekerSpawnArgs = new String[] { "setseekerspawn" };
    private static final String[] itemArgs = new String[] { "additem", "removeitem", "next" };
    private static final String[] blockArgs = new String[] { "addblock", "removeblock", "finish" };

    public PropHuntSetupCommand(final Arcade arcade, final PropHuntGame game, final String name, final String displayName,
            final int min, final int max) {
        this.game = game;
        // The arena is built at once, but it is added to the game's arenas only when the last step
        // finishes.
        this.arena = new HideAndSeekGame(arcade, game, name);
        this.arena.setDisplayName(displayName);
        this.arena.setMinPlayers(min);
        this.arena.setMaxPlayers(max);
    }

    private PropHuntGame getGame() {
        return this.game;
    }

    @Override
    public final String[] getArguments() {
        if (this.step == 0) {
            // The argument list for step 0 is inherited from SetupCommand.
            return defaultArgs;
        }
        if (this.step == 1) {
            return playZoneArgs;
        }
        if (this.step == 2) {
            return spawnArgs;
        }
        if (this.step == 3) {
            return seekerSpawnArgs;
        }
        if (this.step == 4) {
            return itemArgs;
        }
        return blockArgs;
    }

    @Override
    public final void handleInput(PlayerSession session, final String input) {
        final Player player = session.getPlayer();
        if (this.step == 0) {
            // Step 0 ignores the input; it stores the corner half a block above the player's feet
            // and turns on selection mode for the next step.
            this.arena.setCorner(player.getLocation().add(0, 0.5, 0));
            super.sendPrompt(player, () -> {
                player.sendMessage("§e Please make a selection and use §c/arcade");
                player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
            });
            this.selecting = true;
            step++;
        } else if (this.step == 1) {
            // Both selection points are required; without them the wizard stays on step 1.
            if (pos1 == null || pos2 == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }
            this.arena.setPlayZone(new Region(pos1, pos2));
            super.sendPrompt(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup " + "setspawn" + " §eto set");
                player.sendMessage("§e the seeker's spawn location.");
            });
            // The selection is cleared and selection mode is turned off once the region has been
            // built from it.
            this.pos1 = this.pos2 = null;
            this.selecting = false;
            step++;
        } else if (this.step == 2) {
            Location spawn = player.getLocation();
            // getPlayZone was set in step 1, so it can be checked against here; a spawn outside it
            // keeps the wizard on step 2.
            if (!this.arena.getPlayZone().contains(spawn)) {
                player.sendMessage("§cMust be inside the PlayZone!");
                return;
            }
            this.arena.setSpawn(spawn);
            super.sendPrompt(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup " + "setseekerspawn" + " §eto set");
                player.sendMessage("§e the seeker's warmup spawn location.");
            });
            step++;
        } else if (this.step == 3) {
            Location spawn = player.getLocation();
            if (!this.arena.getPlayZone().contains(spawn)) {
                player.sendMessage("§cMust be inside the PlayZone!");
                return;
            }
            this.arena.setSeekerSpawn(spawn);
            super.sendPrompt(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup " + "additem" + " §eto add");
                player.sendMessage("§e the item prop spawn location.");
            });
            step++;
        } else if (this.step == 4) {
            // In this step, any input other than additem or removeitem, not only "next", moves on
            // to the block step.
            if (input.equalsIgnoreCase("additem")) {
                Location spawn = player.getLocation();
                if (!this.arena.getPlayZone().contains(spawn)) {
                    player.sendMessage("§cMust be inside the PlayZone!");
                    return;
                }
                this.arena.getItems().add(spawn);
                player.sendMessage("§eItem location added. §8(§b" + this.arena.getItems().size() + "§8)");
            } else if (input.equalsIgnoreCase("removeitem")) {
                if (this.arena.getItems().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                    return;
                }
                // removeitem removes the most recently added location, so it undoes additions in
                // reverse order.
                this.arena.getItems().remove(this.arena.getItems().size() - 1);
                player.sendMessage("§eItem location removed. " + "§8(§b" + this.arena.getItems().size() + "§8)");
            } else {
                super.sendPrompt(player, () -> {
                    player.sendMessage("§e Please use §c/arcade setup " + "addblock" + " §eto add");
                    player.sendMessage("§e the block prop spawn location.");
                });
                step++;
            }
        } else if (this.step == 5) {
            // As in step 4, any input other than addblock or removeblock ends the wizard.
            if (input.equalsIgnoreCase("addblock")) {
                Location spawn = player.getLocation();
                if (!this.arena.getPlayZone().contains(spawn)) {
                    player.sendMessage("§cMust be inside the PlayZone!");
                    return;
                }
                this.arena.getBlocks().add(spawn);
                player.sendMessage("§eBlock location added. §8(§b" + this.arena.getBlocks().size() + "§8)");
            } else if (input.equalsIgnoreCase("removeblock")) {
                if (this.arena.getBlocks().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                    return;
                }
                this.arena.getBlocks().remove(this.arena.getBlocks().size() - 1);
                player.sendMessage("§eBlock location removed. " + "§8(§b" + this.arena.getBlocks().size() + "§8)");
            } else {
                Config gameConfig = this.game.getConfig();
                // Order: the arena is registered, loaded from its "Games.<id>" section, and the
                // wizard is removed from the session; only then is the config saved. If the save
                // fails, the arena stays registered and only an error message is sent.
                this.game.getArenas().put(this.arena.getId(), this.arena);
                this.arena.load(gameConfig.getSection("Games." + this.arena.getId()));
                session.setSetupCommand(null);
                try {
                    gameConfig.save();
                    super.sendPrompt(player,
                            () -> player.sendMessage("§e The " + "PropHunt setup has been §acompleted§e!"));
                } catch (IOException e) {
                    player.sendMessage("§cThe config has reported an error: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public final GameManager getOwner() {
        return game;
    }
}
