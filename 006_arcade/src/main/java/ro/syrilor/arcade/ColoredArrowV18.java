/*
 * Defines a v1_8_R3 arrow whose tint is computed the same way from the team color. It starts with
 * the given direction as its motion, adds itself to the world, and in each tick in flight draws
 * four dust particles along its motion. It keeps no thrower and filters no hits.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityLiving;

import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.util.Vector;

public final class ColoredArrowV18 extends EntityArrow {
    private float redTint;
    private float greenTint;
    private float blueTint;

    public ColoredArrowV18(final ArenaPlayer player, final EntityLiving entityliving, final Vector direction) {
        super(entityliving.getWorld(), entityliving, 1.0f);
        this.redTint = 0.004f;
        this.greenTint = 0.0f;
        this.blueTint = 0.0f;
        final Color color = player.getTeam().getColor().getBukkitColor();
        // The sums are computed in double and narrowed to float by the compound assignment.
        this.redTint += color.getRed() / 255.0;
        this.greenTint += color.getGreen() / 255.0;
        this.blueTint += color.getBlue() / 255.0;
        this.motX = direction.getX();
        this.motY = direction.getY();
        this.motZ = direction.getZ();
        // Flags the replaced velocity so it is sent out.
        this.velocityChanged = true;
        this.world.addEntity(this);
    }

    @Override
    public final void t_() {
        super.t_();
        if (!this.inGround) {
            for (int i = 0; i < 4; ++i) {
                this.world.getWorld().spigot().playEffect(new Location(this.world.getWorld(), this.locX + this.motX * i / 4.0, this.locY + this.motY * i / 4.0, this.locZ + this.motZ * i / 4.0), Effect.COLOURED_DUST, 0, 0, this.redTint, this.greenTint, this.blueTint, 1.0f, 0, 26);
            }
        }
    }
}
