// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.chat;

public class ChatComponentText implements IChatMutableComponent {
    private final String text;
    private ChatModifier modifier = ChatModifier.a;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String getText() { return text; }

    @Override
    public ChatModifier getChatModifier() { return modifier; }

    @Override
    public IChatMutableComponent setChatModifier(ChatModifier modifier) {
        this.modifier = modifier;
        return this;
    }

    @Override
    public IChatMutableComponent mutableCopy() {
        return new ChatComponentText(text).setChatModifier(modifier);
    }
}
