/*
 * Handles the create subcommand for PropHunt maps. It turns away an id that is already registered,
 * a player who is in a game or already in a setup, and bad min or max values. Otherwise it
 * attaches a PropHuntSetupCommand to the player's GamePlayer2 and shows the first setup
 * instructions.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand4 extends SubCommand {

	/**
	 * Field plugin.
	 */
	private Arcade plugin;
	/**
	 * Field mapRegistry.
	 */
	private PropHuntGame2 mapRegistry;

	/**
	 * Constructor for CreateCommand4.
	 * 
	 * @param plugin Arcade
	 * @param mapRegistry PropHuntGame2
	 */
	public CreateCommand4(Arcade plugin, PropHuntGame2 mapRegistry) {
		super(false);
		
		this.plugin = plugin;
		this.mapRegistry = mapRegistry;
	}
	
	/**
	 * @see ro.syrilor.arcade.SubCommand#getName()
	 */
	@Override
	public final String getName() {
		return "create";
	}
	
	/**
	 * @see ro.syrilor.arcade.SubCommand#getArgs()
	 */
	@Override
	public final String[] getArgs() {
		// execute reads these from args[1] to args[4], one position past their index here, and
		// never reads args[0].
		return new String[] { "id", "name", "min", "max" };
	}
	
	/**
	 * @see ro.syrilor.arcade.SubCommand#canUse(CommandSender)
	 */
	@Override
	public final boolean canUse(CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}
	
	/**
	 * @see ro.syrilor.arcade.SubCommand#execute(Player, String[])
	 */
	@Override
	public final void execute(Player player, String[] args) {
		// The id is checked first, against every registered arena; any existing entry stops
		// creation with the not-available message before the player state or the numbers are
		// looked at.
		Arena3 existingGame = this.mapRegistry.getArenas().get(args[1]);
		
		if (existingGame == null) {
			GamePlayer2 gamePlayer = this.plugin.getPlayerDataManager().getPlayerByEntity(player);
			
			if (gamePlayer.isInGame()) {
				player.sendMessage("§cYou can't create a map while in game!");
				return;
			} else if (gamePlayer.hasSetup()) {
				player.sendMessage("§cYou can only create a setup at a time! You can cancel");
				player.sendMessage("§cthe other one by using /arcade setup cancel");
				return;
			}
			
			if (!TextUtil.isInteger(args[3])) {
				player.sendMessage("§cThe min must be a number!");
				return;
			} else if (!TextUtil.isInteger(args[4])) {
				player.sendMessage("§cThe max must be a number!");
				return;
			}
			// parseInt runs only after TextUtil.isInteger has accepted the argument.
			int minPlayers = Integer.parseInt(args[3]);
			int maxPlayers = Integer.parseInt(args[4]);
			
			// Accepted values are min at least 2 and max at least min. For example, 2 and 2 pass,
			// 1 and 5 fail on min, and 3 and 2 fail with the max message.
			if (minPlayers < 2) {
				player.sendMessage("§cThe min must be 2 or greater!");
				return;
			} else if (maxPlayers < minPlayers) {
				player.sendMessage("§cThe max must be greater than min");
				return;
			}
			
			// The setup is stored on the GamePlayer2 first, so getSetup on the next line returns
			// this new instance to show the banner.
			gamePlayer.setSetup(new PropHuntSetupCommand(this.plugin, this.mapRegistry, args[1], args[2], minPlayers
				, maxPlayers));
			gamePlayer.getSetup().runWithBanner(player, () -> {
				player.sendMessage("§e Welcome to the PropHunt §asetup§e. Please follow the commands!");
				player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
				player.sendMessage("§e wait for additional players to join.");
			});
		} else {
			player.sendMessage("§cThe ID is not available!");
		}
	}
	
}
