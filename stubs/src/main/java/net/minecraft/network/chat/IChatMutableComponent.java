// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.chat;

public interface IChatMutableComponent extends IChatBaseComponent {
    IChatMutableComponent setChatModifier(ChatModifier modifier);
}
