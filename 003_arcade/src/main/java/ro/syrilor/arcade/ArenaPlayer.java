/*
 * Represents one participant in a Game2 session on top of ArcadePlayer's per-tick loop, holding a
 * score, ready and blocked flags, a pending task and an optional SpectateState. Outgoing text runs
 * through format, which fills %player% and %score%, and scoreboard lines are also run through
 * PlaceholderAPI when the arcade reports it hooked. setSpectating swaps the player between normal
 * play and spectating by setting hotbar items and visibility, and handleClick reads clicks on
 * those same hotbar slots (4, 7, 8) to open menus, rejoin another game or leave. Leaving may be
 * delayed through a "Leaving" AbilityCooldown component, and players sort by descending score.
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
 * Ordering uses the raw Comparable, so compareTo casts its argument and throws ClassCastException
 * for anything other than an ArenaPlayer.
 */
public class ArenaPlayer extends ArcadePlayer implements Comparable {

   /**
    * Session this player belongs to; used for its settings, flags, state, manager, scoreboard and
    * player list.
    */
   private Game2 game;

    /* STATUTS DU JOUEUR */
    private int blockedFlag;
    protected int score;
    private int readyFlag;
   
    /**
     * Source of the Bukkit player passed to the superclass and of the ArcadePlayer2 data handed to
     * the game manager on leave or rejoin.
     */
    private StatsHolder profile;
    /**
     * Null while the player is not spectating; replaced by a new SpectateState each time
     * setSpectating(true, ...) runs and cleared by setSpectating(false, ...).
     */
    private SpectateState spectating;
    /**
     * Last lines sent to the scoreboard after formatting; starts null, so the first
     * updateScoreboard call always reaches the display.
     */
    private String[] lastLines;
    private Runnable pendingTask;
    
    public ArenaPlayer(Game2 game, StatsHolder profile) {
        super(profile.getPlayer());
        this.profile = profile;
        this.game = game;
    }
    
  
	 public Game2 getGame() {
		return this.game;
	}


@Override
    public String getName2() {
        return "\u00a77" + this.player.getName();
    }
    
    public final ArcadePlayer2 getPlayerData() {
        return this.profile.getPlayerData();
    }
    
    public final int getScore() {
        return this.score;
    }
    
    public final void setScore(int score) {
        this.score = score;
    }
    
    public final int getBlockedFlag() {
        return this.blockedFlag;
    }
    
    public final void setBlockedFlag(int flag) {
        this.blockedFlag = flag;
    }
    
    public final Runnable getPendingTask() {
        return this.pendingTask;
    }
    
    public final void setPendingTask(Runnable task) {
        this.pendingTask = task;
    }
    
    /**
     * Returns false only when a spectate state exists and reports done; no state, or a state still
     * running, both count as active.
     */
    public boolean isActive() {
        if (this.spectating == null) {
            return true;
        }
        if (this.spectating.isDone()) {
            return false;
        }
        return true;
    }
    
    /**
     * True only while a spectate state exists and is not yet done, so unlike isActive it is false
     * for a player with no state.
     */
    public final boolean isWatching() {
        return this.spectating != null && !this.spectating.isDone();
    }
    
    /**
     * Spectators pass for every flag; other players pass only when the game's flag set contains
     * it.
     */
    public final boolean canSee(ArenaFlag flag) {
        return this.isSpectating() || this.game.getFlags().contains(flag);
    }
    
    public final int getReadyFlag() {
        return this.readyFlag;
    }
    
    public final void setReadyFlag(int flag) {
        this.readyFlag = flag;
    }
    
    public final void openMenu(Menu menu) {
        this.player.openInventory(menu.getInventory());
    }
    
    public final void sendMessage3(String message) {
        this.player.sendMessage(this.format(message));
    }
    
    public final void sendMessages(String[] messages) {
        for (String message : messages) {
            this.sendMessage3(this.format(message));
        }
    }
    
    public final void sendActionBar2(String message) {
        this.sendActionBar(this.format(message));
    }
    
