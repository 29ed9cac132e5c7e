// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class ChatClickable {
    private final EnumClickAction action;
    private final String value;

    public ChatClickable(EnumClickAction action, String value) {
        this.action = action;
        this.value = value;
    }

    public EnumClickAction getAction() { return action; }
    public String getValue() { return value; }

    public enum EnumClickAction {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD
    }
}
