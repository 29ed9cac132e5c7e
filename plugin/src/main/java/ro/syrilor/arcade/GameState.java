package ro.syrilor.arcade;

/**
 * The life cycle of an arena: WAITING (lobby, joinable) → IN_GAME → ENDING → RESETING (blocks
 * being put back) → WAITING.
 */
public enum GameState {
	WAITING, IN_GAME, ENDING, RESETING;

	public boolean isWaiting() {
		return this == WAITING;
	}

	public boolean isJoinable() {
		return this == WAITING;
	}

	public boolean isLobby() {
		return this == WAITING;
	}

	/** The game has players taking part: running or ending. */
	public boolean isActive() {
		return this == IN_GAME || this == ENDING;
	}

	public boolean isStarted() {
		return isActive();
	}

	public boolean isInProgress() {
		return isActive();
	}

	public boolean isOngoing() {
		return isActive();
	}

	public boolean isTeamMode() {
		return isActive();
	}

	public boolean isShowHealth() {
		return isActive();
	}

	/** Only while the game runs do its flags decide which actions go through; otherwise all are cancelled. */
	public boolean isProtected() {
		return this == IN_GAME;
	}

	public boolean givesBlocks() {
		return this == IN_GAME;
	}

	/** Outside the running game a fall into the void sends the player back to the lobby. */
	public boolean shouldRespawnOnFall() {
		return this != IN_GAME;
	}

	public String getDisplayName() {
		switch (this) {
		case WAITING:
			return Messages.stateWaiting;
		case RESETING:
			return Messages.stateResetting;
		default:
			return Messages.stateIngame;
		}
	}

	public String getName() {
		return name();
	}
}
