/*
 * Walks an admin through building a TNT Tag arena in four commands. The first sets the lobby at
 * the player's position, and the second sets the play zone from a two-point selection. The third
 * and fourth set the spectator point and the player spawn, both of which must lie inside that
 * zone. setupStep records the current step, getAliases exposes only the subcommand the next step
 * expects, and the last step registers the game with the manager and writes it to the games file.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class TntTagSetup extends CommandBase {
    
    /**
     * Steps 0 to 3 each handle one command, and the counter reaches 4 after saving.
     */
    private byte setupStep;
    private TntTagGame game;
    private TntTagManager manager;
    
    private static final String[] SPAWN_ARGS = new String[]{"setspawn"};
    private static final String[] SPECTATOR_ARGS = new String[]{"setspectator"};
    private static final String[] PLAYZONE_ARGS = new String[]{"setplayzone"};
    
    public TntTagSetup(Arcade arcade, TntTagManager manager, String id, String name, int min, int max) {
        this.manager = manager;
        
        // The game is built now but only added to the manager's map at the last step.
        game = new TntTagGame(arcade, manager, id);
        game.setName(name);
        game.setMinPlayers(min);
        game.setMaxPlayers(max);
    }
    
    private TntTagManager getManager() {
        return manager;
    }
    
    @Override
    public String[] getAliases() {
        // Step 0 uses the inherited aliases, and each later step accepts only the command for the
        // next item.
        if(setupStep == 0) {
            return aliases;
        } else if(setupStep == 1) {
            return PLAYZONE_ARGS;
        } else if(setupStep == 2) {
            return SPECTATOR_ARGS;
        } else {
            return SPAWN_ARGS;
        }
    }
    
    @Override
    public void handleCommand(ArcadePlayer2 arcadePlayer, String label) {
        Player player = arcadePlayer.getPlayer();
        
        if(setupStep == 0) {
            // The lobby is set half a block above the player's feet.
            game.setLobby(player.getLocation().add(0D, 0.5D, 0D));
            
            //Set up PlayZone
            runWithHeader(player, () -> {
                player.sendMessage("§e Please make a selection and then use §c/arcade");
                player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
            });
            
            //Enable setting position
            selecting = true;
            
            // Selection has just been turned on so the inherited pos1 and pos2 can be set; the
            // next step needs both of them.
            setupStep++;
        } else if(setupStep == 1) {
            if(pos1 != null && pos2 != null) {
                //Set up Spectator
                game.setPlayZone(new Region(pos1, pos2));
                
                runWithHeader(player, () -> {
                    player.sendMessage("§e Please use §c/arcade setup setspectator §eto set");
                    player.sendMessage("§e the spectator's spawn.");
                });
                
                // The selection is cleared and turned off once the play zone has been built.
                pos1 = pos2 = null;
                selecting = false;
                
                setupStep++;
            } else {
                player.sendMessage("§cPlease make a selection first!");
            }
        } else if(setupStep == 2) {
            Location location = player.getLocation();
            
            // The spectator point must be inside the play zone; otherwise the step does not
            // advance.
            if(!game.getMapSettings().contains(location)) {
                player.sendMessage("§cMust be inside the PlayZone!");
                return;
            }
            
            game.setSpectator(location);
            
            //Set up Spawn
            player.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
            player.sendMessage("§e the player's spawn.");
            
            setupStep++;
        } else if(setupStep == 3) {
            Location location = player.getLocation();
            
            if(game.getMapSettings().contains(location)) {
                game.setSpawn(location);
                
                ConfigFile database = manager.getDatabase();
                
                // The game is put in the manager's map and written under Games.<id> before the
                // file is saved. The setup is also cleared from the player before the save, so a
                // failed write still leaves the game registered in memory and only reports the
                // error.
                manager.getGameSettingsMap().put(game.getId(), game);
                game.saveConfig(database.getSection("Games." + game.getId()));
                
                arcadePlayer.setSetup(null);
                
                try {
                    database.save();
                    
                    runWithHeader(player, () -> player.sendMessage("§e The TNT Tag setup has been §acompleted§e!"));
                } catch(IOException ex) {
                    player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
                }
                
                setupStep++;
            } else {
                player.sendMessage("§cMust be inside the PlayZone!");
            }
        }
    }
    
    @Override
    public GameManager getGame() {
        return manager;
    }
    
}
