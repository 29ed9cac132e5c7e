/*
 * Extends the base game player with arcade state: the arena the player is in, a setup session, an
 * entity tracker and a personal leaderboard. Joining an arena snapshots the player's state and
 * leaving restores it, both through setArenaPlayer. Each tick is forwarded to the arena player,
 * and once every 20 ticks outside a game the entity visibility is refreshed. Clicks on hologram
 * entities are handled in a scheduled task that feeds the leaderboard and can join a game.
 */
package ro.syrilor.arcade;

import java.util.Queue;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public final class GamePlayer2 extends GamePlayer {
   private Arcade arcade;
   private ArenaPlayer arenaPlayer;
   private SetupCommand2 setup;
   private EntityTracker entityTracker;
   private PlayerState savedState;
   private Leaderboard leaderboard;

   public GamePlayer2(Arcade arcade, Player player) {
      super(player);
      this.arcade = arcade;
      entityTracker = new EntityTracker();
      leaderboard = new Leaderboard(arcade, player);
   }

   public final Leaderboard getLeaderboard() {
      return leaderboard;
   }

   public final ArenaPlayer getArenaPlayer() {
      return arenaPlayer;
   }

   public final boolean isInGame() {
      return arenaPlayer != null;
   }

   public final void setArenaPlayer(ArenaPlayer arenaPlayer) {
      // Leaving: savedState must come from an earlier non-null call, since it is restored here and
      // then cleared.
      if (arenaPlayer == null) {
         ConfigSection.reset(this);
         savedState.restore();
         savedState = null;
      } else {
         // Joining: the snapshot is taken before the reset, so it holds the pre-game state. When a
         // lobby spawn is configured, the later restore teleports there instead of back to where
         // the player stood.
         if (arcade.getLobbySpawn() == null) {
            savedState = new PlayerState(player);
         } else {
            savedState = new PlayerState(player, arcade.getLobbySpawn());
         }

         ConfigSection.reset(this);
      }

      this.arenaPlayer = arenaPlayer;
   }

   public final boolean hasSetup() {
      return setup != null;
   }

   public final SetupCommand2 getSetup() {
      return setup;
   }

   public final void setSetup(SetupCommand2 setup) {
      this.setup = setup;
   }

   public final EntityTracker getEntityTracker() {
      return entityTracker;
   }

   @Override
   public final void tick(long ticks) {
      if (arenaPlayer != null) {
         arenaPlayer.tick(ticks);
      }

      // Only on every 20th tick, and only outside a game, is visibility updated.
      if (ticks % 20L == 0L) {
         if (arenaPlayer == null) {
            entityTracker.updateVisibility(this);
         }
      }

      super.tick(ticks);
   }

   public final void click(ClickType clickType, int entityId) {
      arcade.getServer().getScheduler().runTaskLater(arcade, () -> {
         // While a ClickDelay entry is present the click is ignored. The entry is added after any
         // click that gets through, even one that matched nothing, so rapid clicks are throttled.
         if (this.getData("ClickDelay") == null) {
            if (arenaPlayer == null) {
               if (leaderboard != null) {
                  leaderboard.click(entityId);
               }

               GameType2[] gameTypes;
               int count = (gameTypes = arcade.getGames()).length;

               for (int i = 0; i < count; ++i) {
                  GameType2 gameType = gameTypes[i];

                  // The break below only leaves this game's NPC loop, so the remaining game types
                  // are still checked.
                  for (StandHologram npc : (Queue<StandHologram>) gameType.getNpcs()) {
                     if (npc.hasEntity(entityId)) {
                        Arena3 arena;
                        if ((arena = gameType.findBestArena(this)) == null) {
                           player.sendMessage(Messages.noArenaAvailable);
                        } else {
                           if (arenaPlayer != null) {
                              Arena3 current = arenaPlayer.getArena();
                              current.getType2().leaveArena(current, this);
                           }

                           gameType.joinArena(arena, this);
                        }
                        break;
                     }
                  }
               }
            }

            this.addData(new Countdown("ClickDelay", 5));
         }
      }, 0L);
   }
}
