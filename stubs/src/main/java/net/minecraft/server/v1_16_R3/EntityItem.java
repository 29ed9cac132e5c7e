// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): a dropped item lying in the world.
package net.minecraft.server.v1_16_R3;

public class EntityItem extends Entity {
    private ItemStack item;

    public EntityItem(World world, double x, double y, double z, ItemStack item) {
        super(EntityTypes.ITEM, world);
        this.item = item;
        setPosition(x, y, z);
    }

    public ItemStack getItemStack() { return item; }
    public void setItemStack(ItemStack item) { this.item = item; }
}
