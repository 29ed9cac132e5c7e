/*
 * Carries out the Arena2 operations directly against the server's internal classes. It builds
 * hologram and fake-player entities and registers the custom armor stand class. It sends titles,
 * action bars, scoreboard team and score packets straight to one player's connection. It also
 * installs and removes the per-player click handler in the network pipeline. Private registry and
 * packet fields are written through FieldAccessor objects; all but the firework one are static and
 * made once when the class loads. Clicks are only reported between joinPlayer and leavePlayer,
 * which find the handler by the same name.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.AttributeInstance;
import net.minecraft.server.v1_8_R3.AttributeModifier;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChatClickable;
import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.EntityFireworks;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EntityTypes;
import net.minecraft.server.v1_8_R3.GenericAttributes;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.TileEntitySign;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftFirework;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

public final class NmsBridge2 implements Arena2 {

    public NmsBridge2() {
        // Any failure during registration is swallowed, so the bridge is still built but the armor
        // stand class may be left unregistered.
        try {
            this.scheduleTask(ArmorStandHologram.class, "ArmorStand", 30);
        } catch (final Exception ignored) {
        }
    }

    /**
     * Writes 0 into data-watcher slot 9 and clears every potion effect; the entity is neither
     * removed nor given damage here.
     */
    @Override
    public final void killEntity(final LivingEntity livingEntity) {
        ((CraftLivingEntity) livingEntity).getHandle().getDataWatcher().watch(9, (byte) 0);
        ((CraftLivingEntity) livingEntity).getHandle().removeAllEffects();
    }

    @Override
    public final Arena2 createArena(final org.bukkit.World world, final double x, final double y, final double z) {
        // Only constructs the hologram; it is not added to the world, and a player sees it only
        // after setSpectator(player, true).
        return new ArmorStandHologram(((CraftWorld) world).getHandle(), x, y, z);
    }

    /**
     * Both accessors read static maps on EntityTypes, which is why get(null) needs no instance.
     */
    private static FieldAccessor fieldAccessor = new FieldAccessor(EntityTypes.class, "d");

    private static FieldAccessor fieldAccessor2 = new FieldAccessor(EntityTypes.class, "f");

    /**
     * Puts the class into the map in field d with the name and into the map in field f with the
     * key; calling again for the same class overwrites both entries.
     */
    @Override
    public final void scheduleTask(final Class clazz, final String name, final int key) {
        ((Map) fieldAccessor.get(null)).put(clazz, name);
        ((Map) fieldAccessor2.get(null)).put(clazz, key);
    }

    @Override
    public final Arena2 createArena(final Location location, final String name, final Kit kit) {
        final CraftWorld craftWorld = ((CraftWorld) location.getWorld());
        final CraftServer craftServer = ((CraftServer) Bukkit.getServer());
        // A fresh random UUID per call keeps two figures with the same name distinct profiles.
        final GameProfile gameProfile = new GameProfile(UUID.randomUUID(), name);
        // The texture property takes the kit name as its value and the kit description as its
        // signature, in Property's name, value, signature order.
        gameProfile.getProperties().put("textures", new Property("textures", kit.getName(), kit.getDescription()));
        final FakePlayer2 miniaturePlayer = new FakePlayer2(craftServer.getServer(), craftWorld.getHandle(), gameProfile);

        // Armor entries 0 to 3 go to equipment slots 1 to 4, so kit.getArmor() needs at least four
        // elements or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            miniaturePlayer.setEquipment(i + 1, CraftItemStack.asNMSCopy(kit.getArmor()[i]));
        }

        miniaturePlayer.setEquipment(0, CraftItemStack.asNMSCopy(kit.getHand()));
        miniaturePlayer.setLobby(location);
        return miniaturePlayer;
    }

    @Override
    public final void setBlockLabel(final Block block, final String command) {
        final CraftWorld craftWorld = ((CraftWorld) block.getWorld());
        // Whatever tile entity sits at the block is cast to a sign, so a non-sign block throws
        // ClassCastException and an empty position fails with NullPointerException at lines[0].
        final TileEntitySign tileEntitySign = ((TileEntitySign) craftWorld.getHandle().getTileEntity(
                new BlockPosition(block.getX(), block.getY(), block.getZ())));
        // Only the first line gets the action, which runs the given command when that sign text is
        // clicked.
        tileEntitySign.lines[0].getChatModifier().setChatClickable(
                new ChatClickable(ChatClickable.EnumClickAction.RUN_COMMAND, command));
    }

    @Override
    public final void setTeam(final Player player, final String teamName, final String prefix, final String suffix,
                              final NameTagVisibility nameTagVisibility, final int mode) {
        final EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
        final FixedScoreboardTeam fixedScoreboardTeam = new FixedScoreboardTeam(entityPlayer.getScoreboard(),
                teamName, prefix, suffix, nameTagVisibility);
        // The mode is passed through unchanged, whereas the overload below always sends mode 2.
        entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(fixedScoreboardTeam, mode));
    }

    @Override
    public final void setTeam(final Player player, final String teamName, final String prefix, final String suffix,
                              final NameTagVisibility alpha) {
        final EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
        final FixedScoreboardTeam fixedScoreboardTeam = new FixedScoreboardTeam(entityPlayer.getScoreboard(),
                teamName, prefix, suffix, alpha);
        entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(fixedScoreboardTeam, 2));
    }

    /**
     * Accessors for the score packet's private fields a to d, filled by updateScore when it builds
     * a packet by hand.
     */
    private static FieldAccessor scoreboardEntry;
    private static FieldAccessor scoreboardDisplayName;
    private static FieldAccessor scoreboardValue;
    private static FieldAccessor scoreboardAction;

    static {
        scoreboardEntry = new FieldAccessor(PacketPlayOutScoreboardScore.class, "a");
        scoreboardDisplayName = new FieldAccessor(PacketPlayOutScoreboardScore.class, "b");
        scoreboardValue = new FieldAccessor(PacketPlayOutScoreboardScore.class, "c");
        scoreboardAction = new FieldAccessor(PacketPlayOutScoreboardScore.class, "d");
    }

    @Override
    public final void updateScore(final Player player, final int action, final Objective objective, final Score score) {
        final EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();

        // Action 0 uses the constructor that takes only the entry name; any other value builds a
        // CHANGE packet carrying entry, objective name and score.
        if (action == 0) {
            entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(score.getEntry()));
            return;
        }

        final PacketPlayOutScoreboardScore playOutScoreboardScore = new PacketPlayOutScoreboardScore();

        // If any of the four writes throws, the trace is printed and nothing is sent, because
        // sendPacket comes after all of them.
        try {
            scoreboardEntry.set(playOutScoreboardScore, score.getEntry());
            scoreboardDisplayName.set(playOutScoreboardScore, objective.getName());
            scoreboardValue.set(playOutScoreboardScore, score.getScore());
            scoreboardAction.set(playOutScoreboardScore, PacketPlayOutScoreboardScore.EnumScoreboardAction.CHANGE);
            entityPlayer.playerConnection.sendPacket(playOutScoreboardScore);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void joinPlayer(final ArcadePlayer2 arcadePlayer) {
        final ChannelPipeline channelPipeline = ((CraftPlayer) arcadePlayer.getPlayer()).getHandle().playerConnection
                .networkManager.channel.pipeline();
        // Placing it before packet_handler lets ClickInterceptHandler read each inbound packet
        // before the server does; Netty rejects a second handler with the same name, so calling
        // this twice for one player throws.
        channelPipeline.addBefore("packet_handler", "SnifferArcade", new ClickInterceptHandler(arcadePlayer));
    }

    @Override
    public final void leavePlayer(final ArcadePlayer2 arcadePlayer) {
        final ChannelPipeline channelPipeline = ((CraftPlayer) arcadePlayer.getPlayer()).getHandle().playerConnection
                .networkManager.channel.pipeline();
        // Looked up by the name joinPlayer used; when it is absent nothing is scheduled.
        final ChannelHandler channelHandler = channelPipeline.get("SnifferArcade");

        if (channelHandler != null) {
            // Removal runs on the channel's own event loop, and any exception it raises is
            // ignored.
            channelPipeline.channel().eventLoop().execute(() -> {
                try {
                    channelPipeline.remove(channelHandler);
                } catch (final Exception ignored) {
                }
            });
        }
    }

    /**
     * Wraps the text in a JSON component and sends it with position byte 2; for example a"b is
     * sent as {"text": "a\"b"}, and a null message is sent as the text null.
     */
    @Override
    public final void sendActionBar(final Player player, final String message) {
        // escape the message so it stays inside the JSON string literal
        final String escaped = String.valueOf(message).replace("\\", "\\\\").replace("\"", "\\\"");
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(
                IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escaped + "\"}"), (byte) 2));
    }

    @Override
    public final void sendTitle(final Player player, final String title, final String subtitle,
                                final int fadeInDuration, final int duration, final int fadeOutDuration) {
        final PlayerConnection playerConnection = ((CraftPlayer) player).getHandle().playerConnection;
        // The timing packet is sent on every call, before any text, while a null title or subtitle
        // simply sends no packet for that part.
        playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TIMES, null,
                fadeInDuration, duration, fadeOutDuration));

        if (title != null) {
            playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE,
                    new ChatComponentText(title)));
        }

        if (subtitle != null) {
            playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
                    new ChatComponentText(subtitle)));
        }
    }

    @Override
    public final boolean hasBlock(final Block block) {
        // True for any block that is not air.
        return block.isEmpty() == false;
    }

    @Override
    public final boolean handleInteract(final PlayerInteractEvent event) {
        // Returns true for every event without looking at it.
        return true;
    }

    @Override
    public final org.bukkit.inventory.ItemStack getKit(final Player player) {
        return player.getItemInHand();
    }

    @Override
    public final Arena2 getArena(final String displayName) {
        // Builds a new WitherHologram on each call; nothing is cached.
        return new WitherHologram(displayName);
    }

    @Override
    public final void removeEntity(final LivingEntity livingEntity) {
        ((CraftLivingEntity) livingEntity).getHandle().b(true);
    }

    @Override
    public final void addEntity(final LivingEntity livingEntity) {
        final AttributeInstance attributeInstance = ((CraftLivingEntity) livingEntity).getHandle().
                getAttributeInstance(GenericAttributes.MOVEMENT_SPEED);
        // The modifier's id is the entity's own UUID, so every call builds an identical modifier
        // with amount 0.6 and operation 1, passed to b and then to a.
        final AttributeModifier attributeModifier = new AttributeModifier(livingEntity.
                getUniqueId(), "SpeedIncreaser", 0.6D,
                1);
        attributeInstance.b(attributeModifier);
        attributeInstance.a(attributeModifier);
    }

    /**
     * Unlike the static accessors above, this one is created for each bridge instance.
     */
    private FieldAccessor fieldAccessor3 = new FieldAccessor(EntityFireworks.class, "ticksFlown");

    @Override
    public final void spawnFirework(final Firework firework) {
        final EntityFireworks entityFireworks = ((CraftFirework) firework).getHandle();

        try {
            // Sets ticksFlown two short of expectedLifespan, so a lifespan of 30 becomes 28 and
            // the firework reaches the end of its flight almost at once; a failed write is only
            // printed.
            this.fieldAccessor3.set(entityFireworks, entityFireworks.expectedLifespan - 2);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
