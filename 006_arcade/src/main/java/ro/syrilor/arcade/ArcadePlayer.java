/*
 * Wraps one participant of a Game, holding its points and its elimination and finish markers. Once
 * the player turns spectator it also holds a PlayerSettings object, which drives most of the other
 * behaviour. Outgoing chat, action bar, title and scoreboard text passes through formatText, so
 * %player% and %score% are filled in for each player. On each tick a spectator's camera and action
 * bar are refreshed, and inventory clicks lead to leaving, playing again, the settings menu or the
 * task queue depending on slot and state. setSpectating creates or clears the spectator state, and
 * it resets the player before applying either mode.
 */
package ro.syrilor.arcade;

import java.util.Arrays;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ArcadePlayer extends Named implements Comparable<Object>
{
	private Game game;
	private int eliminated;
	protected int points;
	private int finished;
	
	private GameStats mode;
	/**
	 * Null while the player is playing. A non-null value marks a spectator, and its menu flag
	 * decides what isAlive and isSpectating report.
	 */
	private PlayerSettings spectatorState;
	
	/**
	 * Last formatted scoreboard lines sent, used to skip identical updates. It is null until the
	 * first send, so the first non-null set of lines always differs and is sent.
	 */
	private String[] lastLines;
	
	public ArcadePlayer(Game game, GameStats mode)
	{
		super(mode.getPlayer());
		this.mode = mode;
		this.game = game;
	}
	
	public Game getGame()
	{
		return game;
	}
	
	@Override
	public String getDisplayName()
	{
		return "§7" + player.getName();
	}
	
	public final ArcadePlayer2 getGameType()
	{
		return mode.getGameType();
	}

	public final int getPoints()
	{
		return points;
	}

	public final void setPoints(int points)
	{
		this.points = points;
	}

	public final int isEliminated()
	{
		return eliminated;
	}

	public final void setEliminated(int eliminated)
	{
		this.eliminated = eliminated;
	}
	
	public final boolean isAlive()
	{
		// Only spectators whose state has the menu enabled count as not alive. Players who are not
		// spectating, and spectators without the menu, both return true.
		if (spectatorState == null || !spectatorState.isMenuEnabled()) {
			return true;
		}

		return false;
	}
	
	public final boolean isSpectating()
	{
		// True only for spectators created with showMenu false.
		if (spectatorState != null && !spectatorState.isMenuEnabled()) {
			return true;
		}
		
		return false;
	}
	
	public final boolean canSee(GameFlag flag)
	{
		// Any spectator, with or without the menu, passes every flag. Other players pass only the
		// flags present on the game.
		return isSpectator() || game.getFlags().contains(flag);
	}

	public final int isFinished()
	{
		return finished;
	}

	public final void setFinished(int finished)
	{
		this.finished = finished;
	}

	public final void openMenu(Menu menu)
	{
		player.openInventory(menu.getInventory());
	}

	public final void sendText(String text)
	{
		player.sendMessage(formatText(text));
	}
	
	public final void sendLines(String[] lines)
	{
		for (String line : lines) {
			sendText(formatText(line));
		}
	}
	
	public final void sendActionBar(String text)
	{
		sendActionBarRaw(formatText(text));
	}
	
	public final void teleportTo(Location loc)
	{
		player.teleport(loc);
		// The effect and sound play at the destination, after the teleport.
		player.playEffect(loc, Effect.ENDER_SIGNAL, null);
		player.playSound(loc, Sounds.endermanTeleport, 1.0f, 1.0f);
	}
	
	public final void updateScoreboard(String[] raw)
	{
		// Each player formats the shared raw lines with its own placeholders, so one broadcast
		// gives a per-player scoreboard.
		String[] replaced = TextUtil.formatAll(raw, this::formatText);
		
		// Only changed content is pushed to the board. lastLines is updated only after a send, so
		// an unchanged frame costs nothing.
		if (!Arrays.equals(replaced, lastLines)) {
			game.getScoreboard().getBoard().updateLines(player, replaced);
			lastLines = replaced;
		}
	}
	
	public final void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut)
	{
		VersionBridge.sendTitleTimes(player, formatText(title), formatText(subtitle), fadeIn, stay, fadeOut);
	}

	public final boolean isSpectator()
	{
		if (spectatorState != null) {
			return true;
		}

		return false;
	}
	
	public final PlayerSettings getSpectatorState()
	{
		return spectatorState;
	}

	@Override
	public void tick(long elapsed)
	{
		// Only menu-enabled spectators follow a target, and only while the game is IN_GAME. When
		// elapsed is a multiple of 100 and players are shown, the spectator is moved to the
		// target. When elapsed is a multiple of 20, the action bar is updated: it shows the plain
		// target message if the camera is attached to the target, and otherwise the first-person
		// variant with the distance. For example, elapsed 200 both teleports and updates, while
		// 120 only updates.
		if (!isAlive()) {
			ArcadePlayer target = spectatorState.getSpectatorTarget();
			
			if (game.getState() == GameState.IN_GAME && target != null)
			{
				if (spectatorState.isShowPlayers() && elapsed % 100 == 0)
					player.teleport(target.getPlayer().getLocation());
				
				if (elapsed % 20 == 0) {
					if (player.getSpectatorTarget() == target.getPlayer()) {
						sendActionBar(Messages.spectatorTarget
								.replace("%name%", target.getPlayer().getName()));
					} else {
						sendActionBar(Messages.spectatorTargetFirstPerson
								.replace("%name%", target.getPlayer().getName())
								.replace("%distance%", TextUtil.formatDistance(player.getLocation().distance(target.getPlayer().getLocation()))));
					}
				}
			}
		}
		
		// The base tick runs for every player, spectator or not, after the spectator handling.
		super.tick(elapsed);
	}
	
	public final void setSpectating(boolean spectating, boolean showMenu)
	{
		// The reset runs before both branches, so entering and leaving spectator mode each start
		// from the same reset state.
		ConfigSection.resetPlayer(this);
		
		if (spectating)
		{
			// The showMenu flag stored here is what makes isAlive return false for this player.
			spectatorState = new PlayerSettings(showMenu);
			
			// Spectator Settings
			if (showMenu)
			{
				// These slot numbers match onInventoryClick: 0 enqueues into the game task, 4
				// opens the settings menu, 7 plays again and 8 leaves.
				player.getInventory().setItem(0, new ItemBuilder(Material.COMPASS, Messages.itemTeleporter, 0, Messages.itemTeleporterLore));
				player.getInventory().setItem(4, new ItemBuilder(Material.REDSTONE_COMPARATOR, Messages.itemSettings, 0, Messages.itemSettingsLore));
				player.getInventory().setItem(7, new ItemBuilder(Material.PAPER, Messages.itemPlayAgain, 0, Messages.itemPlayAgainLore));
				player.getInventory().setItem(8, new ItemBuilder(game.getArcade().getLeaveMaterial(), Messages.itemLeave, 0, Messages.itemLeaveLore));
				
				game.getTask().getAction();
			}
			
			player.setGameMode(GameMode.ADVENTURE);
			player.setAllowFlight(true);
			player.setFlying(true);
			// The invisibility has an Integer.MAX_VALUE duration, and the spectator is also hidden
			// from each player in the game.
			player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));
			for (ArcadePlayer other : game.getPlayers()) {
				other.getPlayer().hidePlayer(player);
			}
		} else
		{
			spectatorState = null;
			// Makes the player visible again to each player currently in the game.
			for (ArcadePlayer other : game.getPlayers()) {
				other.getPlayer().showPlayer(player);
			}
		}
	}
	
	public String formatText(String text)
	{
		// Replaces only %player%, using the display name, and %score%, using the formatted points.
		// Any other placeholder is left as it is.
		return text
				.replace("%player%", getDisplayName())
				.replace("%score%", TextUtil.formatNumber(points));
	}
	
	private void leaveGame()
	{
		// The game type is captured before the lambda so the delayed removal still has it.
		final ArcadePlayer2 arcadePlayer = mode.getGameType();
		
		// With leave delay on, the first call starts a 60-step "Leaving" countdown that removes
		// the player when it finishes. A later call cancels it only once remaining drops below 50.
		// For example, at 55 the call is ignored, and at 40 it cancels with a message.
		if (game.getArcade().isLeaveDelay())
		{
			Countdown leaveCountdown;
			if ((leaveCountdown = getCountdown("Leaving")) == null) {
				addCountdown(leaveCountdown = new Countdown("Leaving", 60));
				leaveCountdown.setOnFinish(() -> game.getManager()
						.removePlayerFromGame(game, arcadePlayer));
				player.sendMessage(game.replacePlaceholders(Messages.gameLeaveDelay));
			} else if (leaveCountdown.getRemaining() < 50) {
				removeCountdown(leaveCountdown);
				player.sendMessage(game.replacePlaceholders(Messages.gameLeaveCancelled));
			}
		} else game.getManager().removePlayerFromGame(game, arcadePlayer);
	}
	
	/**
	 * Plays a fixed piano melody through a "Song" countdown: 37 steps for WON and 83 for any other
	 * result. The callback given to setTick(2, ...) reads the remaining count and plays one or two
	 * pitches at set values. The sequence only runs because the countdown is added at the end.
	 */
	public final void playSong(GameResult result)
	{
		Sound s = Sounds.notePiano;
		Countdown c;
		
		if (result == GameResult.WON)
		{
			(c = new Countdown("Song", 37)).setTick(2, () -> {
				 int remaining = c.getRemaining();
				 if (remaining == 36) {
					 playSound(s, 1.0f, 0.8f);
					 playSound(s, 1.0f, 1.6f);
				 } else if (remaining == 28) {
					 playSound(s, 1.0f, 0.8f);
				 } else if (remaining == 26) {
					 playSound(s, 1.0f, 0.7f);
				 } else if (remaining == 20) {
					 playSound(s, 1.0f, 0.7f);
				 } else if (remaining == 14) {
					 playSound(s, 1.0f, 0.6f);
					 playSound(s, 1.0f, 1.18f);
				 } else if (remaining == 8) {
					 playSound(s, 1.0f, 0.67f);
				 } else if (remaining == 2) {
					 playSound(s, 1.0f, 0.8f);
				 }
			 });
		} else
		{
			(c = new Countdown("Song", 83)).setTick(2, () -> {
				int remaining = c.getRemaining();
				if (remaining == 82) {
					playSound(s, 1.0f, 1.18f);
					playSound(s, 1.0f, 0.7f);
				} else if (remaining == 80) {
					playSound(s, 1.0f, 1.18f);
				} else if (remaining == 78) {
					playSound(s, 1.0f, 1.18f);
				} else if (remaining == 66) {
					playSound(s, 1.0f, 1.34f);
				} else if (remaining == 60) {
					playSound(s, 1.0f, 1.42f);
					playSound(s, 1.0f, 0.8f);
				} else if (remaining == 54) {
					playSound(s, 1.0f, 1.34f);
				} else if (remaining == 48) {
					playSound(s, 1.0f, 1.18f);
					playSound(s, 1.0f, 0.7f);
				} else if (remaining == 46) {
					playSound(s, 1.0f, 1.06f);
				} else if (remaining == 44) {
					playSound(s, 1.0f, 0.94f);
					playSound(s, 1.0f, 0.6f);
				} else if (remaining == 34) {
					playSound(s, 1.0f, 0.94f);
				} else if (remaining == 32) {
					playSound(s, 1.0f, 0.94f);
				} else if (remaining == 26) {
					playSound(s, 1.0f, 1.18f);
				} else if (remaining == 14) {
					playSound(s, 1.0f, 1.78f);
				} else if (remaining == 8) {
					playSound(s, 1.0f, 1.6f);
				} else if (remaining == 2) {
					playSound(s, 1.0f, 1.18f);
				}
			});
		}
		
		addCountdown(c);
	}
	
	public void onInventoryClick(Inventory inventory, int slot)
	{
		// A living player leaves by clicking slot 8 of their own inventory, provided the game
		// state allows leaving.
		if (slot == 8 && isAlive() && game.getState().canLeave() &&
				player.getInventory().equals(inventory))
			leaveGame();
		
		if (!isAlive())
		{
			// For a menu-enabled spectator, a click outside the own inventory goes either to the
			// spectator settings menu, which also closes the view, or to a menu the game task
			// finds. Then it returns, so the slot handling below is skipped.
			if (!player.getInventory().equals(inventory)) {
				if (spectatorState.getMenu().getInventory().equals(inventory)) {
					spectatorState.getMenu().handleClick(slot, player);
					player.closeInventory();
				} else
				{
					Menu other;
					if ((other = game.getTask().findMenu(inventory)) != null) {
						other.handleClick(slot, this);
					}
				}
				
				return;
			}
			
			ArcadePlayer2 arcadePlayer = mode.getGameType();
			if (slot == 8)
			{
				if (game.getState().canLeave())
					leaveGame();
			} else if (slot == 7)
			{
				GameManager manager;
				Game mapped;
				// Play again first finds a game for this player and stops with a message if there
				// is none. If the player is currently in a game, they are removed from it before
				// being shown in the new one.
				if ((mapped = (manager = game.getManager()).findGame(arcadePlayer)) == null) {
					player.sendMessage(Messages.gameNotFound);
					return;
				}
				
				ArcadePlayer currentPlayer;
				if ((currentPlayer = arcadePlayer.getCurrentPlayer()) != null)
				{
					Game beforePlayAgain;
					(beforePlayAgain = currentPlayer.getGame()).getManager()
						.removePlayerFromGame(beforePlayAgain, arcadePlayer);
				}
				
				manager.showPlayerInGame(mapped, arcadePlayer);
			} else if (slot == 4)
			{
				openMenu(spectatorState.getMenu());
			} else if (slot == 0 && game.getState().canOpenSettings())
			{
				game.getTask().enqueue(this);
			}
		}
	}
	
	/**
	 * Uses the same ordering as compareTo, with a typed parameter.
	 */
	private int compareToPlayer(ArcadePlayer other)
	{
		if (other.points > points) {
			return 1;
		} else if (other.points == points) {
			return player.getName().compareTo(other.getPlayer().getName());
		}
		
		return -1;
	}
	
	@Override
	public int compareTo(Object obj)
	{
		// The unchecked cast throws ClassCastException for anything that is not an ArcadePlayer.
		// Higher points sort first, and equal points fall back to case-sensitive name order. For
		// example, with this at 10 and the other at 5, the method returns -1, so this player comes
		// first.
		ArcadePlayer other = (ArcadePlayer) obj;
		if (other.points > points) {
			return 1;
		} else if (other.points == points) {
			return player.getName().compareTo(other.getPlayer().getName());
		}
		
		return -1;
	}
}
