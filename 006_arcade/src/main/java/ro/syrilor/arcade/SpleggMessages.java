/*
 * Holds Splegg message texts as public static fields, which EggPlayer and the stats commands read
 * directly. Each starts out as a brace-wrapped key. load hands the config file to a ClassLogger
 * made for this class, along with a function that returns its input unchanged.
 */
package ro.syrilor.arcade;

public class SpleggMessages {
  private static String titleTemplate;
  private static String subtitleTemplate;

  public static String timeRunOutTitle = "{TimeRunOutTitle}";
  public static String timeRunOutSubtitle = "{TimeRunOutSubtitle}";
  public static String eliminated = "{Eliminated}";
  public static String eggLauncherName = "{EggLauncherName}";
  public static String sidebarTitle = "{SidebarTitle}";

  public static String[] waitingTitle = new String[]{"{WaitingTitle}"};
  public static String[] eggLauncherLore = new String[]{"{EggLauncherLore}"};
  /**
   * EggPlayer sends these lines when it is constructed.
   */
  public static String[] start = new String[]{"{Start}"};
  /**
   * Sent to every player when a round ends; lines that turn into an empty string after
   * arena.replacePlaceholders are skipped.
   */
  public static String[] top = new String[]{"{Top}"};
  /**
   * The template for both stats commands, filled in per line by SpleggStats.replaceStats.
   */
  public static String[] stats = new String[]{"{Stats}"};
  public static String[] sidebarLines = new String[]{"{SidebarLines}"};

  private static ClassLogger logger = new ClassLogger(SpleggMessages.class);

  public static void load(ConfigFile file) {
    logger.load(file, (String typ) -> { return typ;});
  }
}
