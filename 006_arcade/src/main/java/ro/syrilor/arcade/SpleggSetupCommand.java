/*
 * Walks an admin through creating a Splegg arena in four steps kept in setupStep. The steps set
 * the lobby at the admin's position, select the play zone with the selection tool, set a spectator
 * point inside that zone, and then add spawns until the admin finishes. getAliases returns the
 * subcommand the current step accepts. Finishing registers the arena with the game type, saves it
 * to the database config and removes the tool from the player.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SpleggSetupCommand extends SelectionTool
{
    /**
     * Current setup step, 0 to 3, moved forward only by a successful execute() call.
     */
    private byte setupStep;
    private SpleggArena arena;
    private SpleggGame gameType;
    private static final String[] playZoneArgs;
    private static final String[] spectatorArgs;
    private static final String[] spawnArgs;
    
    public SpleggSetupCommand(final Arcade arcade, final SpleggGame gameType, final String s, final String name, final int n, final int maxPlayers) {
        this.gameType = gameType;
        (this.arena = new SpleggArena(arcade, gameType, s)).setName(name);
        this.arena.setMinPlayers(n);
        this.arena.setMaxPlayers(maxPlayers);
    }
    
    private SpleggGame getGameType() {
        return this.gameType;
    }
    
    @Override
    public String[] getAliases() {
        // The accepted subcommands follow the step: lobby words at 0, setplayzone at 1,
        // setspectator at 2, and addspawn or finish from 3 on.
        if (this.setupStep == 0) {
            return this.lobbyArgs;
        }
        if (this.setupStep == 1) {
            return SpleggSetupCommand.playZoneArgs;
        }
        if (this.setupStep == 2) {
            return SpleggSetupCommand.spectatorArgs;
        }
        return SpleggSetupCommand.spawnArgs;
    }
    
    @Override
    public void execute(final ArcadePlayer arcadePlayer, final String s) {
        final Player player = arcadePlayer.getPlayer();
        if (this.setupStep == 0) {
            this.arena.setLobby(player.getLocation());
            super.runWithBanner(player, () -> {
                player.sendMessage("§e The Lobby has been set. Please use §b/arcade setup");
                player.sendMessage("§b setplayzone§e to set the border of where they can");
                player.sendMessage("§e play while in game.");
            });
            // Turns on block selection for the next step, which needs both positions set.
            this.selecting = true;
            ++this.setupStep;
        }
        else if (this.setupStep == 1) {
            if (this.firstPosition == null || this.secondPosition == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }
            this.arena.setPlayZone(new Region(this.firstPosition, this.secondPosition));
            super.runWithBanner(player, () -> {
                player.sendMessage("§e The Play Zone has been set. Please use §b/arcade setup");
                player.sendMessage("§b setspectator §eto set where the players get teleported");
                player.sendMessage("§e once they die.");
            });
            // Selection is cleared and turned off once the zone is stored, so later clicks do not
            // change it.
            this.secondPosition = null;
            this.firstPosition = null;
            this.selecting = false;
            ++this.setupStep;
        }
        else if (this.setupStep == 2) {
            final Location location = player.getLocation();
            // The point must lie inside the play zone. The move listener sends anyone who leaves
            // the zone to this point, so a point outside would never be inside the zone.
            if (this.arena.getRegion().contains(location)) {
                ++this.setupStep;
                this.arena.setSpectatorLocation(location);
                super.runWithBanner(player, () -> {
                    player.sendMessage("§e The Play Time has been set. You are about to set");
                    player.sendMessage("§e the players spawns. Please use §b/arcade setup");
                    player.sendMessage("§b addspawn §eor §b/arcade setup removespawn §eto");
                    player.sendMessage("§e add or remove spawns. Once you're done use");
                    player.sendMessage("§b /arcade setup finish §eto §afinish§e the setup!");
                });
            }
            else {
                player.sendMessage("§cYou can only set it inside the Play Zone!");
            }
        }
        else if (this.setupStep == 3) {
            if (s.equalsIgnoreCase("addspawn")) {
                // Spawns are capped at maxPlayers; start() uses one spawn per player in order.
                if (this.arena.getSpawns().size() < this.arena.getMaxPlayers()) {
                    // Half a block is added above the admin's feet, so players spawn a little
                    // above the floor.
                    this.arena.getSpawns().add(player.getLocation().add(0.0, 0.5, 0.0));
                    player.sendMessage("§eSpawn location added. §8(§b" + this.arena.getSpawns().size() + '/' + this.arena.getMaxPlayers() + "§8)");
                }
                else {
                    player.sendMessage("§cYou can't add more spawns!");
                }
            }
            else {
                final ConfigFile databaseConfig = this.gameType.getDatabaseConfig();
                // The arena is registered in memory and its section written before the file is
                // saved; if saving fails, it stays registered and only the error message is shown.
                this.gameType.getGames().put(this.arena.getId(), this.arena);
                this.arena.save(databaseConfig.createSection("Games." + this.arena.getId()));
                arcadePlayer.setTool(null);
                try {
                    databaseConfig.save();
                    super.runWithBanner(player, () -> player.sendMessage("§e The Splegg setup has been §acompleted§e!"));
                }
                catch (IOException ex) {
                    player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
                }
            }
        }
    }
    
    @Override
    public GameManager getManager() {
        return this.gameType;
    }
    
    static {
        playZoneArgs = new String[] { "setplayzone" };
        spectatorArgs = new String[] { "setspectator" };
        spawnArgs = new String[] { "addspawn", "finish" };
    }
}
