/*
 * Walks an admin through building a PartyArena one location at a time. A byte step counter picks
 * both the alias the next setup command answers to and which location execute records: lobby,
 * first, second and third place, then the end lobby. The last step registers the arena with the
 * PartyManager, writes it under Games.<id> in the manager's YAML database and saves the file.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.entity.Player;

public final class LeaderboardSetup extends SetupCommand2 {
    
    /**
     * One alias array per step. getAliases returns the one matching the current step, so the
     * command the setup answers to changes as it advances.
     */
    private static final String[] top1Aliases = { "settop1" };
    private static final String[] top2Aliases = { "settop2" };
    private static final String[] top3Aliases = { "settop3" };
    private static final String[] endLobbyAliases = { "setendlobby" };
    
    /**
     * Field arenaManager.
     */
    private PartyManager arenaManager;
    /**
     * Field spawnConfig.
     */
    private PartyArena spawnConfig;
    /**
     * Field step.
     */
    private byte step;
    
    /**
     * The index argument becomes the arena's minimum player count and the maximum is fixed at 8.
     * The step starts at 0 as the default byte value.
     */
    public LeaderboardSetup(Arcade arcade, PartyManager arenaManager, String id, String name, int index) {
        this.arenaManager = arenaManager;
        this.spawnConfig = new PartyArena(arcade, arenaManager, id);
        
        this.spawnConfig.setDisplayName(name);
        this.spawnConfig.setMinPlayers(index);
        this.spawnConfig.setMaxPlayers(8);
    }
    
    /**
     * Method getArenaManager.
     * @return PartyManager
     */
    private PartyManager getArenaManager() {
        return this.arenaManager;
    }
    
    /**
     * @see ro.syrilor.arcade.SetupCommand2#getAliases()
     */
    @Override
    public final String[] getAliases() {
        // Step 0, where execute stores the lobby, answers to the aliases inherited from
        // SetupCommand2 rather than to one of the arrays above.
        if (this.step == 0) {
            return aliases;
        } else if (this.step == 1) {
            return top1Aliases;
        } else if (this.step == 2) {
            return top2Aliases;
        } else if (this.step == 3) {
            return top3Aliases;
        }
        
        // Steps 4 and above all answer to setendlobby.
        return endLobbyAliases;
    }
    
    /**
     * @see ro.syrilor.arcade.SetupCommand2#execute(GamePlayer2, String)
     */
    @Override
    public final void execute(GamePlayer2 gamePlayer, String cmd) {
        // Each recorded location is taken from where the player stands when the command runs, and
        // it carries the player's yaw and pitch as well as the position.
        Player player = gamePlayer.getPlayer();
        
        // Each branch stores the player's current location and then advances the step. Step 4
        // never advances, so a second setendlobby runs the save again.
        if (this.step == 0) {
            this.spawnConfig.setLobby(player.getLocation());
            
            super.runWithBanner(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup settop1 §eto set");
                player.sendMessage("§e the first place at the end of the game!");
            });
            
            this.step++;
        } else if (this.step == 1) {
            this.spawnConfig.setFirstPlace(player.getLocation());
            
            super.runWithBanner(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup settop2 §eto set");
                player.sendMessage("§e the second place at the end of the game!");
            });
            
            this.step++;
        } else if (this.step == 2) {
            this.spawnConfig.setSecondPlace(player.getLocation());
            
            super.runWithBanner(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup settop3 §eto set");
                player.sendMessage("§e the third place at the end of the game!");
            });
            
            this.step++;
        } else if (this.step == 3) {
            this.spawnConfig.setThirdPlace(player.getLocation());
            
            super.runWithBanner(player, () -> {
                player.sendMessage("§e Please use §c/arcade setup setendlobby §eto set");
                player.sendMessage("§e the rest places at the end of the game!");
            });
            
            this.step++;
        } else if (this.step == 4) {
            this.spawnConfig.setEndLobby(player.getLocation());
            
            // The arena goes into the in-memory map and into a config section, and the player's
            // setup is cleared, all before the file is saved. If the save throws IOException, the
            // arena stays registered in memory and the setup stays cleared; the player only sees
            // the error text.
            YamlConfig yamlConfig = this.arenaManager.getDatabase();
            this.arenaManager.getArenas().put(this.spawnConfig.getArenaId(), this.spawnConfig);
            // The section path is "Games." plus the arena id, so an id of pg1 is written under
            // Games.pg1.
            this.spawnConfig.saveConfig(yamlConfig.createSection("Games." + this.spawnConfig.getArenaId()));
            gamePlayer.setSetup(null);
            
            try {
                yamlConfig.save();
                
                super.runWithBanner(player, () -> {
                    player.sendMessage("§e Please use §c/partygames add <id> <partygame>");
                    player.sendMessage("§e to add minigames to the party games!");
                });
            } catch (IOException ex) {
                // If the exception carries no message, string concatenation appends the word null.
                player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
            }
        }
    }
    
    /**
     * @see ro.syrilor.arcade.SetupCommand2#getGameType()
     */
    @Override
    public final GameType2 getGameType() {
        // The PartyManager handed to the constructor is also returned as the game type this setup
        // belongs to.
        return this.getArenaManager();
    }
}
