/*
 * Builds a stationary wither that adds itself to the world when constructed and hands out
 * ArenaWither as its Bukkit entity. Both movement setters ignore their input, and initPathfinder
 * gives it only a WitherLookGoal. damageEntity and mobTick share soundTimer. A hit that lands
 * opens a 30-step window in which further damage is refused, and the owning team hears a pling at
 * two points in that window.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.DamageSource;
import net.minecraft.server.v1_16_R3.EntityTypes;
import net.minecraft.server.v1_16_R3.EntityWither;
import net.minecraft.server.v1_16_R3.Vec3D;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * A wither that never moves. Its Bukkit view is the ArenaWither, and its damage is gated by a
 * cooldown.
 */
public final class WitherBoss extends EntityWither {

    /**
     * Steps left before damage is accepted again; zero means the wither can be damaged. A landed
     * hit sets it to 30, and each mobTick lowers it by one.
     */
    private int soundTimer;

    ArenaWither bossHandle;

    public WitherBoss(GameTeam2 arena, Location location) {
        super(EntityTypes.WITHER, ((CraftWorld)location.getWorld()).getHandle());
        this.setLocation(location.getX(), location.getY(), location.getZ(),
            location.getYaw(), location.getPitch());

        bossHandle = new ArenaWither(world.getServer(), arena, this);
        super.bossBattle.setVisible(false);
        super.setInvul(600);

        world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    /**
     * Always reports zero, whatever value the constructor passed to setInvul.
     */
    @Override
    public final int getInvul() {
        return 0;
    }

    @Override
    public final void setMot(Vec3D vec3d) {
        // Disable movement
    }

    @Override
    public final void setMot(double d0, double d1, double d2) {
        // Disable movement
    }

    public final ArenaWither getBossHandle() {
        return bossHandle;
    }

    @Override
    public final void initPathfinder() {
        // The superclass initPathfinder is not called, so this look goal is the only one this
        // method registers.
        this.goalSelector.a(0, new WitherLookGoal(this, this));
    }

    // Counts down the damage cooldown and plays a sound at fixed points
    @Override
    public final void mobTick() {
        if (this.soundTimer > 0) {
            // Counting down from 30, the pling sounds at 25 and at 15, that is 5 and 15 steps
            // after the hit.
            if (this.soundTimer == 15 || this.soundTimer == 25) {
                this.bossHandle.getTeam().getMembers().playSound2(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 2.0F);
            }

            this.soundTimer--;
        }
    }

    @Override
    public final boolean damageEntity(DamageSource damagesource, float f) {
        // Refused damage returns false without touching soundTimer, so blocked hits do not extend
        // the window.
        if (this.soundTimer > 0) {
            return false;

        } else {
            final boolean damaged = super.damageEntity(damagesource, f);
            if (damaged) {
                this.soundTimer = 30;
            }
            return damaged;
        }
    }

    @Override
    public final CraftEntity getBukkitEntity() {
        // Bukkit callers receive the ArenaWither instead of a default CraftEntity.
        return bossHandle;
    }
}
