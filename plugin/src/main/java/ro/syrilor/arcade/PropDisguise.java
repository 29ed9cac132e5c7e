/*
 * Armor stand used as a hider's prop; it tracks its owning player, follows them and names its
 * disguise item.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.ArmorStand;

/**
 * Prop disguises used by hiders.
 */
public interface PropDisguise extends ArmorStand {
    void moveToOwner();
    DisguiseItem getDisguiseType();

    GamePlayer4 getOwner();
    void setOwner(GamePlayer4 player);
    default boolean hasOwner() {
        return getOwner() != null;
    }
}
