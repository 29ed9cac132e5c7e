/*
 * Lists every arcade game, pairing a constructor for its game with a constructor for its setup
 * command and a config name. createGame and createSetup call those constructors and pass the
 * constant itself, so each game knows its own type. fromName goes the other way, using the stored
 * name rather than the constant's identifier.
 */
package ro.syrilor.arcade;

import java.util.function.BiFunction;

import org.bukkit.entity.Player;

public enum GameType {
	ANIMAL_SLAUGHTER((BiFunction<ArcadeManager, GameType, ArcadeGame>) AnimalSlaughterGame::new, AnimalSlaughterSetup::new, "AnimalSlaughter"),
	JUNGLE_JUMP((BiFunction<ArcadeManager, GameType, ArcadeGame>) JungleJump::new, JungleJumpSetup::new, "JungleJump"),
	THE_FLOOR_IS_LAVA((BiFunction<ArcadeManager, GameType, ArcadeGame>) JungleJump::new, JungleJumpSetup::new, "TheFloorIsLava"),
	AVALANCHE((BiFunction<ArcadeManager, GameType, ArcadeGame>) AvalancheGame::new, AvalancheSetup::new, "Avalanche"),
	HOEHOEHOE((BiFunction<ArcadeManager, GameType, ArcadeGame>) HoeHoeGame::new, HoeHoeSetup::new, "HoeHoeHoe"),
	TRAMPOLINO((BiFunction<ArcadeManager, GameType, ArcadeGame>) BoosterGame::new, TrampolinoSetup::new, "Trampolino"),
	PIG_FINISH((BiFunction<ArcadeManager, GameType, ArcadeGame>) PigFishingGame::new, PigFishingSetup::new, "PigFishing"),
	PUNCH_THE_BATS((BiFunction<ArcadeManager, GameType, ArcadeGame>) BatGame::new, BatSetup::new, "PunchTheBats"),
	MINECART_RACING((BiFunction<ArcadeManager, GameType, ArcadeGame>) MinecartRace::new, MinecartRaceSetup::new, "MinecartRacing"),
	VOLCANO((BiFunction<ArcadeManager, GameType, ArcadeGame>) VolcanoGame::new, VolcanoSetup::new, "Volcano"), 
	FROZEN_FLOOR((BiFunction<ArcadeManager, GameType, ArcadeGame>) SnowFightGame::new, FrozenFloorSetup::new, "FrozenFloor");

	private String name;
	/**
	 * A raw BiFunction, which is why createGame casts the result to ArcadeGame.
	 */
	private BiFunction gameFactory;
	private SetupFactory setupFactory;

	private GameType(final BiFunction gameFactory, final SetupFactory setupFactory, final String name) {
		this.gameFactory = gameFactory;
		this.name = name;
		this.setupFactory = setupFactory;
	}

	public final String getName() {
		return this.name;
	}

	public final ArcadeGame createGame(final ArcadeManager plugin) {
		return (ArcadeGame) this.gameFactory.apply(plugin, this);
	}

	public final SetupCommand createSetup(final ArcadeManager plugin, final Player player) {
		return this.setupFactory.newInstance(plugin, this, player);
	}

	/**
	 * A linear, case-sensitive match on the stored name: "PigFishing" finds PIG_FINISH, but
	 * "pigfishing" or "PIG_FINISH" return null.
	 */
	public static GameType fromName(final String s) {
		for (GameType g : GameType.values()) {
			if (g.name.equals(s)) {
				return g;
			}
		}
		return null;
	}
}