    /**
     * The effect and sound are played at the destination after the teleport, through this player's
     * own playEffect and playSound.
     */
    public final void teleportTo(Location to) {
        this.player.teleport(to);
        this.player.playEffect(to, Effect.ENDER_SIGNAL, null);
        this.player.playSound(to, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
    }
    
    /**
     * Each line is formatted first and then expanded by PlaceholderAPI if hooked, so placeholders
     * produced by format are also expanded.
     */
    public final void updateScoreboard(String[] lines) {
        lines = TextUtils.mapArray(lines, line -> {
            line = this.format(line);
            if (this.game.getArcade().isPlaceholderHooked()) {
                line = PlaceholderAPI.setPlaceholders(this.player, line);
            }
            return line;
        });
        // Comparing against the previous result skips sending an unchanged scoreboard; lastLines
        // is only replaced after a real update.
        if (Arrays.equals(lines, this.lastLines)) {
            return;
        }
        this.game.getScoreboard().getDisplay().update(this.player, lines);
        this.lastLines = lines;
    }
    
    public final void showTitle(final String title, final String subTitle, final int fadeInTime, final int showTime, final int fadeOutTime) {
        Arcade.getVersionAdapter().sendTitle(this.player, this.format(title), this.format(subTitle), fadeInTime, showTime, fadeOutTime);
    }
    
    public final boolean isSpectating() {
        return this.spectating != null;
    }
    
    public final SpectateState getSpectating() {
        return this.spectating;
    }
    
    /**
     * Spectator feedback runs only while isActive is false, the game is IN_GAME and the state has
     * a target; super.update always runs afterwards.
     */
    @Override
    public void update(long now) {
    	
        if (!this.isActive()) {
            final ArenaPlayer target = this.spectating.getTarget();
            if (this.game.getState() == GameState.IN_GAME && target != null) {
                // With a tick counter, following spectators are moved to the target every 100th
                // value and the action bar refreshes every 20th, so at now = 200 both happen and
                // at now = 40 only the action bar does.
                if (this.spectating.isFollowing() && now % 100L == 0L) {
                    this.player.teleport(target.getPlayer().getLocation());
                }
                if (now % 20L == 0L) {
                    // When the camera is attached to the target the bar shows just the name;
                    // otherwise it adds the distance from this player to the target.
                    if (this.player.getSpectatorTarget() == target.getPlayer()) {
                        this.sendActionBar2(JoinMessages.SPECTATING_PLAYER.replace("%name%", target.getPlayer().getName()));
                    }
                    else {
                        this.sendActionBar2(JoinMessages.SPECTATING_DISTANCE.replace("%name%", target.getPlayer().getName()).replace("%distance%", TextUtils.formatDecimal(this.player.getLocation().distance(target.getPlayer().getLocation()))));
                    }
                }
            }
        }
        super.update(now);
    }
    
    /**
     * PlayerHelper.clear runs first in both branches; entering always builds a new SpectateState,
     * and only the fake variant receives hotbar items.
     */
    public final void setSpectating(final boolean spectating, final boolean fake) {
        PlayerHelper.clear(getPlayer());
        
        if (spectating) {
            this.spectating = new SpectateState(fake);
            if (fake) {

            	// Slot 4 holds the settings item only when SPECTATOR_SETTINGS is on, and
            	// handleClick checks the same setting before opening the menu.
            	if((Boolean) this.game.getSetting(Game2.SPECTATOR_SETTINGS)) {
                this.player.getInventory().setItem(4, new ItemBuilder(Material.COMPARATOR,  JoinMessages.SETTINGS_ITEM_NAME,  JoinMessages.SETTINGS_ITEM_LORE));
            	}
                // Slot 7 holds the play-again item only with no auto-join configured and
                // SPECTATOR_PLAY_AGAIN on, the same two conditions handleClick tests for slot 7.
                if ( this.game.getArcade().getAutoJoin() == null && (Boolean) this.game.getSetting(Game2.SPECTATOR_PLAY_AGAIN)) {
                    this.player.getInventory().setItem(7, new ItemBuilder(Material.PAPER, JoinMessages.PLAY_AGAIN_ITEM_NAME, JoinMessages.PLAY_AGAIN_ITEM_LORE));
                }
                
                this.player.getInventory().setItem(8, new ItemBuilder(this.game.getArcade().getLeaveMaterial(), JoinMessages.LEAVE_ITEM_NAME, JoinMessages.LEAVE_ITEM_LORE));
            }
            this.player.setGameMode(GameMode.ADVENTURE);
            this.player.setAllowFlight(true);
            this.player.setFlying(true);
            // Duration Integer.MAX_VALUE with amplifier 0 keeps invisibility on until something
            // removes it.
            this.player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));
            // Every player listed by the game hides this player, and the else branch shows them
            // again to the same list.
            for (final ArenaPlayer player : (Iterable<ArenaPlayer>) this.game.getPlayers()) {
                player.getPlayer().hidePlayer(this.game.getArcade(), this.player);
            }
        }
        else {
            this.spectating = null;
            for (final ArenaPlayer player : (Iterable<ArenaPlayer>) this.game.getPlayers()) {
                player.getPlayer().showPlayer(this.game.getArcade(), this.player);
            }
        }
    }
    
  
    
    /**
     * Replaces %player% with getName2 and %score% with the score passed through
     * TextUtils.formatWithCommas; other text is left as is.
     */
    public String format(String message) {
        message = message.replace("%player%", this.getName2());
        message = message.replace("%score%", TextUtils.formatWithCommas(this.score));
        return message;
    }
    
    /**
     * playerData is read before any cooldown is created so the delayed callback leaves with the
     * same data object.
     */
    private void requestLeave() {
        final ArcadePlayer2 playerData = this.profile.getPlayerData();
        if (this.game.getArcade().isLeaveDelay()) {
            AbilityCooldown leaving;
            // A second request while "Leaving" is present cancels only when remaining is below 50;
            // e.g. a cooldown created at 60 with 55 left ignores the click, while one with 40 left
            // is removed and LEAVE_CANCELLED is sent.
            if ((leaving = this.getComponent("Leaving")) != null) {
                if (leaving.getRemaining() < 50) {
                    this.removeComponent(leaving);
                    this.player.sendMessage(this.game.replacePlaceholders(JoinMessages.LEAVE_CANCELLED));
                }
                return;
            }
            // The callback fires leaveGame when the 60-count cooldown finishes, unless the
            // component has been removed first.
            this.addComponent(leaving = new AbilityCooldown("Leaving", 60));
            leaving.setCallback(() -> this.game.getManager().leaveGame(this.game, playerData));
            this.player.sendMessage(this.game.replacePlaceholders(JoinMessages.LEAVING));
        }
        else {
            this.game.getManager().leaveGame(this.game, playerData);
        }
    }
    
    /**
     * Adds a "Song" AbilityCooldown, 37 counts for WON and 83 otherwise, whose callback plays harp
     * notes when getRemaining hits one of the listed values; counts absent from the switch play
     * nothing.
     */
    public final void playSong(final PlayerResult result) {
        final Sound note = Sound.BLOCK_NOTE_BLOCK_HARP;
        AbilityCooldown song;
        if (result == PlayerResult.WON) {
            final AbilityCooldown cooldown;
            song = (cooldown = new AbilityCooldown("Song", 37));
            // Cases naming two pitches play both notes on the same count.
            cooldown.addCallback(2, () -> {
                switch (cooldown.getRemaining()) {
                    case 36: {
                        this.playSound2(note, 1.0f, 0.8f);
                        this.playSound2(note, 1.0f, 1.6f);
                        break;
                    }
                    case 28: {
                        this.playSound2(note, 1.0f, 0.8f);
                      
                        break;
                    }
                    case 26: {
                        this.playSound2(note, 1.0f, 0.7f);
                        break;
                    }
                    case 20: {
                        this.playSound2(note, 1.0f, 0.7f);
                        
                        break;
                    }
                    case 14: {
                        this.playSound2(note, 1.0f, 0.6f);
                        this.playSound2(note, 1.0f, 1.18f);
                        break;
                    }
                    case 8: {
                        this.playSound2(note, 1.0f, 0.67f);
                        break;
                    }
                    case 2: {
                        this.playSound2(note, 1.0f, 0.8f);
                        break;
                    }
                }
                
            });
        }
        else {
            final AbilityCooldown cooldown2;
            song = (cooldown2 = new AbilityCooldown("Song", 83));
            cooldown2.addCallback(2, () -> {
                switch (cooldown2.getRemaining()) {
                    case 82: {
                        this.playSound2(note, 1.0f, 1.18f);
                        this.playSound2(note, 1.0f, 0.7f);
                        break;
                    }
                    case 80: {
                        this.playSound2(note, 1.0f, 1.18f);
                        break;
                    }
                    case 78: {
                        this.playSound2(note, 1.0f, 1.18f);
                        break;
                    }
                    case 66: {
                        this.playSound2(note, 1.0f, 1.34f);
                        break;
                    }
                    case 60: {
                        this.playSound2(note, 1.0f, 1.42f);
                        this.playSound2(note, 1.0f, 0.8f);
                        break;
                    }
                    case 54: {
                        this.playSound2(note, 1.0f, 1.34f);
                        break;
                    }
                    case 48: {
                        this.playSound2(note, 1.0f, 1.18f);
                        this.playSound2(note, 1.0f, 0.7f);
                        break;
                    }
                    case 46: {
                        this.playSound2(note, 1.0f, 1.06f);
                        break;
                    }
                    case 44: {
                        this.playSound2(note, 1.0f, 0.94f);
                        this.playSound2(note, 1.0f, 0.6f);
                        break;
                    }
                    case 34: {
                        this.playSound2(note, 1.0f, 0.94f);
                        break;
                    }
                    case 32: {
                        this.playSound2(note, 1.0f, 0.94f);
                        break;
                    }
                    case 26: {
                        this.playSound2(note, 1.0f, 1.18f);
                        break;
                    }
                    case 14: {
                        this.playSound2(note, 1.0f, 1.78f);
                        break;
                    }
                    case 8: {
                        this.playSound2(note, 1.0f, 1.6f);
                        break;
                    }
                    case 2: {
                        this.playSound2(note, 1.0f, 1.18f);
                        break;
                    }
                }
                
            });
        }
        // The cooldown is only attached here, after both branches have chosen its length and
        // callback.
        this.addComponent(song);
    }
    
    /**
     * Dispatches inventory clicks: slot 8 of the player's own inventory leaves while the game is
     * joinable, and when isActive is false further slots and menus are handled below.
     */
    public void handleClick(final Inventory inventory, final int slot) {
    
    	
        if (slot == 8 && this.game.getState().isJoinable() && this.player.getInventory().equals(inventory)) {
            this.requestLeave();
        }
        
        // This block applies only when isActive is false, i.e. a spectate state exists and reports
        // done.
        if (!this.isActive()) {
            if (this.player.getInventory() == inventory) {
                final ArcadePlayer2 playerData = this.profile.getPlayerData();
                if (slot == 8) {
                    this.requestLeave();
                }
                else if (slot == 7) {
                    if (this.game.getArcade().getAutoJoin() == null && (Boolean) this.game.getSetting(Game2.SPECTATOR_PLAY_AGAIN)) {
                        final GameManager gameManager = this.game.getManager();
                        final Game2 next = gameManager.findGame(playerData);
                        if (next != null) {
                            ArenaPlayer currentGame;
                            if ((currentGame = playerData.getArenaPlayer()) != null) {
                                final Game2 arenaPlayer = currentGame.getGame();
                                arenaPlayer.getManager().leaveGame(arenaPlayer, playerData);
                            }
                        
                            gameManager.joinGame(next, playerData);
                        }
                        else {
                            this.player.sendMessage(JoinMessages.NO_GAME_FOUND);
                        }
                    }
                }
                else if (slot == 4) {
                	
                	
                	if((Boolean) this.game.getSetting(Game2.SPECTATOR_SETTINGS)) {
                    this.openMenu(this.spectating.getMenu());
                	}
                }
              
                else if (slot == 0) {
                    this.game.getState();
                }
            }
              else {
                // A click in the spectate menu is forwarded and the inventory closed; otherwise
                // the session looks up a menu for that inventory and forwards the click if one is
                // found.
                if (this.spectating.getMenu().getInventory() == inventory) {
                    this.spectating.getMenu().click(slot, this.player);
                    this.player.closeInventory();
                    return;
                }
                final Menu menu;
                if ((menu = this.game.getSession().findMenu(inventory)) != null) {
                    menu.click(slot, this);
                }
            }
        }
    }
    
    /**
     * Same ordering as compareTo: higher score first, equal scores broken by name.
     */
    private int compareByScore(final ArenaPlayer other) {
        if (other.score > this.score) {
            return 1;
        }
        if (other.score == this.score) {
            return this.player.getName().compareTo(other.getPlayer().getName());
        }
        return -1;
    }
    
	/**
	 * Returns 1 when the other player scores higher, so higher scores sort first; e.g. this at 5
	 * and other at 10 gives 1, putting this after. Equal scores fall back to ascending name order.
	 */
	@Override
	public int compareTo(Object o) {
		ArenaPlayer p = (ArenaPlayer) o;
		if (p.score > this.score) {
            return 1;
        }
        if (p.score == this.score) {
            return this.player.getName().compareTo(p.getPlayer().getName());
        }
        return -1;
	}
}
