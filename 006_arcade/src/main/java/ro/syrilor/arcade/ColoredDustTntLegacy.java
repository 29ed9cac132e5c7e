/*
 * Provides the v1_8_R3 counterpart of ColoredDustTnt. It is a primed TNT launched from the
 * player's head height with a 60-tick fuse, leaving a dust trail in the team colour. After its
 * first position-changing move it anchors itself on an invisible armor stand. Here the trail in Y
 * depends only on whether the entity is off the ground, and the stand carries it through the
 * single passenger field. die removes the stand together with the TNT.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EntityTNTPrimed;

import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.Vector;

public final class ColoredDustTntLegacy extends EntityTNTPrimed {

    private float red;
    private float green;
    private float blue;
    private EntityPlayer owner;
    private EntityArmorStand armorStand;

    public ColoredDustTntLegacy(final EntityPlayer player, final Color color, final Vector velocity) {
        super(player.world);
        // Red starts at 0.004 and the scaled channel is added on top, so red is never zero. Red 0
        // gives 0.004 and red 255 gives 1.004.
        this.red = 0.004f;
        super.setLocation(player.locX, player.locY + player.getHeadHeight(), player.locZ, 0.0f, 0.0f);
        this.red += color.getRed() / 255.0f;
        this.green += color.getGreen() / 255.0f;
        this.blue += color.getBlue() / 255.0f;
        this.motX = velocity.getX();
        this.motY = velocity.getY();
        this.motZ = velocity.getZ();
        this.velocityChanged = true;
        // The fuse is set directly on the inherited field: 60 ticks, or three seconds.
        this.fuseTicks = 60;
        this.owner = player;
        this.world.addEntity(this);
    }

    @Override
    public void die() {
        super.die();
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
        // The trail is drawn whenever the entity is off the ground. Unlike ColoredDustTnt, this
        // check ignores the fuse and the armor stand.
        if (!this.onGround) {
            for (int i = 0; i < 4; ++i) {
                this.world.getWorld().spigot().playEffect(new Location(this.world.getWorld(), this.locX + this.motX * i / 4.0, this.locY + this.motY * i / 4.0, this.locZ + this.motZ * i / 4.0), Effect.COLOURED_DUST, 0, 0, this.red, this.green, this.blue, 1.0f, 0, 26);
            }
        }
    }

    @Override
    public void move(final double x, final double y, final double z) {
        // Once anchored, further moves are skipped, so the TNT stays on its stand.
        if (this.armorStand != null) {
            return;
        }
        super.move(x, y, z);
        // once it lands, the TNT rides an invisible armor stand so it stays in place
        if (this.positionChanged) {
            this.armorStand = new EntityArmorStand(this.world);
            this.armorStand.setInvisible(true);
            // With gravity off, the stand stays at the height where it was placed.
            this.armorStand.setGravity(false);
            // In this API an entity has a single passenger field rather than a list.
            this.armorStand.passenger = this;
            this.armorStand.setPositionRotation(this.locX, this.locY - 1.35, this.locZ, this.yaw, this.pitch);
            this.world.addEntity(this.armorStand, CreatureSpawnEvent.SpawnReason.CUSTOM);
        }
    }

    public EntityLiving getSource() {
        return this.owner;
    }
}
