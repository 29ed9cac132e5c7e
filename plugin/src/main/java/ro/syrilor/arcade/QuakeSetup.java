/*
 * Walks an admin through building a QuakeArena in three stages tracked by step: the lobby at step
 * 0, the play zone from a selection at step 1, then spawns and finish at step 2. getAliases
 * returns the subcommands that are valid for the current step, and execute acts according to the
 * step and the argument. On finish, the arena is added to the game's arenas, written under
 * Games.<id> in the game's YamlConfig, and the player's setup is cleared before the file is saved.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/*
    Creates a Quake arena
*/
public final class QuakeSetup extends SetupCommand2 {
    
    private static final String[] playZoneCommands;
    
    private static final String[] spawnCommands;
    
    /**
     * Holds 0, 1 or 2 and only ever moves forward.
     */
    private byte step;
    
    private QuakeArena arena;
    
    private QuakeArena2 game;
    
    static {
        playZoneCommands = new String[] { "setplayzone" };
        spawnCommands = new String[] { "addspawn", "finish" };
    }
    
    public QuakeSetup(final Arcade arcade, final QuakeArena2 game, final String name, final String displayName, final int minPlayers, final int maxPlayers) {
        super();
        this.game = game;
        // The arena is built right away but is only registered with the game on finish.
        this.arena = new QuakeArena(arcade, game, name);
        this.arena.setDisplayName(displayName);
        this.arena.setMinPlayers(minPlayers);
        this.arena.setMaxPlayers(maxPlayers);
    }
    
    private QuakeArena2 getGame() {
        return this.game;
    }
    
    @Override
    public final String[] getAliases() {
        if (this.step == 0) {
            return this.aliases;
        }
        if (this.step == 1) {
            return QuakeSetup.playZoneCommands;
        }
        return QuakeSetup.spawnCommands;
    }
    
    @Override
    public final void execute(final GamePlayer2 gamePlayer, final String arg) {
        final Player player = gamePlayer.getPlayer();
        if (this.step == 0) {
            // The lobby is set half a block above the player's position.
            this.arena.setLobby(player.getLocation().add(0.0, 0.5, 0.0));
            this.runWithBanner(player, () -> {
                player.sendMessage("§e Please make a selection and then use §c/arcade");
                player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
            });
            // selecting is turned on here so the player can mark a region before using
            // setplayzone.
            super.selecting = true;
            ++this.step;
        }
        else if (this.step == 1) {
            // step only moves on inside the callback, when a selection is handed over; otherwise
            // the player stays at step 1.
            this.consumeSelection(player, region -> {
                this.arena.setPlayZone(region);
                this.runWithBanner(player, () -> {
                    player.sendMessage("§e Please use §c/arcade setup addspawn §eto add");
                    player.sendMessage("§e spawn points to your players.");
                });
                super.selecting = false;
                ++this.step;
            });
        }
        else if (this.step == 2) {
            if (arg.equals("addspawn")) {
                final Location location = player.getLocation();
                // A spawn outside the region set from the selection is refused.
                if (!this.arena.getRegion().containsLocation(location)) {
                    player.sendMessage("§cMust be inside the play zone!");
                    return;
                }
                this.arena.getSpawns().add(location);
                player.sendMessage("§ePlayer spawn added! §8(§b" + this.arena.getSpawns().size() + "§8)");
                // With a max of 8, this notice shows once, when the eighth spawn is added; more
                // spawns are still accepted after that.
                if (this.arena.getSpawns().size() == this.arena.getMaxPlayers()) {
                    player.sendMessage("§eMinimal spawn point reached! You can set");
                    player.sendMessage("§emore or you can use §c/arcade setup finish");
                    return;
                }
            }
            else {
                // At step 2, any argument other than addspawn is treated as finish. Finish needs
                // at least maxPlayers spawns, so with a max of 8 and 7 spawns it is refused.
                if (this.arena.getSpawns().size() >= this.arena.getMaxPlayers()) {
                    final YamlConfig config = this.game.getDatabase();
                    this.game.getArenas().put(this.arena.getArenaId(), this.arena);
                    this.arena.saveConfig(config.createSection("Games." + this.arena.getArenaId()));
                    // The setup is cleared before the file is saved, so after an IOException the
                    // arena stays registered and the setup stays closed.
                    gamePlayer.setSetup(null);
                    try {
                        config.save();
                        this.runWithBanner(player, () -> player.sendMessage("§e The Quake setup has been §acompleted§e!"));
                    }
                    catch (IOException e) {
                        player.sendMessage("§cThe config has reported an error: " + e.getMessage());
                    }
                    return;
                }
                player.sendMessage("§cYou need to set at least " + this.arena.getMaxPlayers() + " spawns!");
            }
        }
    }
    
    @Override
    public final GameType2 getGameType() {
        return this.getGame();
    }
}
