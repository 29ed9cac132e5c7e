/*
 * Primed TNT thrown by a player: it starts at the player's eye height with the given motion and a
 * 60-tick fuse, and leaves a coloured dust trail each tick while flying. When A is set after a
 * move, it halts and is attached to a new invisible, gravity-free armor stand. From then on move
 * does nothing and the trail stops, and the a override also kills that stand.
 */
package ro.syrilor.arcade;

import com.mojang.math.Vector3fa;

import net.minecraft.core.particles.ParticleParamRedstone;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumMoveType;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.entity.item.EntityTNTPrimed;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Color;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.util.Vector;

public final class TrailTnt1_17R1 extends EntityTNTPrimed {
    private EntityPlayer player;
    private EntityArmorStand armorStand;
    private ParticleParamRedstone trailParticle;

    public TrailTnt1_17R1(EntityPlayer entityPlayer, Color trailColor, Vector motion) {
        super(EntityTypes.as, entityPlayer.t);
        super.setLocation(entityPlayer.locX(), entityPlayer.locY() + entityPlayer.getHeadHeight(), entityPlayer.locZ(), 0, 0);
        // Colour channels go from 0–255 to 0–1, so 255 becomes 1.0f; the final 1.0f is the
        // particle size.
        this.trailParticle = new ParticleParamRedstone(new Vector3fa(trailColor.getRed() / 255.0f,
                trailColor.getGreen() / 255.0f, trailColor.getBlue() / 255.0f), 1.0f);
        setMot(motion.getX(), motion.getY(), motion.getZ());
        C = true;
        setFuseTicks(60);
        this.player = entityPlayer;
        t.addEntity(this);
    }

    @Override
    public final void a(Entity.RemovalReason entity_removalreason) {
        super.a(entity_removalreason);
        if (this.armorStand != null) {
            this.armorStand.die();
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
            // Two particles go at each of 0, 1/4, 1/2 and 3/4 of vec.b, vec.c and vec.d added to
            // the current position, spreading the trail along this tick's motion.
            for (int i = 0; i < 4; i++) {
                t.getWorld().getHandle().sendParticles(null,
                        trailParticle, locX() + (vec.b * i / 4),
                        locY() + (vec.c * i / 4),
                        locZ() + (vec.d * i / 4),
                        2, 0, 0, 0, 1, false);
            }
        }
    }

    @Override
    public final void move(EnumMoveType movetype, Vec3D vec) {
        // Once the stand exists, the TNT never moves again.
        if (armorStand == null) {
            super.move(movetype, vec);
            if (A) {
                setMot(0, 0, 0);
                armorStand = new EntityArmorStand(EntityTypes.c, t);
                armorStand.setInvisible(true);
                armorStand.setNoGravity(true);
                a(armorStand, true);
                // The stand is placed 1.35 blocks below the TNT and keeps the TNT's own yaw and
                // pitch.
                armorStand.setPositionRotation(locX(), locY() - 1.35d, locZ(), getYRot(), getXRot());
                t.addEntity(armorStand, SpawnReason.CUSTOM);
            }
        }
    }

    public final EntityLiving getSource() {
        return getPlayer();
    }
}
