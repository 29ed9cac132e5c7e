/*
 * Holds the TNT Tag message texts as public static fields that the game, manager and listener read
 * directly. Each field starts as its braced key. loadMessages hands the config and an identity key
 * mapping to a MessageLoader built for this class.
 */
package ro.syrilor.arcade;

public class TntTagMessages {
    /**
     * These fields are not final, so their values can change at runtime; readers should use them
     * after loadMessages has run, as TntTagManager.load does.
     */
    public static String sidebarTitle = "{SidebarTitle}";
    public static String goalRunAway = "{GoalRunAway}";
    public static String goalTagSomeone = "{GoalTagSomeone}";
    public static String actionBar = "{ActionBar}";
    public static String isIt = "{IsIt}";
    public static String itBlewUp = "{ItBlewUp}";
    public static String itTag = "{ItTag}";
    public static String joiner = "{Joiner}";
    public static String joinerFinal = "{JoinerFinal}";
    public static String nearestPlayer = "{NearestPlayer}";
    public static String playerTagged = "{PlayerTagged}";
    public static String playerYouTagged = "{PlayerYouTagged}";
    public static String actionBarIt = "{ActionBarIt}";
    public static String[] topLines = new String[]{"{Top}"};
    public static String[] drawLines = new String[]{"{Draw}"};
    public static String[] startLines = new String[]{"{Start}"};
    public static String[] roundLines = new String[]{"{Round}"};
    public static String[] sidebarLines = new String[]{"{SidebarLines}"};
    public static String[] waitingTitle = new String[]{"{WaitingTitle}"};
    private static MessageLoader messageLoader = new MessageLoader(TntTagMessages.class);
    
    public static void loadMessages(ConfigFile config) {
        messageLoader.load(config, (String key) -> {
            return key;
        });
    }
    
}
