/*
 * Keeps the TNT Tag message texts in public static fields that game code reads directly.
 * TntTagPlayer, for example, puts a name into %player% in isIt and itBlewUp, and picks
 * goalTagSomeone or goalRunAway for %goal%. The static block assigns braced placeholder defaults
 * before the MessageLoader for this class is built. loadMessages passes a YAML config and an
 * identity function to that loader, so whatever goes through that function is returned as it is.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class TntTagMessages
{
    public static String sidebarTitle;
    public static String goalRunAway;
    public static String goalTagSomeone;
    public static String actionBar;
    public static String isIt;
    public static String itBlewUp;
    public static String itTag;
    public static String joiner;
    public static String joinerFinal;
    public static String nearestPlayer;
    public static String playerTagged;
    public static String playerYouTagged;
    public static String actionBarIt;
    /**
     * Array fields are multi-line messages, and each default is a single placeholder line.
     */
    public static String[] top;
    public static String[] draw;
    public static String[] start;
    public static String[] round;
    public static String[] sidebarLines;
    public static String[] waitingTitle;
    private static MessageLoader logger;
    
    static {
        TntTagMessages.sidebarTitle = "{SidebarTitle}";
        TntTagMessages.goalRunAway = "{GoalRunAway}";
        TntTagMessages.goalTagSomeone = "{GoalTagSomeone}";
        TntTagMessages.actionBar = "{ActionBar}";
        TntTagMessages.isIt = "{IsIt}";
        TntTagMessages.itBlewUp = "{ItBlewUp}";
        TntTagMessages.itTag = "{ItTag}";
        TntTagMessages.joiner = "{Joiner}";
        TntTagMessages.joinerFinal = "{JoinerFinal}";
        TntTagMessages.nearestPlayer = "{NearestPlayer}";
        TntTagMessages.playerTagged = "{PlayerTagged}";
        TntTagMessages.playerYouTagged = "{PlayerYouTagged}";
        TntTagMessages.actionBarIt = "{ActionBarIt}";
        TntTagMessages.top = new String[] { "{Top}" };
        TntTagMessages.draw = new String[] { "{Draw}" };
        TntTagMessages.start = new String[] { "{Start}" };
        TntTagMessages.round = new String[] { "{Round}" };
        TntTagMessages.sidebarLines = new String[] { "{SidebarLines}" };
        TntTagMessages.waitingTitle = new String[] { "{WaitingTitle}" };
        // The loader is created last in the static block, after every default above is in place.
        TntTagMessages.logger = new MessageLoader(TntTagMessages.class);
    }
    
    public static void loadMessages(final YamlConfig yamlConfig) {
        TntTagMessages.logger.loadFrom(yamlConfig, (Function<String, String>)(s -> s));
    }
}
