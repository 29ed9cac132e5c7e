/*
 * Holds the TNT Run texts as mutable static fields that start as braced keys. Load hands the
 * config to a MessageLoader bound to this class, with an identity mapping for each message.
 */
package ro.syrilor.arcade;

public class TntRunMessages
{
	public static String playersLeft = "{PlayersLeft}",
						 playerDied = "{PlayerDied}",
						 coinsReceived = "{CoinsReceived}",
						 itemDoubleJump = "{ItemDoubleJump}",
						 sidebarTitle = "{SidebarTitle}";
	
	public static String[] top = new String[] { "{Top}" },
						   start = new String[] { "{Start}" },
						   sidebarLines = new String[] { "{SidebarLines}" },
						   waitingTitle = new String[] { "{WaitingTitle}" };
	
	private static MessageLoader translator = new MessageLoader(TntRunMessages.class);
	
	public static void load (YamlConfig config)
	{
		TntRunMessages.translator.loadFrom(config, message -> message);
	}
}
