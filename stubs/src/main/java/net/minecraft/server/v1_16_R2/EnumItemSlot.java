// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package net.minecraft.server.v1_16_R2;

public enum EnumItemSlot {
    MAINHAND(Function.HAND, 0), OFFHAND(Function.HAND, 1), HEAD(Function.ARMOR, 3);

    private Function function;
    private int index;

    EnumItemSlot(Function function, int index) { }

    public Function a() { return function; }
    public int b() { return index; }

    public enum Function {
        HAND, ARMOR
    }
}
