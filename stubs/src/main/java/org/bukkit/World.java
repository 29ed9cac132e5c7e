// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

import java.util.UUID;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Consumer;

/**
 * Declares only the world calls the plug-in uses: block and chunk lookup, entity, falling-block
 * and item spawning, effects, sounds and particles.
 */
public interface World {
    String getName();
    UUID getUID();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    Chunk getChunkAt(int x, int z);
    Entity spawnEntity(Location location, EntityType type);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<T> function);
    FallingBlock spawnFallingBlock(Location location, BlockData data);
    Item dropItem(Location location, ItemStack item);
    void playEffect(Location location, Effect effect, int data);
    <T> void playEffect(Location location, Effect effect, T data);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void spawnParticle(Particle particle, Location location, int count);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
}
