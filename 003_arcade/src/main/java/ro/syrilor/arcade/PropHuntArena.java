/*
 * Runs one PropHunt round, in which disguised hiders try to outlast a single randomly chosen
 * seeker. start spawns a disguise at every configured item and block location, gives each player a
 * role, equips them and registers the listener. tick runs a once-per-second countdown that shows
 * hider ability status and warns the seeker when hiders are near. The round ends through endRound
 * when a team's data empties (checkForWinner) or when the countdown runs out, which gives the
 * hiders the win. stop removes the disguises, saves stats, resets the teams and releases chunk
 * tickets.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class PropHuntArena extends Game2 {
  private PropHuntGame manager;
  
  private PropHuntListener listener;
  
  private PlayerList players = new PlayerList();
  
  private PropHuntTeamScoreboard hiderTeam;
  
  private PropHuntTeamScoreboard seekerTeam;
  
  private int countdown;
  
  /**
   * Holds every spawned disguise, claimed or not. start hands them out in iteration order, and
   * stop removes all of them.
   */
  private Set disguiseEntities = new HashSet();
  
  /**
   * Prop spawn points. start takes one disguise per player from the combined spawns, so item and
   * block locations together must number at least as many as the players.
   */
  private List itemLocations = new ArrayList();
  
  private List blockLocations = new ArrayList();
  
  private Location spawn;
  
  private Region playZone;
  
  private Location seekerSpawn;
  
  public PropHuntArena(Arcade plugin, PropHuntGame manager, String name) {
    super(plugin, name);
    this.listener = new PropHuntListener(this);
    this.hiderTeam = new PropHuntTeamScoreboard(this, PropHuntRole.HIDER);
    this.seekerTeam = new PropHuntTeamScoreboard(this, 
        PropHuntRole.SEEKER);
    this.flags.add(ArenaFlag.HUNGER);
    this.flags.add(ArenaFlag.HEALTH_REGAIN);
    this.flags.add(ArenaFlag.CLICK);
    this.flags.add(ArenaFlag.ITEM_DROP);
    this.flags.add(ArenaFlag.ITEM_PICKUP);
    this.flags.add(ArenaFlag.BLOCK_BREAK);
    this.flags.add(ArenaFlag.BLOCK_PLACE);
    this.manager = manager;
  }
  
  public final PropHuntTeamScoreboard getHiderTeam() {
    return this.hiderTeam;
  }
  
  public final PropHuntTeamScoreboard getSeekerTeam() {
    return this.seekerTeam;
  }
  
  @Override
  public final Location getSpawn() {
    return this.spawn;
  }
  
  public final Set getDisguiseEntities() {
    return this.disguiseEntities;
  }
  
  private PropHuntGame getPropHuntGame() {
    return this.manager;
  }
  
  @Override
  public final PlayerList getPlayers() {
    return this.players;
  }
  
  public final List getItemLocations() {
    return this.itemLocations;
  }
  
  public final List getBlockLocations() {
    return this.blockLocations;
  }
  
  private Location getSeekerSpawn() {
    return this.seekerSpawn;
  }
  
  public final void setSeekerSpawn(Location seekerSpawn) {
    this.seekerSpawn = seekerSpawn;
  }
  
  public final Location getSpawnLocation() {
    return this.spawn;
  }
  
  public final void setSpawn(Location spawn) {
    this.spawn = spawn;
  }
  
  @Override
  public final Region getPlayZone() {
    return this.playZone;
  }
  
  public final void setPlayZone(Region playZone) {
    this.playZone = playZone;
  }
  
  public final void join(HideSeekPlayer player) {
    // The player is added to the local list before the base join runs, so that list already holds
    // them during it.
    this.players.add(player);
    super.join(player);
  }
  
  public final void leave(HideSeekPlayer player) {
    this.players.remove(player);
    // Stats are saved only while the round runs, so a player who leaves mid-round still records
    // the game.
    if (this.state.isRunning())
      player.saveStats(); 
    if (player.getDisguise() != null)
      player.getDisguise().remove(); 
    // Removing the player from team data before checkForWinner lets a departure end the round; for
    // example, the last hider leaving gives the seekers the win.
    if (this.state == GameState.IN_GAME) {
      player.getTeam().getData().remove(player);
      player.getTeam().getTeam().removeEntry(player.getPlayer().getName());
      checkForWinner();
    } 
    super.leave(player);
  }
  
  @Override
  public final void start() {
    super.start();
    // tick lowers this once per second, so the first value shown after a tick is 360 seconds,
    // which is six minutes. At zero the hiders win.
    this.countdown = 361;
    this.scoreboard.getBoard().setTitle(Messages.ROUND_START);
    // Chunk tickets keep the play zone loaded for the round; stop removes them.
    this.playZone.forEachChunk(chunk -> chunk.addPluginChunkTicket(this.arcade));
    for (Location loc : (List<Location>) this.itemLocations)
      this.disguiseEntities.add(this.manager.getDisguiseFactory().spawn(
            (DisguiseType) ArenaUtil.pick(DisguiseType.itemTypes()), loc)); 
    for (Location loc : (List<Location>) this.blockLocations)
      this.disguiseEntities.add(this.manager.getDisguiseFactory().spawn(
            (DisguiseType) ArenaUtil.pick(DisguiseType.blockTypes()), loc)); 
    // Every player takes the next disguise, including the seeker, whose disguise stays unused as a
    // plain prop.
    Iterator disguise = this.disguiseEntities.iterator();
    // the player at this random position becomes the seeker
    int seekerIndex = ArenaUtil.nextInt(this.players.size());
    for (HideSeekPlayer arenaPlayer : (Iterable<HideSeekPlayer>) this.players) {
      Disguise d = (Disguise) disguise.next();
      PlayerHelper.reset(arenaPlayer.getPlayer());
      arenaPlayer.setPlayed(1);
      Player player = arenaPlayer.getPlayer();
      // seekerIndex drops by one per player, so exactly one player reaches zero and becomes the
      // seeker. For example, with 4 players and a draw of 2, the third player iterated seeks.
      if (seekerIndex == 0) {
        arenaPlayer.setTeam(this.seekerTeam);
        arenaPlayer.teleportTo(this.seekerSpawn);
        arenaPlayer.giveSeekerItems();
        this.seekerTeam.getTeam().addEntry(player.getName());
        this.seekerTeam.getData().add(arenaPlayer);
        // The seeker is held at seekerSpawn for 400 ticks, which is 20 seconds; the end task then
        // moves them to the main spawn.
        AbilityCooldown cooldown = new AbilityCooldown("Release", 400);
        cooldown.setTickTask(20, () -> {
              // This runs every 20 ticks and announces at each whole ten seconds left and at each
              // of the last five seconds. For example, it announces at 10 (10 % 10 == 0) and at 3
              // (at most 5), but not at 7.
              if (cooldown.getTicksLeft() / 20 % 10 == 0 || cooldown.getTicksLeft() / 20 <= 5) {
                for (HideSeekPlayer target : (Iterable<HideSeekPlayer>) this.hiderTeam.getData()) {
                  target.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0F, 1.0F);
                  target.sendNotice(Messages.RELEASE_ACTION_BAR
                      .replace("%left%", 
                        TextUtils.formatWithCommas(cooldown.getTicksLeft() / 20)));
                } 
                arenaPlayer.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0F, 1.0F);
                arenaPlayer.showTitle("", Messages.RELEASE_SUBTITLE
                    .replace("%left%", 
                      TextUtils.formatWithCommas(cooldown.getTicksLeft() / 20)), 0, 40, 5);
              } 
            });
        cooldown.setEndTask(() -> {
              arenaPlayer.teleportTo(this.spawn);
              arenaPlayer.showTitle("", Messages.RELEASE_END_TITLE, 0, 40, 0);
              this.hiderTeam.getData().showTitle("", Messages.RELEASE_END_SUBTITLE, 0, 40, 0);
            });
        arenaPlayer.addComponent(cooldown);
        String[] arrayOfString;
        for (int j = (arrayOfString = Messages.SEEKER_MESSAGES).length, i = 0; i < j; i++) {
          String str = arrayOfString[i];
          // Seeker lines pass through the player's own format, so role placeholders resolve. Hider
          // lines below use only the arena's placeholders.
          player.sendMessage(arenaPlayer.format(replacePlaceholders(str)));
        } 
        arenaPlayer.showTitle(Messages.SEEKER_TITLE, Messages.RELEASE_SUBTITLE
            .replace("%left%", 
              TextUtils.formatWithCommas(cooldown.getTicksLeft() / 20)), 0, 40, 5);
      } else {
        arenaPlayer.setTeam(this.hiderTeam);
        arenaPlayer.setDisguise(d);
        this.hiderTeam.getData().add(arenaPlayer);
        this.hiderTeam.getTeam().addEntry(player.getName());
        // The hider starts at its disguise's eye location before the disguise is attached to them.
        arenaPlayer.teleportTo(d.getEyeLocation());
        d.attach(arenaPlayer);
        // Hiders are capped at 6 health, which is three hearts, and made invisible for the whole
        // round so only the disguise shows.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(6.0);
        player.setHealth(6.0);
        arenaPlayer.giveHiderItems();
        player.addPotionEffect(new PotionEffect(
              PotionEffectType.INVISIBILITY, 99999999, 0));
        String[] arrayOfString1;
        for (int j = (arrayOfString1 = Messages.HIDER_MESSAGES).length, i = 0; i < j; i++) {
          String str = arrayOfString1[i];
          arenaPlayer.sendMessage(replacePlaceholders(str));
        } 
        arenaPlayer.showTitle(Messages.HIDER_TITLE, Messages.HIDER_SUBTITLE, 0, 
            40, 0);
      } 
      seekerIndex--;
      arenaPlayer.playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 2.0F);
    } 
    // Every hider's player is hidden from every arena player, other hiders included.
    for (HideSeekPlayer hider : (Iterable<HideSeekPlayer>) this.hiderTeam.getData()) {
      for (HideSeekPlayer viewer : (Iterable<HideSeekPlayer>) this.players) {
        viewer.getPlayer().hidePlayer(this.arcade, hider.getPlayer());
      } 
    } 
    // The listener is registered only after all players are set up, and stop unregisters it.
    this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
  }
  
  @Override
  public final void stop() {
    // Teardown runs only if a round actually started; otherwise only the base stop runs.
    if (this.state.isRunning()) {
      for (Disguise d : (Set<Disguise>) this.disguiseEntities)
        d.remove(); 
      this.disguiseEntities.clear();
      // Players who left earlier already saved their stats in leave.
      for (HideSeekPlayer player : (Iterable<HideSeekPlayer>) this.players)
        player.saveStats(); 
      this.hiderTeam.getData().clear();
      this.seekerTeam.getData().clear();
      this.hiderTeam.getTeam().reset();
      this.seekerTeam.getTeam().reset();
      this.playZone.forEachChunk(chunk -> chunk.removePluginChunkTicket(this.arcade));
      HandlerList.unregisterAll(this.listener);
    } 
    super.stop();
  }
  
  private void endRound(PropHuntTeamScoreboard winningTeam) {
    this.countdown = 0;
    // This snapshot feeds the player-list placeholders in the round-end messages.
    HideSeekPlayer[] players = (HideSeekPlayer[]) this.players.toArray(new HideSeekPlayer[this.players.size()]);
    for (HideSeekPlayer arenaPlayer : (Iterable<HideSeekPlayer>) this.players) {
      // Players with an active Camouflaged component are taken off their vehicle before results
      // are shown.
      if (arenaPlayer.getComponent("Camouflaged") != null)
        arenaPlayer.getPlayer().leaveVehicle(); 
      // Every member of the winning team gets the WON result, but only living members count a win
      // and a role win. A dead hider on the winning side therefore keeps won at 0.
      if (arenaPlayer.getTeam() == winningTeam) {
        if (arenaPlayer.isAlive()) {
          arenaPlayer.setWon(1);
          if (winningTeam.getRole() == PropHuntRole.SEEKER) {
            arenaPlayer.setSeekerWins(1);
          } else {
            arenaPlayer.setHiderWins(1);
          } 
        } 
        arenaPlayer.setResult(PlayerResult.WON);
      } else {
        arenaPlayer.setResult(PlayerResult.LOST);
      } 
      // Rewards are deferred as a pending task. Living winners get the winner rewards, and
      // everyone else gets the participation rewards.
      if (this.manager.isRewardsEnabled())
        if (arenaPlayer.getTeam() == winningTeam && arenaPlayer.isAlive()) {
          arenaPlayer.setPendingTask(() -> 
                PropHuntGame.giveRewards(this.manager.getWinnerRewards(), arenaPlayer.getPlayer().getName()));
        } else {
          arenaPlayer.setPendingTask(() -> 
                PropHuntGame.giveRewards(this.manager.getParticipationRewards(), arenaPlayer.getPlayer().getName()));
        }  
      String[] arrayOfString;
      for (int j = (arrayOfString = Messages.ROUND_END_MESSAGES).length, i = 0; i < j; i++) {
        String str1 = arrayOfString[i];
        str1 = str1.replace("%winner%", winningTeam
            .getRole().getColor() + winningTeam
            .getRole().getName());
        String result = TextUtils.replacePlaceholders(
            replacePlaceholders(str1), players);
        // Lines that expand to an empty string are not sent.
        if (result.length() > 0)
          arenaPlayer.sendMessage(result); 
      } 
      arenaPlayer.updateScoreboard(TextUtils.mapArray(Messages.SCOREBOARD_LINES, str -> replacePlaceholders(str)));
    } 
    super.end();
  }
  
  public final void checkForWinner() {
    // Hiders are checked first, so if both teams are empty the seekers win.
    if (this.hiderTeam.getData().size() == 0) {
      endRound(this.seekerTeam);
      this.players.showTitle(Messages.SEEKERS_WIN_TITLE, 
          Messages.SEEKERS_WIN_SUBTITLE, 0, 
          40, 10);
    } else if (this.seekerTeam.getData().size() == 0) {
      endRound(this.hiderTeam);
      this.players.showTitle(Messages.HIDERS_WIN_TITLE, 
          Messages.HIDERS_WIN_SUBTITLE_LEFT, 0, 
          40, 10);
    } 
  }
  
  @Override
  public final void saveConfig(ConfigSection section) {
    super.saveConfig(section);
    section.setLocation("Spawn", this.spawn);
    section.setLocation("Seeker", this.seekerSpawn);
    section.setRegion("PlayZone", this.playZone);
    section.setLocationList("Items", this.itemLocations);
    section.setLocationList("Blocks", this.blockLocations);
  }
  
  @Override
  public final void loadConfig(ConfigSection section) {
    super.loadConfig(section);
    this.spawn = section.getLocation("Spawn");
    this.seekerSpawn = section.getLocation("Seeker");
    this.playZone = section.getRegion("PlayZone");
    // The loaded lists replace the current ones, so start uses exactly the configured points.
    this.itemLocations = section.getLocationList("Items");
    this.blockLocations = section.getLocationList("Blocks");
  }
  
  @Override
  public final String replacePlaceholders(String text) {
    if (this.state.isRunning()) {
      text = text.replace("%countdown%", 
          TextUtils.formatTime(this.countdown));
      text = text.replace("%hider_left%", 
          TextUtils.formatWithCommas(this.hiderTeam
            .getData().size()));
      text = text.replace("%seeker_left%", 
          TextUtils.formatWithCommas(this.seekerTeam
            .getData().size()));
    } 
    return super.replacePlaceholders(text);
  }
  
  @Override
  public final void tick(long ticks) {
    // Game logic runs once per second, every 20 ticks, and only while the round is in game.
    if (ticks % 20L == 0L && this.state == GameState.IN_GAME) {
      if (this.countdown > 0) {
        this.countdown--;
        for (HideSeekPlayer arenaPlayer : (Iterable<HideSeekPlayer>) this.players) {
          // For each hider, the action bar shows ability status, and every hider sees particles
          // above that hider's head. This lets hiders see where their teammates are.
          if (arenaPlayer.getTeam() == this.hiderTeam) {
            AbilityCooldown cooldown = arenaPlayer.getComponent("Ability");
            Ability ability = arenaPlayer.getDisguise()
              .getType().getAbility();
            if (cooldown == null) {
              arenaPlayer.sendActionBar(Messages.ABILITY_READY_TEXT.replace(
                    "%ability%", ability.getName()));
            } else {
              arenaPlayer.sendActionBar(Messages.ABILITY_COOLDOWN_TEXT
                  .replace("%ability%", ability.getName())
                  .replace("%left%", 
                    TextUtils.formatWithCommas(
                      cooldown.getTicksLeft() / 20)));
            } 
            for (HideSeekPlayer hider : (Iterable<HideSeekPlayer>) this.hiderTeam.getData()) {
              hider.getPlayer().spawnParticle(
                  Particle.VILLAGER_HAPPY, arenaPlayer
                  .getPlayer().getEyeLocation()
                  .add(0.0D, 0.5D, 0.0D), 10);
            } 
          } else if (arenaPlayer.getComponent("Hearthbeat") == null) {
            Location location = arenaPlayer.getPlayer().getLocation();
            boolean add = false;
            for (HideSeekPlayer hider : (Iterable<HideSeekPlayer>) this.hiderTeam
                .getData()) {
              if (hider.getPlayer().getLocation()
                  .distanceSquared(location) <= 25.0D) {
                add = true;
                break;
              } 
            } 
            if (add) {
              // The heartbeat lasts 16 ticks, and its tick task runs every tick. It plays a near
              // cue at 15 ticks left and a higher-pitched close cue at 10.
              AbilityCooldown cooldown = new AbilityCooldown("Hearthbeat", 16);
              cooldown.setTickTask(1, () -> {
                    if (cooldown.getTicksLeft() == 15) {
                      arenaPlayer.sendActionBar(Messages.HEARTBEAT_NEAR);
                      arenaPlayer.playSound(Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 
                          1.0F, 1.0F);
                    } else if (cooldown.getTicksLeft() == 10) {
                      arenaPlayer.sendActionBar(Messages.HEARTBEAT_CLOSE);
                      arenaPlayer.playSound(Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 
                          1.0F, 1.2F);
                    } 
                  });
              // the heartbeat restarts while a hider is still close by
              cooldown.setEndTask(() -> {
                    arenaPlayer.sendActionBar("");
                    Location current = arenaPlayer.getPlayer().getLocation();
                    for (HideSeekPlayer hider : (Iterable<HideSeekPlayer>) this.hiderTeam
                      .getData()) {
                      // The restart check uses a squared distance of 30, about 5.5 blocks, which
                      // is a little looser than the 25 needed to start.
                      if (hider.getPlayer().getLocation()
                        .distanceSquared(current) <= 30.0D) {
                        cooldown.setTicksLeft(16);
                        return;
                      } 
                    } 
                  });
              arenaPlayer.addComponent(cooldown);
            } 
          } 
          arenaPlayer.updateScoreboard(TextUtils.mapArray(Messages.SCOREBOARD_LINES, str -> replacePlaceholders(str)));
        } 
      } else {
        // The countdown has reached zero while both teams still have players, so the hiders win on
        // time.
        endRound(this.hiderTeam);
        this.players.showTitle(Messages.HIDERS_WIN_TITLE, 
            Messages.TIME_UP_SUBTITLE, 0, 
            40, 10);
      } 
    } 
    // The base tick runs on every tick, whatever the state.
    super.tick(ticks);
  }
  
  @Override
  public final GameManager getManager() {
    return this.manager;
  }
}
