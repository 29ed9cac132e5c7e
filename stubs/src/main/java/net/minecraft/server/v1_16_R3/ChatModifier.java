// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class ChatModifier {
    private ChatClickable chatClickable;

    public ChatClickable getClickEvent() { return chatClickable; }

    public ChatModifier setChatClickable(ChatClickable clickable) {
        this.chatClickable = clickable;
        return this;
    }

    ChatModifier copy() {
        ChatModifier copy = new ChatModifier();
        copy.chatClickable = chatClickable;
        return copy;
    }
}
