/*
 * Adapts the arcade's server operations to CraftBukkit 1.17 internals in the same way as the 1.16
 * adapter: Bukkit objects are cast to Craft types, and their NMS handles are edited or used to
 * build packets. Block types and sign click commands are written into the world, and holograms and
 * NPCs come from HologramArmorStand and FakePlayer1_17R1. Team and score changes go as packets to
 * single players, with teamPacket choosing the packet factory from a mode. onPlayerJoin and
 * onPlayerLeave add and remove the ArcadeListener handler on the player's netty channel, each on
 * that channel's event loop.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;

import java.util.Iterator;
import java.util.UUID;

import net.minecraft.network.chat.ChatClickable;
import net.minecraft.network.chat.ChatClickable.EnumClickAction;
import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore;
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam;
import net.minecraft.server.ScoreboardServer.Action;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.EnumItemSlot.Function;
import net.minecraft.world.level.block.entity.TileEntitySign;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.ScoreboardTeam;
import net.minecraft.world.scores.ScoreboardTeamBase.EnumNameTagVisibility;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_17_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_17_R1.util.CraftMagicNumbers;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class NmsAdapter1_17R1 extends ServerBridge {
    /**
     * Sets the arrow count to 0 and removes all effects on the NMS handle; the entity must be a
     * CraftLivingEntity or the cast fails.
     */
    @Override
    public final void clearArrowsAndEffects(LivingEntity entity) {
        ((CraftLivingEntity)entity).getHandle().setArrowCount(0);
        ((CraftLivingEntity)entity).getHandle().removeAllEffects();
    }

    @Override
    public final void setBlockType(Block block, Material material) {
        CraftBlock craftBlock = (CraftBlock)block;
        Chunk chunk = ((CraftChunk)block.getChunk()).getHandle();
        IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData();
        // notify runs first so that craftBlock.getNMS() is read while the old block is still in
        // place and goes in as the previous state; setType then stores the material's default
        // block data.
        chunk.getWorld().notify(craftBlock.getPosition(), craftBlock.getNMS(), blockData, 0);
        chunk.setType(craftBlock.getPosition(), blockData, false);
    }

    @Override
    public final PlayerFeedback createHologramLine(World world, double x, double y, double z) {
        // y is passed on as given; HologramArmorStand places the stand 2 below it.
        return new HologramArmorStand(((CraftWorld)world).getHandle(), x, y, z);
    }

    @Override
    public final SpawnHandler createNpc(Location location, String name, ItemLoadout appearance) {
        WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
        CraftServer server = (CraftServer)Bukkit.getServer();
        // A random UUID on each call keeps NPCs with the same name apart; the skin comes from the
        // loadout's texture and signature.
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        profile.getProperties().put("textures", new Property("textures", appearance.getSkinTexture(), appearance.getSkinSignature()));
        FakePlayer1_17R1 fakePlayer = new FakePlayer1_17R1(server.getServer(), world, profile);
        EnumItemSlot[] slots;
        int length = (slots = EnumItemSlot.values()).length;

        // Slots whose function is Function.b take their item from the loadout's armor array at 3
        // minus slot.b(). EnumItemSlot.a and EnumItemSlot.b are added after the loop with the main
        // hand and off hand items, so the list always holds at least those two and the equipment
        // packet is always sent.
        for(int i = 0; i < length; ++i) {
            EnumItemSlot slot;
            if ((slot = slots[i]).a() == Function.b) {
                fakePlayer.getEquipment().add(new Pair(slot, CraftItemStack.asNMSCopy(appearance.getArmor()[3 - slot.b()])));
            }
        }

        fakePlayer.getEquipment().add(new Pair(EnumItemSlot.a, CraftItemStack.asNMSCopy(appearance.getMainHand())));
        fakePlayer.getEquipment().add(new Pair(EnumItemSlot.b, CraftItemStack.asNMSCopy(appearance.getOffhand())));
        // The position is set here, but no viewer sees the NPC until setVisibleTo is called for
        // them.
        fakePlayer.setSpawn(location);
        return fakePlayer;
    }

    @Override
    public final SpawnHandler createPlayerNpc(Location location, Player player) {
        WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
        CraftServer server = (CraftServer)Bukkit.getServer();
        GameProfile profile = new GameProfile(UUID.randomUUID(), player.getName());
        // Only the player's textures entries are copied, each under the same key, so a player
        // without any gives an NPC profile with no skin property.
        Iterator textures = ((CraftPlayer)player).getHandle().getProfile().getProperties().get("textures").iterator();

        // Copy the player's skin onto the new profile
        while(textures.hasNext()) {
            Property property = (Property)textures.next();
            profile.getProperties().put("textures", property);
        }

        FakePlayer1_17R1 fakePlayer;
        (fakePlayer = new FakePlayer1_17R1(server.getServer(), world, profile)).setSpawn(location);
        return fakePlayer;
    }

    @Override
    public final void setSignCommand(Block block, String command) {
        CraftBlock craftBlock = (CraftBlock)block;
        WorldServer world = craftBlock.getCraftWorld().getHandle();
        // The cast assumes the block holds a sign tile entity. The click action goes on a mutable
        // copy of the first line, which keeps its text and style, and the copy then replaces
        // sign.d[0].
        TileEntitySign sign = (TileEntitySign)world.getTileEntity(craftBlock.getPosition());
        IChatMutableComponent line = sign.d[0].mutableCopy();
        line.setChatModifier(line.getChatModifier().setChatClickable(new ChatClickable(EnumClickAction.c, command)));
        sign.d[0] = line;
    }

    @Override
    public final void setTeamOption(Player player, String name, String prefix, String suffix, OptionStatus status) {
        EntityPlayer handle = ((CraftPlayer)player).getHandle();
        FakeScoreboardTeam1_17R1 team = new FakeScoreboardTeam1_17R1(handle.getScoreboard(), name, prefix, suffix, status);
        // Same packet as teamPacket(team, 2), because a(team, false) is what teamPacket picks for
        // any mode other than 0 and 1.
        handle.b.sendPacket(PacketPlayOutScoreboardTeam.a(team, false));
    }

    @Override
    public final void setTeamOptionWithTime(Player player, String name, String prefix, String suffix, OptionStatus status, int time) {
        EntityPlayer handle = ((CraftPlayer)player).getHandle();
        FakeScoreboardTeam1_17R1 team = new FakeScoreboardTeam1_17R1(handle.getScoreboard(), name, prefix, suffix, status);
        // time is used as the packet mode, so time 0 calls a(team, true), time 1 calls the
        // single-argument a(team), and time 5 calls a(team, false).
        handle.b.sendPacket(teamPacket(team, time));
    }

    @Override
    public final void setTeamOptionFor(Player player, Team toDisplay, String prefix, String suffix, OptionStatus status, int time) {
        // Nothing is sent unless the player is viewing the scoreboard the team belongs to.
        if (player.getScoreboard() == toDisplay.getScoreboard()) {
            // A detached copy of the team carries the values; a null prefix or suffix falls back
            // to the team's own value.
            ScoreboardTeam team = new ScoreboardTeam(new Scoreboard(), toDisplay.getName());
            team.setPrefix(new ChatComponentText(prefix == null ? toDisplay.getPrefix() : prefix));
            team.setSuffix(new ChatComponentText(suffix == null ? toDisplay.getSuffix() : suffix));
            // status must not be null here, and its ordinal indexes
            // EnumNameTagVisibility.values(), so both enums must keep their constants in matching
            // order.
            team.setNameTagVisibility(EnumNameTagVisibility.values()[status.ordinal()]);
            // Unlike setTeamOption, this path always sets the friendly-invisibles flag to true
            // instead of copying it from the team.
            team.setCanSeeFriendlyInvisibles(true);
            ((CraftPlayer)player).getHandle().b.sendPacket(teamPacket(team, time));
        }
    }

    /**
     * The 1.17 packet is built by factory per mode: 0 creates the team, 1 removes it and any
     * other mode updates it.
     */
    private static PacketPlayOutScoreboardTeam teamPacket(ScoreboardTeam team, int mode) {
        return mode == 1 ? PacketPlayOutScoreboardTeam.a(team) : PacketPlayOutScoreboardTeam.a(team, mode == 0);
    }

    @Override
    public final void setScore(Player player, int mode, Objective objective, String entry, int score) {
        EntityPlayer handle = ((CraftPlayer)player).getHandle();
        // mode 0 selects Action.b and every other mode selects Action.a; the objective's name,
        // entry and score are passed unchanged.
        Action action = mode == 0 ? Action.b : Action.a;
        handle.b.sendPacket(new PacketPlayOutScoreboardScore(action, objective.getName(), entry, score));
    }

    private static Channel getChannel(Player player) {
        // The channel behind the player's connection; both join and leave go through it.
        return ((CraftPlayer)player).getHandle().b.a.k;
    }

    @Override
    public final void onPlayerJoin(GamePlayer2 session) {
        Channel channel;
        (channel = getChannel(session.getPlayer())).eventLoop().execute(() -> {
            try {
                // Placed before packet_handler so that packets reach the listener first. The name
                // must match the one onPlayerLeave removes.
                channel.pipeline().addBefore("packet_handler", "ArcadeListener", new UseEntityHandler1_17(session));
            } catch (Exception ignored) {
                // Pipeline changes may fail if the connection is closing
            }

        });
    }

    @Override
    public final void onPlayerLeave(GamePlayer2 session) {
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
    public final boolean isInsideCollisionShape(Block block, double x, double y, double z) {
        CraftBlock craftBlock = (CraftBlock)block;
        // A one-element array holds the result because a lambda can't assign a captured local; any
        // box that contains the point sets it.
        boolean[] inside = new boolean[]{false};
        // An empty shape contains no point, so the method answers false before any box is tested.
        if (craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).isEmpty()) {
            return false;
        } else {
            // Test the point against every box of the block's shape
            craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).b((minX, minY, minZ, maxX, maxY, maxZ) -> {
                // Each axis is tested half-open on block-relative coordinates. For a full cube at
                // (0, 70, 0), the point (0.25, 71.0, 0.5) gives a relative y of 1.0, which is not
                // below maxY 1.0, so the point is outside.
                if (x - block.getX() >= minX && x - block.getX() < maxX) {
                    if (y - block.getY() >= minY && y - block.getY() < maxY) {
                        if (z - block.getZ() >= minZ && z - block.getZ() < maxZ) {
                            inside[0] = true;
                            // This return leaves only the lambda call for the current box; the
                            // remaining boxes are still visited but cannot clear the flag.
                            return;
                        }

                    }
                }
            });
            return inside[0];
        }
    }
}
