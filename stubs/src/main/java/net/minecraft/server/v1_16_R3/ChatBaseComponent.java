// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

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
