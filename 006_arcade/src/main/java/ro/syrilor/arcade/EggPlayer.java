/*
 * Runs one Splegg participant. Construction greets the player. On each tick() the player launches
 * an egg every shootDelay ticks until eggsLeft runs out, and each egg is registered in the arena's
 * egg list. die() turns the player into a spectator and scores the elimination, and when at most
 * one player remains it ranks the players, ends the arena, removes every tracked egg and sends
 * each player the top lines. formatText fills in the per-player counters while the arena is
 * running, and leaveGame hands this player to the stats object.
 */
package ro.syrilor.arcade;

import java.util.Arrays;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public final class EggPlayer extends ArcadePlayer {
  /**
   * Only setEggsLeft writes this outside tick(), so it has to be set before any egg can be fired;
   * tick() lowers it by one per egg.
   */
  private int eggsLeft;
  private int eggsThrown;
  private int hits;
  private SpleggArena arena;
  /**
   * Written only through setBlocksBroken; nothing in this class raises it.
   */
  private int blocksBroken;
  private SpleggStats stats;

  public EggPlayer(SpleggArena arena, SpleggStats stats) {
    super(arena, stats);
    this.stats = stats;
    this.arena = arena;
    getPlayer().sendMessage(SpleggMessages.start);
  }

  private SpleggArena getArena() {
    return arena;
  }

  public final void setEggsLeft(int eggsLeft) {
    this.eggsLeft = eggsLeft;
  }

  public final int getBlocksBroken() {
    return blocksBroken;
  }

  public final void setBlocksBroken(int blocksBroken) {
    this.blocksBroken = blocksBroken;
  }

  public final int getEggsThrown() {
    return eggsThrown;
  }

  private void setEggsThrown(int eggsThrown) {
    this.eggsThrown = eggsThrown;
  }

  public final int getHits() {
    return hits;
  }

  private void setHits(int hits) {
    this.hits = hits;
  }

  public final void leaveGame() {
    // Passes this player to SpleggStats.addGameResult, which reads the counters and points
    // gathered during the round.
    stats.addGameResult(this);
  }

  @Override
  public final void tick(long tick) {
    super.tick(tick);
    // shootDelay is the divisor of the modulus, so it must be nonzero; with a delay of 5, eggs can
    // fire at ticks 0, 5, 10 and so on.
    if (!isSpectator() && tick % (int) arena.getSetting(SpleggArena.shootDelay) == 0L) {
      if (eggsLeft > 0) {
        Location e = getPlayer().getEyeLocation();
        Vector direction = e.getDirection();
        playSound(Sounds.ghastFireball, 0.4F, 2.0F);
        // Location.add changes e in place, so the egg spawns one unit ahead of the eye along the
        // view; this must happen before direction is scaled on the next line.
        Egg egg = (Egg) getPlayer().getWorld().spawn(e.add(direction), Egg.class);
        // Vector.multiply changes direction itself, so the spawn position above would move if
        // these two lines were swapped.
        egg.setVelocity(direction.multiply((double) arena.getSetting(SpleggArena.eggSpeed)));
        egg.setShooter(getPlayer());
        arena.getEggs().add(egg);
        // hits goes up once per egg launched, and formatText later uses it for %fired%.
        hits++;
        eggsLeft--;
      }
    }
  }

  public final void die() {
    super.setSpectating(true, true);
    getPlayer().playEffect(EntityEffect.HURT);
    // Taken after setSpectating, so this is the count arena.getPlayers() reports once this player
    // is out.
    int remaining = arena.getPlayers().size();

    arena.getPlayers().broadcast(formatText(SpleggMessages.eliminated));
    getPlayer().getWorld().playSound(getPlayer().getLocation(), Sounds.thunderAmbience, 100.0F, 1.0F);
    // Points are the negative of that count, so later eliminations score higher; with 3 left a
    // player gets -3, and with 1 left gets -1.
    points = -remaining;
    if (remaining <= 1) {
      // Sorts the ranked array in place before end() so the top lines can reflect the final order.
      Arrays.sort(arena.getRankedPlayers());
      arena.end();

      for (Entity egg : arena.getEggs()) {
        egg.remove();
      }

      // Each egg entity is removed from the world first; clearing the list then stops stale
      // references from carrying into the next round.
      arena.getEggs().clear();
      for (EggPlayer eggPlayer : arena.getPlayers()) {
        eggPlayer.isSpectator();
        String[] lines = SpleggMessages.top;
        int length = lines.length;

        for (int i = 0; i < length; ++i) {
          String s = lines[i];
          String f = arena.replacePlaceholders(s);
          // Lines that replacePlaceholders turns into an empty string are not sent, so optional
          // template lines can drop out.
          if (f.length() > 0) {
            eggPlayer.sendText(f);
          }
        }
      }
    }
  }

  @Override
  public final String formatText(String text) {
    // Outside a running state, %fired% and %broken% are left untouched for the base formatter.
    if (arena.getState().isRunning()) {
      text = text.replace("%fired%", TextUtil.formatCount(hits))
        .replace("%broken%", TextUtil.formatCount(blocksBroken));
    }
    return super.formatText(text);
  }

  @Override
  public final Game getGame() {
    return arena;
  }
}
