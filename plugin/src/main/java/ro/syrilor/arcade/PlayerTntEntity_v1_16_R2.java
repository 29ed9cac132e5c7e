/*
 * Primed TNT launched from a player's head that leaves a dust trail in the team color. Once a move
 * sets positionChanged, it stops and rides an invisible, gravity-free armor stand. tick draws the
 * trail only while the fuse is running and no stand exists. move builds the stand and ignores all
 * later moves, and die removes the stand together with the TNT. getSource reports the launching
 * player as the explosion's source.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.EntityArmorStand;
import net.minecraft.server.v1_16_R2.EntityLiving;
import net.minecraft.server.v1_16_R2.EntityPlayer;
import net.minecraft.server.v1_16_R2.EntityTNTPrimed;
import net.minecraft.server.v1_16_R2.EntityTypes;
import net.minecraft.server.v1_16_R2.EnumMoveType;
import net.minecraft.server.v1_16_R2.ParticleParamRedstone;
import net.minecraft.server.v1_16_R2.Vec3D;

import org.bukkit.Color;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.Vector;

public final class PlayerTntEntity_v1_16_R2 extends EntityTNTPrimed {
    private EntityPlayer player;
    private EntityArmorStand armorStand;
    private ParticleParamRedstone particle;

    public PlayerTntEntity_v1_16_R2(final EntityPlayer p, final Color c, final Vector vec) {
        super(EntityTypes.TNT, p.world);
        // Starts at head height: the player's Y plus getHeadHeight().
        super.setLocation(p.locX(), p.locY() + p.getHeadHeight(), p.locZ(), 0.0f, 0.0f);
        // Bukkit color channels run from 0 to 255, while the dust takes 0 to 1; red 255 becomes
        // 1.0 and 128 about 0.502. The last argument, 1.0f, is the particle size.
        this.particle = new ParticleParamRedstone(c.getRed() / 255.0f, c.getGreen() / 255.0f, c.getBlue() / 255.0f,
                1.0f);
        this.setMot(vec.getX(), vec.getY(), vec.getZ());
        this.velocityChanged = true;
        // 60 ticks, which is three seconds at the standard 20 ticks per second.
        this.setFuseTicks(60);
        this.player = p;
        // Adds itself to the world, so constructing the entity is enough to spawn it.
        this.world.addEntity(this);
    }

    public final void die() {
        super.die();
        if (this.armorStand != null) {
            this.armorStand.die();
        }
    }

    private EntityPlayer getPlayer() {
        return this.player;
    }

    public final void tick() {
        super.tick();
        if (this.getFuseTicks() <= 0 || this.armorStand != null) {
            return;
        }
        final Vec3D vec = this.getMot();
        // Four points along the current motion, at 0, 1/4, 1/2 and 3/4 of it, each with 2
        // particles and no spread.
        for (int i = 0; i < 4; ++i) {
            this.world.getWorld().getHandle().sendParticles((EntityPlayer) null,
                    this.particle, locX() +
                            vec.x * i / 4.0, locY() + vec.y * i / 4.0, locZ() + vec.z * i / 4.0, 2, 0.0, 0.0, 0.0, 1.0,
                    false);
        }
    }

    public final void move(final EnumMoveType moveType, final Vec3D delta) {
        // After the stand exists, every move is skipped, so the TNT stays where the stand holds
        // it.
        if (this.armorStand == null) {
            super.move(moveType, delta);
            if (this.positionChanged) {
                this.setMot(0.0, 0.0, 0.0);
                (this.armorStand = new EntityArmorStand(EntityTypes.ARMOR_STAND, this.world)).setInvisible(true);
                this.armorStand.setNoGravity(true);
                this.armorStand.passengers.add(this);
                // The stand is placed 1.35 below the TNT's position with the same yaw and pitch,
                // and the TNT is already added as its passenger.
                this.armorStand.setPositionRotation(locX(), locY() - 1.35, locZ(),
                        this.yaw, this.pitch);
                this.world.addEntity(
                        this.armorStand,
                        CreatureSpawnEvent.SpawnReason.CUSTOM);
            }
        }
    }

    @Override
    public final EntityLiving getSource() {
        // The launching player is the source, not the TNT itself.
        return (EntityLiving) this.player;
    }
}
