/*
 * Holds the Splegg message texts as public static fields that other classes read directly, such as
 * start, eliminated, top and stats. Each field starts with a braced placeholder text. loadMessages
 * hands a YamlConfig to the MessageLoader built on this class, with an identity function, so
 * loaded lines are kept unchanged.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

/*
    Stores all of Splegg's messages
*/
public class Messages4 {
    
    public static String timeRunOutTitle;
    
    public static String timeRunOutSubtitle;
    
    public static String eliminated;
    
    public static String eggLauncherName;
    
    public static String sidebarTitle;
    
    /**
     * The array fields hold multi-line messages, which callers send one element at a time.
     */
    public static String[] waitingTitle;
    
    public static String[] eggLauncherLore;
    
    public static String[] start;
    
    public static String[] top;
    
    public static String[] stats;
    
    public static String[] sidebarLines;
    
    private static String placeholderOne;
    
    private static String placeholderTwo;
    
    private static MessageLoader messageLoader;
    
    static {
        Messages4.timeRunOutTitle = "{TimeRunOutTitle}";
        Messages4.timeRunOutSubtitle = "{TimeRunOutSubtitle}";
        Messages4.eliminated = "{Eliminated}";
        Messages4.eggLauncherName = "{EggLauncherName}";
        Messages4.sidebarTitle = "{SidebarTitle}";
        Messages4.waitingTitle = new String[] { "{WaitingTitle}" };
        Messages4.eggLauncherLore = new String[] { "{EggLauncherLore}" };
        Messages4.start = new String[] { "{Start}" };
        Messages4.top = new String[] { "{Top}" };
        Messages4.stats = new String[] { "{Stats}" };
        Messages4.sidebarLines = new String[] { "{SidebarLines}" };
        // The loader is created last in the static block, after every field has its default.
        Messages4.messageLoader = new MessageLoader(Messages4.class);
    }
    
    public static void loadMessages(final YamlConfig config) {
        messageLoader.loadFrom(config, (Function<String, String>) line -> line);
    }
}
