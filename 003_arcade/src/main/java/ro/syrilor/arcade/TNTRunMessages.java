/*
 * Holds TNTRun's message texts as static fields that other classes read directly. Each starts as a
 * placeholder token. load passes the messages config to a MessageLoader built over this class,
 * with an identity function, so text is taken as read.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class TNTRunMessages
{
	public static String PLAYERS_LEFT_PLACEHOLDER = "{PlayersLeft}";

	public static String PLAYER_DIED_PLACEHOLDER = "{PlayerDied}";

	public static String COINS_RECEIVED_PLACEHOLDER = "{CoinsReceived}";

	public static String ITEM_DOUBLE_JUMP_PLACEHOLDER = "{ItemDoubleJump}";

	public static String SIDEBAR_TITLE_PLACEHOLDER = "{SidebarTitle}";

	public static String[] topLines;

	public static String[] startLines;

	public static String[] sidebarLines;

	public static String[] waitingTitle;

	private static MessageLoader config;

	static {
		// The array messages are used line by line; topLines, for example, is sent at the end of a
		// round.
		TNTRunMessages.topLines = new String[] {
				"{Top}"
		};
		TNTRunMessages.startLines = new String[] {
				"{Start}"
		};
		TNTRunMessages.sidebarLines = new String[] {
				"{SidebarLines}"
		};
		TNTRunMessages.waitingTitle = new String[] {
				"{WaitingTitle}"
		};
		TNTRunMessages.config = new MessageLoader(TNTRunMessages.class);
	}

	public static void load(final ConfigFile configFile) {
		TNTRunMessages.config.load(configFile, (Function<String, String>) s -> s);
	}

}
