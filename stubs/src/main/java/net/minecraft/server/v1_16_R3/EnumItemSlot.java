// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public enum EnumItemSlot {
    MAINHAND(Function.HAND, 0), OFFHAND(Function.HAND, 1), FEET(Function.ARMOR, 0), LEGS(Function.ARMOR, 1),
    CHEST(Function.ARMOR, 2), HEAD(Function.ARMOR, 3);

    private final Function function;
    private final int index;

    EnumItemSlot(Function function, int index) {
        this.function = function;
        this.index = index;
    }

    public Function a() { return function; }
    public int b() { return index; }

    public enum Function {
        HAND, ARMOR
    }
}
