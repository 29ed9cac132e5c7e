/*
 * Primed TNT tied to a player that shows a colored dust trail. After a move that leaves the flag O
 * set, it spawns an armor stand below itself, and from then on its move override returns at once.
 * The constructor adds the entity to the world, and removal takes the armor stand with it, using
 * the same reason.
 */
package ro.syrilor.arcade;

import lombok.AccessLevel;
import lombok.Getter;

import net.minecraft.core.particles.ParticleParamRedstone;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.Entity.RemovalReason;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumMoveType;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.entity.item.EntityTNTPrimed;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Color;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.Vector;
import org.joml.Vector3f;

public final class ColoredTntPrimed extends EntityTNTPrimed
{
    @Getter(AccessLevel.PRIVATE)
    private EntityPlayer owner;
    /**
     * Null until the first move that ends with O set; once set, it stops the trail and all further
     * moves.
     */
    private EntityArmorStand armorStand;
    private ParticleParamRedstone particle;
    
    public ColoredTntPrimed(final EntityPlayer player, final Color color, final Vector direction) {
        super(EntityTypes.aY, player.dI());
        
        b(player.dn(), player.dp() + player.cF(), player.dt(), 0.0f, 0.0f);
        // Bukkit colors use 0 to 255 per channel, while the dust particle takes 0 to 1, so each
        // channel is divided by 255; e.g. red 255 and green 128 give 1.0 and about 0.502.
        this.particle = new ParticleParamRedstone(new Vector3f(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f), 1.0f);
        
        o(direction.getX(), direction.getY(), direction.getZ());
        S = true;
        b(60);
        
        // Kept so that j can return the player passed in.
        this.owner = player;
        dI().addFreshEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final void a(final RemovalReason reason) {
        super.a(reason);

        if (this.armorStand != null) {
            armorStand.a(reason);
        }
    }
    
    @Override
    public final void l() {
        super.l();
        
        // Trail particles while flying, until the TNT has landed
        if (k() > 0 && armorStand == null) {
            final Vec3D motion = dg();
            
            // Four bursts of two particles each, placed at 0, 0.25, 0.5 and 0.75 of the motion
            // vector from the current position.
            for (int i = 0; i < 4; ++i) {
                dI().getWorld().getHandle().sendParticles(null, this.particle, dn() + motion.c * i / 4.0, dp() + motion.d * i / 4.0, dt() + motion.e * i / 4.0, 2, 0D, 0D, 0D, 1D, false);
            }
        }
    }

    @Override
    public final void a(final EnumMoveType type, final Vec3D vec3d) {
        if (armorStand != null) {
            return;
        }
        
        super.a(type, vec3d);
        
        // On ground: stop and ride an invisible armor stand
        if (O)
        {
            f(0D, 0D, 0D);
            armorStand = new EntityArmorStand(EntityTypes.d, dI());
            
            armorStand.j(true);
            armorStand.e(true);

    		a(this.armorStand, true);
            // The stand is placed 1.35 below the TNT's position values before it is added to the
            // world.
            armorStand.a(dn(), dp() - 1.35D, dt(), dy(), dA());
    		
            dI().addFreshEntity(armorStand, CreatureSpawnEvent.SpawnReason.CUSTOM);
        }
    }
    
    public final EntityLiving j() {
        return this.owner;
    }
    
}
