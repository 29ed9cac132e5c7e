package ro.syrilor.arcade;

import java.util.function.BiFunction;

import org.bukkit.entity.Player;

/**
 * Enumeration of the Party Game types.
 */
public enum PartyGameType {
	/**
	 * The display name is the key of the game's saved section and what fromDisplayName matches on
	 * load, so renaming one stops its saved games from loading.
	 */
	ANIMAL_SLAUGHTER(AnimalSlaughter::new, AnimalSlaughterSetup::new, "AnimalSlaughter"),
	/**
	 * JungleJump and TheFloorIsLava share WoodenRaceGame and WoodenRaceSetup; only the type passed
	 * to them tells them apart.
	 */
	JUNGLE_JUMP(WoodenRaceGame::new, WoodenRaceSetup::new, "JungleJump"),
	THE_FLOOR_IS_LAVA(WoodenRaceGame::new, WoodenRaceSetup::new, "TheFloorIsLava"),
	AVALANCHE(AvalancheGame::new, AvalancheSetup::new, "Avalanche"),
	HOEHOEHOE(HoeHoeHoeArena::new, HoeSetup::new, "HoeHoeHoe"),
	TRAMPOLINO(TrampolinoGame::new, TrampolinoSetup::new, "Trampolino"),
	/**
	 * The display name differs from the constant name, and saved sections use the display name.
	 */
	PIG_FINISH(PigRaceGame::new, PigSetupWizard::new, "PigFishing"),
	PUNCH_THE_BATS(BatPunchGame::new, BatPunchSetup::new, "PunchTheBats"),
	MINECART_RACING(MinecartRaceArena::new, MinecartRacingSetup::new, "MinecartRacing"),
	VOLCANO(VolcanoGame::new, VolcanoSetup::new, "Volcano"),
	FROZEN_FLOOR(SnowballSurvival::new, FrozenFloorSetup::new, "FrozenFloor");
	private String displayName;
	private PartyGameSetupFactory setupFactory;
	/**
	 * Raw type, so createGame has to cast the result.
	 */
	private BiFunction gameFactory;
	PartyGameType(BiFunction<PartyArena, PartyGameType, PartyGame> partyGame, PartyGameSetupFactory rand, String name) {
		gameFactory = partyGame;
		displayName = name;
		setupFactory = rand;
	}
	/**
	 * Get the display name of the party game.
	 * 
	 * @return The name of the party game.
	 */
	public final String getDisplayName() {
		return displayName;
	}
	/**
	 * Create a game of this party game type.
	 * 
	 * @param entry The arena in which the game is created.
	 * @return The party game instance.
	 */
	public final PartyGame createGame(PartyArena entry) {
		return (PartyGame) gameFactory.apply(entry, this);
	}
	/**
	 * Create a setup in order to set a game of this type.
	 * 
	 * @param arena The party arena.
	 * @param player The host.
	 * @return The setup instance.
	 */
	public final SetupCommand2 createSetup(PartyArena arena, Player player) {
		return setupFactory.newInstance(arena, this, player);
	}
	/**
	 * Get the party game type by matching the game display name.
	 * 
	 * @param displayName The name to compare.
	 * @return The matching party game type.
	 */
	public static PartyGameType fromDisplayName(String displayName) {
		for (PartyGameType type : values()) {
			if (type.displayName.equals(displayName)) {
				return type;
			}
		}
		// Null for an unknown name; loadConfig skips such sections.
		return null;
	}
}
