/*
 * Runs a round-based floor game. Each round names a floor type and puts a matching block in hotbar
 * slot 4 of each alive player. After a countdown, every floor block of another type becomes air,
 * and anyone below the floor is eliminated. tick drives it: while IN_GAME it plays music, and on
 * 20-tick and 10-tick boundaries it moves through three phases held in roundStarting,
 * floorsClearing and countdown (round start, round countdown, clearing, then round start with a
 * new layout). announceWinners closes play at round 25 or with at most one alive player, ranks by
 * score and arms a five-second podium countdown that ends in end(). tick relies on the floor type,
 * song and spawns that start sets up.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;

public final class TerracottaRushGame extends Game2 {
   /**
    * Layouts loaded from config. They are shuffled at start and read at index round - 1 after each
    * clearing, so a full game needs one layout per round played.
    */
   private List floors = new ArrayList();
   /**
    * Handed out in iteration order by start; there must be at least one per player or the list
    * lookup fails.
    */
   private List spawns = new ArrayList();
   /**
    * Filled by start; announceWinners ends the game once its size is 1 or less.
    */
   private List alivePlayers = new ArrayList();
   private PlayerList players = new PlayerList();
   private int round;
   private FloorType currentFloor;
   /**
    * Seconds left in the current phase. Phase changes step it by 1 every 20 ticks; during a
    * round's countdown it steps by 0.5 every 10 ticks instead.
    */
   private double countdown;
   /**
    * roundStarting and floorsClearing select the phase, and with both false the round countdown is
    * running. endingStarted switches the 20-tick branch to the podium countdown and stops music,
    * the round countdown and scoreboard refreshes.
    */
   private boolean roundStarting = true;
   private boolean floorsClearing = true;
   private boolean endingStarted = false;
   private FallingFloorTrap trap;
   private EffectTracker effectTracker;
   /**
    * Set by announceWinners and sorted from highest score; read for podium markers and fireworks.
    */
   private GamePlayer[] rankedPlayers;
   private TerracottaListener listener = new TerracottaListener(this);
   private BossBar bossBar;
   private static final int MAX_ROUNDS = 25;
   private Location lobbySpawn;
   private Location firstPlaceLocation;
   private Location secondPlaceLocation;
   private Location thirdPlaceLocation;
   private Location spectatorSpawn;
   private Region playZone;
   private Region floor;
   private FloorLayout endFloor;
   /**
    * Podium markers for first, second and third place; a slot stays null when fewer players were
    * ranked.
    */
   private GameArena[] activeEffects;
   private ArenaConfig arenaConfig;
   /**
    * Countdown length per round in seconds. It starts at 6 and drops by 0.5 on each even round
    * while above 0.5. Example: round 2 gives 5.5, round 16 gives 2, and round 22 reaches the floor
    * of 0.5.
    */
   private double speed = 6.0D;
   private Song song;
   private final ScoreTeam invisibilityTeam;
   private static final ChatColor[] ROUND_COLORS;

   /**
    * Every ArenaFlag value is enabled for this game. The Invisibility team lets teammates see each
    * other while invisible and hides all name tags; start adds every player to it.
    */
   public TerracottaRushGame(Arcade arcade, ArenaConfig arenaConfig, String name) {
      super(arcade, name);
      this.bossBar = Bukkit.createBossBar("", BarColor.PINK, BarStyle.SOLID, new BarFlag[0]);
      this.arenaConfig = arenaConfig;
      this.effectTracker = new EffectTracker();
      ArenaFlag[] flagValues;
      int length = (flagValues = ArenaFlag.values()).length;

      for(int i = 0; i < length; ++i) {
         ArenaFlag flag;
         flag = flagValues[i];
         this.flags.add(flag);
      }

      this.invisibilityTeam = this.scoreboard.createTeam("Invisibility");
      this.invisibilityTeam.setCanSeeFriendlyInvisibles(true);
      this.invisibilityTeam.setNameTagVisibility(Team.OptionStatus.NEVER);
   }

   public final boolean isRoundStarting() {
      return this.roundStarting;
   }

   public final boolean isFloorsClearing() {
      return this.floorsClearing;
   }

   public final FloorType getCurrentFloor() {
      return this.currentFloor;
   }

   public final FallingFloorTrap getTrap() {
      return this.trap;
   }

   public final void setTrap(FallingFloorTrap trap) {
      this.trap = trap;
   }

   public final List getSpawns() {
      return this.spawns;
   }

   /**
    * The framework's spawn for this game is the spectator spawn; round spawns are given per player
    * through setSpawn in start.
    */
   @Override
   public final Location getSpawn() {
      return this.spectatorSpawn;
   }

   public final void setSpectatorSpawn(Location spectatorSpawn) {
      this.spectatorSpawn = spectatorSpawn;
   }

   @Override
   public final Region getMapSettings() {
      return this.playZone;
   }

   public final void setPlayZone(Region playZone) {
      this.playZone = playZone;
   }

   public final Region getFloor() {
      return this.floor;
   }

   public final void setFloor(Region floor) {
      this.floor = floor;
   }

   private FloorLayout getEndFloor() {
      return this.endFloor;
   }

   public final void setEndFloor(FloorLayout endFloor) {
      this.endFloor = endFloor;
   }

   private Location getLobbySpawn() {
      return this.lobbySpawn;
   }

   public final void setLobbySpawn(Location lobbySpawn) {
      this.lobbySpawn = lobbySpawn;
   }

   private Location getFirstPlaceLocation() {
      return this.firstPlaceLocation;
   }

   public final void setFirstPlaceLocation(Location firstPlaceLocation) {
      this.firstPlaceLocation = firstPlaceLocation;
   }

   private Location getSecondPlaceLocation() {
      return this.secondPlaceLocation;
   }

   public final void setSecondPlaceLocation(Location secondPlaceLocation) {
      this.secondPlaceLocation = secondPlaceLocation;
   }

   private Location getThirdPlaceLocation() {
      return this.thirdPlaceLocation;
   }

   public final void setThirdPlaceLocation(Location thirdPlaceLocation) {
      this.thirdPlaceLocation = thirdPlaceLocation;
   }

   public final ArenaConfig getArenaConfig() {
      return this.arenaConfig;
   }

   public final List getFloors() {
      return this.floors;
   }

   public final List getAlivePlayers() {
      return this.alivePlayers;
   }

   @Override
   public final PlayerList getPlayers() {
      return this.players;
   }

   /**
    * The player joins the list before super.join and onArenaEnter run.
    */
   public final void addPlayer(GamePlayer gamePlayer) {
      this.players.add(gamePlayer);
      super.join(gamePlayer);
      gamePlayer.onArenaEnter();
   }

   /**
    * The player leaves players first, so a win check triggered here ranks only those who remain.
    * While the game runs, their state is restored and podium markers are hidden from them. If they
    * were alive mid-game, they are eliminated and the end condition is checked at once.
    */
   public final void removePlayer(GamePlayer gamePlayer) {
      this.players.remove(gamePlayer);
      if (this.state.isRunning()) {
         gamePlayer.restoreState();
         this.effectTracker.remove(gamePlayer.getViewer());
         if (this.activeEffects != null) {
            GameArena[] effects;
            int length = (effects = this.activeEffects).length;

            for(int i = 0; i < length; ++i) {
               GameArena effect;
               if ((effect = effects[i]) != null) {
                  effect.setSpectator(gamePlayer.getViewer(), false);
               }
            }
         }
      }

      if (gamePlayer.isAlive() && this.state == GameState.IN_GAME) {
         gamePlayer.eliminate();
         this.announceWinners();
      }

      this.bossBar.removePlayer(gamePlayer.getPlayer());
      super.leave(gamePlayer);
   }

   /**
    * Scans every floor block first: each must map to a FloorType or a RuntimeException stops the
    * start, and each block's state is queued in restoreQueue. The opening floor type is drawn from
    * the types found on the floor.
    */
   @Override
   public final void start() {
      super.start();
      this.scoreboard.getSidebar().setTitle(Messages2.SCOREBOARD_TITLE);
      List floorTypes = new ArrayList();
      Block block = this.floor.getMin().getBlock();

      for(int x = 0; x < this.floor.getSizeX(); ++x) {
         for(int z = 0; z < this.floor.getSizeZ(); ++z) {
            Block relative;
            FloorType floorType;
            if ((floorType = FloorType.fromMaterial((relative = block.getRelative(x, 0, z)).getType())) == null) {
               throw new RuntimeException("The floor must be made out of terracotta");
            }

            if (!floorTypes.contains(floorType)) {
               floorTypes.add(floorType);
            }

            this.restoreQueue.add(relative.getState());
         }
      }

      this.currentFloor = (FloorType) ArenaUtil.pickRandom(floorTypes);
      this.song = new Song((Song)ArenaUtil.pickRandom(this.arenaConfig.getSongs()));
      this.bossBar.setTitle(Messages2.BOSS_BAR_TITLE);
      int N = 0;
      Iterator iterator = this.players.iterator();

      while(iterator.hasNext()) {
         GamePlayer gamePlayer;
         gamePlayer = (GamePlayer)iterator.next();
         this.alivePlayers.add(gamePlayer);
         GamePlayer target = gamePlayer;
         PlayerHelper.resetPlayer(gamePlayer.getPlayer());
         gamePlayer.setLives(1);
         this.invisibilityTeam.addEntry(gamePlayer.getPlayer().getName());
         // Spawns are taken in iteration order; with more players than spawns, get throws
         // IndexOutOfBoundsException.
         gamePlayer.setSpawn((Location)this.spawns.get(N++));
         this.bossBar.addPlayer(gamePlayer.getPlayer());
         this.scoreboard.getSidebar().setLines(gamePlayer.getPlayer(), TextUtils.EMPTY_ARRAY);
         gamePlayer.showTitle(Messages2.TITLE, Messages2.SUBTITLE, 0, 100, 20);
         // Speed II (amplifier 1) with the maximum duration, no ambient flag, no particles and no
         // icon.
         gamePlayer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1, false, false, false));
      }

      // Seven seconds before round 1, against two seconds between later rounds.
      this.countdown = 7.0D;
      this.round = 0;
      this.speed = 6.0D;
      this.roundStarting = true;
      this.floorsClearing = false;
      this.endingStarted = false;
      // Shuffled here so each game uses the layouts in a new order.
      Collections.shuffle(this.floors);
      // Registered on each start; stop removes it with HandlerList.unregisterAll.
      this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
   }

   /**
    * Teardown runs only while the game runs. It stops any trap, clears the alive list, boss bar,
    * team and effect tracker, hides podium markers and restores each player before super.stop.
    */
   @Override
   public final void stop() {
      if (this.state.isRunning()) {
         this.alivePlayers.clear();
         this.bossBar.removeAll();
         this.invisibilityTeam.clear();
         this.effectTracker.reset();
         if (this.trap != null) {
            this.trap.stop();
            this.trap = null;
         }

         Iterator iterator = this.players.iterator();

         while(iterator.hasNext()) {
            GamePlayer gamePlayer;
            gamePlayer = (GamePlayer)iterator.next();
            if (this.activeEffects != null) {
               GameArena[] effects;
               int length = (effects = this.activeEffects).length;

               for(int i = 0; i < length; ++i) {
                  GameArena effect;
                  if ((effect = effects[i]) != null) {
                     effect.setSpectator(gamePlayer.getViewer(), false);
                  }
               }
            }

            gamePlayer.restoreState();
         }

         HandlerList.unregisterAll(this.listener);
         this.activeEffects = null;
         this.rankedPlayers = null;
      }

      super.stop();
   }

   /**
    * Does nothing until round 25 or until at most one player is alive. Ties share the win, because
    * every player with the top score gets one. Example: scores 7, 7, 4 give winners = 2 and a
    * message joining both names. More than three tied winners get the count-only message instead.
    */
   public final void announceWinners() {
      if (this.round == 25 || this.alivePlayers.size() <= 1) {
         if (this.trap != null) {
            this.trap.stop();
            this.trap = null;
         }

         // Repaints the floor with the end layout, which also resets currentFloor.
         this.applyFloor(this.endFloor);
         this.bossBar.removeAll();
         // Built from every joined player, eliminated ones included, so the podium ranks by score
         // alone. With no players left nobody gets a win.
         this.rankedPlayers = (GamePlayer[])this.players.toArray(new GamePlayer[this.players.size()]);
         // Sorts by descending score. Arrays.sort on objects is stable, so tied players keep their
         // list order.
         Arrays.sort(this.rankedPlayers, (a, b) -> {
            if (a.getScore() < b.getScore()) {
               return 1;
            } else if (a.getScore() > b.getScore()) {
               return -1;
            } else {
               return 0;
            }
         });
         int winners = this.rankedPlayers.length > 0 ? 1 : 0;
         if (this.rankedPlayers.length > 0) {
            this.rankedPlayers[0].addWins(1);
         }


         for(int i = 1; i < this.rankedPlayers.length; ++i) {
            if (this.rankedPlayers[i].getScore() == this.rankedPlayers[0].getScore()) {
               this.rankedPlayers[i].addWins(1);
               ++winners;
            }
         }

         String message;
         if (winners > 3) {
            message = Messages2.WINNERS_MANY.replace("%winners%", String.valueOf(winners));
         } else {
            StringJoiner joiner = new StringJoiner(" §8& ");

            for(int elem = 0; elem < winners; ++elem) {
               joiner.add(this.rankedPlayers[elem].getName2());
            }

            message = Messages2.WINNERS_FEW.replace("%players%", joiner.toString());
         }

         Iterator iterator = this.players.iterator();

         while(iterator.hasNext()) {
            GamePlayer gamePlayer;
            GamePlayer target;
            target = gamePlayer = (GamePlayer)iterator.next();
            // Alive players are reset and moved to the spectator spawn; eliminated ones stay where
            // they are.
            if (target.isAlive()) {
               target.reset(true, true);
               target.getPlayer().teleport(this.spectatorSpawn);
            }

            TerracottaRushGame game = this;
            // Reward commands are deferred with runOnEnd and queued only for players whose win
            // count is above zero.
            if (this.arenaConfig.isRewardEnabled() && target.getWins() > 0) {
               target.runOnEnd(() -> {
                  TerracottaRushGame self = this;
                  ArenaConfig config = this.arenaConfig;
                  ArenaConfig.rewardPlayer(this.arenaConfig.getRewards(), target.getPlayer().getName());
               });
            }

            target.setScoreboardLines(new String[0]);
            target.sendTitle(Messages2.END_TITLE, message, 0, 130, 0);
            target.playSound2(Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0F, 1.0F);
         }

         // Five podium seconds, counted down by the 20-tick branch of tick before end() is called.
         this.countdown = 5.0D;
         this.endingStarted = true;
      }
   }

   /**
    * Each pattern cell holds a FloorType whose ordinal indexes floorTypes. For a randomized layout
    * that array is shuffled first, recolouring the whole layout by one permutation. The picked
    * currentFloor is mapped through the same permutation, so it names a type that was placed.
    * Example: if shuffling puts the type with ordinal 3 at index 0, cells holding ordinal 0 become
    * that type, and a picked currentFloor of ordinal 0 becomes it too.
    */
   private void applyFloor(FloorLayout floorLayout) {
      FloorType[] floorTypes = FloorType.values();
      if (floorLayout.isRandomized()) {
         ArenaUtil.shuffle(floorTypes);
      }

      Block block = this.floor.getMin().getBlock();

      for(int x = 0; x < this.floor.getSizeX(); ++x) {
         for(int z = 0; z < this.floor.getSizeZ(); ++z) {
            int ordinal = floorLayout.getPattern()[x][z].ordinal();
            Arcade.getVersionAdapter().setBlockType(block.getRelative(x, 0, z), floorTypes[ordinal].getMaterial());
         }
      }

      this.currentFloor = (FloorType)ArenaUtil.pickRandom(floorLayout.getFloorTypes());
      if (floorLayout.isRandomized()) {
         this.currentFloor = floorTypes[this.currentFloor.ordinal()];
      }

   }

   /**
    * Keys match loadConfig one for one; layouts are stored as their serialized strings. endFloor
    * must be set before saving, since it is serialized here.
    */
   @Override
   public final void saveConfig(ConfigSection config) {
      super.saveConfig(config);
      config.set("TopLobby", this.lobbySpawn);
      config.set("TopFirst", this.firstPlaceLocation);
      config.set("TopSecond", this.secondPlaceLocation);
      config.set("TopThird", this.thirdPlaceLocation);
      config.set("Spawns", this.spawns);
      config.set("Spectator", this.spectatorSpawn);
      config.set("PlayZone", this.playZone);
      config.set("Floor", this.floor);
      List serializedFloors = new ArrayList();
      Iterator iterator = this.floors.iterator();

      while(iterator.hasNext()) {
         FloorLayout floorLayout;
         floorLayout = (FloorLayout)iterator.next();
         serializedFloors.add(floorLayout.serialize());
      }

      config.set("Floors", (Object) serializedFloors);
      config.set("EndFloor", this.endFloor.serialize());
   }

   /**
    * Reads the same keys saveConfig writes and replaces the floors list with one new FloorLayout
    * per stored string.
    */
   @Override
   public final void loadConfig(ConfigSection config) {
      super.loadConfig(config);
      this.lobbySpawn = config.getLocation("TopLobby");
      this.firstPlaceLocation = config.getLocation("TopFirst");
      this.secondPlaceLocation = config.getLocation("TopSecond");
      this.thirdPlaceLocation = config.getLocation("TopThird");
      this.spawns = config.getLocationList("Spawns");
      this.spectatorSpawn = config.getLocation("Spectator");
      this.playZone = config.getRegion("PlayZone");
      this.floor = config.getRegion("Floor");
      this.floors = new ArrayList();
      Iterator iterator = config.getStringList("Floors").iterator();

      while(iterator.hasNext()) {
         String serialized;
         serialized = (String)iterator.next();
         this.floors.add(new FloorLayout(serialized));
      }

      this.endFloor = new FloorLayout(config.getString("EndFloor"));
   }

   /**
    * Round placeholders are filled only while the game runs. %rounds% is always 25, and %left%
    * counts alivePlayers with thousands separators. Everything else is left to the superclass.
    */
   @Override
   public final String replacePlaceholders(String text) {
      if (this.state.isRunning()) {
         String afterRound;
         String afterRounds;
         String afterSpeed;
         text = (afterSpeed = (afterRounds = (afterRound = text.replace("%round%", String.valueOf(this.round))).replace("%rounds%", "25")).replace("%speed%", TextUtils.formatDecimal(this.speed))).replace("%left%", TextUtils.formatWithCommas(this.alivePlayers.size()));
      }

      return super.replacePlaceholders(text);
   }

   /**
    * Called with a running tick counter; work is gated by tick % 20 (once a second) and tick % 10
    * (twice a second). super.tick runs at the end on every path except the song switch below.
    */
   @Override
   public final void tick(long tick) {
      if (this.state == GameState.ENDING) {
         // Fireworks fire at each filled podium spot, only on whole-second ticks where timer is
         // even.
         if (tick % 20L == 0L && this.timer % 2 == 0) {
            if (this.rankedPlayers.length > 0) {
               FireworkLauncher.launch(this.firstPlaceLocation, Color.YELLOW);
            }

            if (this.rankedPlayers.length > 1) {
               FireworkLauncher.launch(this.secondPlaceLocation, Color.YELLOW);
            }

            if (this.rankedPlayers.length > 2) {
               FireworkLauncher.launch(this.thirdPlaceLocation, Color.YELLOW);
            }
         }
      } else if (this.state == GameState.IN_GAME) {
         // Background music: advance the song and play the notes of the current beat
         if (this.song != null && !this.floorsClearing && !this.endingStarted) {
            this.song.setPosition(this.song.getPosition() + 1);
            // Notes play only on beat boundaries; a negative position delays the first beat.
            if (this.song.getPosition() >= 0 && this.song.getPosition() % this.song.getTicksPerBeat() == 0) {
               this.song.setBeat(this.song.getBeat() + 1);
               // After the last beat, a fresh copy of a random configured song takes over. The
               // return also skips the rest of this tick, super.tick included.
               if (this.song.getBeat() > this.song.getBeatCount()) {
                  this.song = new Song((Song)ArenaUtil.pickRandom(this.arenaConfig.getSongs()));
                  return;
               }

               Iterator iterator = this.players.iterator();

               while(iterator.hasNext()) {
                  GamePlayer gamePlayer;
                  GamePlayer target;
                  // Music goes only to players whose preferences report enabled, at volume 0.2.
                  if ((target = gamePlayer = (GamePlayer)iterator.next()).getPreferences().isEnabled()) {
                     Iterator trackIterator = this.song.getTracks().values().iterator();

                     while(trackIterator.hasNext()) {
                        SongTrack track;
                        SongNote note;
                        if ((note = (track = (SongTrack)trackIterator.next()).getNoteAt(this.song.getBeat())) != null) {
                           byte instrument;
                           Sound sound;
                           // Instrument 0 and any unknown code play harp; codes 1 to 4 map to
                           // bass, bass drum, snare and hat.
                           switch(instrument = note.getInstrument()) {
                             case 0:
                             default:
                                sound = Sound.BLOCK_NOTE_BLOCK_HARP;
                                break;
                             case 1:
                                sound = Sound.BLOCK_NOTE_BLOCK_BASS;
                                break;
                             case 2:
                                sound = Sound.BLOCK_NOTE_BLOCK_BASEDRUM;
                                break;
                             case 3:
                                sound = Sound.BLOCK_NOTE_BLOCK_SNARE;
                                break;
                             case 4:
                                sound = Sound.BLOCK_NOTE_BLOCK_HAT;
                           }

                           target.playSound2(sound, 0.2F, NotePitch.toPitch(note.getNote().byteValue() - 33));
                        }
                     }
                  }
               }
            }
         }

         if (tick % 10L == 0L) {
            // Every half second, 50 sparks spread over the floor's X and Z size and 2 blocks
            // vertically around its origin.
            this.floor.getOrigin().getWorld().spawnParticle(Particle.FIREWORKS_SPARK, this.floor.getOrigin(), 50, (double)this.floor.getSizeX(), 2.0D, (double)this.floor.getSizeZ(), 0.0D);
         }

         if (tick % 20L == 0L) {
            Iterator iterator;
            // Podium countdown. Once the five seconds from announceWinners run out, markers go up
            // for up to three ranked players and every player is shown them. Each player is then
            // sent to the lobby and given the per-round messages, and end() closes the game.
            if (this.endingStarted) {
               if (this.countdown > 0.0D) {
                  --this.countdown;
               } else {
                  this.activeEffects = new GameArena[3];
                  if (this.rankedPlayers.length > 0) {
                     this.activeEffects[0] = Arcade.getVersionAdapter().createPlayerMarker(this.firstPlaceLocation, this.rankedPlayers[0].getPlayer());
                  }

                  if (this.rankedPlayers.length > 1) {
                     this.activeEffects[1] = Arcade.getVersionAdapter().createPlayerMarker(this.secondPlaceLocation, this.rankedPlayers[1].getPlayer());
                  }

                  if (this.rankedPlayers.length > 2) {
                     this.activeEffects[2] = Arcade.getVersionAdapter().createPlayerMarker(this.thirdPlaceLocation, this.rankedPlayers[2].getPlayer());
                  }

                  iterator = this.players.iterator();

                  while(iterator.hasNext()) {
                     GamePlayer gamePlayer;
                     gamePlayer = (GamePlayer)iterator.next();
                     GameArena[] effects;
                     int length = (effects = this.activeEffects).length;

                     for(int i = 0; i < length; ++i) {
                        GameArena effect;
                        if ((effect = effects[i]) != null) {
                           effect.setSpectator(gamePlayer.getViewer(), true);
                        }
                     }

                     gamePlayer.getPlayer().teleport(this.lobbySpawn);
                     String[] lines;
                     int lineCount = (lines = Messages2.PER_ROUND_MESSAGES).length;

                     for(int i = 0; i < lineCount; ++i) {
                        String message;
                        String text;
                        // Ranked-player placeholders are filled first, then this game's; lines
                        // that come out empty are not sent.
                        if ((text = this.replacePlaceholders(TextUtils.replacePlaceholders(message = lines[i], this.rankedPlayers))).length() > 0) {
                           gamePlayer.sendRoundMessage(text);
                        }
                     }
                  }

                  this.end();
               }
            } else if (this.roundStarting) {
               if (this.countdown > 0.0D) {
                  --this.countdown;
               } else if (this.round != 25) {
                  ++this.round;
                  this.roundStarting = false;
                  if (this.speed > 0.5D && this.round % 2 == 0) {
                     this.speed -= 0.5D;
                  }

                  this.countdown = this.speed;
                  iterator = this.players.iterator();

                  while(iterator.hasNext()) {
                     GamePlayer gamePlayer;
                     GamePlayer target;
                     if ((target = gamePlayer = (GamePlayer)iterator.next()).isAlive()) {
                        // Slot 4 shows the block type to stand on; only alive players get it.
                        target.getPlayer().getInventory().setItem(4, new ItemBuilder(this.currentFloor.getMaterial(), this.currentFloor.getData()));
                     }
                  }
               } else {
                  this.announceWinners();
               }
            } else if (this.floorsClearing) {
               if (this.countdown > 0.0D) {
                  --this.countdown;
               } else {
                  // After the two clearing seconds, the next layout comes from floors at index
                  // round - 1, and applyFloor picks the new floor type.
                  this.countdown = 2.0D;
                  this.roundStarting = true;
                  this.floorsClearing = false;
                  FloorLayout floorLayout = (FloorLayout)this.floors.get(this.round - 1);
                  this.applyFloor(floorLayout);
                  // Traps appear with a 30% chance per round only while speed is at least 2. They
                  // are placed one block above a random floor cell chosen within the layout's
                  // width and height.
                  if (this.speed >= 2.0D && ArenaUtil.random() <= 0.3D) {
                     int randomX = ArenaUtil.randomInt(floorLayout.getWidth());
                     int randomZ = ArenaUtil.randomInt(floorLayout.getHeight());
                     Block relative = this.floor.getMin().getBlock().getRelative(randomX, 1, randomZ);
                     this.trap = new FallingFloorTrap(new MultiLineHologram(this.arcade, this.effectTracker, relative.getLocation().add(0.5D, 1.0D, 0.5D)), relative);
                  }

                  this.bossBar.setTitle(Messages2.ROUND_STARTING);
                  iterator = this.players.iterator();

                  while(iterator.hasNext()) {
                     GamePlayer gamePlayer;
                     GamePlayer target;
                     (target = gamePlayer = (GamePlayer)iterator.next()).setBarText(Messages2.ROUND_STARTING);
                     // This check runs two seconds after the floor was cleared, so players on
                     // removed blocks have had time to fall. Survivors gain one score point, and
                     // the final ranking sorts by that score.
                     if (target.isAlive()) {
                        target.getPlayer().getInventory().setItem(4, null);
                        // Players who fell below the floor are out
                        if (this.floor.getMin().getY() > target.getPlayer().getLocation().getY()) {
                           target.eliminate();
                        } else {
                           target.sendRoundMessage(Messages2.ROUND_SURVIVED);
                           target.setScore(target.getScore() + 1);
                        }
                     }
                  }

                  // Checked after every round, so a round that leaves one or no alive players ends
                  // the game at once.
                  this.announceWinners();
               }
            }

            // Once a second from round 1 on, this refreshes sidebar lines and recolours the trap
            // hologram with a random entry of ROUND_COLORS. While a trap exists, it also registers
            // each player as a viewer in effectTracker.
            if (this.round > 0 && !this.endingStarted) {
               String[] scoreboardLines = (String[])TextUtils.mapArray(Messages2.SCOREBOARD_LINES, (Function<String, String>) (line) -> {
                  return this.replacePlaceholders(line);
               });
               if (this.trap != null) {
                  this.trap.getHologram().setLines(TextUtils.mapArray(Messages2.HOLOGRAM_LINES, (Function<String, String>) (line) -> {
                     return line.replace("%color%", ((ChatColor) ArenaUtil.pickRandom(ROUND_COLORS)).toString());
                  }));
               }

               Iterator playerIterator = this.players.iterator();

               while(playerIterator.hasNext()) {
                  GamePlayer gamePlayer;
                  GamePlayer target;
                  (target = gamePlayer = (GamePlayer)playerIterator.next()).setScoreboardLines(scoreboardLines);
                  if (this.trap != null) {
                     this.effectTracker.add(target.getViewer());
                  }
               }
            }
         }

         // Round countdown, run every half second while neither phase flag is set. The bar gets
         // one block per started second left: countdown 5.5 gives 6 blocks (i = 0 to 5), and 5.0
         // gives 5.
         if (!this.endingStarted && tick % 10L == 0L && !this.roundStarting && !this.floorsClearing) {
            if (this.countdown > 0.0D) {
               String bar = this.currentFloor.getColor().toString();

               for(int i = 0; (double)i < this.countdown; ++i) {
                  bar = bar + "█";
               }

               String title = bar + "   §r§l" + this.currentFloor.getName().toUpperCase() + "   " + bar;
               this.bossBar.setTitle(title);
               Iterator iterator = this.players.iterator();

               while(iterator.hasNext()) {
                  GamePlayer gamePlayer;
                  GamePlayer target;
                  (target = gamePlayer = (GamePlayer)iterator.next()).setBarText(title);
                  // countdown starts at speed and steps by 0.5, both multiples of 0.5, so these
                  // exact comparisons match at 3, 2 and 1 seconds, with pitch falling 1.0, 0.8,
                  // 0.6.
                  if (this.countdown == 3.0D) {
                     target.playSound2(Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 1.0F);
                     target.playSound2(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 1.0F);
                  } else if (this.countdown == 2.0D) {
                     target.playSound2(Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 0.8F);
                     target.playSound2(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 0.8F);
                  } else if (this.countdown == 1.0D) {
                     target.playSound2(Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 0.6F);
                     target.playSound2(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 0.6F);
                  }
               }

               this.countdown -= 0.5D;
            } else {
               // Countdown over: announce the round end, stop any trap, then clear the floor.
               this.bossBar.setTitle(Messages2.ROUND_ENDING);
               Iterator iterator = this.players.iterator();

               while(iterator.hasNext()) {
                  GamePlayer gamePlayer;
                  GamePlayer target;
                  (target = gamePlayer = (GamePlayer)iterator.next()).setBarText(Messages2.ROUND_ENDING);
                  target.playSound2(Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0F, 1.0F);
               }

               if (this.trap != null) {
                  this.trap.stop();
                  this.trap = null;
               }

               // Remove every floor block that is not of the announced type
               Block block = this.floor.getMin().getBlock();

               for(int x = 0; x < this.floor.getSizeX(); ++x) {
                  for(int z = 0; z < this.floor.getSizeZ(); ++z) {
                     Block relative;
                     if ((relative = block.getRelative(x, 0, z)).getType() != this.currentFloor.getMaterial()) {
                        Arcade.getVersionAdapter().setBlockType(relative, Material.AIR);
                     }
                  }
               }

               // Two seconds of falling before the clearing phase checks positions.
               this.countdown = 2.0D;
               this.floorsClearing = true;
            }
         }
      }

      super.tick(tick);
   }

   @Override
   public final GameManager getManager() {
      TerracottaRushGame game = this;
      return this.arenaConfig;
   }

   static {
      // Colours picked at random for the trap hologram's %color% placeholder.
      ROUND_COLORS = new ChatColor[]{ChatColor.RED, ChatColor.AQUA, ChatColor.GREEN, ChatColor.LIGHT_PURPLE};
   }
}
