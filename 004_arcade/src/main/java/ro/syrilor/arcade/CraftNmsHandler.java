/*
 * Provides the server-internal side of the plugin by casting Bukkit objects to their CraftBukkit
 * classes and calling their handles directly. It covers block changes, holograms and NPCs returned
 * as PlayerRouter, clickable sign commands, per-player scoreboard packets, block-shape hit tests,
 * and a Netty pipeline hook per player. The only state is connectionField, which
 * getConnectionChannel fills on its first call and then reuses. injectListener and removeListener
 * both go through that lookup and change the pipeline on the channel's own event loop.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.chat.ChatClickable;
import net.minecraft.network.chat.ChatClickable.EnumClickAction;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore;
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam;
import net.minecraft.server.ScoreboardServer.Action;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.level.block.entity.TileEntitySign;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.storage.SavedFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_20_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R1.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class CraftNmsHandler extends NmsHandler {
    /**
     * Reflective handle on the connection's "h" field, looked up from the first player passed to
     * getConnectionChannel and reused for every later player.
     */
    private Field connectionField;

    /**
     * Both calls act on the same handle; a LivingEntity that is not a CraftLivingEntity makes the
     * cast throw ClassCastException.
     */
    @Override
    public final void clearArrows(LivingEntity entity) {
        ((CraftLivingEntity) entity).getHandle().setArrowCount(0, true);
        ((CraftLivingEntity) entity).getHandle().en();
    }

    @Override
    public final void setBlockMaterial(Block block, Material material) {
        // The cast needs a CraftBlock, so only blocks from this server implementation are
        // accepted.
        CraftBlock craft = (CraftBlock) block;
        // A null data string is passed, so the state is built from the material alone.
        IBlockData data = CraftBlockData.newData(material, null).getState();
        // getNMS is read here, before the chunk is written on the next line, so the world call
        // receives the block's previous state alongside the new one.
        craft.getCraftWorld().getHandle().a(craft.getPosition(), craft.getNMS(), data, 0);
        ((CraftChunk) block.getChunk()).getHandle(ChunkStatus.n).a(craft.getPosition(), data, false);
    }

    @Override
    public final PlayerRouter spawnDummyEntity(World world, double x, double y, double z) {
        return new ArmorStandHologram(((CraftWorld) world).getHandle(), x, y, z);
    }

    @Override
    public final PlayerRouter spawnSkinnedNpc(Location location, String name, SkinData skinData) {
        // Each call makes a profile with a random UUID, so two NPCs with the same name still get
        // distinct profiles.
        CraftWorld world = (CraftWorld) location.getWorld();
        CraftServer server = (CraftServer) Bukkit.getServer();
        GameProfile gameProfile = new GameProfile(UUID.randomUUID(), name);
        // The skin rides on the profile as a signed "textures" property built from the texture
        // value and its signature.
        gameProfile.getProperties().put("textures", new Property("textures", skinData.getTexture(), skinData.getSignature()));
        FakePlayer fakePlayer = new FakePlayer(server.getServer(), world.getHandle(), gameProfile);
        // For slots whose a() equals Function.b, the armor array is read in reverse of slot.b(): a
        // slot with b() of 0 takes armor[3] and one with 3 takes armor[0].
        for (EnumItemSlot slot : EnumItemSlot.values()) {
            if (slot.a() == EnumItemSlot.Function.b) {
                fakePlayer.getEquipment().add(new Pair<>(slot, CraftItemStack.asNMSCopy(skinData.getArmor()[3 - slot.b()])));
            }
        }
        // Main hand goes to EnumItemSlot.a and off hand to EnumItemSlot.b; all equipment is added
        // before spawn is called.
        fakePlayer.getEquipment().add(new Pair<>(EnumItemSlot.a, CraftItemStack.asNMSCopy(skinData.getMainHand())));
        fakePlayer.getEquipment().add(new Pair<>(EnumItemSlot.b, CraftItemStack.asNMSCopy(skinData.getOffHand())));
        fakePlayer.spawn(location);
        return fakePlayer;
    }

    @Override
    public final PlayerRouter spawnPlayerClone(Location location, Player player) {
        CraftWorld world = (CraftWorld) location.getWorld();
        CraftServer server = (CraftServer) Bukkit.getServer();
        // The clone keeps the player's name but gets a fresh random UUID, and only the "textures"
        // properties are copied from the object returned by the handle's fM().
        GameProfile gameProfile = new GameProfile(UUID.randomUUID(), player.getName());
        for (Property property : ((CraftPlayer) player).getHandle().fM().getProperties().get("textures")) {
            gameProfile.getProperties().put("textures", property);
        }
        // An empty file named "<new UUID>.json" is created under the path the server returns for
        // SavedFile.b if it is not already there; a failure to create it is ignored and spawning
        // continues.
        File file = new File(server.getServer().a(SavedFile.b).toFile(), gameProfile.getId() + ".json");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception ignored) {
            }
        }
        FakePlayer fakePlayer = new FakePlayer(server.getServer(), world.getHandle(), gameProfile);
        fakePlayer.spawn(location);
        return fakePlayer;
    }

    @Override
    public final void setSignCommand(Block block, String command) {
        CraftBlock craft = (CraftBlock) block;
        // The block entity at the position is cast to TileEntitySign, so a non-sign block throws
        // here; updateSigns only calls this for wall signs.
        TileEntitySign sign = (TileEntitySign) craft.getCraftWorld().getHandle().c_(craft.getPosition());
        IChatMutableComponent line = (IChatMutableComponent) sign.g().a(0, false);
        line.a(line.a().a(new ChatClickable(EnumClickAction.c, command)));
        sign.g().a(0, line);
    }

    @Override
    public final void sendTeamPacket(Player player, String name, String prefix, String suffix, OptionStatus nameTag) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        // The team exists only in the packet, which goes to this one player's connection
        // (handle.c).
        ScoreboardTeamCopy team = new ScoreboardTeamCopy(handle.gc(), name, prefix, suffix, nameTag);
        handle.c.a(PacketPlayOutScoreboardTeam.a(team, false));
    }

    @Override
    public final void sendScorePacket(Player player, int action, Objective objective, String score, int value) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        // Only 0 maps to Action.b; every other value, such as 1 or -1, maps to Action.a.
        Action enumAction = action == 0 ? Action.b : Action.a;
        handle.c.a(new PacketPlayOutScoreboardScore(enumAction, objective.getName(), score, value));
    }

    private Channel getConnectionChannel(Player player) {
        try {
            PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
            // the NetworkManager of the connection is only reachable by reflection
            if (connectionField == null) {
                // getDeclaredField searches only the runtime class of the first player's
                // connection, so a subclass that does not itself declare "h" fails here.
                connectionField = ((CraftPlayer) player).getHandle().c.getClass().getDeclaredField("h");
                connectionField.setAccessible(true);
            }
            NetworkManager manager = (NetworkManager) connectionField.get(connection);
            return manager.m;
        } catch (Throwable e) {
            // Any failure, checked or not, leaves through rethrow unchanged and unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public final void injectListener(ArcadePlayer arcadePlayer) {
        try {
            final Channel channel = this.getConnectionChannel(arcadePlayer.getPlayer());
            // The pipeline change is queued on the channel's event loop so it runs on the thread
            // that owns that pipeline.
            channel.eventLoop().execute(() -> {
                try {
                    // Placing "ArcadeListener" before "packet_handler" lets it see packets ahead
                    // of that handler; a second injection makes Netty reject the duplicate name,
                    // and that exception is swallowed, leaving one handler.
                    channel.pipeline().addBefore("packet_handler", "ArcadeListener", new ArcadePacketHandler(arcadePlayer));
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void removeListener(ArcadePlayer arcadePlayer) {
        try {
            // Removal is by the name injectListener used; if no handler has that name, Netty
            // throws and the exception is swallowed.
            final Channel channel = this.getConnectionChannel(arcadePlayer.getPlayer());
            channel.eventLoop().execute(() -> {
                try {
                    channel.pipeline().remove("ArcadeListener");
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean isInsideBlockShape(Block block, double x, double y, double z) {
        final CraftBlock craft = (CraftBlock) block;
        // A one-element array is used because the lambda cannot assign a local variable; once any
        // box matches, it stays true.
        final boolean[] result = new boolean[]{false};
        // When b() on the shape is true, false is returned without visiting any boxes.
        if (craft.getNMS().c(craft.getCraftWorld().getHandle(), craft.getPosition()).b()) return result[0];
        // Each box is visited with block-relative bounds, so the point is shifted by the block's
        // coordinates before the half-open test (min inclusive, max exclusive). Example: block x
        // 10, point x 10.5 gives 0.5, inside a 0..1 box; point x 11.0 gives 1.0, outside.
        craft.getNMS().c(craft.getCraftWorld().getHandle(), craft.getPosition()).b((minX, minY, minZ, maxX, maxY, maxZ) -> {
            if (x - block.getX() >= minX && x - block.getX() < maxX) {
                if (y - block.getY() >= minY && y - block.getY() < maxY) {
                    if (z - block.getZ() >= minZ && z - block.getZ() < maxZ) {
                        result[0] = true;
                    }
                }
            }
        });
        return result[0];
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates as is, and the declared
        // return type lets callers write throw rethrow(e) as a statement that ends the method.
        throw (T) thrown;
    }
}
