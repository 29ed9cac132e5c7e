// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public abstract class ChatBaseComponent implements IChatMutableComponent {
    private ChatModifier chatModifier = new ChatModifier();

    @Override
    public ChatModifier getChatModifier() { return chatModifier; }

    @Override
    public IChatMutableComponent setChatModifier(ChatModifier modifier) {
        this.chatModifier = modifier;
        return this;
    }

    @Override
    public String toString() { return getText(); }
}
