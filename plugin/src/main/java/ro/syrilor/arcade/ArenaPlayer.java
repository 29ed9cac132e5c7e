/*
 * Wraps one player's place in an arena: score, wins and games played, a SpectatorMenu while
 * spectating, and the last scoreboard lines sent. Text sent to chat, the action bar, titles and
 * the scoreboard passes through formatMessage, so %player% and %score% resolve for each player.
 * setSpectating switches the player between active and spectator state. tick drives spectator
 * tracking on the arena clock before calling GamePlayer.tick. onInventoryClick turns hotbar and
 * menu clicks into leaving, switching arena or menu actions, and compareTo orders players for
 * ArenaPlayerList.sorted.
 */
package ro.syrilor.arcade;

import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Raw Comparable: compareTo takes Object and casts it, so comparing against anything but an
 * ArenaPlayer throws ClassCastException.
 */
public class ArenaPlayer extends GamePlayer implements Comparable {
	private Arena3 arena;
	private int wins;
	protected int score;
	private int played;
	private PlayerStats playerData;
	/**
	 * Null while the player is not spectating; isSpectating, isPlaying and isSpectatorOnly all
	 * derive from this field and its withMenu flag.
	 */
	private SpectatorMenu spectatorMode;
	/**
	 * The scoreboard lines last sent, so updateScoreboard can skip unchanged updates; starts null.
	 */
	private String[] lastMessages;

	public ArenaPlayer(Arena3 arena, PlayerStats playerData) {
		super(playerData.getPlayer());
		this.playerData = playerData;
		this.arena = arena;
	}

	public Arena3 getArena() {
		return arena;
	}

	public String getName() {
		// Prefixes a Minecraft formatting code, so %player% substitutions in formatMessage carry
		// that formatting.
		return "\u00a77" + player.getName();
	}

	public final GamePlayer2 getUser() {
		return playerData.getPlayer2();
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final int getWins() {
		return wins;
	}

	public final void setWins(int value) {
		this.wins = value;
	}

	public boolean isPlaying() {
		// False only for a spectator with the menu; a spectator without the menu (see
		// isSpectatorOnly) still counts as playing here, and tick and onInventoryClick rely on
		// this split.
		if(spectatorMode == null || !spectatorMode.isWithMenu()) return true;
		else return false;
	}

	public final boolean isSpectatorOnly() {
		if(spectatorMode != null && !spectatorMode.isWithMenu()) return true;
		else return false;
	}

	public final boolean isBlocked(EventFlag flag) {
		// Every event is blocked for spectators. For others only the flags the arena has enabled are.
		if(this.isSpectating() || arena.getEventTypes().contains(flag)) return true;
		else return false;
	}

	public final int getPlayed() {
		return played;
	}

	public final void setPlayed(int played) {
		this.played = played;
	}

	public final void openMenu(ClickableInventory menu) {
		player.openInventory(menu.getInventory());
	}

	public final void sendMessage3(String message) {
		player.sendMessage(formatMessage(message));
	}

	public final void sendMessages(String[] messages) {
		for(String s : messages) sendMessage3(formatMessage(s));
	}

	public final void sendActionBar2(String message) {
		sendActionBar(formatMessage(message));
	}

	public final void teleportTo(Location location) {
		this.player.teleport(location);
		// The effect and sound play at the destination after the teleport, and only for this
		// player.
		this.player.playEffect(location, Effect.ENDER_SIGNAL, null);
		this.player.playSound(location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
	}

	public final void updateScoreboard(String[] lines) {
		String[] updated;
		// Each line is formatted, then run through PlaceholderAPI when it is enabled; the result
		// is compared with lastMessages and sent only when it differs, and on the first call
		// lastMessages is null, so a non-null result is sent.
		if(!Arrays.equals(updated = TextUtil.mapArray(lines, (s) -> {
			String filtered = formatMessage(s);
			if(arena.getArcade().isPlaceholderApiEnabled()) filtered = PlaceholderAPI.setPlaceholders(this.player, filtered);
			return filtered;
		}), this.lastMessages)) {
			arena.getScoreboardManager().getStatusBoard().setLines(this.player, updated);
			this.lastMessages = updated;
		}
	}

	public final void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		ServerBridge.sendTitle(player, formatMessage(title), formatMessage(subtitle), fadeIn, stay, fadeOut);
	}

	public final boolean isSpectating() {
		if(spectatorMode != null) return true;
		else return false;
	}

	public final SpectatorMenu getSpectatorMode() {
		return spectatorMode;
	}

	@Override
	public void tick(long time) {
		// Only spectators with the menu reach this branch; at time 200 both the tracking teleport
		// (every 100) and the action bar (every 20) fire, at time 40 only the action bar does.
		if(!isPlaying()) {
			ArenaPlayer spectated = spectatorMode.getSpectator();
			if(arena.getState() == GameState.IN_GAME && spectated != null) {
				if(spectatorMode.isTracking() && time % 100 == 0) player.teleport(spectated.getPlayer().getLocation());
				if(time % 20 == 0) {
					// When the camera is attached to the target, the name message is shown;
					// otherwise the distance to the target is shown, formatted by
					// TextUtil.formatDecimal.
					if(player.getSpectatorTarget() == spectated.getPlayer()) sendActionBar2(Messages.spectatingNameMessage.replace("%name%", spectated.getPlayer().getName()));
					else sendActionBar2(Messages.spectatingDistanceMessage.replace("%name%", spectated.getPlayer().getName())
							.replace("%distance%", TextUtil.formatDecimal(player.getLocation().distance(spectated.getPlayer().getLocation()))));
				}
			}
		}

		super.tick(time);
	}

	public final void setSpectating(boolean spectating, boolean withMenu) {
		ConfigSection.reset(this);
		if(spectating) {
			spectatorMode = new SpectatorMenu(withMenu);
			if(withMenu) {
				// Hotbar slots 4, 7 and 8 match the slots onInventoryClick handles for spectators:
				// menu, join another arena, leave.
				player.getInventory().setItem(4, new ItemBuilder(Material.COMPARATOR, Messages.menuItemName, Messages.menuItemLore));
				player.getInventory().setItem(7, new ItemBuilder(Material.PAPER, Messages.infoItemName, Messages.infoItemLore));
				player.getInventory().setItem(8, new ItemBuilder(arena.getArcade().getLeaveMaterial(), Messages.leaveItemName, Messages.leaveItemLore));
			}

			player.setGameMode(GameMode.ADVENTURE);
			player.setAllowFlight(true);
			player.setFlying(true);
			player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));
			// Hides this player from each arena player's client; the else branch reverses this
			// with showPlayer.
			for(ArenaPlayer p : (Iterable<ArenaPlayer>) arena.getPlayers()) p.getPlayer().hidePlayer(arena.getArcade(), player);
		}

