/*
 * A wither tied to an ArenaTeam through a CraftWither wrapper that spawns at a given location with
 * its boss bar hidden. Both setMot overloads do nothing, so motion set through them is dropped.
 * After each hit that lands, further damage is refused for 30 mobTick calls, with a pling played
 * to the team at 25 and 15.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.DamageSource;
import net.minecraft.server.v1_15_R1.EntityTypes;
import net.minecraft.server.v1_15_R1.EntityWither;
import net.minecraft.server.v1_15_R1.Vec3D;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public final class WitherBoss extends EntityWither {
    private int invulnerableTicks;

    public WitherBoss(ArenaTeam team, Location location) {
        super(EntityTypes.WITHER, ((CraftWorld) location.getWorld()).getHandle());
        setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        bukkitWither = new CraftWither(world.getServer(), team, this);
        // Hides the boss bar.
        super.bossBattle.setVisible(false);
        s(600);
        world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    public final int eq() {
        return 0;
    }

    /**
     * Empty overrides drop every velocity set through setMot.
     */
    public final void setMot(Vec3D vec3d) {
    }

    public final void setMot(double x, double y, double z) {
    }

    /**
     * Package-private so WitherLookAtPlayerGoal can read the session through it.
     */
    CraftWither bukkitWither;

    public final CraftWither getBukkitWither() {
        return bukkitWither;
    }

    /**
     * The look goal is the only goal added here.
     */
    public final void initPathfinder() {
        goalSelector.a(0, new WitherLookAtPlayerGoal(this, this, (byte) 0));
    }

    /**
     * Only the invulnerability countdown runs here: from 30 the team hears a pling at 25 and at
     * 15, and it stops at 0.
     */
    public final void mobTick() {
        if (invulnerableTicks > 0) {
            if (invulnerableTicks == 15 || invulnerableTicks == 25)
                bukkitWither.getTeam().getAudience().playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1, 2);
            invulnerableTicks--;
        }
    }

    @Override
    public final boolean damageEntity(DamageSource damageSource, float damage) {
        // Returning false reports the hit as not applied.
        if (invulnerableTicks > 0)
            return false;
        boolean result = super.damageEntity(damageSource, damage);
        // Only hits that land restart the 30-call window.
        if (result)
            invulnerableTicks = 30;
        return result;
    }

    @Override
    public final CraftEntity getBukkitEntity() {
        // Bukkit code sees the CraftWither wrapper.
        return bukkitWither;
    }
}
