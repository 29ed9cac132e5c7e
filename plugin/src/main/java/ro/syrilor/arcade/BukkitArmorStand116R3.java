/*
 * Bukkit-side wrapper for v1_16_R3 that presents a DisguiseStand as a PropDisguise. It keeps the
 * disguise spec and the owning player here, and it passes removal and moving to the owner on to
 * the wrapped entity's die() and a().
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityArmorStand;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftArmorStand;

public final class BukkitArmorStand116R3 extends CraftArmorStand implements PropDisguise {
    
    private DisguiseStand entity;
    private DisguiseItem spec;
    /**
     * Null until setOwner is called; getOwner simply returns whatever was last stored.
     */
    private GamePlayer4 tracker;
    
    public BukkitArmorStand116R3(CraftServer server, DisguiseItem spec, DisguiseStand ent){
        // The entity is handed to CraftArmorStand's constructor, so it must be an
        // EntityArmorStand; getHandle's cast only narrows the declared type.
        super(server, ent);
        this.entity = ent;
        this.spec = spec;
    }
    
    private DisguiseStand getStand(){
        return this.entity;
    }
    
    @Override
    public final GamePlayer4 getOwner(){
        return this.tracker;
    }
    
    @Override
    public final void setOwner(GamePlayer4 user){
        this.tracker = user;
    }
    
    @Override
    public final DisguiseItem getDisguiseType(){
        return this.spec;
    }
    
    @Override
    public final void remove(){
        this.entity.die();
    }
    
    @Override
    public final void moveToOwner(){
        this.entity.a();
    }
    
    @Override
    public final EntityArmorStand getHandle(){
        return (EntityArmorStand)this.entity;
    }
    
}
