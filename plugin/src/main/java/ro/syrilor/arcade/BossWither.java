/*
 * Wraps ArenaWitherEntity for Bukkit and implements GameWither. It reports the entity's alive
 * state and team and owns a hologram built one block above the wither's location at construction.
 * It fires BossWitherSkull projectiles with a sound played to all game players. getHandle returns
 * the custom entity, so server-side code reaches the same object.
 */
package ro.syrilor.arcade;

import net.minecraft.world.entity.boss.wither.EntityWither;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftWither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public final class BossWither extends CraftWither implements GameWither {

    private MultiLineHologram hologram;
    private GameTeam2 team;
    private ArenaWitherEntity entity;

    public BossWither(CraftServer server, GameTeam2 team, ArenaWitherEntity entity)
    {
        super(server, entity);
        this.team = team;
        this.entity = entity;
        // The hologram is built with the game's arcade and entity tracker. It is placed at the
        // wither's location plus one block on Y, read once here.
        this.hologram = new MultiLineHologram(team.getGame().getArcade(), team.getGame().getEntityTracker(), getLocation().add(0, 1, 0));
    }

    @Override
    public final boolean isAlive() {
        return entity.isAlive();
    }

    @Override
    public final GameTeam2 getTeam() {
        return team;
    }

    @Override
    public final void setHologramLines(String... lines) {
        hologram.setLines(lines);
    }

    @Override
    public final void remove() {
        // The hologram belongs to this wrapper and is reset before the entity is removed.
        hologram.reset();
        super.remove();
    }

    private ArenaWitherEntity getWitherEntity()
    {
        return entity;
    }

    @Override
    public final WitherSkull shootSkull(Vector step)
    {
        // The shoot sound is played to every game player at the wither before the skull is
        // created.
        this.getGame().getPlayers().playSoundAt(Sound.ENTITY_WITHER_SHOOT, getLocation(), 1.0F, 1.0F);
        // The skull adds itself to the world in its constructor, so this call fires it. The return
        // value is its Bukkit view.
        return (WitherSkull) new BossWitherSkull(this.entity, step.getX(), step.getY(), step.getZ()).getBukkitEntity();
    }

    @Override
    public final EntityWither getHandle()
    {
        return entity;
    }
}
