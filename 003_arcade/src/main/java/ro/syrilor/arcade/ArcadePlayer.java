/*
 * Wraps a Bukkit player with a map of ability cooldowns keyed by each cooldown's own key, plus
 * helpers for sound, chat, action-bar and title output. addComponent stores a cooldown, and the
 * key-based methods read or remove one. update, called with the current tick, ticks every stored
 * cooldown and discards those whose remaining time has reached zero or below.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public abstract class ArcadePlayer {
   protected Player player;
   /**
    * Keyed by AbilityCooldown.getKey(), so adding a second cooldown with the same key replaces the
    * first.
    */
   private Map playerComponents = new HashMap();

   public ArcadePlayer(Player player) {
      this.player = player;
   }

   public final Player getPlayer() {
      return this.player;
   }

   public final UUID getUniqueId() {
      return this.player.getUniqueId();
   }

   public String getName2() {
      return this.player.getName();
   }

   public final void addComponent(AbilityCooldown cooldown) {
      this.playerComponents.put(cooldown.getKey(), cooldown);
   }

   public final void removeComponent(AbilityCooldown cooldown) {
      this.playerComponents.remove(cooldown.getKey());
   }

   /**
    * Removes and returns the cooldown, or returns null when no entry has that key.
    */
   public final AbilityCooldown takeComponent(String key) {
      return (AbilityCooldown)this.playerComponents.remove(key);
   }

   public final AbilityCooldown getComponent(String key) {
      return (AbilityCooldown)this.playerComponents.get(key);
   }

   public final void setScoreboard(GameScoreboard scoreboard) {
      this.player.setScoreboard(scoreboard.getBukkitScoreboard());
   }

   public final void playSound2(Sound sound, float volume, float pitch) {
      this.player.playSound(this.player.getLocation(), sound, volume, pitch);
   }

   public final void sendMessage2(String message) {
      this.player.sendMessage(message);
   }

   public final void sendActionBar(String message) {
      this.player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
   }

   public final void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      Arcade.getVersionAdapter();
      ServerBridge.sendTitle(this.player, title, subtitle, fadeIn, stay, fadeOut);
   }

   /**
    * Each entry is checked only after its tick() call, so the test sees the value as that tick
    * left it. An entry added with a remaining time already at zero or below is still ticked once,
    * then dropped.
    */
   public void update(long tick) {
      if (this.playerComponents.size() > 0) {
         // Tick every component and drop the ones that have run out
         this.playerComponents.entrySet().removeIf((entry) -> {
            AbilityCooldown value;
            (value = (AbilityCooldown)((Map.Entry)entry).getValue()).tick();
            if (value.getRemaining() <= 0) {
               return true;
            } else {
               return false;
            }
         });
      }

   }
}
