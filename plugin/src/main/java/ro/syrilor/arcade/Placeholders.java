/*
 * Static message strings that start as brace-wrapped keys. loadMessages passes the config to a
 * MessageLoader created for this class, with an identity mapping for each string. The arrays hold
 * multi-line messages such as the top list.
 */
package ro.syrilor.arcade;

public class Placeholders {
	
  public static String sidebarTitle = "{SidebarTitle}";
  public static String playerKill = "{PlayerKill}";
  public static String railGun = "{RailGun}";
  public static String sneakDenied = "{SneakDenied}";
  public static String trackingDevice = "{TrackingDevice}";
  public static String cooldownDash = "{CooldownDash}";
  public static String cooldownRailGun = "{CooldownRailGun}";
  public static String topLines[] = {"{Top}"};
  public static String startLines[] = {"{Start}"};
  public static String railGunLore[] = {"{RailGunLore}"};
  public static String sidebarLines[] = {"{SidebarLines}"};
  public static String waitingTitle[] = {"{WaitingTitle}"};

	private static MessageLoader log = new MessageLoader(Placeholders.class);

	public static void loadMessages(YamlConfig config) {
		log.loadFrom(config, s -> s);
	}
}
