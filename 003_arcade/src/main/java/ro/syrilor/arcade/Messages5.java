/*
 * Holds the Splegg-side message texts as public static fields that other classes read directly,
 * such as EggLauncher's eliminated and top lines and the stats lines that the stats commands send.
 * Each field starts as a brace-wrapped placeholder until load runs.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class Messages5 {

    private static String cachedPrefix;
    private static String cachedSuffix;

    public static String timeRunOutTitle = "{TimeRunOutTitle}";
    public static String timeRunOutSubtitle = "{TimeRunOutSubtitle}";
    public static String eliminated = "{Eliminated}";
    public static String eggLauncherName = "{EggLauncherName}";
    public static String sidebarTitle = "{SidebarTitle}";
    public static String[] waitingTitle = {"{WaitingTitle}"};
    public static String[] eggLauncherLore = {"{EggLauncherLore}"};
    public static String[] start = {"{Start}"};
    public static String[] top = {"{Top}"};
    public static String[] stats = {"{Stats}"};
    public static String[] sidebarLines = {"{SidebarLines}"};

    private static MessageLoader messageLoader = new MessageLoader(Messages5.class);

    /**
     * Loads this message instance
     *
     * @param config The config section
     */
    public static void load(ConfigFile config) {
        // The identity function returns each loaded text unchanged, so this class applies no extra
        // colour or format conversion of its own.
        messageLoader.load(config, (Function<String, String>) text -> text);
    }
}
