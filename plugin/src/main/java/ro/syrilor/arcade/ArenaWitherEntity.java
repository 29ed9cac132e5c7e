/*
 * A team's boss wither that does not move. The constructor places it, creates the BossWither
 * wrapper that Bukkit sees, makes cc invisible and adds the entity to the world with a custom
 * spawn reason. Both setMot overloads discard velocity, and the only AI goal is a look-at-player
 * goal. After each accepted hit, further damage is refused for 30 ticks, and the team hears a
 * pling partway through that window.
 */
package ro.syrilor.arcade;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.boss.wither.EntityWither;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public final class ArenaWitherEntity extends EntityWither
{

    private int invulnerableTicks;
    BossWither bukkitWither;

    public ArenaWitherEntity(GameTeam2 team, Location loc)
    {
        super(EntityTypes.aZ, ((CraftWorld) loc.getWorld()).getHandle());
        setLocation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
        bukkitWither = new BossWither(this.t.getCraftServer(), team, this);
        super.cc.setVisible(false);
        // getInvul is overridden below to report 0 whatever is stored here.
        setInvul(600);
        t.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final int getInvul()
    {
        return 0;
    }

    // the wither never moves
    @Override
    public final void setMot(Vec3D velocity)
    {

    }

    @Override
    public final void setMot(double x, double y, double z)
    {

    }

    public final BossWither getBukkitWither()
    {
        return bukkitWither;
    }

    @Override
    public final void initPathfinder()
    {
        // Registers only the look goal, at priority 0 in bP.
        bP.a(0, new WitherLookAtPlayerGoal(this, this));
    }

    @Override
    public final void mobTick()
    {
        // super.mobTick is not called, so this countdown is all that runs here. The plings come 5
        // and 15 ticks after a hit, when the counter reads 25 and 15.
        if (invulnerableTicks > 0)
        {
            if (invulnerableTicks == 15 || invulnerableTicks == 25)
            {
                bukkitWither.getTeam().getMembers().playSound2(Sound.BLOCK_NOTE_BLOCK_PLING, 1F, 2F);
            }
            invulnerableTicks--;
        }
    }

    @Override
    public final boolean damageEntity(DamageSource source, float damage)
    {
        // Damage is refused while the counter is positive. Only damage that super accepts starts a
        // new 30-tick window.
        if (invulnerableTicks > 0)
        {
            return false;
        }
        boolean ret = super.damageEntity(source, damage);
        if (ret)
        {
            invulnerableTicks = 30;
        }
        return ret;
    }

    @Override
    public final CraftEntity getBukkitEntity()
    {
        // Returns the wrapper, so Bukkit code gets the BossWither and its team.
        return bukkitWither;
    }
}
