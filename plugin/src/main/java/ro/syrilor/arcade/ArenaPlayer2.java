/*
 * Tracks one player's points and powerups in a ColorFloorGame round, on top of the base arena
 * player. The same ArenaPlayerStats is kept here and given to the parent; saveStats hands this
 * player to it, and it adds the round's results to the stored totals. While the game is waiting,
 * slot 7 of the player's own inventory toggles music on the stats and redraws the jukebox item.
 * Once the game has started, formatMessage fills in the points and powerups placeholders before
 * the parent formats the message.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;

public final class ArenaPlayer2
extends ArenaPlayer {
    private int points;
    private int powerups;
    private ColorFloorGame game;
    private ArenaPlayerStats stats;

    public ArenaPlayer2(ColorFloorGame blockPartyGame, ArenaPlayerStats blockPartyPlayerStats) {
        super(blockPartyGame, blockPartyPlayerStats);
        this.game = blockPartyGame;
        this.stats = blockPartyPlayerStats;
        // Sent once, when the player object is created.
        this.player.sendMessage(MessageTags.START_TAGS);
    }

    public final int getPoints() {
        return this.points;
    }

    public final void setPoints(int n) {
        this.points = n;
    }

    public final int getPowerups() {
        return this.powerups;
    }

    public final void setPowerups(int n) {
        this.powerups = n;
    }

    public final void saveStats() {
        // recordGame adds this round's wins, played count and points to the stored totals and
        // queues an update, so each extra call adds the round again.
        this.stats.recordGame(this);
    }

    public final void leaveGame() {
        // The announcement goes out before the state changes, so the eliminated player also
        // receives it; the player is not removed from getPlayers() here and still gets game
        // messages.
        this.game.getPlayers().broadcastMessage(MessageTags.PLAYER_ELIMINATED.replace("%player%", this.getName2()));
        this.setSpectating(true, true);
        this.player.teleport(this.game.getSpawn());
        this.game.getAlivePlayers().remove(this);
    }

    public final void updateMusicItem() {
        // Slot 7 must match the slot checked in onInventoryClick; the item's name follows the
        // current music flag.
        this.player.getInventory().setItem(7, new ItemBuilder(Material.JUKEBOX, this.stats.isMusicEnabled() ? MessageTags.MUSIC_ON : MessageTags.MUSIC_OFF));
    }

    private ColorFloorGame getGame() {
        return this.game;
    }

    public final ArenaPlayerStats getStats() {
        return this.stats;
    }

    @Override
    public final void onInventoryClick(Inventory inventory, int n) {
        // Only applies before the game starts, and only for the player's own inventory, not an
        // open container.
        if (this.game.getState() == GameState.WAITING && inventory == this.player.getInventory() && n == 7) {
            this.stats.setMusicEnabled(!this.stats.isMusicEnabled());
            this.playSound3(Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            this.updateMusicItem();
        }
        // Runs for every click, including the music toggle, so base click handling still applies.
        super.onInventoryClick(inventory, n);
    }

    @Override
    public final String formatMessage(String string) {
        // Placeholders are filled only while the game runs or ends. Sections tagged SPECTATOR
        // follow isSpectating().
        if (this.game.getState().isStarted()) {
            // For example, with 12 points and 2 powerups, "You have %points% (%powerups%)" becomes
            // "You have 12 (2)".
            string = TextUtil.stripTaggedSections(string.replace("%points%", String.valueOf(this.points)).replace("%powerups%", String.valueOf(this.powerups)), "SPECTATOR", this.isSpectating());
        }
        return super.formatMessage(string);
    }

    @Override
    public final Arena3 getArena() {
        return this.game;
    }
}
