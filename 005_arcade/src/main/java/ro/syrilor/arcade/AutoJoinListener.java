/*
 * Runs the server in an auto-join mode: joining players are steered into one current arena taken
 * from a shuffled list of every arena of every game type, or handed to another server over the
 * BungeeCord plugin channel. The index rotation % games.size() picks that arena for login checks,
 * the server-list ping, joining and rotate alike. rotate advances the index and then either moves
 * players into the next arena or sends them all away, optionally shutting the server down. The
 * constructor registers the events and the channel, then kicks everyone online.
 */
package ro.syrilor.arcade;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;

public final class AutoJoinListener implements Listener {
    
    /**
     * Only rotate changes this; with 3 arenas, rotation 4 selects index 4 % 3 = 1.
     */
    private int rotation;
    private Arcade plugin;
    private boolean sequential, shutdownAfter;
    private List serverList;
    private List games = new ArrayList();
    
    public AutoJoinListener(Arcade value, boolean yes, boolean no, List yeno) {
        super();
        this.plugin = value;
        this.sequential = yes;
        this.shutdownAfter = no;
        this.serverList = yeno;
        GameType2[] types;
        int length = (types = plugin.getArenas()).length;
        for(int iter = 0;iter < length;++iter){
            GameType2 type = types[iter];
            games.addAll(type.getArenas().values());
        }
        // The order is shuffled once here, so later rotations walk this fixed order and wrap
        // around.
        Collections.shuffle(games);
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        // The outgoing channel has to be registered before sendToServer can send Connect messages
        // on it.
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, "BungeeCord");
        // On reconnecting, kicked players pass through onPlayerLogin and onPlayerJoin like any new
        // player.
        plugin.getServer().getOnlinePlayers().forEach((player)->{
            player.kickPlayer("§cAutoJoin has been enabled!");
        });
    }
    
    public final void rotate(){
        // Incremented before use, so the first call moves from index 0 to index 1.
        ++this.rotation;
        if(this.sequential){
            Arena3 arena = (Arena3)this.games.get(this.rotation % this.games.size());
            this.plugin.getHandler().forEachPlayer((gamePlayer)->{
                // A player whom canJoin refuses is sent to a random server instead.
                if(arena.canJoin(gamePlayer, false)){
                    arena.getType().joinArena(arena, gamePlayer);
                } else {
                    sendToServer(gamePlayer.getPlayer());
                }
            });
        } else {
            this.plugin.getHandler().forEachPlayer((gamePlayer)->{
                sendToServer(gamePlayer.getPlayer());
            });
            // With shutdownAfter set, the server stops 60 ticks after the sends are issued.
            if(this.shutdownAfter){
                this.plugin.getServer().getScheduler().runTaskLater(this.plugin, ()->{
                    this.plugin.getServer().shutdown();
                }, 60L);
            }
        }
    }
    
    // asks BungeeCord to move the player to a random server from the list
    public final void sendToServer(Player player){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Connect followed by a server name asks BungeeCord to move the player; each call
            // draws a new random name from serverList.
            out.writeUTF("Connect");
            out.writeUTF((String)RandomUtil.pick(this.serverList));
            player.sendPluginMessage(this.plugin, "BungeeCord", bytes.toByteArray());
            out.close();
            bytes.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    //Event handler
    @EventHandler(priority=EventPriority.HIGH)
    private void onPlayerJoin(PlayerJoinEvent event){
        event.setJoinMessage(null);
        GamePlayer gamePlayer;
        if((gamePlayer = this.plugin.getHandler().getPlayerByEntity(event.getPlayer())) != null){
            // Runs on a later tick, once the join event has finished; players without a GamePlayer
            // record are left alone.
            Bukkit.getScheduler().runTask(this.plugin, ()->{
                Arena3 arena = (Arena3)this.games.get(this.rotation % this.games.size());
                arena.getType().joinArena(arena, gamePlayer);
            });
        }
    }
    
    @EventHandler
    private static void onPlayerQuit(PlayerQuitEvent event){
        event.setQuitMessage(null);
    }
    
    @EventHandler
    private void onServerListPing(ServerListPingEvent event){
        if(this.games.isEmpty()){
            event.setMotd("§c§lYou need to have games to activate AutoJoin");
        } else {
            // Shows the current arena's capacity and its state's display name.
            Arena3 arena = (Arena3)this.games.get(this.rotation % this.games.size());
            event.setMaxPlayers(arena.getMaxPlayers());
            event.setMotd(arena.getState().getDisplayName());
        }
    }
    
    @EventHandler
    private void onPlayerLogin(PlayerLoginEvent event){
        if(this.games.isEmpty()){
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "You need to add games first!");
        } else {
            Arena3 arena = (Arena3)this.games.get(this.rotation % this.games.size());
            // Only a WAITING arena with room admits logins; 8 players against a maximum of 8
            // counts as full. If both checks pass, the event is left as it was.
            if(arena.getState() != GameState.WAITING){
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.arenaStarted);
            } else if(arena.getPlayers().size() >= arena.getMaxPlayers()){
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.arenaFull);
            }
        }
    }
    
}
