/*
 * Places each player who logs in or joins into one of the arenas of all game types, and sends
 * players who cannot be placed to another server through the BungeeCord plugin channel. The login
 * and join handlers and sendPlayers all overwrite one shared target arena, which the ping handler
 * also reads. As a result, a player admitted at login is normally joined to that same arena a tick
 * later. findGame keeps the current target while it still fits, and otherwise asks findBestGame
 * for the fullest arena that fits. The constructor fills and shuffles the arena list, registers
 * the listener and the outgoing channel, and kicks everyone already online.
 */
package ro.syrilor.arcade;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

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

public final class AutoJoin implements Listener,
        PlayerRouter {
    private List<Arena3> games;
    /**
     * The current target arena, shared by every handler. It stays null when there are no arenas,
     * and findBestGame returns it unchanged when no arena matches.
     */
    private Arena3 plugin;
    private Arcade arcade;
    private boolean kickAfterSend;
    private List serverNames;

    public AutoJoin(Arcade arcade, List servers, boolean kick) {
        this.games = new ArrayList();
        this.arcade = arcade;
        this.kickAfterSend = kick;
        this.serverNames = servers;
        GameType2[] gameTypes = arcade.getGames();
        int length = gameTypes.length;
        int i = 0;
        while (i < length) {
            GameType2 group = gameTypes[i];
            this.games.addAll(group.getArenas().values());
            ++i;
        }
        {
            // Shuffling makes the first target, games.get(0), a random arena rather than the first
            // arena of the first game type.
            Collections.shuffle(this.games);
            if (this.games.size() > 0) {
                this.plugin = this.games.get(0);
            }
            arcade.getServer().getPluginManager().registerEvents(this, arcade);
            arcade.getServer().getMessenger().registerOutgoingPluginChannel(arcade,
                    "BungeeCord");
            arcade.getServer().getOnlinePlayers().forEach(player -> player.kickPlayer(
                    "\u00a7cAuto Scale AutoJoin has been enabled!"));
            return;
        }
    }

    @EventHandler(priority=EventPriority.HIGH)
    private void onPlayerJoin(PlayerJoinEvent event) {
        event.setJoinMessage(null);
        GamePlayer2 arcadePlayer;
        if ((arcadePlayer = this.arcade.getPlayerDataManager().getPlayerByEntity(event.getPlayer())) != null) {
            // The join runs on the next server tick, after this event's handlers finish. The
            // target is chosen again then, keeping the arena picked at login if the player can
            // still join it.
            Bukkit.getScheduler().runTask(this.arcade, () -> {
                this.plugin = this.findGame(game -> game.canJoin(arcadePlayer, false));
                this.plugin.getType2().joinArena(this.plugin, arcadePlayer);
            });
        }
    }

    @EventHandler
    private static void onPlayerQuit(PlayerQuitEvent event) {
        event.setQuitMessage(null);
    }

    @EventHandler
    private void onServerListPing(ServerListPingEvent event) {
        if (this.games.isEmpty()) {
            event.setMotd("\u00a7c\u00a7lYou need to have games to activate AutoJoin");
            return;
        }
        // The ping shows the arena a login at this moment would be checked against, but it does
        // not store that arena as the target.
        Arena3 game = this.findGame(function -> {
            if (function.getState().isJoinable() && function.getPlayers().size() < function.getMaxPlayers()) {
                return true;
            }
            return false;
        });
        event.setMaxPlayers(game.getMaxPlayers());
        event.setMotd(game.getState().getDisplayName());
    }

    @EventHandler
    private void onPlayerLogin(PlayerLoginEvent event) {
        if (this.games.isEmpty()) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "You need to add games first!");
            return;
        }
        // When no arena is waiting with a free slot, findBestGame returns the previous target
        // unchanged. That is why the state and size are checked again below, and the login is
        // refused if either check fails.
        this.plugin = this.findGame(function -> function.getState().isJoinable() && function.getPlayers().size() < function.getMaxPlayers());
        if (this.plugin.getState() != GameState.WAITING) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.arenaNotJoinableMessage);
            return;
        }
        if (this.plugin.getPlayers().size() >= this.plugin.getMaxPlayers()) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.arenaFullMessage);
            return;
        }
    }

    @Override
    public final void unregister() {
        HandlerList.unregisterAll(this);
    }

    @Override
    public final void sendPlayers(List players) {
        if (this.arcade.isDisabling()) {
            return;
        }
        Iterator iterator = players.iterator();
        while (iterator.hasNext()) {
            Player player = (Player)iterator.next();
            GamePlayer2 arcadePlayer;
            if ((arcadePlayer = this.arcade.getPlayerDataManager().getPlayerByUuid(player.getUniqueId())) == null) continue;
            // The best arena is picked again for each player, so the joins made earlier in this
            // loop change the counts the next pick sees.
            this.plugin = this.findBestGame(function -> function.canJoin(arcadePlayer, false));
            // This recheck is needed because findBestGame returns the previous target when nothing
            // matches; such a player is sent to another server instead.
            if (this.plugin.canJoin(arcadePlayer, false)) {
                this.plugin.getType2().joinArena(this.plugin, arcadePlayer);
                continue;
            }
            this.sendToServer(player);
        }
    }

    private Arena3 findGame(Predicate<Arena3> predicate) {
        if (predicate.test(this.plugin)) {
            return this.plugin;
        }
        return this.findBestGame(predicate);
    }

    // Picks the matching game with the most players; equal counts are decided at random.
    private Arena3 findBestGame(Predicate<Arena3> predicate) {
        Arena3 game = this.plugin;
        boolean found = false;
        Iterator<Arena3> iterator = this.games.iterator();
        while (iterator.hasNext()) {
            Arena3 object;
            if (!predicate.test(object = iterator.next())) continue;
            int n = object.getPlayers().size();
            // Example: arenas A with 3 players, B with 5 and C with 5, all matching and in that
            // order. A is taken as the first match, B replaces it because 3 < 5, and C replaces B
            // only if nextBoolean returns true.
            if (!found || game.getPlayers().size() < n || game.getPlayers().size() == n && RandomUtil.nextBoolean()) {
                game = object;
                found = true;
                continue;
            }
        }
        return game;
    }

    @Override
    public final void sendToServer(Player player) {
        try {
            try (ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(byteArray);) {
                out.writeUTF("Connect");
                out.writeUTF((String)RandomUtil.pick(this.serverNames));
                player.sendPluginMessage(this.arcade, "BungeeCord",
                        byteArray.toByteArray());
                // After 40 ticks, two seconds at 20 ticks per second, a player who is still on
                // this server is kicked.
                if (this.kickAfterSend && player.isOnline()) {
                    this.arcade.getServer().getScheduler().runTaskLater(this.arcade,
                            () -> {
                                if (player.isOnline()) {
                                    player.kickPlayer("AutoJoin:Kicked");
                                }
                            }, 40L);
                }
            }
        }
        catch (Exception ex) {
            // A failure while building or sending the message is printed and not rethrown, so
            // sendPlayers carries on with the next player.
            ex.printStackTrace();
        }
        return;
    }
}
