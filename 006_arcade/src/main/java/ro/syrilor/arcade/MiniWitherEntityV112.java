/*
 * Defines a stationary team wither on the v1_12_R1 server. Its constructor places the wither,
 * builds the CustomWitherV112 wrapper and spawns it. After each successful hit, damageEntity
 * starts a 30-step immunity countdown that M runs down, playing a note to the team at two points.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.DamageSource;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntityWither;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class MiniWitherEntityV112 extends EntityWither {
    private int soundTicks;
    private CustomWitherV112 bukkitWither;

    public MiniWitherEntityV112(final TeamSetup game, final Location location) {
        super(((CraftWorld) location.getWorld()).getHandle());
        this.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        this.setHeadRotation(location.getYaw());
        // Built before addEntity so getBukkitEntity already returns the wrapper when the world
        // adds the entity.
        this.bukkitWither = new CustomWitherV112(this.world.getServer(), game, this);
        this.g(600);
        this.world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    public int dm() {
        return 0;
    }

    @Override
    public void n() {
        this.motX = 0.0;
        this.motY = 0.0;
        this.motZ = 0.0;
        // Motion is cleared before the parent's update so it moves nothing, and after it so
        // nothing it added remains.
        super.n();
        this.motX = 0.0;
        this.motY = 0.0;
        this.motZ = 0.0;
    }

    public void b(final EntityPlayer entityPlayer) {
    }

    public final CustomWitherV112 getBukkitWither() {
        return this.bukkitWither;
    }

    public void r() {
        // Registers only the look-at-player goal at priority 0 and does not call the parent's r().
        this.goalSelector.a(0, new LookAtPlayerGoalV112(this, this, (byte) 0));
    }

    public void M() {
        if (this.soundTicks > 0) {
            // After a hit sets 30, the 6th and 16th calls see 25 and 15 and play the note, and the
            // 30th call reaches 0.
            if (this.soundTicks == 15 || this.soundTicks == 25) {
                this.bukkitWither.getGame().getMembers().playSound2(Sounds.notePling, 1.0f, 2.0f);
            }
            --this.soundTicks;
        }
    }

    @Override
    public boolean damageEntity(final DamageSource source, final float damage) {
        if (this.soundTicks > 0) {
            // While the countdown runs every hit is refused, and a refused hit does not restart
            // it.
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
