/*
 * Bukkit-side wrapper that presents a GameArmorStand115 as a PropDisguise. It holds the disguise
 * spec and the owning player, and it passes removal and follow-the-owner moves on to the native
 * stand.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityArmorStand;

import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftArmorStand;

public final class BukkitArmorStand115 extends CraftArmorStand implements PropDisguise {
    
    private GameArmorStand115 entity;
    private DisguiseItem spec;
    /**
     * Null until setOwner is called; moveToOwner needs it set, because the native a() reads the
     * owner's player.
     */
    private GamePlayer4 tracker;
    
    public BukkitArmorStand115(CraftServer server, DisguiseItem spec, GameArmorStand115 ent){
        super(server, ent);
        this.entity = ent;
        this.spec = spec;
    }
    
    private GameArmorStand115 getStand(){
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
        // The native die() also kills the stand's stun head, if it has one.
        this.entity.die();
    }
    
    @Override
    public final void moveToOwner(){
        // a() moves the stand to the owner's position, 1.35 blocks lower, and copies the owner's
        // yaw.
        this.entity.a();
    }
    
    @Override
    public final EntityArmorStand getHandle(){
        return (EntityArmorStand)this.entity;
    }
    
}
