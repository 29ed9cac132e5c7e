/*
 * Walks an admin through creating one Splegg arena in four steps tracked by setupStep. Step 0 sets
 * the lobby, step 1 the play zone from a two-point selection, step 2 the spectator point, and step
 * 3 adds or removes spawns until finish saves the arena. getAliases offers only the subcommands
 * valid at the current step. Only a successful step advances the counter, so a failed check leaves
 * the admin where they were. The arena is built in the constructor but registered with the game
 * only when setup finishes.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SpleggSetupCommand extends CommandBase {
    /**
     * Runs from 0 to 3 and never decreases.
     */
    private byte setupStep;
    private SpleggArena arena;
    private SpleggGame game;
    private static final String[] PLAY_ZONE_ARGS = new String[]{"setplayzone"};
    private static final String[] SPECTATOR_ARGS = new String[]{"setspectator"};
    private static final String[] SPAWN_ARGS = new String[]{"addspawn", "removespawn", "finish"};

    public SpleggSetupCommand(Arcade arcade, SpleggGame game, String arena, String gameName, int min, int max) {
        this.game = game;
        this.arena = new SpleggArena(arcade, game, arena);
        this.arena.setName(gameName);
        this.arena.setMinPlayers(min);
        this.arena.setMaxPlayers(max);
    }

    private SpleggGame getSpleggGame() {
        return this.game;
    }

    @Override
    public final String[] getAliases() {
        if (this.setupStep == 0) {
            return this.aliases;
        } else {
            // Step 1 offers setplayzone, step 2 setspectator, and step 3 the three spawn
            // subcommands; step 0 uses the command's own aliases.
            return this.setupStep == 1 ? PLAY_ZONE_ARGS : (this.setupStep == 2 ? SPECTATOR_ARGS : SPAWN_ARGS);
        }
    }

    @Override
    public final void handleCommand(ArcadePlayer2 sender, String label) {
        Player player = sender.getPlayer();
        if (this.setupStep == 0) {
            this.arena.setLobby(player.getLocation());
            super.runWithHeader(player, () -> {
                player.sendMessage("§e The Lobby has been set. Please use §b/arcade setup");
                player.sendMessage("§b setplayzone§e to set the border of where they can");
                player.sendMessage("§e play while in game.");
            });
            // selecting is turned on so pos1 and pos2 can be filled before step 1, which clears
            // both and turns it off again after building the Region.
            this.selecting = true;
            ++this.setupStep;
        } else if (this.setupStep == 1) {
            if (this.pos1 != null && this.pos2 != null) {
                this.arena.setPlayZone(new Region(this.pos1, this.pos2));
                super.runWithHeader(player, () -> {
                    player.sendMessage("§e The Play Zone has been set. Please use §b/arcade setup");
                    player.sendMessage("§b setspectator §eto set where the players get teleported");
                    player.sendMessage("§e once they die.");
                });
                this.pos2 = null;
                this.pos1 = null;
                this.selecting = false;
                ++this.setupStep;
            } else {
                player.sendMessage("§cPlease make a selection first!");
            }
        } else if (this.setupStep == 2) {
            Location loc = player.getLocation();
            // The spectator point must lie inside the play zone set at step 1; anywhere else, the
            // step does not advance.
            if (!this.arena.getMapSettings().isInsideLocation(loc)) {
                player.sendMessage("§cYou can only set it inside the Play Zone!");
            } else {
                ++this.setupStep;
                this.arena.setSpectatorLocation(loc);
                super.runWithHeader(player, () -> {
                    player.sendMessage("§e The Play Time has been set. You are about to set");
                    player.sendMessage("§e the players spawns. Please use §b/arcade setup");
                    player.sendMessage("§b addspawn §eor §b/arcade setup removespawn §eto");
                    player.sendMessage("§e add or remove spawns. Once you're done use");
                    player.sendMessage("§b /arcade setup finish §eto §afinish§e the setup!");
                });
            }
        } else if (this.setupStep == 3) {
            if (label.equalsIgnoreCase("addspawn")) {
                // Spawns are capped at the arena's max players. Each is stored half a block above
                // the player's position; with a max of 8 and 7 stored, one more is accepted and
                // the message shows 8/8.
                if (this.arena.getSpawns().size() < this.arena.getMaxPlayers()) {
                    this.arena.getSpawns().add(player.getLocation().add(0.0D, 0.5D, 0.0D));
                    player.sendMessage("§eSpawn location added. §8(§b" + this.arena.getSpawns().size() + "/" + this.arena.getMaxPlayers() + "§8)");
                } else {
                    player.sendMessage("§cYou can't add more spawns!");
                }
            } else if (label.equalsIgnoreCase("removespawn")) {
                // Removes the most recently added spawn.
                if (!this.arena.getSpawns().isEmpty()) {
                    this.arena.getSpawns().remove(this.arena.getSpawns().size() - 1);
                    player.sendMessage("§eSpawn location removed. §8(§b" + this.arena.getSpawns().size() + "/" + this.arena.getMaxPlayers() + "§8)");
                } else {
                    player.sendMessage("§cThere are no spawns to remove!");
                }
            } else {
                ConfigFile database = this.game.getDatabase();
                // The arena is put into the game's map under its id and written to Games.<id>
                // before the file is saved. The command is detached from the sender before the
                // save, so an IOException leaves the arena registered and only reports the error
                // message.
                this.game.getGameSettingsMap().put(this.arena.getId(), this.arena);
                this.arena.saveConfig(database.getSection("Games." + this.arena.getId()));
                sender.setCommand((CommandBase) null);

                try {
                    database.save();
                    super.runWithHeader(player, () -> {
                        player.sendMessage("§e The Splegg setup has been §acompleted§e!");
                    });
                } catch (IOException e) {
                    player.sendMessage("§cThe config has reported an error: " + e.getMessage());
                }
            }
        }

    }

    @Override
    public final GameManager getGame() {
        return this.game;
    }
}
