package ro.syrilor.arcade;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;

public final class AutoJoinListener implements Listener, PlayerRouter {

    /**
     * Plugin instance
     */
    private Arcade plugin;
    /**
     * The arenas to rotate in
     */
    private List<Arena3> games = new ArrayList<>();
    /**
     * Whether the games will be joined
     */
    private boolean joinGames;
    /**
     * Whether to shutdown the server after the games have been played
     */
    private boolean shutdownAfter;
    /**
     * Whether to kick after player has been sent to a fallback server
     */
    private boolean kickAfterSend;
    /**
     * The names of the BungeeCord fallback servers
     */
    private List fallbackServer;
    /**
     * The current state-index of the instances
     */
    private int rotation;

    public AutoJoinListener(Arcade arcade, boolean joinGames, boolean shutdownAfter, List fallbackServer, boolean kickAfterSend) {
        // Save settings
        this.plugin = arcade;
        this.joinGames = joinGames;
        this.kickAfterSend = kickAfterSend;
        this.fallbackServer = fallbackServer;
        this.shutdownAfter = shutdownAfter;
        // Get all the Game Instances from the GameManager
        // To load as many maps as possible and to get as
        // many games as we can
        for (GameType2 gameManager : arcade.getGames()) {
            this.games.addAll(gameManager.getArenas().values());
        }
        // Shuffle the list to randomize maps
        Collections.shuffle(this.games);
        // Register
        arcade.getServer().getPluginManager().registerEvents(this, arcade);
        // Register the outgoing channel so we can communicate with the Bungee Instance
        arcade.getServer().getMessenger().registerOutgoingPluginChannel(arcade, "BungeeCord");
        // Kick on load in order to flush the cache and update the motd
        arcade.getServer().getOnlinePlayers().forEach(player -> player.kickPlayer("§cStandard AutoJoin has been enabled!"));
    }

    @EventHandler(priority = EventPriority.HIGH)
    private void onPlayerJoin(PlayerJoinEvent event) {
        // Remove the join message
        event.setJoinMessage(null);
        // Always get your GamePlayer from the GameManager
        GamePlayer2 arcadePlayer;
        if ((arcadePlayer = this.plugin.getPlayerDataManager().getPlayerByEntity(event.getPlayer())) != null) {
            // Delay
            Bukkit.getScheduler().runTask(this.plugin, () -> {
                // Join the current game
                Arena3 game;
                game = (this.games.get(this.rotation % this.games.size()));
                game.getType2().joinArena(game, arcadePlayer);
            });
        }
    }

    @EventHandler
    private static void onPlayerQuit(PlayerQuitEvent event) {
        // Remove leave message
        event.setQuitMessage(null);
    }

    /**
     * Change the server's motd info
     *
     */
    @EventHandler
    private void onServerPing(ServerListPingEvent event) {
        if (this.games.isEmpty()) {
            event.setMotd("§c§lYou need to have games to activate AutoJoin");
            return;
        }
        // Always get your Instance reference from the GameManager
        Arena3 game = (this.games.get(this.rotation % this.games.size()));
        // Show the game's MaxPlayers on the ServerList
        event.setMaxPlayers(game.getMaxPlayers());
        event.setMotd(game.getState().getDisplayName());
    }

    /**
     * Checks whether the player may log in
     *
     */
    @EventHandler
    private void onPlayerLogin(PlayerLoginEvent event) {
        if (this.games.isEmpty()) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "You need to add games first!");
            return;
        }
        // Always get your Instance reference from the GameManager
        Arena3 game = (this.games.get(this.rotation % this.games.size()));
        if (game.getState() != GameState.WAITING) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.arenaNotJoinableMessage);
        } else {
            // Check if the game has free space
            if (game.getPlayers().size() >= game.getMaxPlayers()) {
                // Not allowed :O
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.arenaFullMessage);
            }
        }
    }

    @Override
    public final void sendPlayers(List players) {
        // Don't do anything if the server is shutting down
        if (this.plugin.isDisabling()) {
            return;
        }
        // Increment index rotations
        this.rotation++;
        // Check if we have the JoinInstances option enabled
        if (this.joinGames) {
            // This will never exceed the size limit
            Arena3 game = (this.games.get(this.rotation % this.games.size()));

            for (Player player : (List<Player>) players) {
                // Always get your Player instance from here
                GamePlayer2 arcadePlayer;

                if ((arcadePlayer = this.plugin.getPlayerDataManager().getPlayerByUuid(player.getUniqueId())) != null) {

                    // Check if the player can join the lobby
                    if (game.canJoin(arcadePlayer, false)) {
                        // Join end
                        game.getType2().joinArena(game, arcadePlayer);
                    } else {
                        // Send the player to a fallback server
                        sendToServer(player);
                    }
                }
            }
        } else {
            // Send the players to a fallback server
            this.plugin.getPlayerDataManager().forEachPlayer((Consumer<GamePlayer2>) arcadePlayer -> sendToServer(arcadePlayer.getPlayer()));
            // Simply shutdown after a delay if we need to
            if (this.shutdownAfter) {
                // Shutdown after a delay
                this.plugin.getServer().getScheduler().runTaskLater(this.plugin, () -> this.plugin.getServer().shutdown(), 60L);
            }
        }
    }

    @Override
    public final void sendToServer(Player player) {
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
             DataOutputStream dataStream = new DataOutputStream(byteStream);) {
            // Open a connection to move the player
            dataStream.writeUTF("Connect");
            dataStream.writeUTF((String) RandomUtil.pick(this.fallbackServer));
            player.sendPluginMessage(this.plugin, "BungeeCord", byteStream.toByteArray());
            if (this.kickAfterSend && player.isOnline()) {
                this.plugin.getServer().getScheduler().runTaskLater(this.plugin, () -> {
                    if (player.isOnline()) {
                        player.kickPlayer("AutoJoin:Kicked");
                    }
                }, 40L);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void unregister() {
        // Flush
        HandlerList.unregisterAll(this);
    }
}
