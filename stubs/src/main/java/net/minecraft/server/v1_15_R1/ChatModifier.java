// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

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
