/*
 * Walks an admin through building a new SpleggGame in four steps tracked by setupStep. Step 0 sets
 * the lobby at the player's position and turns on selection. Step 1 turns the two selected corners
 * into the play zone. Step 2 sets the spectator point. Step 3 adds or removes spawns until finish
 * saves the arena. getAliases offers only the subcommands valid at the current step, and execute
 * advances setupStep only when a step succeeds, so the steps run in order.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SpleggSetupCommand extends SetupCommand2 {

    private static final String[] PLAYZONE_ALIASES = new String[]{
            "setplayzone"
    };

    private static final String[] SPECTATOR_ALIASES = new String[]{
            "setspectator"
    };

    private static final String[] SPAWN_ALIASES = new String[]{
            "addspawn", "removespawn", "finish"
    };

    /**
     * Runs from 0 to 3; getAliases maps every value above 2 to the spawn step's aliases.
     */
    private byte setupStep;

    private SpleggGame arena;

    private SpleggMode mode;

    /**
     * The arena is built up front, but it is registered with the mode and saved only at finish.
     */
    public SpleggSetupCommand(Arcade plugin, SpleggMode mode, String id, String name, int minPlayers, int maxPlayers) {
        this.mode = mode;
        arena = new SpleggGame(plugin, mode, id);
        arena.setDisplayName(name);
        arena.setMinPlayers(minPlayers);
        arena.setMaxPlayers(maxPlayers);
    }

    private SpleggMode getMode() {
        return mode;
    }

    @Override
    public final String[] getAliases() {
        if (setupStep == 0) {
            return aliases;
        }
        if (setupStep == 1) {
            return PLAYZONE_ALIASES;
        }
        if (setupStep == 2) {
            return SPECTATOR_ALIASES;
        }
        return SPAWN_ALIASES;
    }

    @Override
    public final void execute(GamePlayer2 pp, String subCommand) {
        Player player = pp.getPlayer();
        if (setupStep == 0) {
            arena.setLobby(player.getLocation());
            super.runWithBanner(player, () -> {
                player.sendMessage("§e The Lobby has been set. Please use §b/arcade setup");
                player.sendMessage("§b setplayzone§e to set the border of where they can");
                player.sendMessage("§e play while in game.");
            });
            // Turns on selection for the next step, which needs both firstPos and secondPos to be
            // set.
            selecting = true;
            ++setupStep;
        } else if (setupStep == 1) {
            if (firstPos != null && secondPos != null) {
                arena.setPlayZone(new CuboidRegion(firstPos, secondPos));
                super.runWithBanner(player, () -> {
                    player.sendMessage("§e The Play Zone has been set. Please use §b/arcade setup");
                    player.sendMessage("§b setspectator §eto set where the players get teleported");
                    player.sendMessage("§e once they die.");
                });
                // The positions are cleared and selection turned off, so any later selection
                // starts fresh.
                secondPos = null;
                firstPos = null;
                selecting = false;
                ++setupStep;
            } else {
                player.sendMessage("§cPlease make a selection first!");
            }
        } else if (setupStep == 2) {
            Location l = player.getLocation();
            // The spectator point must lie inside the play zone, because SpleggListener sends
            // spectators who leave the zone back to it.
            if (arena.getRegion().containsLocation(l)) {
                ++setupStep;
                arena.setSpectatorLocation(l);
                super.runWithBanner(player, () -> {
                    player.sendMessage("§e The Play Time has been set. You are about to set");
                    player.sendMessage("§e the players spawns. Please use §b/arcade setup");
                    player.sendMessage("§b addspawn §eor §b/arcade setup removespawn §eto");
                    player.sendMessage("§e add or remove spawns. Once you're done use");
                    player.sendMessage("§b /arcade setup finish §eto §afinish§e the setup!");
                });
            } else {
                player.sendMessage("§cYou can only set it inside the Play Zone!");
            }
        } else if (setupStep == 3) {
            // In step 3, any subcommand other than addspawn and removespawn finishes the setup.
            if (subCommand.equalsIgnoreCase("addspawn")) {
                // Spawns are capped at the maximum player count so each starting player can get
                // one; the spawn is placed half a block above the player's position.
                if (arena.getSpawns().size() < arena.getMaxPlayers()) {
                    arena.getSpawns().add(player.getLocation().add(0.0D, 0.5D, 0.0D));
                    player.sendMessage("§eSpawn location added. §8(§b" + arena.getSpawns().size() + '/' + arena.getMaxPlayers() + "§8)");
                } else {
                    player.sendMessage("§cYou can't add more spawns!");
                }
            } else if (subCommand.equalsIgnoreCase("removespawn")) {
                if (arena.getSpawns().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                    return;
                }
                // Removes the most recently added spawn.
                arena.getSpawns().remove(arena.getSpawns().size() - 1);
                player.sendMessage("§eSpawn location removed. §8(§b" + arena.getSpawns().size() + '/' + arena.getMaxPlayers() + "§8)");
            } else {
                YamlConfig config = mode.getDatabase();
                // The arena is registered and the player's setup is cleared before the file save,
                // so if save throws an IOException the arena stays in memory without being written
                // to disk.
                mode.getArenas().put(arena.getArenaId(), arena);
                // The arena is written under the section Games.<arena id>.
                arena.saveConfig(config.createSection("Games." + arena.getArenaId()));
                pp.setSetup(null);
                try {
                    config.save();
                    super.runWithBanner(player, () -> {
                        player.sendMessage("§e The Splegg setup has been §acompleted§e!");
                    });
                } catch (IOException e) {
                    player.sendMessage("§cThe config has reported an error: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public final GameType2 getGameType() {
        return mode;
    }
}
