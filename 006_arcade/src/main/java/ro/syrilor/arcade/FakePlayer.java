/*
 * Models a player entity that is shown to single viewers through packets. setLobby copies a
 * location's position, yaw and pitch onto it. setReady with show true sends one viewer the
 * tab-list entry, spawn, head rotation, metadata, equipment and an animation, then ties removal of
 * the tab entry to a countdown registered on that viewer under the profile name. With show false
 * it runs that countdown's finish action early, if one is registered, and then destroys the entity
 * on the viewer's client.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EnumItemSlot;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.PacketPlayOutAnimation;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo.EnumPlayerInfoAction;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

public final class FakePlayer extends EntityPlayer implements Arena {
   public FakePlayer(MinecraftServer server, WorldServer world, GameProfile profile) {
      super(server, world, profile, new PlayerInteractManager(world));
      // Stores the byte -1 under the datawatcher key br. The metadata packet in setReady sends the
      // full datawatcher, so viewers receive this value.
      this.datawatcher.set(br, (byte)-1);
   }

   @Override
   public final void setLobby(Location location) {
      this.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
   }

   @Override
   public final void setReady(ArcadePlayer arcadePlayer, boolean show) {
      EntityPlayer handle;
      // Every packet goes to this one viewer's connection, and no other player is sent anything.
      PlayerConnection connection = (handle = ((CraftPlayer)arcadePlayer.getPlayer()).getHandle()).playerConnection;
      if(show) {
         connection.sendPacket(new PacketPlayOutPlayerInfo(EnumPlayerInfoAction.ADD_PLAYER, new EntityPlayer[]{this}));
         connection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
         // Yaw is scaled by 0.71 and truncated to a byte: yaw 90 gives 63.9, which is sent as 63,
         // and yaw 180 gives 127.
         connection.sendPacket(new PacketPlayOutEntityHeadRotation(this, (byte)((int)((double)this.yaw * 0.71D))));
         connection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
         EnumItemSlot[] slots;
         int length = (slots = EnumItemSlot.values()).length;

         // The loop covers every slot, including empty ones, so the viewer's copy matches all of
         // the entity's current equipment.
         for(int i = 0; i < length; ++i) {
            EnumItemSlot slot = slots[i];
            connection.sendPacket(new PacketPlayOutEntityEquipment(this.getId(), slot, this.getEquipment(slot)));
         }

         connection.sendPacket(new PacketPlayOutAnimation(this, 0));
         // The tab list entry is removed again when the countdown finishes
         Countdown countdown = new Countdown(this.getProfile().getName(), 30);
         countdown.setOnFinish(() -> {
            connection.sendPacket(new PacketPlayOutPlayerInfo(EnumPlayerInfoAction.REMOVE_PLAYER, new EntityPlayer[]{this}));
         });
         // The countdown is keyed by the profile name, which is how the hide branch finds it
         // again.
         arcadePlayer.addCountdown(countdown);
      } else {
         Countdown countdown;
         if((countdown = arcadePlayer.getCountdown(this.getProfile().getName())) != null) {
            // Running the finish action here sends the tab-list removal at once instead of waiting
            // for the countdown.
            countdown.getOnFinish().run();
         }

         connection.sendPacket(new PacketPlayOutEntityDestroy(new int[]{this.getId()}));
      }

   }
}
