/*
 * Defines an arrow entity tinted with the shooter's team color that leaves colored dust while
 * flying. The constructor computes the tint, launches the arrow along the given direction and adds
 * it to the world itself. The hit handler drops hits on players who are outside the thrower's game
 * or are spectating, and each tick in flight draws four dust particles along the path.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EntityTippedArrow;
import net.minecraft.server.v1_12_R1.ItemStack;
import net.minecraft.server.v1_12_R1.Items;
import net.minecraft.server.v1_12_R1.MovingObjectPosition;

import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public final class ColoredArrowV112 extends EntityTippedArrow {
    private float redTint;
    private float greenTint;
    private float blueTint;
    private ArenaPlayer thrower;

    public ColoredArrowV112(final ArenaPlayer player, final EntityLiving entityliving, final Vector direction) {
        super(entityliving.getWorld(), entityliving);
        // Red starts at 0.004 so it stays above zero; a team color of (0, 0, 255) gives tints
        // 0.004, 0 and 1.0.
        this.redTint = 0.004f;
        this.greenTint = 0.0f;
        this.blueTint = 0.0f;
        final Color color = player.getTeam().getColor().getBukkitColor();
        this.redTint += color.getRed() / 255.0f;
        this.greenTint += color.getGreen() / 255.0f;
        this.blueTint += color.getBlue() / 255.0f;
        // Takes the shooter's pitch and yaw, but the motion it produces is overwritten next by
        // direction, whose length then sets the speed.
        this.a(entityliving, entityliving.pitch, entityliving.yaw, 0.0f, 3.0f, 1.0f);
        this.motX = direction.getX();
        this.motY = direction.getY();
        this.motZ = direction.getZ();
        this.thrower = player;
        this.velocityChanged = true;
        // The arrow spawns itself, so callers only read its Bukkit entity.
        this.world.addEntity(this);
    }

    @Override
    protected final void a(final MovingObjectPosition pos) {
        if (pos.entity != null) {
            final CraftEntity victim = pos.entity.getBukkitEntity();
            if (victim.getType() == EntityType.PLAYER) {
                final ArenaPlayer pl;
                // Returning before super.a leaves the hit unhandled; non-player entities and block
                // hits always reach super.a.
                if ((pl = (ArenaPlayer) this.thrower.getGame2().getPlayers().findArenaPlayer(victim)) == null || pl.isSpectator() || pl.isSpectating()) {
                    return;
                }
            }
        }
        super.a(pos);
    }

    @Override
    public final void B_() {
        super.B_();
        if (!this.inGround) {
            for (int i = 0; i < 4; ++i) {
                // Points sit at 0, 1/4, 1/2 and 3/4 of this tick's motion, so motion (4, 0, 0)
                // gives x offsets 0, 1, 2 and 3. The tints fill the offset slots with a count of
                // 0, and the effect is seen within 26 blocks.
                this.world.getWorld().spigot().playEffect(new Location(this.world.getWorld(), this.locX + this.motX * i / 4.0, this.locY + this.motY * i / 4.0, this.locZ + this.motZ * i / 4.0), Effect.COLOURED_DUST, 0, 0, this.redTint, this.greenTint, this.blueTint, 1.0f, 0, 26);
            }
        }
    }

    /**
     * Returns a plain arrow item rather than a tipped one.
     */
    protected final ItemStack j() {
        return new ItemStack(Items.ARROW);
    }
}
