/*
 * Handles Bukkit events for one QuakeArena. Chunks inside the arena region are kept loaded, and
 * sneaking is blocked for players during a game. A player who leaves the region or steps into
 * liquid is sent to a random spawn with invisibility. Pressure plates over redstone or lapis
 * blocks act as launch pads. With slot 0 held, a left click dashes under a cooldown and a right
 * click fires a stepped hitscan shot that can respawn a target, score a point for the shooter and
 * end the arena at KILLS_TO_WIN.
 */
package ro.syrilor.arcade;

import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class QuakeListener implements Listener {
  private QuakeArena arena;

  public QuakeListener(QuakeArena arena) {
    this.arena = arena;
  }

  @EventHandler
  private void onChunkUnload(ChunkUnloadEvent event) {
    Chunk chunk = event.getChunk();

    // Cancels the unload of any chunk whose coordinates the arena region reports as in range.
    if (arena.getRegion().isInRange(chunk.getX(), chunk.getZ()))
      event.setCancelled(true);
  }

  @EventHandler
  private void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
    if (arena.getState() == GameState.IN_GAME && event.isSneaking()
        && arena.getPlayers().containsPlayer(event.getPlayer())) {
      event.getPlayer().sendMessage(Lang.sneakMessage);
      event.setCancelled(true);
    }
  }

  @EventHandler
  private void onPlayerMove(PlayerMoveEvent event) {
    Location to = event.getTo();

    // Moves that stay in the same block return early, so the region and liquid checks run only
    // when the block changes.
    if (PlayerSettings.sameBlock(to, event.getFrom()))
      return;

    Player player = event.getPlayer();
    QuakePlayer qp = (QuakePlayer) arena.getPlayers().findArenaPlayer(player);

    // Leaving the play zone or falling into liquid respawns the player
    if (qp != null && qp.isAlive() && arena.getState() == GameState.IN_GAME && (!arena.getRegion().contains(to) || to.getBlock().isLiquid())) {
      Location spawn = RandomUtils.pickElement(arena.getSpawns());
      event.setTo(spawn);
      // This is the same kills counter the shot handler raises on a player who was hit.
      qp.setKills(qp.getKills() + 1);
      qp.getPlayer()
          .addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, arena.getSetting(QuakeArena.INVISIBILITY_TIME), 1,
              false, false));
    }
  }

  @EventHandler
  private void onPlayerInteract(PlayerInteractEvent event) {
    Player player = event.getPlayer();
    QuakePlayer qp;

    if (arena.getState() != GameState.IN_GAME
        || ((qp = (QuakePlayer) arena.getPlayers().findArenaPlayer(player)) == null) || !qp.isAlive())
      return;

    // PHYSICAL actions come from stepping on things such as pressure plates; the launch pad is
    // chosen by the block directly below the one stepped on.
    if (event.getAction() == Action.PHYSICAL) {
      Block block = event.getClickedBlock();

      if (block != null) {
        Block below = block.getRelative(BlockFace.DOWN);

        if (below.getType() == Material.REDSTONE_BLOCK) {
          // Redstone gives a push along the view direction doubled, with a fixed upward Y of 0.7.
          player.setVelocity(player.getEyeLocation().getDirection().multiply(2).setY(0.7));
          player.playSound(player.getLocation(), Sounds.enderDragonWings, 1.0F, 1.0F);
        } else if (below.getType() == Material.LAPIS_BLOCK) {
          // Lapis keeps the view direction unscaled but sets Y to 1.5 for a mostly vertical
          // launch.
          player.setVelocity(player.getEyeLocation().getDirection().setY(1.5));
          player.playSound(player.getLocation(), Sounds.enderDragonWings, 1.0F, 1.0F);
        }
      }
    } else {
      // Click actions go on only when VersionBridge.handleInteract returns true and the hotbar
      // slot held is 0.
      if (!VersionBridge.handleInteract(event) || player.getInventory().getHeldItemSlot() != 0) {
        return;
      }

      // Any non-PHYSICAL action other than the two right clicks counts as a dash.
      if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
        Countdown dashCd = qp.getCooldown("Dash");

        if (dashCd == null) {
          qp.playSound(Sounds.enderDragonWings, 1.0F, 1.0F);
          player.setVelocity(player.getEyeLocation().getDirection().multiply(1.5).setY(0.4));
          qp.addCooldown(new Countdown("Dash", arena.getSetting(QuakeArena.DASH_COOLDOWN)));
        } else {
          // Remaining cooldown divided by 20, plus one: 45 left shows 3, and 20 left shows 2.
          player.sendMessage(Lang.dashCooldown.replace("%left%", String.valueOf(dashCd.getRemaining() / 20 + 1)));
        }
      } else {
        // A player cannot shoot during the Shoot cooldown or while invisible, which includes the
        // respawn invisibility.
        if (qp.getCooldown("Shoot") == null && !player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
          Location spark = player.getEyeLocation();
          Vector eyeVec = spark.getDirection();
          QuakePlayer kill = null;

          qp.playSound(Sounds.blazeHit, 1.0F, 2.0F);

          // Step the shot along the view direction until it hits a block or a player
          for (int i = 0;
               i < 50 && !VersionBridge.isBlockAir(spark.getBlock(), spark.getX(), spark.getY(), spark.getZ());
               i++) {
            double dis = 0;

            for (QuakePlayer o : arena.getPlayers()) {
              if (o == qp)
                continue;

              Player bukkit = o.getPlayer();

              if (!bukkit.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                // The target point is half the eye height above the feet, roughly mid-body.
                double height = bukkit.getEyeHeight() / 2D;
                double adiff = spark.distanceSquared(bukkit.getLocation()
                    .add(0, height, 0));

                // A squared distance under 1.4 counts as a hit, and the closest candidate wins: if
                // one player is at 0.9 and another at 0.5, the second replaces the first because
                // dis (0.9) is greater than 0.5.
                if (adiff < 1.4 && (kill == null || dis > adiff)) {
                  dis = adiff;
                  kill = o;
                }
              }
            }

            for (QuakePlayer o : arena.getPlayers()) {
              Player bukkit = o.getPlayer();
              // Every arena player, the shooter included, sees the spark at each step, and sees
              // the kill feed once a target is found.
              bukkit.spigot().playEffect(spark, Effect.FIREWORKS_SPARK, 0, 0, 0, 0, 0, 0, 5, 35);

              if (kill != null) {
                bukkit.playSound(spark, Sounds.blazeDeath, 100.0F, 2.0F);
                bukkit.sendMessage(Lang.killFeed.replace("%killer%", qp.getDisplayName())
                    .replace("%player%", kill.getDisplayName()));
              }
            }

            if (kill == null) {
              spark.add(eyeVec);
              continue;
            }

            Fireworks.spawnFirework(spark, Color.YELLOW);
            int invisibilityTime = arena.getSetting(QuakeArena.INVISIBILITY_TIME);

            // The victim goes to a random spawn, gets one more on its kills counter and becomes
            // invisible for INVISIBILITY_TIME, which also stops it shooting or being hit.
            kill.teleportTo(RandomUtils.pickElement(arena.getSpawns()));
            kill.setKills(kill.getKills() + 1);
            kill.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, invisibilityTime, 1, false,
                false));
            qp.setPoints(qp.getPoints() + 1);

            int killsToWin = arena.getSetting(QuakeArena.KILLS_TO_WIN);
            // With the default KILLS_TO_WIN of 25, the shooter's 25th point ends the arena.
            if (qp.getPoints() >= killsToWin)
              arena.end();

            // Only one target per shot; the loop stops at the first hit.
            break;
          }

          // The cooldown starts after every shot, whether it hit or not.
          Countdown shootCd = new Countdown("Shoot", arena.getSetting(QuakeArena.SHOOT_COOLDOWN));
          shootCd.setTick(2, () -> {
            int remaining = shootCd.getRemaining();
            // The fraction uses a fixed 30, so with 15 remaining the bar is half full.
            float progr = remaining / 30F;
            String progressBar = TextUtil.progressBar("§a■", "§c■", 10, progr);
            qp.setActionBar(Lang.shootCooldown.replace("%cooldown%", progressBar)
                .replace("%left%", TextUtil.formatSeconds(remaining / 20F)));
          });
          // Clears the action bar when the cooldown runs out.
          shootCd.setOnFinish(() -> qp.setActionBar(""));
          qp.addCooldown(shootCd);
        }
      }
    }
  }
}
