package ro.syrilor.arcade;

import net.minecraft.world.entity.decoration.EntityArmorStand;

import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftArmorStand;

/**
 * Bukkit view of a DisguiseStand1_17. The owner stays null until setOwner is called.
 */
public final class BukkitArmorStand1_17 extends CraftArmorStand implements PropDisguise {

    private DisguiseStand1_17 entity;
    private DisguiseItem spec;
    private GamePlayer4 owner;

    public BukkitArmorStand1_17(CraftServer server, DisguiseItem spec, DisguiseStand1_17 entity) {
        super(server, entity);
        this.entity = entity;
        this.spec = spec;
    }

    @Override
    public final GamePlayer4 getOwner() {
        return owner;
    }

    @Override
    public final void setOwner(GamePlayer4 owner) {
        this.owner = owner;
    }

    @Override
    public final DisguiseItem getDisguiseType() {
        return spec;
    }

    @Override
    public final void remove() {
        entity.die();
    }

    @Override
    public final void moveToOwner() {
        // Moves the stand to its owner; the owner must be set first.
        entity.followOwner();
    }

    @Override
    public final EntityArmorStand getHandle() {
        return entity;
    }
}
