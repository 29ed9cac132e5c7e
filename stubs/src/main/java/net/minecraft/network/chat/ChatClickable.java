// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.chat;

public class ChatClickable {
    public enum EnumClickAction { a, b, c, d, e, f }

    private final EnumClickAction action;
    private final String value;

    public ChatClickable(EnumClickAction action, String value) {
        this.action = action;
        this.value = value;
    }

    public EnumClickAction a() { return action; }
    public String b() { return value; }
}
