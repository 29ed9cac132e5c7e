/*
 * Holds the game's message texts as static fields, each starting as a brace-wrapped key. The
 * fields are not final, so loadMessages can overwrite them. It hands the config to a MessageLoader
 * built on this class, passing each message through unchanged.
 */
package ro.syrilor.arcade;

public class Messages3 {
	public static String WON = "{Won}";
	public static String LOST = "{Lost}";
	public static String TEAM_RED = "{TeamRed}";
	public static String TEAM_BLUE = "{TeamBlue}";
	public static String DRAW = "{Draw}";
	public static String SIDEBAR_TITLE = "{SidebarTitle}";
	public static String PLAYER_KILLED_BY_PLAYER = "{PlayerKilledByPlayer}";
	public static String PLAYER_KILLED_BY_BORDER = "{PlayerKilledByBorder}";
	public static String[] START_MESSAGES = { "{Start}" };
	public static String[] TOP_MESSAGES = { "{Top}" };
	public static String[] SIDEBAR_LINES = { "{SidebarLines}" };
	public static String[] WAITING_TITLE = { "{WaitingTitle}" };
	
	private static MessageLoader LOGGER = new MessageLoader((Class)Messages3.class);
	
	public static void loadMessages(final YamlConfig config) {
		Messages3.LOGGER.loadFrom(config, message -> message);
	}
}
