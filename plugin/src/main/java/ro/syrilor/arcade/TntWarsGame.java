/*
 * Runs one Bomb Lobbers arena: two teams, a play zone, a spectator spawn and the set of TNT
 * entities thrown during the match. start splits the joined players between red and blue, equips
 * and teleports them, and registers TntWarsListener. The listener reports eliminations through
 * checkWinner, which calls declareWinner once a team has nobody playing. tick counts the match
 * timer down every 20 ticks, declares a draw when it runs out, and shows fireworks while ending.
 * stop hands out wins and rewards, saves stats and undoes what start set up.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.HandlerList;

public final class TntWarsGame extends Arena3 {
   public static final ConfigValue PLAY_TIME_KEY = new ConfigValue(Integer.class, "PlayTime");
   private BombLobbersMode mode;
   /**
    * Filled by TntWarsListener.onPlayerInteract; the explode handler only acts on entities in this
    * set.
    */
   private Set activeTnt = new HashSet();
   private ArenaPlayerList players = new ArenaPlayerList();
   private CuboidRegion playZone;
   private Location spectatorLocation;
   /**
    * Snapshot of the players present at start, sorted again in declareWinner; it feeds the ranking
    * placeholders while ending and is cleared by stop.
    */
   private GamePlayer3[] rankedPlayers;
   /**
    * Null until the match ends, and still null after a draw.
    */
   private GameTeam winningTeam;
   /**
    * Remaining match time, lowered by one on each 20-tick step of tick.
    */
   private int timeLeft;
   private TntWarsListener listener = new TntWarsListener(this);
   private GameTeam[] teams;
   private GameTeam redTeam;
   private GameTeam blueTeam;

   public TntWarsGame(Arcade arcade, BombLobbersMode mode, String name) {
      super(arcade, name);
      this.redTeam = new GameTeam(this, TeamColor.RED);
      this.blueTeam = new GameTeam(this, TeamColor.BLUE);
      this.mode = mode;
      this.eventTypes.add(EventFlag.ATTACK);
      this.eventTypes.add(EventFlag.HUNGER);
      this.eventTypes.add(EventFlag.CLICK);
      this.eventTypes.add(EventFlag.ITEM_DROP);
      this.eventTypes.add(EventFlag.ITEM_PICKUP);
      this.eventTypes.add(EventFlag.BLOCK_BREAK);
      this.eventTypes.add(EventFlag.BLOCK_PLACE);
      this.eventTypes.add(EventFlag.HEALTH_REGAIN);
      this.teams = new GameTeam[]{this.redTeam, this.blueTeam};
   }

   public final Set getActiveTnt() {
      return this.activeTnt;
   }

   public final GameTeam getRedTeam() {
      return this.redTeam;
   }

   public final GameTeam getBlueTeam() {
      return this.blueTeam;
   }

   public final BombLobbersMode getMode() {
      return this.mode;
   }

   @Override
   public final Location getSpawn() {
      return this.spectatorLocation;
   }

   public final void setSpectatorLocation(Location location) {
      this.spectatorLocation = location;
   }

   @Override
   public final CuboidRegion getRegion() {
      return this.playZone;
   }

   public final void setPlayZone(CuboidRegion region) {
      this.playZone = region;
   }

   @Override
   public final ArenaPlayerList getPlayers() {
      return this.players;
   }

   public final void addPlayer(GamePlayer3 gamePlayer) {
      this.players.add(gamePlayer);
      super.addPlayer(gamePlayer);
   }

   public final void removePlayer(GamePlayer3 gamePlayer) {
      this.players.remove(gamePlayer);
      // Stats are saved when a player leaves because stop only saves players still in the list.
      if (this.state.isActive()) {
         gamePlayer.saveStats();
      }

      // Leaving mid-match drops the player from the team and its scoreboard entry before
      // checkWinner runs, so a team whose last player leaves loses.
      if (this.state == GameState.IN_GAME) {
         gamePlayer.getTeam().getMembers().remove(gamePlayer);
         gamePlayer.getTeam().getScoreboardTeam().removeEntry(gamePlayer.getPlayer().getName());
         this.checkWinner();
      }

      super.removePlayer(gamePlayer);
   }

   @Override
   public final void start() {
      // Shuffling decides which colour is filled first below.
      RandomUtil.shuffle(this.teams);
      // One extra step so the first decrement in tick still shows the full play time; with the
      // default 600 the timer starts at 601.
      this.timeLeft = (Integer) this.getSetting(PLAY_TIME_KEY) + 1;
      this.scoreboardManager.getStatusBoard().setTitle(Messages3.SIDEBAR_TITLE);
      this.rankedPlayers = (GamePlayer3[]) this.players.sorted(new GamePlayer3[this.players.size()]);
      // Chunk tickets keep the play zone's chunks loaded for the match; stop removes the same
      // tickets.
      this.playZone.forEachChunk((Consumer<Chunk>) (chunk) -> {
         chunk.addPluginChunkTicket(this.arcade);
      });

      // fill the teams in order, moving on once a team holds half of the arena
      int teamIndex = 0;
      for (GamePlayer3 gamePlayer : (Iterable<GamePlayer3>) this.players) {
         GameTeam team = this.teams[teamIndex];
         team.getMembers().add(gamePlayer);
         gamePlayer.setTeam(team);
         // Example with maxPlayers 8 and five players: the first four fill teams[0] and the fifth
         // goes to teams[1]; the loop below then moves one player, giving 3 to 2.
         if (team.getMembers().size() >= this.maxPlayers / 2) {
            ++teamIndex;
         }
      }

      // balance the teams so they differ by at most one player
      while (this.teams[0].getMembers().size() > this.teams[1].getMembers().size() + 1) {
         // Each move narrows the gap by two. With three players all on teams[0], one move gives 2
         // to 1 and the loop stops.
         GamePlayer3 moved = (GamePlayer3) this.teams[0].getMembers().pollAny();
         this.teams[1].getMembers().add(moved);
         moved.setTeam(this.teams[1]);
      }

      for (GameTeam team : this.teams) {
         // Spawns are taken in order within each team, so a team needs at least as many spawn
         // points as members.
         int spawnIndex = 0;

         for (GamePlayer3 gamePlayer : (Iterable<GamePlayer3>) team.getMembers()) {
            ConfigSection.reset(gamePlayer);
            // Counts one game played in the stats saved on leave or at stop.
            gamePlayer.setPlayed(1);
            gamePlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 2.0F);
            Player player = gamePlayer.getPlayer();
            team.getScoreboardTeam().addEntry(player.getName());
            player.teleport((Location) team.getSpawns().get(spawnIndex));
            // Slot 0 holds the TNT that TntWarsListener spends on throws and launch jumps; slot 8
            // carries a chestplate named in the team colour.
            player.getInventory().setItem(0, new ItemBuilder(Material.TNT));
            player.getInventory().setHelmet((new ItemBuilder(Material.LEATHER_HELMET)).withColor(team.getTeamColor().getColor()));
            player.getInventory().setChestplate((new ItemBuilder(Material.LEATHER_CHESTPLATE)).withColor(team.getTeamColor().getColor()));
            player.getInventory().setItem(8, (new ItemBuilder(Material.LEATHER_CHESTPLATE, team.getTeamColor().getColoredName())).withColor(team.getTeamColor().getColor()));
            player.playSound(player.getEyeLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 2.0F, 2.0F);
            gamePlayer.startReplenish();
            ++spawnIndex;
         }
      }

      // The listener is live only from here until stop unregisters it.
      this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
      super.start();
   }

   @Override
   public final void stop() {
      // Only an active match has teams, TNT, chunk tickets and a listener to undo; otherwise only
      // the base class stops.
      if (this.state.isActive()) {
         for (GameTeam team : this.teams) {
            team.getScoreboardTeam().clearEntries();
            team.getMembers().clear();
         }

         // The always-true predicate removes each TNT entity from the world and empties the set in
         // one pass.
         this.activeTnt.removeIf((Predicate<TNTPrimed>) (primed) -> {
            primed.remove();
            return true;
         });

         for (GamePlayer3 gamePlayer : (Iterable<GamePlayer3>) this.players) {
            // Team member sets were cleared above, but each player's getTeam is still set, so this
            // check works. After a draw winningTeam is null and team players take the
            // participation branch.
            if (gamePlayer.getTeam() == this.winningTeam) {
               gamePlayer.setWins(1);
               if (this.mode.isRewardEnabled()) {
                  BombLobbersMode.dispatchCommands(this.mode.getWinnerRewards(), gamePlayer.getPlayer().getName());
               }
            } else if (this.mode.isRewardEnabled()) {
               BombLobbersMode.dispatchCommands(this.mode.getParticipationRewards(), gamePlayer.getPlayer().getName());
            }

            gamePlayer.saveStats();
         }

         // Clearing these makes the next start begin with no ranking and no winner.
         this.rankedPlayers = null;
         this.winningTeam = null;
         this.playZone.forEachChunk((Consumer<Chunk>) (chunk) -> {
            chunk.removePluginChunkTicket(this.arcade);
         });
         HandlerList.unregisterAll(this.listener);
      }

      super.stop();
   }

   private void declareWinner(GameTeam winner) {
      super.startEnding();
      // Sorting before any message is built sets the order the ranking placeholders use while
      // ending.
      Arrays.sort(this.rankedPlayers);
      this.winningTeam = winner;
      // Entities are removed from the world so no more blasts land; the set itself is emptied
      // later by stop.
      this.activeTnt.forEach((Consumer<TNTPrimed>) (primed) -> {
         primed.remove();
      });

      for (GamePlayer3 gamePlayer : (Iterable<GamePlayer3>) this.players) {
         if (gamePlayer.isPlaying()) {
            // Turning flight off ends the launch jump that TntWarsListener offers through the
            // flight toggle.
            gamePlayer.getPlayer().setAllowFlight(false);
         }

         String title;
         if (gamePlayer.getTeam() == winner) {
            title = Messages3.WON;
         } else {
            // A null winner comes from the timer running out and shows everyone the draw title;
            // otherwise players outside the winning team get the loss title.
            title = winner == null ? Messages3.DRAW : Messages3.LOST;
         }

         gamePlayer.sendTitle(title, "", 20, 80, 20);

         for (String line : Messages3.TOP_MESSAGES) {
            String replaced;
            // Lines that end up empty after replacement are not sent.
            if ((replaced = this.replacePlaceholders(line)).length() > 0) {
               gamePlayer.sendMessage3(replaced);
            }
         }

         gamePlayer.updateScoreboard(TextUtil.mapArray(Messages3.SIDEBAR_LINES, (text) -> {
            return this.replacePlaceholders(text);
         }));
      }
   }

   public final void checkWinner() {
      // Red is checked first, so if neither team has anyone playing, blue is declared winner. The
      // callers in this code reach it only while the state is IN_GAME.
      if (this.redTeam.getMembers().countMatching(ArenaPlayer::isPlaying) == 0) {
         this.declareWinner(this.blueTeam);
      } else {
         if (this.blueTeam.getMembers().countMatching(ArenaPlayer::isPlaying) == 0) {
            this.declareWinner(this.redTeam);
         }

      }
   }

   @Override
   public final String replacePlaceholders(String text) {
      if (this.state.isActive()) {
         // %winner% and the ranking are filled only while ENDING, when rankedPlayers is sorted and
         // winningTeam is set. The timer and alive counts are filled in any active state, and the
         // base class runs last.
         if (this.state == GameState.ENDING) {
            text = TextUtil.replacePlaceholders(text, this.rankedPlayers);
            text = text.replace("%winner%", this.winningTeam == null ? Messages3.DRAW : this.winningTeam.getTeamColor().getColoredName());
         }

         // Alive counts include only members still playing, so eliminated spectators drop out.
         text = text.replace("%timer%", TextUtil.formatTime(this.timeLeft)).replace("%red_alive%", TextUtil.withThousandsSeparators(this.redTeam.getMembers().countMatching(ArenaPlayer::isPlaying))).replace("%blue_alive%", TextUtil.withThousandsSeparators(this.blueTeam.getMembers().countMatching(ArenaPlayer::isPlaying)));
      }

      return super.replacePlaceholders(text);
   }

   @Override
   public final void saveConfig(ConfigSection section) {
      super.saveConfig(section);
      // These keys must stay the same as in loadConfig; each team stores its own data under
      // Teams.RED or Teams.BLUE.
      section.setSelection("PlayZone", this.playZone);
      section.setLocation("Spectator", this.spectatorLocation);
      this.redTeam.saveTo(section.createSection("Teams.RED"));
      this.blueTeam.saveTo(section.createSection("Teams.BLUE"));
   }

   @Override
   public final void loadConfig(ConfigSection section) {
      super.loadConfig(section);
      this.playZone = section.getSelection("PlayZone");
      this.spectatorLocation = section.getLocation("Spectator");
      this.redTeam.loadFrom(section.getSection("Teams.RED"));
      this.blueTeam.loadFrom(section.getSection("Teams.BLUE"));
   }

   @Override
   public final void tick(long ticks) {
      // Steps once every 20 ticks. Example from 601: after 601 steps the timer reads 0, and the
      // next step calls declareWinner(null).
      if (this.state.isActive() && ticks % 20L == 0L) {
         if (this.state == GameState.IN_GAME) {
            if (this.timeLeft > 0) {
               --this.timeLeft;
            } else {
               this.declareWinner(null);
            }

            // The sidebar is rebuilt on every step, including the step that declared the result.
            this.players.broadcastScoreboard(TextUtil.mapArray(Messages3.SIDEBAR_LINES, (text) -> {
               return this.replacePlaceholders(text);
            }));
         } else if (this.state == GameState.ENDING) {
            // Five fireworks per step at random offsets of -30 to 30 blocks across and 10 to 20 up
            // from the zone centre. Colours are random after a draw and the winner's colour
            // otherwise. The offsets go onto the location returned by copyLocation, because
            // Location.add changes the location it is called on.
            for (int i = 0; i < 5; ++i) {
               int offsetX = RandomUtil.nextIntBetween(-30, 30);
               int offsetY = RandomUtil.nextIntBetween(10, 20);
               int offsetZ = RandomUtil.nextIntBetween(-30, 30);
               if (this.winningTeam == null) {
                  FireworkHelper.spawnRandomFirework(SpectatorMenu2.copyLocation(this.playZone.getCenter()).add((double) offsetX, (double) offsetY, (double) offsetZ));
               } else {
                  FireworkHelper.spawnFirework(SpectatorMenu2.copyLocation(this.playZone.getCenter()).add((double) offsetX, (double) offsetY, (double) offsetZ), this.winningTeam.getTeamColor().getColor());
               }
            }
         }
      }

      super.tick(ticks);
   }

   @Override
   public final GameType2 getType2() {
      return this.mode;
   }
}
