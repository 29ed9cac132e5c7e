// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.chat;

public interface IChatBaseComponent {
    String getText();
    ChatModifier getChatModifier();
    IChatMutableComponent mutableCopy();
}
