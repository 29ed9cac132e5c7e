package ro.syrilor.arcade;

import java.util.function.Supplier;

/**
 * The stages of a Mini Walls game, in order.
 */
public enum GamePhase {
	WALLS_FALL(() -> Messages2.stageWallsFall),
	MID_GAME(() -> Messages2.stageMidgame),
	DEATH_MATCH(() -> Messages2.stageDeathmatch);

	/**
	 * Read on each call, so the name follows the messages loaded into Messages2.
	 */
	private final Supplier<String> name;

	GamePhase(Supplier<String> name) {
		this.name = name;
	}

	public final String getName() {
		return name.get();
	}
}
