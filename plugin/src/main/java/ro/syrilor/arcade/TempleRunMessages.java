/*
 * Holds the TempleRun message texts as public static fields that game code reads directly, for
 * example TempleRunPlayer sending start. The static block gives every field a braced placeholder
 * default and only then builds the MessageLoader for this class, so the loader is created after
 * all defaults are set. loadMessages hands a YAML config to that loader together with an identity
 * function, so whatever the loader passes through that function comes back unchanged.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class TempleRunMessages
{
    public static String won;
    public static String lost;
    public static String finished;
    public static String ending;
    public static String checkpoint;
    public static String powerupActivated;
    public static String powerupCoinBooster;
    public static String sidebarTitle;
    /**
     * Array fields hold multi-line messages, and each default is a single placeholder line.
     */
    public static String[] start;
    public static String[] top;
    public static String[] sidebarLines;
    public static String[] waitingTitle;
    private static MessageLoader logger;
    
    static {
        TempleRunMessages.won = "{Won}";
        TempleRunMessages.lost = "{Lost}";
        TempleRunMessages.finished = "{Finished}";
        TempleRunMessages.ending = "{Ending}";
        TempleRunMessages.checkpoint = "{Checkpoint}";
        TempleRunMessages.powerupActivated = "{PowerupActivated}";
        TempleRunMessages.powerupCoinBooster = "{PowerupCoinBooster}";
        TempleRunMessages.sidebarTitle = "{SidebarTitle}";
        TempleRunMessages.start = new String[] { "{Start}" };
        TempleRunMessages.top = new String[] { "{Top}" };
        TempleRunMessages.sidebarLines = new String[] { "{SidebarLines}" };
        TempleRunMessages.waitingTitle = new String[] { "{WaitingTitle}" };
        TempleRunMessages.logger = new MessageLoader(TempleRunMessages.class);
    }
    
    public static void loadMessages(final YamlConfig yamlConfig) {
        TempleRunMessages.logger.loadFrom(yamlConfig, (Function<String, String>)(s -> s));
    }
}
