/*
 * Wraps a Bukkit player with named countdowns and helpers for chat, action bar, titles, sounds and
 * scoreboards. Countdowns share one map keyed by name; tick advances each one and removes it once
 * its remaining count reaches 0 or below, so getData then returns null. takeData removes and
 * returns a countdown in one step.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public abstract class GamePlayer {
	protected Player player;
	/**
	 * Cooldowns keyed by name. Adding one with an existing name replaces it.
	 */
	private Map data = new HashMap();

	public GamePlayer(Player player) {
		this.player = player;
	}

	public final Player getPlayer() {
		return this.player;
	}

	public final UUID getUuid() {
		return this.player.getUniqueId();
	}

	public String getName2() {
		return this.player.getName();
	}

	public final void addData(Countdown cooldown) {
		this.data.put(cooldown.getName(), cooldown);
	}

	/**
	 * Removes whatever cooldown is stored under this name, not necessarily this instance.
	 */
	public final void removeData(Countdown cooldown) {
		this.data.remove(cooldown.getName());
	}

	public final Countdown takeData(String name) {
		return (Countdown)this.data.remove(name);
	}

	public final Countdown getData(String name) {
		return (Countdown)this.data.get(name);
	}

	public final void setScoreboard(ScoreboardManager manager) {
		this.player.setScoreboard(manager.getScoreboard());
	}

	public final void playSound3(Sound sound, float volume, float pitch) {
		this.player.playSound(this.player.getLocation(), sound, volume, pitch);
	}

	public final void sendMessage2(String message) {
		this.player.sendMessage(message);
	}

	public final void sendActionBar(String message) {
		// Goes through the Spigot API as an action-bar component, so the text appears above the
		// hotbar rather than in chat.
		this.player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
	}

	public final void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		ServerBridge.sendTitle(this.player, title, subtitle, fadeIn, stay, fadeOut);
	}

	/**
	 * Ticks every cooldown once and drops those at 0 or below in the same pass.
	 */
	public void tick(long time) {
		// The size check skips the removeIf pass when no countdown is stored.
		if (this.data.size() > 0) {
			this.data.entrySet().removeIf(entry -> {
				Countdown cooldown;
				(cooldown = (Countdown)((Map.Entry)entry).getValue()).tick();
				if (cooldown.getRemaining() <= 0) {
					return true;
				} else {
					return false;
				}
			});
		}

	}

	/**
	 * Leaves player null, so a subclass using this constructor must set the protected field before
	 * any helper runs.
	 */
	public GamePlayer() {}
}
