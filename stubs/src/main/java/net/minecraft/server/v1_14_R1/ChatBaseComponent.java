// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

public abstract class ChatBaseComponent implements IChatMutableComponent {
    private ChatModifier chatModifier;

    @Override
    public ChatModifier getChatModifier() { return chatModifier; }

    @Override
    public IChatMutableComponent setChatModifier(ChatModifier modifier) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
