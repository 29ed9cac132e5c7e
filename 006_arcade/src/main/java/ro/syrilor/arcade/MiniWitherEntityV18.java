/*
 * Defines a stationary team wither on the v1_8_R3 server. Its constructor places the wither,
 * strips its goals down to looking at players, builds the CustomWitherV18 wrapper and spawns it.
 * Each successful hit starts a 30-step immunity countdown that E runs down, playing a note to the
 * team on the way.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.DamageSource;
import net.minecraft.server.v1_8_R3.EntityWither;
import net.minecraft.server.v1_8_R3.PathfinderGoalSelector;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class MiniWitherEntityV18 extends EntityWither {
    private int soundTicks;
    private CustomWitherV18 bukkitWither;

    public MiniWitherEntityV18(final TeamSetup game, final Location location) {
        super(((CraftWorld) location.getWorld()).getHandle());
        this.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        // Fresh selectors discard every goal and target the parent constructor set up, leaving
        // only the goal added next.
        this.goalSelector = new PathfinderGoalSelector(this.world.methodProfiler);
        this.targetSelector = new PathfinderGoalSelector(this.world.methodProfiler);
        this.goalSelector.a(0, new LookAtPlayerGoalV18(this, this, (byte) 0));
        // The wrapper exists before addEntity, so getBukkitEntity can return it while the world
        // adds the entity.
        this.bukkitWither = new CustomWitherV18(this.world.getServer(), game, this);
        this.r(600);
        this.world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    public int cl() {
        return 0;
    }

    @Override
    public void m() {
        this.motX = 0.0;
        this.motY = 0.0;
        this.motZ = 0.0;
        // Motion is zeroed around the parent's update so the wither never drifts, whatever that
        // update adds.
        super.m();
        this.motX = 0.0;
        this.motY = 0.0;
        this.motZ = 0.0;
    }

    public final CustomWitherV18 getBukkitWither() {
        return this.bukkitWither;
    }

    public void E() {
        if (this.soundTicks > 0) {
            // A hit sets 30, so the 6th and 16th calls of E see 25 and 15 and play the note to the
            // team, and the 30th call brings it to 0.
            if (this.soundTicks == 15 || this.soundTicks == 25) {
                this.bukkitWither.getGame().getMembers().playSound2(Sounds.notePling, 1.0f, 2.0f);
            }
            --this.soundTicks;
        }
    }

    @Override
    public boolean damageEntity(final DamageSource source, final float damage) {
        // Hits are refused outright while soundTicks is above zero.
        if (this.soundTicks > 0) {
            return false;
        }
        final boolean damaged;
        if (damaged = super.damageEntity(source, damage)) {
            this.soundTicks = 30;
        }
        return damaged;
    }

    @Override
    public CraftEntity getBukkitEntity() {
        return this.bukkitWither;
    }
}
