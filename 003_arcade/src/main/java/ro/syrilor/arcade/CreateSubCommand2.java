/*
 * Handles the create subcommand. It checks that the requested game ID is free, that the caller is
 * not in a game and has no open setup, and that min and max pass the number check. It then opens a
 * TntTagSetup for the player and prints the first instruction, after which the setup object drives
 * the rest of the arena creation through its own commands.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateSubCommand2 extends SubCommand {
    
    private Arcade plugin;
    private TntTagManager manager;
    
    public CreateSubCommand2(Arcade arcade, TntTagManager manager) {
        super(false);
        
        this.plugin = arcade;
        this.manager = manager;
    }
    
    @Override
    public String getName() {
        return "create";
    }
    
    @Override
    public String[] getArguments() {
        // These names are only for usage text; execute reads the values from args[1] to args[4],
        // so args[0] is not read here.
        return new String[]{"id", "name", "min", "max"};
    }
    
    @Override
    public boolean checkPermission(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }
    
    @Override
    public void execute(Player player, String[] args) {
        // Any entry already stored under args[1] means the ID is taken, so creation goes on only
        // when this lookup returns null.
        Game2 game = (Game2) manager.getGameSettingsMap().get(args[1]);
        
        if(game == null) {
            ArcadePlayer2 arcadePlayer = plugin.getPlayerManager().get(player);
            
            if(arcadePlayer.isInGame()) {
                player.sendMessage("§cYou can't create a map while in game!");
            } else {
                // A player can hold only one setup at a time, so an open setup must be cancelled
                // before a new one can start.
                if(arcadePlayer.hasSetup()) {
                    player.sendMessage("§cYou can only create a setup at a time! You can cancel");
                    player.sendMessage("§cthe other one by using /arcade setup cancel");
                    return;
                }
                
                if(!TextUtils.isValid(args[3])) {
                    player.sendMessage("§cThe min must be a number!");
                    return;
                }
                
                if(!TextUtils.isValid(args[4])) {
                    player.sendMessage("§cThe max must be a number!");
                    return;
                }
                
                int min = Integer.parseInt(args[3]);
                int max = Integer.parseInt(args[4]);
                
                // Range rule: min must be at least 2 and max must be at least min. For example,
                // min 2 with max 2 is accepted, while min 3 with max 2 is refused.
                if(min < 2) {
                    player.sendMessage("§cThe min must be 2 or greater!");
                    return;
                }
                
                if(max < min) {
                    player.sendMessage("§cThe max must be greater than min");
                    return;
                }
                
                // The setup is stored on the player, so later setup commands reach this same
                // object and its step counter.
                TntTagSetup setup = new TntTagSetup(plugin, manager, args[1], args[2], min, max);
                arcadePlayer.setSetup(setup);
                
                arcadePlayer.getSetup().runWithHeader(player, () -> {
                    player.sendMessage("§e Welcome to the BlockHunt §asetup§e. Please follow the commands!");
                    player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
                    player.sendMessage("§e wait for additional players to join.");
                });
            }
        } else {
            player.sendMessage("§cThe ID is not available!");
        }
    }
}
