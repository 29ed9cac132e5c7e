/*
 * Native v1_15_R1 armor stand used as a player's prop disguise. It spawns invisible, 1.35 blocks
 * below the given point, and shows the disguise material on its head, or on a separate
 * StunHeadStand115 for STUN disguises. It pairs itself with a BukkitArmorStand115, and a() keeps
 * it on its owner.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityArmorStand;
import net.minecraft.server.v1_15_R1.EntityTypes;
import net.minecraft.server.v1_15_R1.EnumItemSlot;
import net.minecraft.server.v1_15_R1.ItemStack;
import net.minecraft.server.v1_15_R1.World;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

public final class GameArmorStand115 extends EntityArmorStand {
    
    private StunHeadStand115 stunHead;
    private BukkitArmorStand115 bukkitStand;
    
    public GameArmorStand115(DisguiseItem spec, World world, double x, double y, double z, float yaw){
        super(EntityTypes.ARMOR_STAND, world);
        // Built before addEntity, so getBukkitEntity already returns this wrapper when the world
        // registers the stand.
        this.bukkitStand = new BukkitArmorStand115(world.getServer(), spec, this);
        this.setInvisible(true);
        // Placed 1.35 blocks below the given y. Yaw is passed on in degrees.
        this.setPositionRotation(x, y - 1.35D, z, yaw, 0.0F);
        if(spec.getAbilityType() == AbilityType.STUN){
            // The stun head reads this stand's position and yaw in its constructor, so
            // setPositionRotation must run first.
            this.stunHead = new StunHeadStand115(this, spec.getMaterial());
        } else {
            ItemStack temp = CraftItemStack.asNMSCopy(new ItemBuilder(spec.getMaterial()));
            this.setSlot(EnumItemSlot.HEAD, temp);
        }
        world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }
    
    @Override
    public final void recalcPosition(){
        super.recalcPosition();
        // Reapplies the 1.35 drop after the superclass recalculates, keeping the same offset used
        // when spawning and following.
        this.setPositionRaw(this.locX(), this.locY() - 1.35D, this.locZ());
    }
    
    public final BukkitArmorStand115 getBukkitStand(){
        return this.bukkitStand;
    }
    
    @Override
    public final void die(){
        super.die();
        // die() also removes the stun head stand, so the two never outlive each other through this
        // path.
        if(this.stunHead != null){
            this.stunHead.die();
        }
    }
    
    // moves the stand to its owner's position and facing
    @Override
    public final void a(){
        // Needs an owner: for a player at y 64.0 the stand goes to y 62.65, and the player's yaw
        // is copied into lastYaw, yaw and aM.
        CraftPlayer player = (CraftPlayer)this.bukkitStand.getOwner().getPlayer();
        this.setPosition(player.getHandle().locX(), player.getHandle().locY() - 1.35D, player.getHandle().locZ());
        this.lastYaw = (this.yaw = (this.aM = player.getHandle().yaw));
        if(this.stunHead != null){
            this.stunHead.moveTo(this.locX(), this.locY(), this.locZ(), this.yaw);
        }
    }
    
    public final void movementTick(){
        // Follows only when an owner is set and that player is not riding a vehicle.
        if(this.bukkitStand.hasOwner() && !this.bukkitStand.getOwner().getPlayer().isInsideVehicle()){
            this.a();
        }
    }
    
    @Override
    public final CraftEntity getBukkitEntity(){
        // Returns the custom wrapper, so Bukkit code asking for this entity gets the PropDisguise.
        return this.bukkitStand;
    }
    
}
