package ro.syrilor.arcade;

import java.io.IOException;

/**
 * Setup functions for the PartyGame minigames.
 */
public abstract class PartyGameSetup extends SetupCommand2 {
	protected PartyArena arena;
	public PartyGameSetup(PartyArena arena) {
		this.arena = arena;
	}
	/**
	 * Save the game config, end the setup process and inform the host.
	 * 
	 * @param p The host.
	 * @param game The minigame instance.
	 */
	protected final void applySetup(GamePlayer2 p, PartyGame game) {
		YamlConfig config = arena.getManager().getDatabase();
		// The game is added before saving, so the written PartyGames section includes it.
		arena.getGames().add(game);
		arena.saveConfig(config.getSection("Games." + arena.getArenaId()));
		// The selection is cleared even if the save below fails.
		p.setSetup(null);
		try {
			config.save();
		} catch (IOException e) {
			// On failure the game stays in the arena in memory, and the confirmation below is
			// still sent.
			p.sendMessage2("§cThe config has reported an error: " + e.getMessage());
		}
		p.sendMessage2("§a" + game.getType().getDisplayName() + "§e has been set.");
	}
}