		else {
			spectatorMode = null;
			for(ArenaPlayer p : (Iterable<ArenaPlayer>) arena.getPlayers()) p.getPlayer().showPlayer(arena.getArcade(), player);
		}
	}

	/**
	 * Only %player% (the prefixed name from getName) and %score% with thousands separators are
	 * replaced; other placeholders pass through unchanged.
	 */
	public String formatMessage(String s) {
		s = s.replace("%player%", getName());
		s = s.replace("%score%", TextUtil.withThousandsSeparators(score));
		return s;
	}

	/**
	 * With a leave delay, the first call starts a Leaving countdown of 60 that leaves the arena
	 * when it finishes. A second call after the remaining value falls below 50 cancels it, and
	 * calls while it is still 50 to 60 do nothing. Without a delay the player leaves at once.
	 */
	private void tryLeave() {
		GamePlayer2 playerArena = playerData.getPlayer2();
		if(arena.getArcade().hasLeaveDelay()) {
			Countdown d;
			if((d = getData("Leaving")) == null) {
				addData(d = new Countdown("Leaving", 60));
				d.setFinishAction(() -> arena.getType2().leaveArena(arena, playerArena));
				player.sendMessage(arena.replacePlaceholders(Messages.leaveStartMessage));
			}

			else if(d.getRemaining() < 50) {
				removeData(d);
				player.sendMessage(arena.replacePlaceholders(Messages.leaveWaitMessage));
			}
		}

		else arena.getType2().leaveArena(arena, playerArena);
	}

	public final void playResultSong(GameResult r) {
		Sound sound = Sound.BLOCK_NOTE_BLOCK_HARP;
		Countdown d;

		// notes are keyed by the remaining ticks of the song countdown
		if(r == GameResult.WON) {
			// Both songs use only even remaining values, and a case with two playSound3 calls
			// sounds two pitches together; the win tune starts at 37, so its first note falls at
			// 36.
			d = new Countdown("Song", 37);
			d.setTickAction(2, () -> {
				switch(d.getRemaining()) {
				case 36:
					this.playSound3(sound, 1.0f, 0.8f);
					this.playSound3(sound, 1.0f, 1.6f);
					break;
				case 28:
					this.playSound3(sound, 1.0f, 0.8f);
					break;
				case 26:case 20:
					this.playSound3(sound, 1.0f, 0.7f);
					break;
				case 14:
					this.playSound3(sound, 1.0f, 0.6f);
					this.playSound3(sound, 1.0f, 1.18f);
					break;
				case 8:
					this.playSound3(sound, 1.0f, 0.67f);
					break;
				case 2:
					this.playSound3(sound, 1.0f, 0.8f);
					break;
				}
			});
		}

		else {
			// The losing tune runs for 83, more than twice the winning one, and its last note also
			// falls at remaining 2.
			d = new Countdown("Song", 83);
			d.setTickAction(2, () -> {
				switch(d.getRemaining()) {
				case 82:
					this.playSound3(sound, 1.0f, 1.18f);
					this.playSound3(sound, 1.0f, 0.7f);
					break;
				case 80:
					this.playSound3(sound, 1.0f, 1.18f);
					break;
				case 78:
					this.playSound3(sound, 1.0f, 1.18f);
					break;
				case 66:
					this.playSound3(sound, 1.0f, 1.34f);
					break;
				case 60:
					this.playSound3(sound, 1.0f, 1.42f);
					this.playSound3(sound, 1.0f, 0.8f);
					break;
				case 54:
					this.playSound3(sound, 1.0f, 1.34f);
					break;
				case 48:
					this.playSound3(sound, 1.0f, 1.18f);
					this.playSound3(sound, 1.0f, 0.7f);
					break;
				case 46:
					this.playSound3(sound, 1.0f, 1.06f);
					break;
				case 44:
					this.playSound3(sound, 1.0f, 0.94f);
					this.playSound3(sound, 1.0f, 0.6f);
					break;
				case 34:
					this.playSound3(sound, 1.0f, 0.94f);
					break;
				case 32:
					this.playSound3(sound, 1.0f, 0.94f);
					break;
				case 26:
					this.playSound3(sound, 1.0f, 1.18f);
					break;
				case 14:
					this.playSound3(sound, 1.0f, 1.78f);
					break;
				case 8:
					this.playSound3(sound, 1.0f, 1.6f);
					break;
				case 2:
					this.playSound3(sound, 1.0f, 1.18f);
					break;
				}
			});
		}

		addData(d);
	}

	public void onInventoryClick(Inventory inventory, int slot) {
		// Active players may leave from hotbar slot 8 only while the arena is in a lobby state and
		// the click is in their own inventory.
		if(slot == 8 && arena.getState().isLobby() && player.getInventory() == inventory && isPlaying())
			tryLeave();

		if(!isPlaying()) {
			// spectator hotbar: 8 leaves, 7 joins another arena, 4 opens the menu
			if(this.player.getInventory() == inventory) {
				GamePlayer2 playerArena = playerData.getPlayer2();
				if(slot == 8) tryLeave();
				else if(slot == 7) {
					GameType2 type;
					Arena3 target;
					// If no arena is found, the player gets a message and stays where they are.
					if((target = (type = arena.getType2()).findBestArena(playerArena)) == null) {
						player.sendMessage(Messages.noArenaAvailable);
						return;
					}

					ArenaPlayer other;
					// Leaves any arena the user is currently in, found through
					// GamePlayer2.getArenaPlayer, before joining the target.
					if((other = playerArena.getArenaPlayer()) != null) {
						Arena3 otherArena;
						(otherArena = other.getArena()).getType2().leaveArena(otherArena, playerArena);
					}

					type.joinArena(target, playerArena);
				}
				else if(slot == 4) this.openMenu(spectatorMode.getMenu());
				else if(slot == 0) arena.getState();
			}

			else if(spectatorMode.getMenu().getInventory() == inventory) {
				// handleClick receives the Bukkit Player here, matching the Consumer<Player>
				// buttons SpectatorMenu registers; the inventory is closed after each click.
				spectatorMode.getMenu().handleClick(slot, this.player);
				this.player.closeInventory();
			}

			else {
				ClickableInventory menu;
				// Any other inventory is looked up as a session page; pages get this ArenaPlayer
				// instead of the Bukkit Player, and inventories that are not found are ignored.
				if((menu = arena.getSession().findPage(inventory)) != null) menu.handleClick(slot, this);
			}
		}
	}

	private int compareScore(ArenaPlayer p) {
		if(p.score > score) return 1;
		else if(p.score == score) return player.getName().compareTo(p.getPlayer().getName());
		else return -1;
	}

	@Override
	public int compareTo(Object obj) {
		// Higher score sorts first, and ties fall back to ascending player name; e.g. this at 10
		// and the other at 5 gives -1, placing this first.
		ArenaPlayer p = (ArenaPlayer)obj;
		if(p.score > this.score) return 1;
		else if(p.score == this.score) return this.player.getName().compareTo(p.getPlayer().getName());
		else return -1;
	}
}
