/*
 * Enforces the MiniWalls rules for one WallsArena through Bukkit events: it keeps arena chunks
 * loaded and limits chat, items and inventory use. It also guards each team's wither and turns
 * lethal falls, void drops, wither blasts and enemy hits into ArenaPlayer.die() calls after
 * broadcasting who caused them. Three arena collections tie the handlers together.
 * getSpawnedEntities tracks arrows from onShootBow so onProjectileHit handles each one once,
 * joinedPlayers holds player-placed blocks that skip the protection rules, and getSpawnedEntities2
 * receives each block's state before a handler changes it. Walls are guarded only during
 * WALLS_FALL; wither and spawn areas are guarded in every phase except DEATH_MATCH.
 */
package ro.syrilor.arcade;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public final class WallsListener
  implements Listener
{
  private WallsArena game;
  
  public WallsListener(WallsArena game)
  {
    this.game = game;
  }
  
  /**
   * Cancelling the unload keeps every chunk inside the arena region loaded.
   */
  @EventHandler
  private void onChunkUnload(ChunkUnloadEvent event)
  {
    Chunk chunk = event.getChunk();
    if (this.game.getRegion().containsChunk(chunk.getX(), chunk.getZ())) {
      event.setCancelled(true);
    }
  }
  
  /**
   * HIGH priority makes the recipients and format set here apply after NORMAL handlers. With
   * isolated chat on, a message from an arena member reaches only the arena's players and uses the
   * sender's team format. Messages from anyone else are left untouched.
   */
  @EventHandler(priority=EventPriority.HIGH)
  private void onPlayerChat(AsyncPlayerChatEvent event)
  {
    if (!this.game.getOptions().isIsolatedChat()) {
      return;
    }
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getPlayer());
    if (arenaPlayer == null) {
      return;
    }
    event.getRecipients().clear();
    for (ArenaPlayer other : this.game.getPlayers()) {
      event.getRecipients().add(other.getPlayer());
    }
    event.setFormat(arenaPlayer.getTeam().formatName(Messages3.chatFormat));
  }
  
  /**
   * Any item spawning inside the region becomes wool, whatever it was. onItemPickup can then
   * recolour it.
   */
  @EventHandler
  private void onItemSpawn(ItemSpawnEvent event)
  {
    if (this.game.getRegion().contains(event.getLocation())) {
      event.getEntity().getItemStack().setType(Material.WOOL);
    }
  }
  
  @EventHandler
  private void onEntityDeath(EntityDeathEvent event)
  {
    // remove() returns true only for entities the arena tracked, and it also untracks them. Those
    // entities leave no drops and no experience.
    if (this.game.getSpawnedEntities().remove(event.getEntity()))
    {
      event.getDrops().clear();
      event.setDroppedExp(0);
    }
  }
  
  @EventHandler
  private void onInventoryClick(InventoryClickEvent event)
  {
    // Only clicks in the player's own inventory by a non-spectating arena member are judged.
    if (event.getWhoClicked().getInventory() != event.getClickedInventory()) {
      return;
    }
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getWhoClicked());
    if ((arenaPlayer == null) || (arenaPlayer.isSpectator())) {
      return;
    }
    // A click passes only on a CONTAINER slot other than index 8. Every other slot type, and slot
    // 8 where onShootBow refills arrows, is locked.
    if ((event.getSlot() != 8) && (event.getSlotType() == InventoryType.SlotType.CONTAINER)) {
      return;
    }
    event.setCancelled(true);
  }
  
  @EventHandler
  private void onItemPickup(PlayerPickupItemEvent event)
  {
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getPlayer());
    if ((arenaPlayer == null) || (arenaPlayer.isSpectator())) {
      return;
    }
    ItemStack itemStack = event.getItem().getItemStack();
    // Wool takes the team colour through its data value, so picked-up wool always matches the
    // picker's team. Any other item is refused.
    if (itemStack.getType() == Material.WOOL) {
      itemStack.setDurability((short)arenaPlayer.getTeam().getColor().getData());
    } else {
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  private void onItemDrop(PlayerDropItemEvent event)
  {
    Player player = event.getPlayer();
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(player);
    if ((arenaPlayer == null) || (arenaPlayer.isSpectator())) {
      return;
    }
    ItemStack itemStack = event.getItemDrop().getItemStack();
    // Only wool may be dropped; every other item stays in the inventory.
    if (itemStack.getType() != Material.WOOL) {
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  private void onEntityDamage(EntityDamageEvent event)
  {
    // This handler also receives EntityDamageByEntityEvent, since it is a subclass. This arena's
    // withers ignore every cause except a direct ENTITY_ATTACK, so arrows, fire and explosions
    // cannot hurt them. Withers of other arenas are left alone.
    if ((event.getEntityType() == EntityType.WITHER) && (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK))
    {
      if (!(event.getEntity() instanceof CustomWither)) {
        return;
      }
      CustomWither wither = (CustomWither)event.getEntity();
      if (wither.getGameSettings() != this.game) {
        return;
      }
      event.setCancelled(true);
    }
    else
    {
      ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getEntity());
      if ((arenaPlayer == null) || (arenaPlayer.isSpectator())) {
        return;
      }
      // A fall that would take health to zero or below is cancelled and turned into die(). For
      // example, 3 health with 4.0 final damage triggers it, but 5 health does not.
      if ((event.getCause() == EntityDamageEvent.DamageCause.FALL) && (arenaPlayer.getPlayer().getHealth() <= event.getFinalDamage()))
      {
        for (ArenaPlayer player : this.game.getPlayers()) {
          if (arenaPlayer == player) {
            player.sendMessage(Messages3.playerFellYou);
          } else {
            player.sendMessage(Messages3.playerFell.replace("%player%", arenaPlayer.getName()));
          }
        }
        event.setCancelled(true);
        arenaPlayer.die();
        return;
      }
    }
  }
  
  /**
   * Returns true when Region.isNear reports the block within a margin of 2 of any wall region. It
   * is consulted only during WALLS_FALL.
   */
  private boolean isProtectedBlock(Block block)
  {
    for (Region region : this.game.getWalls()) {
      if (region.isNear(block, 2)) {
        return true;
      }
    }
    return false;
  }
  
  @EventHandler
  private void onProjectileHit(ProjectileHitEvent event)
  {
    Projectile projectile = event.getEntity();
    // Only arrows tracked by onShootBow are handled. remove() untracks them, so a second hit event
    // for the same arrow does nothing.
    if (!this.game.getSpawnedEntities().remove(projectile)) {
      return;
    }
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(projectile.getShooter());
    if ((arenaPlayer != null) && (!arenaPlayer.isSpectator()))
    {
      // Traces up to 4 blocks along the arrow's normalized velocity and stops at the first non-air
      // block. If all of them are air, block ends as the last air block and nothing breaks.
      BlockIterator it = new BlockIterator(projectile.getWorld(), projectile.getLocation().toVector(), projectile.getVelocity().normalize(), 0.0D, 4);
      Block block = null;
      while (it.hasNext())
      {
        block = (Block)it.next();
        if (block.getType() != Material.AIR) {
          break;
        }
      }
      // Wool hit by an arrow clears the wool that BlockFill finds with size 2 around it. Each
      // block is checked against the same rules as onBlockBreak.
      if ((block != null) && (block.getType() == Material.WOOL))
      {
        Location position = block.getLocation();
        new BlockFill(position, 2).forEachMatching(target -> {
          // Blocks placed by players can always be destroyed
          if (!this.game.joinedPlayers.remove(target))
          {
            // Wall protection applies only in WALLS_FALL.
            if (this.game.getPhase() == GamePhase.WALLS_FALL)
            {
              if (isProtectedBlock(target)) {
                return;
              }
            }
            if (this.game.getPhase() != GamePhase.DEATH_MATCH)
            {
              Location location = target.getLocation();
              for (TeamSetup team : this.game.getTeams())
              {
                Location spawnLocation = team.getSpawn();
                CustomWither wither;
                // A squared distance of 24 is just under 5 blocks from a spawned captain wither.
                // The spawn rule protects only the layer one below the spawn (y 63 for a spawn at
                // y 64) within 8 blocks, since 8 squared is 64.
                if (((wither = team.getCaptain()).isSpawned()) && (wither.getLocation().distanceSquared(location) <= 24.0D)) {
                  return;
                }
                if ((team.hasSpawnProtection()) && (target.getY() == spawnLocation.getBlockY() - 1) && (spawnLocation.distanceSquared(location) <= 64.0D)) {
                  return;
                }
              }
            }
          }
          // The state is recorded before the block turns to air.
          this.game.getSpawnedEntities2().add(target.getState());
          
          position.getWorld().playEffect(target.getLocation(), Effect.STEP_SOUND, target.getType());
          target.setType(Material.AIR);
        }, target -> target.getType() == Material.WOOL);
      }
    }
    // Tracked arrows are removed whether or not they broke anything.
    projectile.remove();
  }
  
  @EventHandler
  private void onBlockBreak(BlockBreakEvent event)
  {
    Player player = event.getPlayer();
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(player);
    if ((arenaPlayer == null) || (arenaPlayer.isSpectator())) {
      return;
    }
    Block block = event.getBlock();
    Location position = block.getLocation();
    // Breaking outside the arena region is always refused.
    if (!this.game.getRegion().contains(position))
    {
      event.setCancelled(true);
      player.sendMessage(Messages3.blockBreakGeneric);
      return;
    }
    // Blocks placed by players can always be broken
    if (!this.game.joinedPlayers.remove(block))
    {
      if (this.game.getPhase() == GamePhase.WALLS_FALL) {
        if (isProtectedBlock(block))
        {
          player.sendMessage(Messages3.blockBreakWall);
          event.setCancelled(true);
          return;
        }
      }
      if (this.game.getPhase() != GamePhase.DEATH_MATCH) {
        for (TeamSetup team : this.game.getTeams())
        {
          Location spawnLocation = team.getSpawn();
          CustomWither wither;
          if (((wither = team.getCaptain()).isSpawned()) && (wither.getLocation().distanceSquared(position) <= 24.0D))
          {
            event.setCancelled(true);
            player.sendMessage(Messages3.blockBreakMiniWither);
            return;
          }
          if ((team.hasSpawnProtection()) && (block.getY() == spawnLocation.getBlockY() - 1) && (spawnLocation.distanceSquared(position) <= 64.0D))
          {
            event.setCancelled(true);
            player.sendMessage(Messages3.blockBreakGeneric);
            return;
          }
        }
      }
    }
    // Each connected block's state is recorded and the block is removed from the wall breaker. All
    // but the broken block are set to air here, because the event itself removes that one.
    FloodFill.forEachConnected(block, connected -> {
      this.game.getSpawnedEntities2().add(connected.getState());
      if (connected != block) {
        connected.setType(Material.AIR);
      }
      this.game.getWallBreaker().removeBlock(connected);
    });
  }
  
  @EventHandler
  private void onBlockPlace(BlockPlaceEvent event)
  {
    ArenaPlayer arenaPlayer;
    Player player;
    if (((arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(player = event.getPlayer())) == null) || (arenaPlayer.isSpectator())) {
      return;
    }
    Block block;
    Location position = (block = event.getBlock()).getLocation();
    // Placing is refused outside the region or where the wall breaker reports the block as
    // blocked.
    if (!this.game.getRegion().contains(position) || (this.game.getWallBreaker().isBlocked(event.getBlockPlaced())))
    {
      event.setCancelled(true);
      player.sendMessage(Messages3.blockPlaceGeneric);
      return;
    }
    if (this.game.getPhase() == GamePhase.WALLS_FALL) {
      if (isProtectedBlock(block))
      {
        player.sendMessage(Messages3.blockPlaceWall);
        event.setCancelled(true);
        return;
      }
    }
    // Unlike breaking, placing has no spawn-layer rule, only the wither radius.
    if (this.game.getPhase() != GamePhase.DEATH_MATCH) {
      for (TeamSetup team : this.game.getTeams())
      {
        CustomWither wither;
        if (((wither = team.getCaptain()).isSpawned()) && (wither.getLocation().distanceSquared(position) <= 24.0D))
        {
          event.setCancelled(true);
          player.sendMessage(Messages3.blockPlaceMiniWither);
          return;
        }
      }
    }
    // The replaced state is stored, and the new block is registered with the wall breaker and
    // joinedPlayers. onBlockBreak and onProjectileHit then let it go without protection checks.
    this.game.getSpawnedEntities2().add(event.getBlockReplacedState());
    this.game.getWallBreaker().addBlock(event.getBlockPlaced());
    this.game.joinedPlayers.add(event.getBlockPlaced());
  }
  
  @EventHandler
  private void onExplosionPrime(ExplosionPrimeEvent event)
  {
    // Only skulls fired by a CustomWither are handled. Their real explosion is cancelled and
    // replaced by the sound, effect, knockback and damage below.
    if (event.getEntityType() != EntityType.WITHER_SKULL) {
      return;
    }
    WitherSkull skull = (WitherSkull)event.getEntity();
    if (!(skull.getShooter() instanceof CustomWither)) {
      return;
    }
    event.setCancelled(true);
    
    CustomWither wither = (CustomWither)skull.getShooter();
    TeamSetup sourceTeam = wither.getGame();
    Location position = skull.getLocation();
    for (ArenaPlayer p : this.game.getPlayers())
    {
      Player player = p.getPlayer();
      // Every arena player, spectators included, hears and sees the blast. Only enemies of the
      // wither's team within range are hurt.
      player.playSound(position, Sounds.explosion, 1.0F, 1.0F);
      
      player.playEffect(position, Effect.EXPLOSION_LARGE, 5);
      if ((p.isSpectator()) || (p.getTeam() == sourceTeam)) {
        continue;
      }
      double distSquared = player.getLocation().distanceSquared(position);
      // A squared distance above 10 (about 3.2 blocks) is out of range.
      if (distSquared > 10.0D) {
        continue;
      }
      Vector dir = player.getLocation().subtract(position).toVector().normalize();
      // The vertical part is fixed at 0.5 after normalizing, so the lift is the same from any
      // angle.
      dir.setY(0.5D);
      player.setVelocity(dir.multiply(1.1D));
      // Damage shrinks with squared distance but never goes below 4. A squared distance of 1 gives
      // 9; a squared distance of 7 gives 4, because 10 - 7 = 3.
      double damage = Math.max(4.0D, 10.0D - distSquared);
      // A blast that would leave no health is not applied. Instead the death is broadcast, naming
      // the last damager if there is one, and die() is called.
      if (player.getHealth() > damage)
      {
        player.damage(damage);
      }
      else
      {
        ArenaPlayer lastDamager = p.getLastDamager();
        if (lastDamager == null) {
          for (ArenaPlayer s : this.game.getPlayers()) {
            if (p == s) {
              s.sendMessage(sourceTeam.formatName(Messages3.witherKilledYou));
            } else {
              s.sendMessage(sourceTeam.formatName(Messages3.witherKilledPlayer).replace("%player%", p.getName()));
            }
          }
        } else {
          for (ArenaPlayer s : this.game.getPlayers()) {
            if (p == s) {
              s.sendMessage(sourceTeam.formatName(Messages3.witherKilledYouWithHelp).replace("%damager%", lastDamager.getName()));
            } else {
              s.sendMessage(sourceTeam.formatName(Messages3.witherKilledPlayerWithHelp).replace("%player%", p.getName()).replace("%damager%", lastDamager.getName()));
            }
          }
        }
        p.die();
      }
    }
  }
  
  @EventHandler
  private void onShootBow(EntityShootBowEvent event)
  {
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getEntity());
    // Only players in active play get a refill timer or a tracked arrow.
    if ((arenaPlayer == null) || (!arenaPlayer.isPlaying())) {
      return;
    }
    Player player = arenaPlayer.getPlayer();
    // Only one "Arrow" countdown exists at a time; shots fired while it runs reuse it.
    if (arenaPlayer.getCountdown("Arrow") == null)
    {
      Countdown cd;
      // Gives back one arrow per cooldown until the kit's maximum is reached
      (cd = new Countdown("Arrow", arenaPlayer.leaveGame().getArrowCooldown() * 20)).setFinishAction(() -> {
        // Slot 8 holds the arrows. An empty slot starts from a zero-amount stack, so the +1 below
        // gives 1.
        ItemStack arrow = player.getInventory().getItem(8);
        if (arrow == null)
        {
          arrow = new ItemStack(Material.ARROW);
          arrow.setAmount(0);
        }
        arrow.setAmount(arrow.getAmount() + 1);
        // The countdown re-arms while the count is below the maximum. With a maximum of 3 and one
        // arrow left, it adds one and re-arms, then adds the third and stops.
        if (arrow.getAmount() < arenaPlayer.leaveGame().getMaxArrows()) {
          cd.setTicks(arenaPlayer.leaveGame().getArrowCooldown() * 20);
        }
        player.playSound(player.getLocation(), Sounds.itemPickup, 1.0F, 1.0F);
        
        player.getInventory().setItem(8, arrow);
        player.setExp(0.0F);
      });
      cd.setTickAction(2, () -> {
        // The experience bar shows progress. With a cooldown of 3, the total is 60, so 15
        // remaining gives 1 - 15/60 = 0.75. A player who has become a spectator gets the timer
        // zeroed and the refill dropped, so no arrow is granted.
        if (arenaPlayer.isSpectator())
        {
          player.setExp(0.0F);
          cd.setTicks(0);
          cd.setFinishAction(null);
        }
        else if (cd.getTicks() > 0)
        {
          player.setExp(1.0F - cd.getTicks() / (arenaPlayer.leaveGame().getArrowCooldown() * 20.0F));
        }
      });
      arenaPlayer.addCountdown(cd);
    }
    // The bow's projectile is swapped for one from the arena's spawnArrow with the same velocity.
    // Tracking after the swap ensures onProjectileHit sees the new arrow.
    event.setProjectile(this.game.getSettings2().countPlayers().spawnArrow(arenaPlayer, event.getProjectile().getVelocity()));
    this.game.getSpawnedEntities().add(event.getProjectile());
    arenaPlayer.setArrowsShot(arenaPlayer.getArrowsShot() + 1);
  }
  
  @EventHandler
  private void onPlayerMove(PlayerMoveEvent event)
  {
    Player player = event.getPlayer();
    ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(player);
    if (arenaPlayer == null) {
      return;
    }
    Location to = event.getTo();
    Location position = event.getFrom();
    // Only block changes that leave the arena region matter
    if ((to.getBlockX() == position.getBlockX()) && (to.getBlockY() == position.getBlockY()) && (to.getBlockZ() == position.getBlockZ())) {
      return;
    }
    // Moves that end inside the region pass.
    if (this.game.getRegion().contains(to)) {
      return;
    }
    // Spectators who leave the region are sent back to the arena spawn, flying.
    if (arenaPlayer.isSpectator())
    {
      player.setFlying(true);
      event.setTo(this.game.getSpawn());
      return;
    }
    // Outside IN_GAME, players may leave the region freely.
    if (this.game.getState() == GameState.IN_GAME) {
      // Dropping below the region's lowest y counts as a void death: the player goes to the team
      // spawn and the message credits the last damager if there is one. Leaving by the sides or
      // top just undoes the move.
      if (to.getBlockY() < this.game.getRegion().getMinCorner().getBlockY())
      {
        event.setTo(arenaPlayer.getTeam().getSpawn());
        
        ArenaPlayer lastDamager = arenaPlayer.getLastDamager();
        for (ArenaPlayer s : this.game.getPlayers()) {
          if (lastDamager == null)
          {
            if (arenaPlayer == s) {
              s.sendMessage(Messages3.playerFellYou);
            } else {
              s.sendMessage(Messages3.playerFell.replace("%player%", arenaPlayer.getName()));
            }
          }
          else if (arenaPlayer == s) {
            s.sendMessage(Messages3.playerVoidYou.replace("%damager%", lastDamager.getName()));
          } else if (s == lastDamager)
          {
            s.playSound(Sounds.successfulHit, 1.0F, 1.0F);
            s.sendMessage(Messages3.playerVoidByYou.replace("%player%", arenaPlayer.getName()).concat(" §a+" + s.leaveGame().getKillHeal() + "§c❤"));
          }
          else
          {
            s.sendMessage(Messages3.playerVoidByPlayer.replace("%damager%", lastDamager.getName()).replace("%player%", arenaPlayer.getName()));
          }
        }
        arenaPlayer.die();
      }
      else
      {
        event.setTo(event.getFrom());
      }
    }
  }
  
  @EventHandler
  private void onEntityDamageByEntity(EntityDamageByEntityEvent event)
  {
    // On this arena's withers, arrows from arena players are cancelled and removed with a refusal
    // sound and message, so players cannot shoot withers.
    if ((event.getEntityType() == EntityType.WITHER) && ((event.getEntity() instanceof CustomWither)))
    {
      CustomWither wither = (CustomWither)event.getEntity();
      if (wither.getGameSettings() != this.game) {
        return;
      }
      TeamSetup teamSetup = wither.getGame();
      if (event.getDamager().getType() == EntityType.ARROW)
      {
        Arrow arrow = (Arrow)event.getDamager();
        ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(arrow.getShooter());
        if (arenaPlayer != null)
        {
          event.setCancelled(true);
          arrow.remove();
          arenaPlayer.playSound(Sounds.villagerNo, 1.0F, 1.0F);
          arenaPlayer.sendActionBar(Messages3.witherDamageByArrow);
        }
      }
      else
      {
        ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getDamager());
        // Melee from outsiders, from the wither's own team or from players not in play is
        // cancelled.
        if ((arenaPlayer == null) || (arenaPlayer.getTeam() == teamSetup) || (!arenaPlayer.isPlaying()))
        {
          event.setCancelled(true);
          return;
        }
        // Wither damage is tallied as an int, so a 6.5 hit counts as 6.
        arenaPlayer.setWitherDamage(arenaPlayer.getWitherDamage() + (int)event.getDamage());
        // The low-health alert reaches the wither's team once, on the hit that crosses 30. At 34
        // health a 5-damage hit (down to 29) alerts, and later hits do not.
        if ((wither.getHealth() > 30.0D) && (wither.getHealth() - event.getDamage() <= 30.0D)) {
          teamSetup.getMembers().forEach(s -> s.sendAlert(Messages3.witherLowHP));
        }
        // A hit at least equal to the wither's health kills it: the wither is removed, the event
        // is cancelled, the kill is counted, everyone is told, and checkWinner runs.
        if (wither.getHealth() <= event.getDamage())
        {
          wither.remove();
          
          event.setCancelled(true);
          
          arenaPlayer.setWitherKills(arenaPlayer.getWitherKills() + 1);
          for (ArenaPlayer s : this.game.getPlayers())
          {
            s.playSound(Sounds.witherDeath, 1.0F, 1.0F);
            if (s.getTeam() == teamSetup) {
              s.sendTitle(Messages3.witherDiedTitle, Messages3.witherDiedSubtitle, 20, 45, 20);
            } else {
              s.sendTitle(teamSetup.formatName(Messages3.witherDied), "", 20, 45, 20);
            }
            if (s == arenaPlayer) {
              s.sendActionBar(teamSetup.formatName(Messages3.witherKilledByYou));
            } else {
              s.sendActionBar(teamSetup.formatName(Messages3.witherKilledByPlayer).replace("%damager%", arenaPlayer.getName()));
            }
          }
          this.game.checkWinner();
        }
      }
    }
    else
    {
      ArenaPlayer arenaPlayer = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getEntity());
      if ((arenaPlayer == null) || (!arenaPlayer.isPlaying())) {
        return;
      }
      Player player = arenaPlayer.getPlayer();
      
      // The health left after this hit decides between a kill and a normal hit.
      double leftHealth = player.getHealth() - event.getFinalDamage();
      // A projectile from an enemy in play sets lastDamager and counts an arrow hit. A non-lethal
      // hit returns so the damage applies, and the shooter sees the health left.
      if ((event.getDamager() instanceof Projectile))
      {
        ArenaPlayer s = (ArenaPlayer)this.game.getPlayers().findArenaPlayer((Entity)((Projectile)event.getDamager()).getShooter());
        if ((s != null) && (arenaPlayer.getTeam() != s.getTeam()) && (s.isPlaying()))
        {
          arenaPlayer.setLastDamager(s);
          s.setArrowsHit(s.getArrowsHit() + 1);
          // A lethal hit calls die() and then falls through to the cancel below, so the game's
          // death handling replaces the vanilla death.
          if (leftHealth <= 0.0D)
          {
            s.setKills(s.getKills() + 1);
            for (ArenaPlayer o : this.game.getPlayers()) {
              if (o == arenaPlayer) {
                o.sendMessage(Messages3.playerShotYou.replace("%damager%", s.getName()));
              } else if (o == s) {
                o.sendMessage(Messages3.playerShotByYou.replace("%damager%", arenaPlayer.getName()).concat(" §a+" + o.leaveGame().getKillHeal() + "§c❤"));
              } else {
                o.sendMessage(Messages3.playerShotByPlayer.replace("%damager%", s.getName()).replace("%player%", arenaPlayer.getName()));
              }
            }
            arenaPlayer.die();
          }
          else
          {
            s.sendActionBar(Messages3.playerShotByYouHP.replace("%player%", arenaPlayer.getName()).replace("%health%", TextUtil.formatNumber(leftHealth)));
            return;
          }
        }
      }
      else
      {
        ArenaPlayer s;
        // Melee from an enemy player follows the same rule. Hits from teammates, spectators and
        // other entities fall through to the cancel below.
        if ((event.getDamager().getType() == EntityType.PLAYER) && (arenaPlayer.isPlaying()))
        {
          s = (ArenaPlayer)this.game.getPlayers().findArenaPlayer(event.getDamager());
          if ((s != null) && (arenaPlayer.getTeam() != s.getTeam()) && (s.isPlaying()))
          {
            arenaPlayer.setLastDamager(s);
            if (leftHealth <= 0.0D)
            {
              s.setKills(s.getKills() + 1);
              s.playSound(Sounds.successfulHit, 1.0F, 1.0F);
              for (ArenaPlayer o : this.game.getPlayers()) {
                if (o == arenaPlayer) {
                  o.sendMessage(Messages3.playerKilledYou.replace("%damager%", s.getName()));
                } else if (o == s) {
                  o.sendMessage(Messages3.playerKilledByYou.replace("%damager%", arenaPlayer.getName()).concat(" §a+" + o.leaveGame().getKillHeal() + "§c❤"));
                } else {
                  o.sendMessage(Messages3.playerKilledByPlayer.replace("%damager%", s.getName()).replace("%player%", arenaPlayer.getName()));
                }
              }
              arenaPlayer.die();
            }
            else
            {
              return;
            }
          }
        }
      }
      // Non-lethal hits between enemies go through; everything else is cancelled
      event.setCancelled(true);
    }
  }
}
