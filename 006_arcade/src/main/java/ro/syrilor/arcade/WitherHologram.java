/*
 * Gives each tracked player a private, invisible wither that carries a shared custom name and sits
 * 60 blocks along the player's view. Each wither exists only through packets sent to its player.
 * The holograms map links each player to their wither: kickPlayer adds an entry and spawns it,
 * addPlayer removes one and destroys it, and stop destroys and forgets them all. broadcast,
 * setRadius and start push name, health and position changes to every entry, while setEnabled
 * hides or re-spawns them all, and the visible flag gates start.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.BiConsumer;

import net.minecraft.server.v1_8_R3.EntityWither;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class WitherHologram implements Arena {
   /**
    * Holds the name for withers spawned from now on; broadcast replaces it and renames the
    * existing withers too.
    */
   private String customName;
   private boolean visible = true;
   /**
    * A raw map from Player to EntityWither. This class never adds the withers to a world and only
    * sends them by packet.
    */
   private Map holograms = new HashMap();

   public WitherHologram(String customName) {
      this.customName = customName;
   }

   @Override
   public final void kickPlayer(Player player) {
      EntityWither wither = new EntityWither(((CraftWorld)player.getWorld()).getHandle());
      Location location = offsetAhead(player.getLocation());
      wither.setCustomName(this.customName);
      wither.setInvisible(true);
      wither.setLocation(location.getX(), location.getY(), location.getZ(), 0.0F, 0.0F);
      PacketPlayOutSpawnEntityLiving spawn = new PacketPlayOutSpawnEntityLiving(wither);
      ((CraftPlayer)player).getHandle().playerConnection.sendPacket(spawn);
      this.holograms.put(player, wither);
   }

   @Override
   public final void addPlayer(Player player) {
      // The entry is removed before the destroy packet goes out, so later broadcasts and updates
      // skip this player.
      EntityWither wither = (EntityWither)this.holograms.remove(player);
      PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{wither.getId()});
      ((CraftPlayer)player).getHandle().playerConnection.sendPacket(destroy);
   }

   @Override
   public final void broadcast(String customName) {
      this.customName = customName;
      Iterator iterator = this.holograms.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry;
         EntityWither wither = (EntityWither)(entry = (Entry)iterator.next()).getValue();
         wither.setCustomName(customName);
         // Metadata is sent with the full datawatcher, which carries the new name.
         PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(wither.getId(), wither.getDataWatcher(), true);
         ((CraftPlayer)entry.getKey()).getHandle().playerConnection.sendPacket(metadata);
      }

   }

   @Override
   public final void setRadius(double progress) {
      Iterator iterator = this.holograms.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry;
         EntityWither wither = (EntityWither)(entry = (Entry)iterator.next()).getValue();
         // Health is progress times max health, so progress 0.25 with a max health of 300 gives
         // 75.
         wither.setHealth((float)(progress * (double)wither.getMaxHealth()));
         PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(wither.getId(), wither.getDataWatcher(), true);
         ((CraftPlayer)entry.getKey()).getHandle().playerConnection.sendPacket(metadata);
      }

   }

   // Moves the location 60 blocks along the direction it faces
   private static Location offsetAhead(Location location) {
      // Location.add changes the passed location in place and returns it, so the argument itself
      // is moved.
      return location.add(location.getDirection().multiply(60));
   }

   @Override
   public final void start() {
      // Nothing moves while hidden. The next start after setEnabled(true) teleports each wither to
      // 60 blocks ahead of its player's current view.
      if(this.visible) {
         Iterator iterator = this.holograms.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry;
            EntityWither wither = (EntityWither)(entry = (Entry)iterator.next()).getValue();
            Location location = offsetAhead(((Player)entry.getKey()).getLocation());
            wither.setLocation(location.getX(), location.getY(), location.getZ(), 0.0F, 0.0F);
            PacketPlayOutEntityTeleport teleport = new PacketPlayOutEntityTeleport(wither);
            ((CraftPlayer)entry.getKey()).getHandle().playerConnection.sendPacket(teleport);
         }
      }

   }

   @Override
   public final boolean isRunning() {
      return this.visible;
   }

   @Override
   public final void setEnabled(boolean enabled) {
      // Re-spawning happens only on a change from hidden to visible, so setEnabled(true) while
      // already visible sends nothing; destroys are likewise sent only when currently visible.
      if(enabled) {
         if(!this.visible) {
            this.holograms.forEach((BiConsumer<Player, EntityWither>) (player, wither) -> {
               Location location = offsetAhead(player.getLocation());
               // Re-spawned withers take the current customName and a fresh position ahead of the
               // player, so a broadcast made while hidden still shows.
               wither.setCustomName(this.customName);
               wither.setInvisible(true);
               wither.setLocation(location.getX(), location.getY(), location.getZ(), 0.0F, 0.0F);
               PacketPlayOutSpawnEntityLiving spawn = new PacketPlayOutSpawnEntityLiving(wither);
               ((CraftPlayer)player).getHandle().playerConnection.sendPacket(spawn);
            });
         }
      } else if(this.visible) {
         // Withers are destroyed on the client but kept in the map, so they can be re-spawned.
         this.holograms.forEach((BiConsumer<Player, EntityWither>) (player, wither) -> {
            PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{wither.getId()});
            ((CraftPlayer)player).getHandle().playerConnection.sendPacket(destroy);
         });
      }

      // Set last, so the destroy packets above are sent while the flag still reads visible.
      this.visible = enabled;
   }

   @Override
   public final void stop() {
      // Each wither is destroyed on its player's client before the map is emptied, and the visible
      // flag is left as it was.
      this.holograms.forEach((BiConsumer<Player, EntityWither>) (player, wither) -> {
         PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{wither.getId()});
         ((CraftPlayer)player).getHandle().playerConnection.sendPacket(destroy);
      });
      this.holograms.clear();
   }
}
