/*
 * Runs a step-by-step arena wizard: each execute call acts on the current setupStep, fills in the
 * pending PropHuntGame, prints the next instruction through runWithBanner and then increments the
 * step. getAliases reads the same counter, so the arguments offered always match the step execute
 * will handle next. Step 0 sets the inherited selecting flag, and step 1 reads and then clears the
 * inherited firstPos and secondPos corners. The pending arena is only added to the game's arenas
 * and written to the database when step 5 finishes.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Setup wizard. Step 0 sets the lobby, 1 the play zone, 2 the hider spawn, 3 the seeker spawn, 4
 * item locations, and 5 block locations. A step advances only when its input is accepted.
 */
public final class PropHuntSetupCommand extends SetupCommand2 {
	
	/**
	 * Steps 1 to 3 offer a single argument, but execute ignores arg at those steps, so any
	 * argument performs the step.
	 */
	private static final String[] PLAYZONE_ARGS = new String[] { "setplayzone" };
	
	private static final String[] SPAWN_ARGS = new String[] { "setspawn" };
	
	private static final String[] SEEKER_SPAWN_ARGS = new String[] { "setseekerspawn" };
	
	/**
	 * "next" is only a suggestion here; execute treats every unmatched argument at step 4 as next.
	 */
	private static final String[] ITEM_ARGS = new String[] { "additem", "removeitem", "next" };
	
	private static final String[] BLOCK_ARGS = new String[] { "addblock", "removeblock", "finish" };
    
    /**
     * This stays between 0 and 5; step 5 never advances.
     */
    private byte setupStep;
    
    /**
     * Built once in the constructor and filled in place across the steps, so each accepted input
     * changes this same object.
     */
    private PropHuntGame pendingArena;
    private PropHuntGame2 game;
	
    /**
     * The display name and player limits are copied straight into the pending arena; the
     * constructor does not compare minPlayers with maxPlayers.
     */
    public PropHuntSetupCommand(Arcade arcade, PropHuntGame2 game, String arenaId, String displayName, int minPlayers,
                            int maxPlayers) {
        this.game = game;
        this.pendingArena = new PropHuntGame(arcade, game, arenaId);
        this.pendingArena.setDisplayName(displayName);
        this.pendingArena.setMinPlayers(minPlayers);
        this.pendingArena.setMaxPlayers(maxPlayers);
    }
    
    private PropHuntGame2 getGame() {
        return game;
    }
    
    /**
     * Step 0 falls back to the aliases inherited from SetupCommand2, before any step-specific list
     * applies.
     */
    @Override
    public final String[] getAliases() {
    	// The offered arguments depend on the current step. Step 5 and above offer the block
    	// arguments.
    	if (this.setupStep == 0)
    		return super.aliases;
    	if (this.setupStep == 1)
    		return PropHuntSetupCommand.PLAYZONE_ARGS;
    	if (this.setupStep == 2)
    		return PropHuntSetupCommand.SPAWN_ARGS;
    	if (this.setupStep == 3)
    		return PropHuntSetupCommand.SEEKER_SPAWN_ARGS;
    	if (this.setupStep == 4)
    		return PropHuntSetupCommand.ITEM_ARGS;
    	else
    		return PropHuntSetupCommand.BLOCK_ARGS;
    }

