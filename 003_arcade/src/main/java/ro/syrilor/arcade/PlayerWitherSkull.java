/*
 * A server-side wither skull fired by an ArenaWitherBuilder. It ignores players who are not in the
 * shooter's game, are spectating, or share the shooter's team. Other hits are handled normally.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityWitherSkull;
import net.minecraft.server.v1_16_R3.MathHelper;
import net.minecraft.server.v1_16_R3.MovingObjectPosition;
import net.minecraft.server.v1_16_R3.MovingObjectPosition.EnumMovingObjectType;
import net.minecraft.server.v1_16_R3.MovingObjectPositionEntity;
import net.minecraft.server.v1_16_R3.Vec3D;

public final class PlayerWitherSkull extends EntityWitherSkull
{

    private ArenaWitherBuilder shooter;

    public PlayerWitherSkull(ArenaWitherBuilder builder, double d, double d1, double d2)
    {
        super(builder.getWorld(), builder, d, d1, d2);
        // Velocity is 60% of the given vector: (1, 0, 0) moves 0.6 per tick. The skull then starts
        // one block higher.
        this.setMot(new Vec3D(d * 0.60, d1 * 0.60, d2 * 0.60));
        setLocation(locX(), locY() + 1, locZ(), 0, 0);
        shooter = builder;
        this.velocityChanged = true;
        // Adding itself to the world in the constructor means creating the skull also fires it.
        this.world.addEntity(this);
    }

    @Override
    public final void setDirection(double d, double d1, double d2)
    {
        // Scales the direction to length 0.1. For example, (3, 4, 0) has length 5 and becomes
        // (0.06, 0.08, 0).
        double d3 = MathHelper.sqrt(d * d + d1 * d1 + d2 * d2);
        dirX = d / d3 * 0.1D;
        dirY = d1 / d3 * 0.1D;
        dirZ = d2 / d3 * 0.1D;
    }

    @Override
    protected final void a(MovingObjectPosition position)
    {
        // Runs only on the server. An entity hit is looked up among the arena's players, and the
        // hit is skipped for a non-player, a spectator or a teammate. Block hits go straight to
        // super.
        if (!this.world.isClientSide)
        {
            if (position.getType() == EnumMovingObjectType.ENTITY)
            {
                ArenaPlayer2 target = (ArenaPlayer2) shooter.build().getEntity().getPlayers().get(((MovingObjectPositionEntity) position).getEntity().getBukkitEntity());
                if (target == null || target.isSpectating() || target.getTeam() == shooter.build().getTeam())
                {
                    return;
                }
            }
            super.a(position);
        }
    }
}
