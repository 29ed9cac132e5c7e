/*
 * Provides a primed TNT entity for the v1_12_R1 server internals. It is launched from the player's
 * head height with a given velocity and a 60-tick fuse, and it leaves a dust trail in the given
 * colour. The constructor positions the entity and adds it to the world. The Y override draws the
 * trail until the entity is anchored. The first move that reports a position change mounts it on
 * an invisible, gravity-free armor stand, and all later moves are skipped. die also removes that
 * stand.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityArmorStand;
import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntityTNTPrimed;
import net.minecraft.server.v1_12_R1.EnumMoveType;

import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.Vector;

public final class ColoredDustTnt extends EntityTNTPrimed {

    private float red;
    private float green;
    private float blue;
    private EntityPlayer owner;
    private EntityArmorStand armorStand;

    public ColoredDustTnt(final EntityPlayer player, final Color color, final Vector velocity) {
        super(player.world);
        super.setLocation(player.locX, player.locY + player.getHeadHeight(), player.locZ, 0.0f, 0.0f);
        // The fields start at zero, so += works as assignment here. Channels are scaled from 0–255
        // to 0–1, so red 255 gives 1.0. Red is kept at least Float.MIN_NORMAL, so it is never
        // zero.
        this.red += Math.max(color.getRed() / 255.0f, Float.MIN_NORMAL);
        this.green += color.getGreen() / 255.0f;
        this.blue += color.getBlue() / 255.0f;
        this.motX = velocity.getX();
        this.motY = velocity.getY();
        this.motZ = velocity.getZ();
        this.velocityChanged = true;
        // 60 ticks is three seconds at 20 ticks per second.
        this.setFuseTicks(60);
        this.owner = player;
        this.world.addEntity(this);
    }

    @Override
    public void die() {
        super.die();
        // The armor stand exists only after move has anchored the TNT.
        if (this.armorStand != null) {
            this.armorStand.die();
        }
    }

    private EntityPlayer getOwner() {
        return this.owner;
    }

    @Override
    public void Y() {
        super.Y();
        // The trail is drawn only while fuse remains and before anchoring. Four points are spread
        // along this tick's motion at quarter steps, so motX 2 gives x offsets of 0, 0.5, 1 and
        // 1.5.
        if (this.getFuseTicks() > 0 && this.armorStand == null) {
            for (int i = 0; i < 4; ++i) {
                this.world.getWorld().spigot().playEffect(new Location(this.world.getWorld(), this.locX + this.motX * i / 4.0, this.locY + this.motY * i / 4.0, this.locZ + this.motZ * i / 4.0), Effect.COLOURED_DUST, 0, 0, this.red, this.green, this.blue, 1.0f, 0, 26);
            }
        }
    }

    @Override
    public void move(final EnumMoveType type, final double x, final double y, final double z) {
        // Once anchored, moves are ignored, so the TNT stays where it landed.
        if (this.armorStand != null) {
            return;
        }
        super.move(type, x, y, z);
        // once it lands, the TNT rides an invisible armor stand so it stays in place
        if (this.positionChanged) {
            this.armorStand = new EntityArmorStand(this.world);
            this.armorStand.setInvisible(true);
            this.armorStand.setNoGravity(true);
            this.armorStand.passengers.add(this);
            // The stand is placed 1.35 blocks below the TNT's current position, with the same yaw
            // and pitch.
            this.armorStand.setPositionRotation(this.locX, this.locY - 1.35, this.locZ, this.yaw, this.pitch);
            this.world.addEntity(this.armorStand, CreatureSpawnEvent.SpawnReason.CUSTOM);
        }
    }

    /**
     * Returns the launching player as the entity's source.
     */
    public EntityLiving getSource() {
        return this.owner;
    }
}
