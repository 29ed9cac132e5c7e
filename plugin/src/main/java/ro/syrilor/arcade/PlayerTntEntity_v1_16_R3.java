/*
 * Primed TNT for v1_16_R3 that flies from the player's head leaving a colored dust trail. After a
 * move sets positionChanged, it parks on an invisible armor stand without gravity. From then on,
 * tick draws no trail and move ignores further motion. die also removes the stand, and getSource
 * names the thrower.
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
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.Vector;

public final class PlayerTntEntity_v1_16_R3 extends EntityTNTPrimed {
    private EntityPlayer player;
    private EntityArmorStand armorStand;
    private ParticleParamRedstone particle;

    public PlayerTntEntity_v1_16_R3(final EntityPlayer p, final Color c, final Vector vec) {
        super(EntityTypes.TNT, p.world);
        // Spawn point is the player's position raised by the head height; the rotation starts at
        // zero.
        super.setLocation(p.locX(), p.locY() + p.getHeadHeight(), p.locZ(), 0.0f, 0.0f);
        // Divides each 0 to 255 channel by 255 to get the 0 to 1 range used by dust; blue 51
        // becomes 0.2. The size is 1.0f.
        this.particle=new ParticleParamRedstone(c.getRed() / 255.0f, c.getGreen() / 255.0f, c.getBlue() / 255.0f,
                1.0f);
        this.setMot(vec.getX(), vec.getY(), vec.getZ());
        this.velocityChanged = true;
        // A 60-tick fuse, or three seconds at 20 ticks per second.
        this.setFuseTicks(60);
        this.player = p;
        // Adding to the world here means the spawner only has to wrap the entity.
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
        // The trail stops once the fuse reaches zero or the TNT has been parked on a stand.
        if (this.getFuseTicks() <= 0 || this.armorStand != null) {
            return;
        }
        final Vec3D vec = this.getMot();
        // Draws 2 particles at each quarter step of the current motion, at offsets 0 to 0.75 times
        // the motion, with no spread.
        for (int i = 0; i < 4; ++i) {
            this.world.getWorld().getHandle().sendParticles((EntityPlayer) null,
            this.particle, locX() + vec.x * i / 4.0, locY() + vec.y * i / 4.0, locZ() + vec.z * i / 4.0, 2, 0.0, 0.0, 0.0, 1.0, false);
        }
    }

    public final void move(final EnumMoveType moveType, final Vec3D delta) {
        // Only the first move that changes position creates a stand; every move after that is
        // dropped.
        if (this.armorStand == null) {
            super.move(moveType, delta);
            if(this.positionChanged){
                this.setMot(0, 0, 0);
                this.armorStand=new EntityArmorStand(EntityTypes.ARMOR_STAND,this.world);
                this.armorStand.setInvisible(true);
                this.armorStand.setNoGravity(true);
                this.armorStand.passengers.add(this);
                // Puts the stand 1.35 below the TNT so the riding TNT keeps its place; the stand
                // is spawned with the CUSTOM reason.
                this.armorStand.setPositionRotation(locX(), locY() - 1.35, locZ(), yaw, pitch);
                this.world.addEntity(armorStand,CreatureSpawnEvent.SpawnReason.CUSTOM);
            }
        }
    }

    @Override
    public final EntityLiving getSource() {
        // Explosion damage is attributed to the launching player.
        return player;
    }
}