    @Override
    public final void execute(GamePlayer2 gamePlayer, String arg) {
        // arg is only read at steps 4 and 5; the earlier steps act on the player's position or the
        // inherited selection alone.
        Player player = gamePlayer.getPlayer();
        if (this.setupStep == 0)
        {
            // The lobby is stored 0.5 above the player's position.
            this.pendingArena.setLobby(player.getLocation().add(0, 0.5, 0));
            this.runWithBanner(player, () ->
            {
	            player.sendMessage("§e Please make a selection and use §c/arcade");
	            player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
	        }); super.selecting = true;
	        // Step 0 advances without any check, so a second call moves straight on to the play
	        // zone step.
	        this.setupStep++;
        }
        else if (this.setupStep == 1)
        {
            // Both corners are required. They are cleared afterwards so later selections start
            // fresh.
            if (super.firstPos == null || super.secondPos == null) {
                player.sendMessage("§cPlease make a selection first!");
            } else {
                // The region built here is what getRegion returns, and steps 2 to 5 test every
                // location against it. Because steps run in order, it is always set before those
                // checks.
                this.pendingArena.setPlayZone(new CuboidRegion(super.firstPos, super.secondPos));
                this.runWithBanner(player, () ->
                {
		        player.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
		        player.sendMessage("§e the seeker's spawn location.");
                });
                super.secondPos = null; super.firstPos = null;
                super.selecting = false;
		        this.setupStep++;
            }
        }
        else if (this.setupStep == 2)
        {
        	Location location = player.getLocation();
            // Spawns must lie inside the play zone. A rejected location keeps the current step.
            if (this.pendingArena.getRegion().containsLocation(location) == true) {
                this.pendingArena.setHiderSpawn(location);
                this.runWithBanner(player, () ->
                {
                player.sendMessage("§e Please use §c/arcade setup setseekerspawn §eto set");
                player.sendMessage("§e the seeker's warmup spawn location.");
                });
                
                this.setupStep++;
            } else player.sendMessage("§cMust be inside the PlayZone!");
        }
        else if (this.setupStep == 3)
        {
        	Location location = player.getLocation();
            if (this.pendingArena.getRegion().containsLocation(location) == true) {
                this.pendingArena.setSeekerSpawn(location);
                this.runWithBanner(player, () ->
                {
                player.sendMessage("§e Please use §c/arcade setup additem §eto add");
                player.sendMessage("§e the item prop spawn location.");
                });
                
                this.setupStep++;
            } else player.sendMessage("§cMust be inside the PlayZone!");
        }
        else if (this.setupStep == 4)
        {
        	if (arg.equalsIgnoreCase("additem"))
        	{
        		Location location = player.getLocation();
        		if (this.pendingArena.getRegion().containsLocation(location) == true) {
                    // Locations are appended without a duplicate check, so standing still and
                    // adding twice stores the same spot twice. The count shown is the new size,
                    // for example (3) after the third add.
                    this.pendingArena.getItemLocations().add(location);
                    player.sendMessage("§eItem location added. §8(§b" + this.pendingArena.getItemLocations().size() + "§8)");
                } else player.sendMessage("§cMust be inside the PlayZone!");
        	}
        	else if (arg.equalsIgnoreCase("removeitem"))
        	{
        		if (this.pendingArena.getItemLocations().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                } else {
                	// Removes only the most recently added location.
                	this.pendingArena.getItemLocations().remove(this.pendingArena.getItemLocations().size() - 1);
                    // The count shown is taken after removal, so a list of 3 reports (2).
                    player.sendMessage("§eItem location removed. §8(§b" + this.pendingArena.getItemLocations().size() + "§8)");
                }
        	}
        	else
        	{
	            // In step 4, any argument other than additem or removeitem moves on, not only
	            // "next".
	            this.runWithBanner(player, () ->
	            {
	            player.sendMessage("§e Please use §c/arcade setup addblock §eto add");
	            player.sendMessage("§e the block prop spawn location.");
	            });
	            this.setupStep++;
        	}
        }
        else if (this.setupStep == 5)
        {
        	if (arg.equalsIgnoreCase("addblock"))
        	{
        		Location location = player.getLocation();
    			if (this.pendingArena.getRegion().containsLocation(location) == true) 
				{
                	// Block locations follow the same rules as item locations: inside the play
                	// zone, duplicates allowed, and the new size is shown.
                	this.pendingArena.getBlockLocations().add(location);
                    player.sendMessage("§eBlock location added. §8(§b" + this.pendingArena.getBlockLocations().size() + "§8)");
				} else player.sendMessage("§cMust be inside the PlayZone!");
        	}
        	else if (arg.equalsIgnoreCase("removeblock"))
        	{
        		if (this.pendingArena.getBlockLocations().isEmpty()) {
                    player.sendMessage("§cThere are no spawns left to remove!");
                } else {
                	// As with items, removing takes the last entry, so removals undo adds in
                	// reverse order.
                	this.pendingArena.getBlockLocations().remove(this.pendingArena.getBlockLocations().size() - 1);
                    player.sendMessage("§eBlock location removed. §8(§b" + this.pendingArena.getBlockLocations().size() + "§8)");
                }
        	}
        	else
        	{
        		// In step 5, any argument other than addblock or removeblock finishes setup. The
        		// arena is registered before saving, so a failed save leaves it in memory but not
        		// on disk. Running this again registers and saves it again.
        		YamlConfig config = this.game.getDatabase();
		        // Keyed by arena id, so an arena already registered under the same id is replaced
		        // by this one.
		        this.game.getArenas().put(this.pendingArena.getArenaId(), this.pendingArena);
		
		        // The arena is saved under the path "Games." plus its id; an id of "castle" gives
		        // "Games.castle".
		        this.pendingArena.saveConfig(config.createSection("Games." + this.pendingArena.getArenaId()));
		
		        // The player leaves setup mode before the save is attempted, so this happens
		        // whether or not the save succeeds.
		        gamePlayer.setSetup(null);
		        try {
		            config.save();
		            this.runWithBanner(player, () -> player.sendMessage("§e The PropHunt setup has been §acompleted§e!"));
		        } catch (IOException exception) {
		            // Only the exception message reaches the player; setup has already been closed
		            // by this point.
		            player.sendMessage("§cThe config has reported an error: " + exception.getMessage());
		        }
        	}
        }
    }
    
    @Override
    public final GameType2 getGameType() {
    	// Returns the PropHuntGame2 passed to the constructor, the same object whose database and
    	// arena map step 5 writes to.
    	return this.game;
    }
}
