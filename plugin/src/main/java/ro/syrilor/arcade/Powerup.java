/*
 * Lists the powerups, each tied to a block material and to a display name. The name is read from
 * TempleRunMessages through a supplier on every getName call, so messages loaded later are picked
 * up.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.Material;

public enum Powerup
{
    COIN_BOOSTER(0, (Supplier<String>)(() -> TempleRunMessages.powerupCoinBooster), Material.RED_WOOL);
    
    private Material material;
    private Supplier nameSupplier;
    
    private Powerup( final int index, final Supplier nameSupplier, final Material material) {
        this.nameSupplier = nameSupplier;
        this.material = material;
    }
    
    public final String getName() {
        return (String)this.nameSupplier.get();
    }
    
    public final Material getMaterial() {
        return this.material;
    }
    
    /**
     * A linear search over the constants that returns null for any material no powerup uses, such
     * as anything other than RED_WOOL.
     */
    public static Powerup fromMaterial(final Material material) {
        for (final Powerup powerup : values()) {
            if (powerup.material == material) {
                return powerup;
            }
        }
        return null;
    }
}
