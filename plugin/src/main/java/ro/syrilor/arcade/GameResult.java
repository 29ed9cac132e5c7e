/*
 * Outcome passed to ArenaPlayer.playResultSong; anything but WON plays the longer tune.
 */
package ro.syrilor.arcade;

public enum GameResult {
	WON, LOST;
}
