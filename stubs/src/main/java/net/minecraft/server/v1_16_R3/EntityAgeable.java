// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public abstract class EntityAgeable extends EntityInsentient {
    private int age;

    protected EntityAgeable(EntityTypes<? extends EntityAgeable> type, World world, float maxHealth) {
        super(type, world);
        setMaxHealth(maxHealth);
        setHealth(maxHealth);
    }

    public int getAge() { return age; }
    public void setAgeRaw(int age) { this.age = age; }
    public boolean isBaby() { return age < 0; }
}
