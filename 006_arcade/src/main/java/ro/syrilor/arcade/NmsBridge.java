/*
 * Implements the Arena operations by reaching into server internals. It casts Bukkit objects to
 * their Craft handles, sends raw packets to single players, and sets private packet and registry
 * fields through FieldAccessor. Construction runs scheduleTask for ArmorStandEntity with id 30.
 * joinPlayer installs a ClickPacketHandler on a player's channel and leavePlayer takes it off, so
 * click routing to an ArcadePlayer lasts between those two calls. The remaining methods are
 * one-shot operations on a single player, entity, block or firework.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

import java.util.UUID;

import net.minecraft.server.v1_12_R1.AttributeInstance;
import net.minecraft.server.v1_12_R1.AttributeModifier;
import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.ChatClickable;
import net.minecraft.server.v1_12_R1.ChatClickable.EnumClickAction;
import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.ChatMessageType;
import net.minecraft.server.v1_12_R1.EntityFireworks;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntityTypes;
import net.minecraft.server.v1_12_R1.EnumItemSlot;
import net.minecraft.server.v1_12_R1.EnumItemSlot.Function;
import net.minecraft.server.v1_12_R1.GenericAttributes;
import net.minecraft.server.v1_12_R1.IChatBaseComponent.ChatSerializer;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardScore.EnumScoreboardAction;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle.EnumTitleAction;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import net.minecraft.server.v1_12_R1.RegistryID;
import net.minecraft.server.v1_12_R1.RegistryMaterials;
import net.minecraft.server.v1_12_R1.TileEntitySign;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftFirework;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

public final class NmsBridge implements Arena {
   public NmsBridge() {
      try {
         // The exception is swallowed, so construction completes even if the registry edit fails.
         this.scheduleTask(ArmorStandEntity.class, "ArmorStand", 30);
      } catch (Exception e) {
      }
   }

   /**
    * Clears only the entity's stuck-arrow count and active potion effects; the entity is not
    * killed or removed here.
    */
   @Override
   public final void killEntity(LivingEntity entity) {
      ((CraftLivingEntity)entity).getHandle().setArrowCount(0);
      ((CraftLivingEntity)entity).getHandle().removeAllEffects();
   }

   @Override
   public final Arena createArena(World world, double x, double y, double z) {
      return new ArmorStandEntity(((CraftWorld)world).getHandle(), x, y, z);
   }

   @Override
   public final Arena createArena(Location location, String name, Kit kit) {
      CraftWorld world = (CraftWorld)location.getWorld();
      CraftServer server = (CraftServer)Bukkit.getServer();
      GameProfile profile;
      (profile = new GameProfile(UUID.randomUUID(), name)).getProperties().put("textures", new Property("textures", kit.getName(), kit.getDescription()));
      FakePlayer fakePlayer = new FakePlayer(server.getServer(), world.getHandle(), profile);
      EnumItemSlot[] slots;
      int length = (slots = EnumItemSlot.values()).length;

      for(int i = 0; i < length; ++i) {
         EnumItemSlot slot;
         // Armor slots read the kit's armor array backwards from b(): a slot whose b() is 0 reads
         // element 3, and one whose b() is 3 reads element 0.
         if((slot = slots[i]).a() == Function.ARMOR) {
            fakePlayer.setSlot(slot, CraftItemStack.asNMSCopy(kit.getArmor()[3 - slot.b()]));
         }
      }

      fakePlayer.setSlot(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(kit.getHand()));
      fakePlayer.setSlot(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(kit.getOffHand()));
      fakePlayer.setLobby(location);
      return fakePlayer;
   }

   @Override
   public final void addEntity(LivingEntity entity) {
      AttributeInstance attribute = ((CraftLivingEntity)entity).getHandle().getAttributeInstance(GenericAttributes.MOVEMENT_SPEED);
      // The modifier id is the entity's own UUID, so every call for one entity builds a modifier
      // with the same id, amount 0.6 and operation 1. It is passed to b before a.
      AttributeModifier modifier = new AttributeModifier(entity.getUniqueId(), "SpeedIncreaser", 0.6D, 1);
      attribute.b(modifier);
      attribute.a(modifier);
   }

   @Override
   public final void setBlockLabel(Block block, String command) {
      TileEntitySign sign = (TileEntitySign)((CraftWorld)block.getWorld()).getHandle().getTileEntity(new BlockPosition(block.getX(), block.getY(), block.getZ()));
      sign.lines[0].getChatModifier().setChatClickable(new ChatClickable(EnumClickAction.RUN_COMMAND, command));
   }

   @Override
   public final void setTeam(Player player, String team, String prefix, String suffix, NameTagVisibility visibility, int mode) {
      EntityPlayer handle = ((CraftPlayer)player).getHandle();
      // The player's scoreboard must already hold a team with this name, because
      // CustomScoreboardTeam copies the friendly-invisibles flag and any missing values from it.
      CustomScoreboardTeam scoreboardTeam = new CustomScoreboardTeam(handle.getScoreboard(), team, prefix, suffix, visibility);
      handle.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(scoreboardTeam, mode));
   }

   /**
    * Behaves the same as the six-argument overload, with the mode fixed at 2.
    */
   @Override
   public final void setTeam(Player player, String team, String prefix, String suffix, NameTagVisibility visibility) {
      EntityPlayer handle = ((CraftPlayer)player).getHandle();
      CustomScoreboardTeam scoreboardTeam = new CustomScoreboardTeam(handle.getScoreboard(), team, prefix, suffix, visibility);
      handle.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(scoreboardTeam, 2));
   }

   /**
    * These private fields of the score packet are filled reflectively by updateScore for any
    * non-zero action.
    */
   private static FieldAccessor entityNameField = new FieldAccessor(PacketPlayOutScoreboardScore.class, "a");
   private static FieldAccessor objectiveNameField = new FieldAccessor(PacketPlayOutScoreboardScore.class, "b");
   private static FieldAccessor scoreValueField = new FieldAccessor(PacketPlayOutScoreboardScore.class, "c");
   private static FieldAccessor actionField = new FieldAccessor(PacketPlayOutScoreboardScore.class, "d");

   @Override
   public final void updateScore(Player player, int action, Objective objective, Score score) {
      EntityPlayer handle = ((CraftPlayer)player).getHandle();
      // Action 0 sends the packet built from the entry name alone. Every other action value sends
      // CHANGE with the objective name and the current score, so the exact non-zero value makes no
      // difference.
      if(action == 0) {
         handle.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(score.getEntry()));
      } else {
         PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();

         try {
            entityNameField.set(packet, score.getEntry());
            objectiveNameField.set(packet, objective.getName());
            scoreValueField.set(packet, Integer.valueOf(score.getScore()));
            actionField.set(packet, EnumScoreboardAction.CHANGE);
            handle.playerConnection.sendPacket(packet);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public final void joinPlayer(ArcadePlayer arcadePlayer) {
      // The handler goes just before packet_handler, so inbound packets reach it first. Netty
      // rejects a second handler named SnifferArcade on the same pipeline, so joining twice
      // without leavePlayer throws.
      ChannelPipeline pipeline;
      (pipeline = ((CraftPlayer)arcadePlayer.getPlayer()).getHandle().playerConnection.networkManager.channel.pipeline()).addBefore("packet_handler", "SnifferArcade", new ClickPacketHandler(arcadePlayer));
   }

   @Override
   public final void leavePlayer(ArcadePlayer arcadePlayer) {
      ChannelPipeline pipeline = ((CraftPlayer)arcadePlayer.getPlayer()).getHandle().playerConnection.networkManager.channel.pipeline();
      ChannelHandler handler;
      // Removal runs on the channel's event loop, and any exception there, such as the handler
      // already being gone, is ignored.
      if((handler = pipeline.get("SnifferArcade")) != null) {
         pipeline.channel().eventLoop().execute(() -> {
            try {
               pipeline.remove(handler);
            } catch (Exception e) {
               ;
            }

         });
      }

   }

   @Override
   public final void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      PlayerConnection connection = ((CraftPlayer)player).getHandle().playerConnection;
      // The timing packet is sent on every call, ahead of the texts, while a null title or
      // subtitle is simply skipped.
      connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.TIMES, null, fadeIn, stay, fadeOut));
      if(title != null) {
         connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.TITLE, new ChatComponentText(title)));
      }

      if(subtitle != null) {
         connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.SUBTITLE, new ChatComponentText(subtitle)));
      }

   }

   @Override
   public final boolean hasBlock(Block block) {
      // Bukkit's isEmpty is true for air, so any other block returns true.
      if(block.isEmpty()) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Backslashes are doubled before quotes are escaped, because the other order would double the
    * backslashes added for the quotes. For example, say "hi" becomes say \"hi\", and a\b becomes
    * a\\b. A null message becomes the text null through String.valueOf. The result goes out as a
    * GAME_INFO message.
    */
   @Override
   public final void setTeamColor(Player player, String message) {
      // Escape the text so it stays a valid JSON string
      String text = String.valueOf(message).replace("\\", "\\\\").replace("\"", "\\\"");
      ((CraftPlayer)player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(ChatSerializer.a("{\"text\": \"" + text + "\"}"), ChatMessageType.GAME_INFO));
   }

   /**
    * Only marks the entity silent; it stays in the world.
    */
   @Override
   public final void removeEntity(LivingEntity entity) {
      ((CraftLivingEntity)entity).getHandle().setSilent(true);
   }

   private static FieldAccessor entityTypesRegistryField = new FieldAccessor(RegistryMaterials.class, "a");
   private static FieldAccessor registryIdMapField = new FieldAccessor(RegistryID.class, "d");

   // Maps the class to the given entity id while keeping the id's original lookup entry
   @Override
   public final void scheduleTask(Class entityClass, String name, int id) {
      RegistryID registry = (RegistryID)entityTypesRegistryField.get(EntityTypes.b);
      Object[] byId;
      // The entry at index id is read before a is called and written back afterwards, so that slot
      // ends up with its earlier value. An id outside the array throws
      // ArrayIndexOutOfBoundsException.
      Object original = (byId = (Object[])((Object[])registryIdMapField.get(registry)))[id];
      registry.a(entityClass, id);
      byId[id] = original;
   }

   @Override
   public final ItemStack getKit(Player player) {
      // Always returns the main-hand item, never the off-hand one.
      return player.getInventory().getItemInMainHand();
   }

   private FieldAccessor fireworkTicksField = new FieldAccessor(EntityFireworks.class, "ticksFlown");

   @Override
   public final void spawnFirework(Firework firework) {
      EntityFireworks handle = ((CraftFirework)firework).getHandle();

      try {
         // ticksFlown is set two below expectedLifespan, so a lifespan of 30 gives 28.
         this.fireworkTicksField.set(handle, Integer.valueOf(handle.expectedLifespan - 2));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public final Arena getArena(String title) {
      // Each call builds a new BossBarWrapper, and nothing is cached.
      return new BossBarWrapper(title);
   }

   @Override
   public final boolean handleInteract(PlayerInteractEvent event) {
      // Only main-hand events pass, so off-hand events and events with a null hand return false.
      return event.getHand() == EquipmentSlot.HAND;
   }
}
