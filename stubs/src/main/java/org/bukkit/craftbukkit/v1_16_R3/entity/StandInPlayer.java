// Stand-in for a CraftBukkit 1.16 R3 player (no registry serves it): what the player is sent goes to standard output,
// prefixed with its name; its connection is an in-memory Netty channel; the methods after the Bukkit ones are what the
// player does (chat, commands, moves, clicks), each turned into the events a server fires.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.EntityTippedArrow;
import net.minecraft.server.v1_16_R3.EnumHand;
import net.minecraft.server.v1_16_R3.NetworkManager;
import net.minecraft.server.v1_16_R3.Packet;
import net.minecraft.server.v1_16_R3.PacketPlayInUseEntity;
import net.minecraft.server.v1_16_R3.PlayerConnection;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer extends CraftPlayer {
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final StandInInventory enderChest = new StandInInventory(this, 27, "Ender Chest");
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private final Deque<Packet<?>> sentPackets = new ArrayDeque<>();
    private final Deque<String> heardSounds = new ArrayDeque<>();
    private final Set<String> permissions = new HashSet<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final List<byte[]> pluginMessages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op, sneaking, flying, allowFlight;
    private float flySpeed = 0.1F, walkSpeed = 0.2F, exp;
    private int level, foodLevel = 20, teleports;
    private Location compassTarget;
    private Entity spectatorTarget;
    private Scoreboard scoreboard;
    private Inventory openInventory;

    public StandInPlayer(CraftServer server, EntityPlayer entity) {
        super(server, entity);
        channel.pipeline().addLast("packet_handler", new PacketHandler());
        new PlayerConnection(entity.server, new NetworkManager(channel), entity);
        scoreboard = ((StandInServer) server).getScoreboardManager().getMainScoreboard();
    }

    private StandInServer standIn() { return (StandInServer) server; }

    /** Prints what this player is shown, prefixed with its name. */
    private void show(String text) {
        for (String line : ChatColor.stripColor(text).split("\n")) System.out.println("[" + getName() + "] " + line);
    }

    // --- the Bukkit player ---

    public EntityType getType() { return EntityType.PLAYER; }
    public String getName() { return getHandle().getProfile().getName(); }
    public String getDisplayName() { return getName(); }
    public boolean isOnline() { return standIn().getPlayer(getUniqueId()) == this; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Op here grants every name, and a non-op holds only added names; Bukkit also applies each
     * registered permission's default, so an op lacks default-false ones and a non-op holds
     * default-true ones.
     */
    public boolean hasPermission(String name) { return op || permissions.contains(name); }
    public void addPermission(String name) { permissions.add(name); }

    public void sendMessage(String message) {
        if (message != null) show(message);
    }

    public void sendMessage(String[] messages) {
        for (String message : messages) sendMessage(message);
    }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            public void sendMessage(BaseComponent... components) { show(BaseComponent.toLegacyText(components)); }

            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String text = BaseComponent.toLegacyText(components);
                show(position == ChatMessageType.ACTION_BAR ? "(action bar) " + text : text);
            }
        };
    }

    public void kickPlayer(String message) {
        show("(kicked) " + message);
        standIn().quit(this);
    }

    /**
     * The fade and stay times are ignored; CraftBukkit sends them to the client with the title.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("(title) " + (title == null ? "" : title) + (subtitle == null || subtitle.isEmpty() ? "" : " / " + subtitle));
    }

    public void sendPluginMessage(Plugin source, String channelName, byte[] message) {
        // CraftBukkit throws ChannelNotRegisteredException here instead, and delivers only on
        // channels the client has registered, which this stub does not check.
        if (!standIn().isOutgoingChannelRegistered(source, channelName)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " tried to send on unregistered channel " + channelName);
        }
        pluginMessages.add(message);
        show("(plugin message on " + channelName + ", " + message.length + " bytes)");
    }

    /**
     * Only recorded, with the location ignored; CraftBukkit sends the client a sound packet for
     * that location.
     */
    public synchronized void playSound(Location location, Sound sound, float volume, float pitch) {
        heardSounds.add(sound + " " + volume + " " + pitch);
        if (heardSounds.size() > 256) heardSounds.poll();
    }

    /** The sounds this player heard as "SOUND volume pitch", newest last (the last 256). */
    public synchronized List<String> getHeardSounds() { return new ArrayList<>(heardSounds); }

    /**
     * Effects and particles are dropped here; CraftBukkit sends them to the client as packets.
     */
    public <T> void playEffect(Location location, Effect effect, T data) {
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    /**
     * One set serves all plug-ins, so any showPlayer reveals; CraftBukkit tracks hiding per
     * plug-in and shows the player only once each hiding plug-in has.
     */
    public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }
    public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = value;
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        allowFlight = flight;
    }

    public float getFlySpeed() { return flySpeed; }
    /**
     * Any value is kept here; CraftBukkit throws IllegalArgumentException for fly or walk speeds
     * outside -1 to 1.
     */
    public void setFlySpeed(float value) { flySpeed = value; }
    public float getWalkSpeed() { return walkSpeed; }
    public void setWalkSpeed(float value) { walkSpeed = value; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }
    public Location getCompassTarget() { return compassTarget != null ? compassTarget : getWorld().getBlockAt(0, 64, 0).getLocation(); }
    public void setCompassTarget(Location location) { compassTarget = location; }
    public Entity getSpectatorTarget() { return spectatorTarget; }

    public void setSpectatorTarget(Entity entity) {
        if (gameMode != GameMode.SPECTATOR) throw new IllegalArgumentException("Player must be in spectator mode");
        spectatorTarget = entity;
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        this.scoreboard = scoreboard;
    }

    /**
     * Does nothing here; CraftBukkit resends the whole inventory to the client.
     */
    public void updateInventory() {
    }

    public PlayerInventory getInventory() { return inventory; }
    public EntityEquipment getEquipment() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    /**
     * Null when nothing is open here; Bukkit returns an InventoryView, never null, which is the
     * player's own crafting view when nothing else is open.
     */
    public Inventory getOpenInventory() { return openInventory; }

    /**
     * No InventoryOpenEvent or InventoryCloseEvent is fired here; CraftBukkit fires both, and a
     * cancelled open leaves the inventory closed.
     */
    public void openInventory(Inventory opened) {
        closeInventory();
        openInventory = opened;
        opened.getViewers().add(this);
        String title = opened instanceof StandInInventory ? ((StandInInventory) opened).getTitle() : "";
        show("(opens inventory \"" + title + "\", " + opened.getSize() + " slots)");
    }

    public void closeInventory() {
        if (openInventory == null) return;
        openInventory.getViewers().remove(this);
        openInventory = null;
    }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) {
        gameMode = mode;
        if (mode != GameMode.SPECTATOR) spectatorTarget = null; // leaving spectator mode ends the camera, as a server does
    }
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    public boolean isSneaking() { return sneaking; }

    /**
     * Always true here; CraftBukkit returns false when its PlayerTeleportEvent is cancelled.
     */
    public boolean teleport(Location location) {
        teleports++;
        World from = getWorld();
        super.teleport(location);
        if (from != getWorld()) standIn().getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        return true;
    }

    /** The packets sent to this player, newest last (the last 256). */
    /** What plug-ins sent to this player's client on their channels, oldest first. */
    public List<byte[]> getPluginMessages() { return pluginMessages; }

    public synchronized List<Packet<?>> getSentPackets() { return new ArrayList<>(sentPackets); }

    public void tickConnection() { channel.runPendingTasks(); }

    /** Picks up the dropped items its box (grown by 1, 0.5, 1) touches, as a server does each tick; a cancelled pickup leaves the item lying. */
    public void pickUpItems() {
        Location at = getLocation();
        if (gameMode == GameMode.SPECTATOR) return;
        for (net.minecraft.server.v1_16_R3.Entity handle : getHandle().world.getEntities()) {
            Entity entity = handle.getBukkitEntity();
            if (!(entity instanceof Item) || entity.isDead()) continue;
            Location item = entity.getLocation();
            if (Math.abs(item.getX() - at.getX()) >= 1.425 || Math.abs(item.getZ() - at.getZ()) >= 1.425
                    || item.getY() + 0.25 <= at.getY() - 0.5 || item.getY() >= at.getY() + 2.3) continue;
            EntityPickupItemEvent event = new EntityPickupItemEvent(this, (Item) entity);
            standIn().getPluginManager().callEvent(event);
            if (event.isCancelled()) continue;
            // Pickup delay is ignored, and the item is removed even when the inventory takes only
            // part of it; a server waits out the delay and leaves what does not fit.
            inventory.addItem(((Item) entity).getItemStack());
            entity.remove();
        }
    }

    public void disconnect() {
        closeInventory();
        channel.close();
    }

    // --- what the player does ---

    /** A chat line: a line starting with '/' is a command, the rest is said in chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            standIn().getPluginManager().callEvent(event);
            if (!event.isCancelled()) standIn().dispatchCommand(this, event.getMessage().substring(1));
            return;
        }
        // Fired on the calling thread; a server fires this event off the main thread for chat a
        // client sends.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message, new LinkedHashSet<>(standIn().getOnlinePlayers()));
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) recipient.sendMessage(line);
        standIn().getConsoleSender().sendMessage(line);
    }

    public boolean performCommand(String command) { return standIn().dispatchCommand(this, command); }

    /** Walks to the given position; a cancelled move leaves the player where it was, a listener's teleport wins. */
    public boolean moveTo(double x, double y, double z) {
        return moveTo(x, y, z, getLocation().getYaw(), getLocation().getPitch());
    }

    /** Walks to the given position, turned to look the given way; a pressure plate there is stepped on. */
    public boolean moveTo(double x, double y, double z, float yaw, float pitch) {
        if (!move(new Location(getWorld(), x, y, z, yaw, pitch))) return false;
        Block feet = getLocation().getBlock();
        if (feet.getType().name().endsWith("_PRESSURE_PLATE")) { // stepping on a plate is a physical interaction
            standIn().getPluginManager().callEvent(new PlayerInteractEvent(this, Action.PHYSICAL, null, feet, null));
        }
        return true;
    }

    /** Turns the head where the player stands (a move of the look only); a cancelled move leaves it as it was. */
    public boolean look(float yaw, float pitch) {
        Location from = getLocation();
        return move(new Location(getWorld(), from.getX(), from.getY(), from.getZ(), yaw, pitch));
    }

    /** The client's move: PlayerMoveEvent, then the player is where the event says, unless cancelled. */
    private boolean move(Location destination) {
        int teleportsBefore = teleports;
        // Fired for any move, however small; a server fires it only when the squared distance
        // exceeds 1/256 or the turn exceeds 10 degrees, and sends a cancelled mover back.
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), destination);
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        if (teleports != teleportsBefore) return false; // teleported by a listener: the move is dropped, as a server does
        Location to = event.getTo();
        getHandle().setPositionRotation(to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
        return true;
    }

    /** Left or right click on a block, or on the air when block is null, with the item held in the main hand (a snowball is thrown). */
    public PlayerInteractEvent click(boolean left, Block block) {
        Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
                : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
        ItemStack held = inventory.getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(this, action, held.getType() == Material.AIR ? null : held, block, EquipmentSlot.HAND);
        standIn().getPluginManager().callEvent(event);
        // The snowball is spent even in creative mode, where a server keeps it; other held items
        // do nothing here.
        if (!left && !event.isCancelled() && held.getType() == Material.SNOWBALL) { // a right click throws a held snowball
            launchProjectile(org.bukkit.entity.Snowball.class);
            held.setAmount(held.getAmount() - 1);
        }
        if (!left && block != null && !event.isCancelled() && event.useInteractedBlock() != org.bukkit.event.Event.Result.DENY) {
            // A used sign runs the commands its lines' click events carry, as this player.
            net.minecraft.server.v1_16_R3.TileEntity tile = ((org.bukkit.craftbukkit.v1_16_R3.CraftWorld) block.getWorld()).getHandle()
                    .getTileEntity(new net.minecraft.server.v1_16_R3.BlockPosition(block.getX(), block.getY(), block.getZ()));
            if (tile instanceof net.minecraft.server.v1_16_R3.TileEntitySign) {
                for (net.minecraft.server.v1_16_R3.IChatBaseComponent line : ((net.minecraft.server.v1_16_R3.TileEntitySign) tile).lines) {
                    net.minecraft.server.v1_16_R3.ChatClickable clickable = line.getChatModifier().getClickEvent();
                    if (clickable != null && clickable.getAction() == net.minecraft.server.v1_16_R3.ChatClickable.EnumClickAction.RUN_COMMAND) {
                        standIn().dispatchCommand(this, clickable.getValue().startsWith("/") ? clickable.getValue().substring(1) : clickable.getValue());
                    }
                }
            }
        }
        return event;
    }

    /** Finishes editing a sign with the given lines; a cancelled change leaves the sign as it was. */
    public void writeSign(Block block, String... lines) {
        String[] written = java.util.Arrays.copyOf(lines, 4);
        for (int i = 0; i < 4; i++) if (written[i] == null) written[i] = "";
        org.bukkit.event.block.SignChangeEvent event = new org.bukkit.event.block.SignChangeEvent(block, this, written);
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled() || !(block.getState() instanceof org.bukkit.block.Sign)) return;
        org.bukkit.block.Sign sign = (org.bukkit.block.Sign) block.getState();
        for (int i = 0; i < 4; i++) sign.setLine(i, event.getLine(i));
        sign.update(true, false);
    }

    /** Clicks a slot of the open inventory, or of this player's own one when clicked is it; true if not cancelled. */
    public boolean clickSlot(Inventory clicked, int slot) {
        org.bukkit.event.inventory.InventoryType.SlotType type = clicked == inventory && slot < 9
                ? org.bukkit.event.inventory.InventoryType.SlotType.QUICKBAR : org.bukkit.event.inventory.InventoryType.SlotType.CONTAINER;
        org.bukkit.event.inventory.InventoryClickEvent event = new org.bukkit.event.inventory.InventoryClickEvent(
                openInventory != null ? openInventory : inventory, this, clicked, type, slot);
        standIn().getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    /** Breaks a block; a cancelled break leaves it in place. */
    public boolean breakBlock(Block block) {
        org.bukkit.event.block.BlockBreakEvent event = new org.bukkit.event.block.BlockBreakEvent(block, this);
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        // No items drop here; a server drops the block's items when the event allows drops and the
        // game mode and tool permit.
        block.setType(Material.AIR);
        return true;
    }

    /** Left (attack) or right click on an entity: the client's use-entity packet goes through this player's connection. */
    public void useEntity(boolean left, int entityId) {
        if (left) {
            channel.writeInbound(new PacketPlayInUseEntity(entityId, PacketPlayInUseEntity.EnumEntityUseAction.ATTACK, null));
        } else {
            channel.writeInbound(new PacketPlayInUseEntity(entityId, PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT, EnumHand.MAIN_HAND));
            channel.writeInbound(new PacketPlayInUseEntity(entityId, PacketPlayInUseEntity.EnumEntityUseAction.INTERACT, EnumHand.MAIN_HAND));
        }
        channel.runPendingTasks();
    }

    public boolean toggleSneak() {
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(this, !sneaking);
        standIn().getPluginManager().callEvent(event);
        if (!event.isCancelled()) sneaking = !sneaking;
        return sneaking;
    }

    /** Drops one of the held item in front of the player; a cancelled drop puts it back. */
    public Item drop() {
        ItemStack held = inventory.getItemInMainHand();
        if (held.getType() == Material.AIR || held.getAmount() <= 0) return null;
        ItemStack one = held.clone();
        one.setAmount(1);
        int slot = inventory.getHeldItemSlot();
        ItemStack rest = held.clone();
        rest.setAmount(held.getAmount() - 1);
        inventory.setItem(slot, rest.getAmount() > 0 ? rest : null);
        Item dropped = getWorld().dropItem(getEyeLocation(), one);
        PlayerDropItemEvent event = new PlayerDropItemEvent(this, dropped);
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            dropped.remove();
            inventory.setItem(slot, held);
            return null;
        }
        return dropped;
    }

    /** Draws the held bow and lets go at the given force (0 to 1): an arrow leaves along the look, EntityShootBowEvent decides which. */
    public Entity shootBow(float force) {
        ItemStack bow = inventory.getItemInMainHand();
        int arrows = -1;
        // Arrows come only from slots 0 to 35 and are always spent; a server takes the off hand
        // first, shoots nothing under force 0.1, and keeps the arrow with Infinity or in creative
        // mode.
        for (int i = 35; i >= 0; i--) if (inventory.getItem(i) != null && inventory.getItem(i).getType() == Material.ARROW) arrows = i;
        if (bow.getType() != Material.BOW || arrows < 0) return null;
        EntityTippedArrow arrow = new EntityTippedArrow(getHandle().world, getHandle());
        arrow.a(getHandle(), getHandle().pitch, getHandle().yaw, 0.0F, force * 3.0F, 1.0F);
        EntityShootBowEvent event = new EntityShootBowEvent(this, arrow.getBukkitEntity());
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        ItemStack stack = inventory.getItem(arrows);
        stack.setAmount(stack.getAmount() - 1);
        inventory.setItem(arrows, stack.getAmount() > 0 ? stack : null);
        if (event.getProjectile() == arrow.getBukkitEntity()) getHandle().world.addEntity(arrow);
        return event.getProjectile();
    }

    /** A double tap of jump while flight is allowed: flying is switched unless PlayerToggleFlightEvent is cancelled. */
    public boolean toggleFlight() {
        if (!allowFlight) return false;
        PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(this);
        standIn().getPluginManager().callEvent(event);
        if (!event.isCancelled()) flying = !flying;
        return !event.isCancelled();
    }

    public void swapHands() {
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(this);
        standIn().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        ItemStack main = inventory.getItemInMainHand(), off = inventory.getItemInOffHand();
        inventory.setItemInMainHand(off);
        inventory.setItemInOffHand(main);
    }

    /** The server's end of the connection: records what is sent; turns use-entity packets on real entities into events. */
    private final class PacketHandler extends ChannelDuplexHandler {
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
            if (msg instanceof Packet) {
                synchronized (StandInPlayer.this) {
                    sentPackets.addLast((Packet<?>) msg);
                    if (sentPackets.size() > 256) sentPackets.removeFirst();
                }
            }
            promise.setSuccess();
        }

        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof PacketPlayInUseEntity)) return;
            PacketPlayInUseEntity packet = (PacketPlayInUseEntity) msg;
            net.minecraft.server.v1_16_R3.Entity target = getHandle().world.getEntity(packet.getEntityId());
            if (target == null || target == getHandle()) return;
            Entity bukkitTarget = target.getBukkitEntity();
            switch (packet.b()) {
                case ATTACK:
                    // Always 1.0 damage here; a server uses the attack damage of the held item and
                    // the player's attributes.
                    EntityDamageByEntityEvent damage = new EntityDamageByEntityEvent(StandInPlayer.this, bukkitTarget,
                            EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0);
                    standIn().getPluginManager().callEvent(damage);
                    if (!damage.isCancelled() && bukkitTarget instanceof LivingEntity) {
                        ((LivingEntity) bukkitTarget).damage(damage.getDamage(), StandInPlayer.this);
                    }
                    break;
                case INTERACT_AT:
                    standIn().getPluginManager().callEvent(new PlayerInteractAtEntityEvent(StandInPlayer.this, bukkitTarget));
                    break;
                default:
                    standIn().getPluginManager().callEvent(new PlayerInteractEntityEvent(StandInPlayer.this, bukkitTarget));
            }
        }
    }
}
