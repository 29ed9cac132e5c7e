// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

public class ChatComponentText extends ChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String getText() { return text; }

    @Override
    public IChatMutableComponent mutableCopy() {
        return new ChatComponentText(text).setChatModifier(getChatModifier().copy());
    }
}
