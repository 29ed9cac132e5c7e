// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.chat;

public class ChatModifier {
    public static final ChatModifier a = new ChatModifier(null);

    private final ChatClickable clickEvent;

    private ChatModifier(ChatClickable clickEvent) {
        this.clickEvent = clickEvent;
    }

    public ChatClickable getClickEvent() { return clickEvent; }

    public ChatModifier setChatClickable(ChatClickable clickEvent) {
        return new ChatModifier(clickEvent);
    }
}
