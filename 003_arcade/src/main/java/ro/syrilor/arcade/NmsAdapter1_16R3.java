/*
 * Adapts the arcade's server operations to CraftBukkit 1.16 internals by casting Bukkit objects to
 * their Craft types and working on the NMS handles beneath them. Block edits go straight into the
 * chunk after a world notify. Fake players are built from a fresh GameProfile and dressed either
 * from an appearance or from a real player's skin. Scoreboard changes are sent as packets to one
 * player's connection only. join and leave add and remove a netty handler named ArcadeListener on
 * the player's channel, and the removal only finds the handler because both use that same name.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;

import java.util.Iterator;
import java.util.UUID;

import net.minecraft.server.v1_16_R3.ChatClickable;
import net.minecraft.server.v1_16_R3.ChatClickable.EnumClickAction;
import net.minecraft.server.v1_16_R3.Chunk;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.EnumItemSlot;
import net.minecraft.server.v1_16_R3.EnumItemSlot.Function;
import net.minecraft.server.v1_16_R3.IBlockData;
import net.minecraft.server.v1_16_R3.IChatMutableComponent;
import net.minecraft.server.v1_16_R3.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_16_R3.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_16_R3.ScoreboardServer.Action;
import net.minecraft.server.v1_16_R3.TileEntitySign;
import net.minecraft.server.v1_16_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.CraftChunk;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class NmsAdapter1_16R3 extends ServerBridge {
    /**
     * Both calls act on the same NMS handle, and the cast throws ClassCastException for any
     * LivingEntity that is not a CraftLivingEntity.
     */
    @Override
    public final void clearEntity(LivingEntity entity) {
        ((CraftLivingEntity) entity).getHandle().setArrowCount(0);
        ((CraftLivingEntity) entity).getHandle().removeAllEffects();
    }

    @Override
    public final void setBlockType(Block block, Material material) {
        CraftBlock craftBlock = (CraftBlock) block;
        Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();
        // The material's default block state is used, so properties such as facing come from that
        // default rather than from the block being replaced.
        IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData();
        // notify runs before setType so that craftBlock.getNMS() is read while the old block is
        // still in place and is passed in as the previous state.
        chunk.getWorld().notify(craftBlock.getPosition(), craftBlock.getNMS(), blockData, 0);
        chunk.setType(craftBlock.getPosition(), blockData, false);
    }

    @Override
    public final GameArena createSpawnPoint(World world, double x, double y, double z) {
        return new ArmorStandHologram(((CraftWorld) world).getHandle(), x, y, z);
    }

    /**
     * Every call makes a profile with a random UUID, so two NPCs with the same name still get
     * distinct profiles; the skin comes from the appearance's texture value and signature.
     */
    @Override
    public final GameArena createHologram(Location location, String name, NpcAppearance appearance) {
        WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        CraftServer server = (CraftServer) Bukkit.getServer();
        GameProfile profile;
        (profile = new GameProfile(UUID.randomUUID(), name)).getProperties().put("textures", new Property("textures", appearance.getTextureValue(), appearance.getTextureSignature()));
        FakePlayer fakePlayer = new FakePlayer(server.getServer(), world, profile);
        EnumItemSlot[] slots;
        int length = (slots = EnumItemSlot.values()).length;

        // Only slots whose function is ARMOR read from the appearance's armor array, each at index
        // 3 minus slot.b(). The main hand and off hand are added after the loop, so they come last
        // in the equipment list.
        for (int i = 0; i < length; ++i) {
            EnumItemSlot slot;
            if ((slot = slots[i]).a() == Function.ARMOR) {
                fakePlayer.getEquipment().add(new Pair(slot, CraftItemStack.asNMSCopy(appearance.getArmor()[3 - slot.b()])));
            }
        }

        fakePlayer.getEquipment().add(new Pair(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(appearance.getMainHand())));
        fakePlayer.getEquipment().add(new Pair(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(appearance.getOffHand())));
        // setSpawn only positions the fake player before it is returned; nothing in this method
        // shows it to anyone.
        fakePlayer.setSpawn(location);
        return fakePlayer;
    }

    @Override
    public final GameArena createPlayerMarker(Location location, Player player) {
        WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        CraftServer server = (CraftServer) Bukkit.getServer();
        // Only the name is taken from the player, and the random UUID keeps the marker's profile
        // apart from the player's own.
        GameProfile profile = new GameProfile(UUID.randomUUID(), player.getName());
        // The player's textures entries are copied one by one under the same key, so a player
        // without any leaves the new profile with no skin property.
        Iterator textures = ((CraftPlayer) player).getHandle().getProfile().getProperties().get("textures").iterator();

        // Copy the player's skin onto the new profile
        while (textures.hasNext()) {
            Property property = (Property) textures.next();
            profile.getProperties().put("textures", property);
        }

        FakePlayer fakePlayer;
        (fakePlayer = new FakePlayer(server.getServer(), world, profile)).setSpawn(location);
        return fakePlayer;
    }

    @Override
    public final void setBlockText(Block block, String command) {
        CraftBlock craftBlock = (CraftBlock) block;
        WorldServer world = craftBlock.getCraftWorld().getHandle();
        // The tile entity at the block is cast to a sign, so calling this on a block without a
        // sign tile entity fails, and only the first line gets the click action.
        TileEntitySign sign = (TileEntitySign) world.getTileEntity(craftBlock.getPosition());
        // mutableCopy keeps the line's text and style, and only the clickable part of its modifier
        // is swapped for a RUN_COMMAND action with command before the copy replaces lines[0].
        IChatMutableComponent line = sign.lines[0].mutableCopy();
        line.setChatModifier(line.getChatModifier().setChatClickable(new ChatClickable(EnumClickAction.RUN_COMMAND, command)));
        sign.lines[0] = line;
    }

    @Override
    public final void setTeamOptions(Player player, String name, String prefix, String suffix, OptionStatus status) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        CustomScoreboardTeam team = new CustomScoreboardTeam(handle.getScoreboard(), name, prefix, suffix, status);
        // The team packet goes only to this player's connection, built from a CustomScoreboardTeam
        // over the player's scoreboard with the given name and overrides.
        handle.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(team, 2));
    }

    @Override
    public final void updateScore(Player player, int mode, Objective objective, String entry, int score) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        // mode 0 removes the entry's score and any other value sends a change, so mode 1 and mode
        // 5 both send CHANGE with score for entry under the objective's name.
        Action action = mode == 0 ? Action.REMOVE : Action.CHANGE;
        handle.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(action, objective.getName(), entry, score));
    }

    private static Channel getChannel(Player player) {
        return ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
    }

    @Override
    public final void join(ArcadePlayer2 session) {
        Channel channel;
        (channel = getChannel(session.getPlayer())).eventLoop().execute(() -> {
            try {
                channel.pipeline().addBefore("packet_handler", "ArcadeListener", new ClickPacketHandler(session));
            } catch (Exception ignored) {
                // Pipeline changes may fail if the connection is closing
            }

        });
    }

    @Override
    public final void leave(ArcadePlayer2 session) {
        Channel channel;
        (channel = getChannel(session.getPlayer())).eventLoop().execute(() -> {
            try {
                channel.pipeline().remove("ArcadeListener");
            } catch (Exception ignored) {
                // The handler may not be registered
            }

        });
    }

    @Override
    public final boolean isInside(Block block, double x, double y, double z) {
        CraftBlock craftBlock = (CraftBlock) block;
        // A one-element array lets the lambda record a hit, since a captured local can't be
        // reassigned; any box containing the point leaves it true.
        boolean[] inside = new boolean[]{false};
        // A block with an empty shape, such as air, cannot contain the point, so the method
        // returns false before any box is tested.
        if (craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).isEmpty()) {
            return false;
        }

        // Test the point against every box of the block's shape
        craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).b((minX, minY, minZ, maxX, maxY, maxZ) -> {
            // The point is shifted to block-relative coordinates and each axis is tested
            // half-open, min inclusive and max exclusive. For a full cube at (10, 64, -3), the
            // point (10.5, 64.2, -2.5) becomes (0.5, 0.2, 0.5) and is inside, while x = 11.0 gives
            // 1.0, which is not below maxX 1.0.
            if (x - block.getX() >= minX && x - block.getX() < maxX && y - block.getY() >= minY && y - block.getY() < maxY && z - block.getZ() >= minZ && z - block.getZ() < maxZ) {
                inside[0] = true;
            }

        });
        return inside[0];
    }
}
