/*
 * Primed TNT that a player throws: it spawns at the player's eye height with the given motion and
 * a 60-tick fuse, and leaves a coloured dust trail each tick while flying. After a move that sets
 * positionChanged, it halts and rides a new invisible, gravity-free armor stand. From then on move
 * does nothing and the trail stops, and die removes the stand as well.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityArmorStand;
import net.minecraft.server.v1_16_R3.EntityLiving;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.EntityTNTPrimed;
import net.minecraft.server.v1_16_R3.EntityTypes;
import net.minecraft.server.v1_16_R3.EnumMoveType;
import net.minecraft.server.v1_16_R3.ParticleParamRedstone;
import net.minecraft.server.v1_16_R3.Vec3D;

import org.bukkit.Color;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.util.Vector;

public final class TrailTnt1_16R3 extends EntityTNTPrimed {
    private EntityPlayer player;
    private EntityArmorStand armorStand;
    private ParticleParamRedstone trailParticle;

    public TrailTnt1_16R3(EntityPlayer player, Color trailColor, Vector motion) {
        super(EntityTypes.TNT, player.world);
        super.setLocation(player.locX(), player.locY() + player.getHeadHeight(), player.locZ(), 0, 0);
        // Colour channels go from 0–255 to 0–1, so 255 becomes 1.0f; the final 1 is the particle
        // size.
        this.trailParticle = new ParticleParamRedstone(trailColor.getRed() / 255.0f,
                trailColor.getGreen() / 255.0f, trailColor.getBlue() / 255.0f, 1);
        setMot(motion.getX(), motion.getY(), motion.getZ());
        velocityChanged = true;
        setFuseTicks(60);
        this.player = player;
        world.addEntity(this);
    }

    @Override
    public final void die() {
        super.die();
        if (armorStand != null) {
            armorStand.die();
        }
    }

    private EntityPlayer getPlayer() {
        return player;
    }

    @Override
    public final void tick() {
        super.tick();
        if (getFuseTicks() > 0 && armorStand == null) {
            Vec3D vec = getMot();
            // Two particles go at each of 0, 1/4, 1/2 and 3/4 of the motion ahead of the position.
            // Motion (0, 0.4, 0) gives y offsets 0, 0.1, 0.2 and 0.3, spreading the trail over
            // this tick's travel.
            for (int i = 0; i < 4; i++) {
                world.getWorld().getHandle().sendParticles(null,
                        trailParticle, locX() + (vec.x * i / 4),
                        locY() + (vec.y * i / 4),
                        locZ() + (vec.z * i / 4),
                        2, 0, 0, 0, 1, false);
            }
        }
    }

    @Override
    public final void move(EnumMoveType type, Vec3D vec) {
        // Once the stand exists, the TNT never moves again.
        if (armorStand == null) {
            super.move(type, vec);
            if (positionChanged) {
                setMot(0, 0, 0);
                armorStand = new EntityArmorStand(EntityTypes.ARMOR_STAND, world);
                armorStand.setInvisible(true);
                armorStand.setNoGravity(true);
                armorStand.passengers.add(this);
                // The stand sits 1.35 blocks below the TNT, which rides it as a passenger.
                armorStand.setPositionRotation(locX(), locY() - 1.35d, locZ(), yaw, pitch);
                world.addEntity(armorStand, SpawnReason.CUSTOM);
            }
        }
    }

    public final EntityLiving getSource() {
        return getPlayer();
    }
}
