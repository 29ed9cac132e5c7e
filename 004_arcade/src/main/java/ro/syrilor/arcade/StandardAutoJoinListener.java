/*
 * Runs the server as a single rotating arena: the constructor gathers every game of every type,
 * shuffles them, registers events and the BungeeCord channel, and kicks everyone online.
 * rotationIndex modulo the game count picks the current game, which the login check, server-list
 * ping and join handler all read. Game.end passes its players to sendPlayers, which advances the
 * rotation and either moves them into the next game or forwards them to another server with a
 * BungeeCord Connect message.
 */
package ro.syrilor.arcade;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;

public final class StandardAutoJoinListener implements Listener, PlayerRouter {
    /**
     * Grows without wrapping; the game is picked by modulo, so with 3 games an index of 4 selects
     * games.get(1).
     */
    private int rotationIndex;
    private Arcade arcade;
    private boolean rotateTargets;
    private boolean kickAfterSend;
    private boolean shutdownWhenDone;
    private List serverNames;
    /**
     * Filled only in the constructor, so it stays empty only when no game type has games.
     */
    private List games = new ArrayList<>();

    public StandardAutoJoinListener(Arcade plugin, boolean rotateTargets, boolean shutdownWhenDone, List serverNames, boolean kickAfterSend) {
        this.arcade = plugin;
        this.rotateTargets = rotateTargets;
        this.kickAfterSend = kickAfterSend;
        this.serverNames = serverNames;
        this.shutdownWhenDone = shutdownWhenDone;
        GameType[] types;
        int length = (types = plugin.getGameTypes()).length;

        int i;
        for (i = 0; i < length; ++i) {
            GameType gameType = types[i];
            this.games.addAll(gameType.getGames().values());
        }

        Collections.shuffle(this.games);
        this.arcade.getServer().getPluginManager().registerEvents(this, this.arcade);
        this.arcade.getServer().getMessenger().registerOutgoingPluginChannel(this.arcade, "BungeeCord");
        this.arcade.getServer().getOnlinePlayers().forEach(player -> {
            player.kickPlayer("§cStandard AutoJoin has been enabled!");
        });
    }

    @EventHandler(
            priority = EventPriority.HIGH
    )
    private void onPlayerJoin(PlayerJoinEvent event) {
        event.setJoinMessage((String) null);
        final ArcadePlayer player;
        if ((player = this.arcade.getPlayerManager().get((Object) event.getPlayer())) != null) {
            // The join runs in a task scheduled after the join event; games is non-empty here
            // because onPlayerLogin refuses logins when it is empty.
            Bukkit.getScheduler().runTask(this.arcade, () -> {
                Game game;
                (game = (Game) this.games.get(this.rotationIndex % this.games.size())).getGameType().join(game, player);
            });
        }

    }

    @EventHandler
    private static void onPlayerQuit(PlayerQuitEvent event) {
        event.setQuitMessage((String) null);
    }

    @EventHandler
    private void onServerListPing(ServerListPingEvent event) {
        if (this.games.isEmpty()) {
            event.setMotd("§c§lYou need to have games to activate AutoJoin");
        } else {
            Game game;
            game = (Game) this.games.get(this.rotationIndex % this.games.size());
            // The ping reports the current game's maximum players and uses its state's display
            // name as the MOTD.
            event.setMaxPlayers(game.getMaxPlayers());
            event.setMotd(game.getState().getDisplayName());
        }
    }

    @EventHandler
    private void onPlayerLogin(PlayerLoginEvent event) {
        if (this.games.isEmpty()) {
            event.disallow(Result.KICK_OTHER, "You need to add games first!");
        } else {
            Game game;
            // A login is refused when the current game is not WAITING or is already full;
            // otherwise it stays allowed.
            if ((game = (Game) this.games.get(this.rotationIndex % this.games.size())).getState() != GameState.WAITING) {
                event.disallow(Result.KICK_OTHER, Messages.notJoinable);
            } else {
                if (game.getPlayers().size() >= game.getMaxPlayers()) {
                    event.disallow(Result.KICK_OTHER, Messages.gameFull);
                }

            }
        }
    }

    @Override
    public final void sendPlayers(List players) {
        if (this.arcade.isShuttingDown()) return;
        // The index moves before the game is picked, so the players are sent to the next game in
        // the rotation.
        ++this.rotationIndex;
        if (this.rotateTargets) {
            Game game;
            game = (Game) this.games.get(this.rotationIndex % this.games.size());
            Iterator gamePlayer = players.iterator();

            while (gamePlayer.hasNext()) {
                Player player = (Player) gamePlayer.next();
                ArcadePlayer arcadePlayer;
                if ((arcadePlayer = this.arcade.getPlayerManager().getByUuid(player.getUniqueId())) != null) {
                    // Players who cannot join the next game are sent to another server; those with
                    // no ArcadePlayer are skipped.
                    if (game.tryJoin(arcadePlayer, false)) {
                        game.getGameType().join(game, arcadePlayer);
                    } else {
                        this.sendToServer(player);
                    }
                }
            }

        } else {
            // Without rotation, every player known to the player manager is forwarded, not only
            // the players passed in, and the optional shutdown is scheduled 60 ticks later.
            this.arcade.getPlayerManager().forEach((Consumer<ArcadePlayer>) (arcadePlayer) -> this.sendToServer(arcadePlayer.getPlayer()));
            if (this.shutdownWhenDone) {
                this.arcade.getServer().getScheduler().runTaskLater(this.arcade, () -> {
                    this.arcade.getServer().shutdown();
                }, 60L);
            }

        }
    }

    @Override
    public final void sendToServer(Player player) {
        try (ByteArrayOutputStream b = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(b)) {
            out.writeUTF("Connect");
            // The target server name is chosen by ServerUtil.pick from the configured names.
            out.writeUTF((String) ServerUtil.pick(this.serverNames));
            player.sendPluginMessage(this.arcade, "BungeeCord", b.toByteArray());
            if (this.kickAfterSend && player.isOnline()) {
                // After 40 ticks, a player who is still online is kicked.
                this.arcade.getServer().getScheduler().runTaskLater(this.arcade, () -> {
                    if (player.isOnline()) {
                        player.kickPlayer("AutoJoin:Kicked");
                    }

                }, 40L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void unregister() {
        // Only the event handlers are removed; the outgoing channel registered in the constructor
        // stays in place.
        HandlerList.unregisterAll(this);
    }
}
