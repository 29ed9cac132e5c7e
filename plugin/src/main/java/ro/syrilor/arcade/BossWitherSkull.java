/*
 * A skull fired by the team's wither, with the same hit filter as the player skull: it ignores
 * players who are not in the wither's game, are spectating, or share the wither's team. Direction
 * is scaled to length 0.1, and a zero vector leaves the previous direction in place.
 */
package ro.syrilor.arcade;

import net.minecraft.world.entity.projectile.EntityWitherSkull;
import net.minecraft.world.phys.MovingObjectPosition;
import net.minecraft.world.phys.MovingObjectPosition.EnumMovingObjectType;
import net.minecraft.world.phys.MovingObjectPositionEntity;
import net.minecraft.world.phys.Vec3D;

public final class BossWitherSkull extends EntityWitherSkull
{

    private ArenaWitherEntity wither;

    public BossWitherSkull(ArenaWitherEntity wither, double d, double d1, double d2)
    {
        super(wither.getWorld(), wither, d, d1, d2);
        // Moves at 60% of the given vector, starting one block above the spawn point.
        this.setMot(new Vec3D(d * 0.6, d1 * 0.6, d2 * 0.6));
        setLocation(locX(), locY() + 1, locZ(), 0, 0);
        this.wither = wither;
        this.C = true;
        // Creating the skull also launches it, because it adds itself to world t.
        this.t.addEntity(this);
    }

    @Override
    public final void setDirection(double d, double d1, double d2)
    {
        // For example, (0, 3, 4) has length 5 and becomes (0, 0.06, 0.08) in b, c and d.
        double d3 = Math.sqrt(d * d + d1 * d1 + d2 * d2);
        if (d3 != 0.0D) {
            b = d / d3 * 0.1D;
            c = d1 / d3 * 0.1D;
            this.d = d2 / d3 * 0.1D;
        }
    }

    @Override
    protected final void a(MovingObjectPosition position)
    {
        // The filter runs only when t.y is false. Entity hits (type c) are checked against the
        // wither's game, and all other hits go to super unchanged.
        if (!this.t.y)
        {
            ArenaPlayer3 player;
            if (position.getType() == EnumMovingObjectType.c)
            {
                player = (ArenaPlayer3) wither.getBukkitWither().getGame().getPlayers().getByEntity(((MovingObjectPositionEntity) position).getEntity().getBukkitEntity());
                if (player == null || player.isSpectating() || player.getTeam() == wither.getBukkitWither().getTeam())
                {
                    return;
                }
            }
            super.a(position);
        }
    }
}
