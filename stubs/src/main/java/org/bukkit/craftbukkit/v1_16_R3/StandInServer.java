// Stand-in for the running CraftBukkit 1.16 R3 server (no registry serves it): worlds, players, scheduler, plug-ins, commands.
package org.bukkit.craftbukkit.v1_16_R3;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.MinecraftServer;
import net.minecraft.server.v1_16_R3.PlayerInteractManager;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_16_R3.boss.StandInBossBar;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInItemFactory;
import org.bukkit.craftbukkit.v1_16_R3.scheduler.StandInScheduler;
import org.bukkit.craftbukkit.v1_16_R3.scoreboard.StandInScoreboardManager;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer extends CraftServer {
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final StandInConsole console = new StandInConsole(this);
    private final StandInScoreboardManager scoreboardManager = new StandInScoreboardManager();
    private final StandInItemFactory itemFactory = new StandInItemFactory();
    private final Map<Plugin, java.util.Set<String>> channels = new LinkedHashMap<>();
    private boolean running = true;

    public StandInServer() {
        super(new MinecraftServer());
        Bukkit.setServer(this);
        createWorld("world");
        commandMap.register("minecraft", new Command("op", "Makes a player a server operator", "/op <player>", List.of()) {
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (!sender.isOp()) {
                    sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                    return true;
                }
                Player target = args.length == 1 ? getPlayer(args[0]) : null;
                if (target == null) {
                    sender.sendMessage("Usage: /op <online player>");
                    return true;
                }
                ((StandInPlayer) target).setOp(true);
                sender.sendMessage("Made " + target.getName() + " a server operator");
                return true;
            }
        });
        commandMap.register("minecraft", new Command("say", "Broadcasts a message", "/say <message>", List.of()) {
            public boolean execute(CommandSender sender, String label, String[] args) {
                broadcastMessage("[" + sender.getName() + "] " + String.join(" ", args));
                return true;
            }
        });
    }

    public StandInWorld createWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new StandInWorld(this, n));
    }

    public World getDefaultWorld() { return worlds.values().iterator().next(); }
    public SimpleCommandMap getCommandMap() { return commandMap; }
    public boolean isRunning() { return running; }

    /** One server tick: scheduled tasks, moving entities, then each player's network work. */
    public void tick() {
        scheduler.tick();
        for (StandInWorld world : worlds.values()) world.getHandle().tickEntities();
        for (StandInPlayer player : new ArrayList<>(players.values())) player.tickConnection();
    }

    public StandInPlayer join(String name) {
        if (getPlayer(name) != null) throw new IllegalArgumentException(name + " is already online");
        StandInWorld world = (StandInWorld) getDefaultWorld();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        EntityPlayer handle = new EntityPlayer(getServer(), world.getHandle(), new GameProfile(id, name),
                new PlayerInteractManager(world.getHandle()));
        Location spawn = world.getSpawnLocation();
        handle.setPositionRotation(spawn.getX(), spawn.getY(), spawn.getZ(), 0, 0);
        StandInPlayer player = (StandInPlayer) handle.getBukkitEntity();
        world.getHandle().addEntity(handle);
        players.put(id, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) broadcastMessage(event.getJoinMessage());
        return player;
    }

    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player.getUniqueId());
        ((StandInPlayer) player).getHandle().die();
        ((StandInPlayer) player).disconnect();
        if (event.getQuitMessage() != null) broadcastMessage(event.getQuitMessage());
    }

    public void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        console.sendMessage(message);
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players.values()));
    }

    public Player getPlayer(String name) {
        for (StandInPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public Player getPlayer(UUID id) { return players.get(id); }

    public World getWorld(String name) { return worlds.get(name); }

    public SimplePluginManager getPluginManager() { return pluginManager; }

    public StandInScheduler getScheduler() { return scheduler; }

    public StandInScoreboardManager getScoreboardManager() { return scoreboardManager; }

    public ItemFactory getItemFactory() { return itemFactory; }

    public Messenger getMessenger() {
        return (plugin, channel) -> channels.computeIfAbsent(plugin, p -> new java.util.LinkedHashSet<>()).add(channel);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return channels.getOrDefault(plugin, java.util.Set.of()).contains(channel);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new StandInBossBar(title, color, style, flags);
    }

    public BlockData createBlockData(Material material) { return CraftBlockData.newData(material); }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public void shutdown() { running = false; }

    /** Stops what the server runs: online players leave, plug-ins are disabled, async workers end. */
    public void stop() {
        running = false;
        for (Player player : getOnlinePlayers()) quit(player);
        pluginManager.disablePlugins();
        scheduler.shutdown();
    }
}
