// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

public enum EnumItemSlot {
    a(Function.a, 0), b(Function.a, 1), c(Function.b, 0), d(Function.b, 1), e(Function.b, 2), f(Function.b, 3);

    public enum Function { a, b }

    private final Function type;
    private final int index;

    EnumItemSlot(Function type, int index) {
        this.type = type;
        this.index = index;
    }

    public Function a() { return type; }
    public int b() { return index; }
}
