// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean isOnline();
    void kickPlayer(String message);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void sendPluginMessage(Plugin source, String channel, byte[] message);
    void playSound(Location location, Sound sound, float volume, float pitch);
    <T> void playEffect(Location location, Effect effect, T data);
    void spawnParticle(Particle particle, Location location, int count);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Plugin plugin, Player player);
    boolean isFlying();
    void setFlying(boolean value);
    boolean getAllowFlight();
    void setAllowFlight(boolean flight);
    float getFlySpeed();
    void setFlySpeed(float value);
    float getWalkSpeed();
    void setWalkSpeed(float value);
    float getExp();
    void setExp(float exp);
    int getLevel();
    void setLevel(int level);
    int getFoodLevel();
    void setFoodLevel(int value);
    Location getCompassTarget();
    void setCompassTarget(Location location);
    Entity getSpectatorTarget();
    void setSpectatorTarget(Entity entity);
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    void updateInventory();
    Spigot spigot();

    abstract class Spigot extends CommandSender.Spigot {
        /**
         * Abstract here, so subclasses must implement it; Bukkit's Player.Spigot gives it a body
         * that throws UnsupportedOperationException.
         */
        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
    }
}
