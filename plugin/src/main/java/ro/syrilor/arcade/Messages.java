/*
 * Keeps the plugin's display text in public static fields, each starting as a braced placeholder
 * string, with lore and multi-line text held as String arrays. One MessageLoader is built over the
 * Messages class object when the class initialises. load passes that loader a YAML config plus a
 * transform that rewrites ampersands to section signs. Any code can read or reassign the public
 * fields directly, so a value read before load runs is the placeholder, and one read after is
 * whatever loading left in place.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

/**
 * Static message strings. Each default is a braced placeholder, shown as-is unless loading assigns
 * a new value.
 */
public class Messages {
    /**
     * None of the fields are final, so an assignment made during loading is seen by every later
     * read of the field; a String copied into another variable before that keeps the placeholder.
     */
    public static String arenaFullMessage = "{GameIsFull}";

    /**
     * Fields without a default stay null unless loading assigns them.
     */
    private static String gameCountdown;

    public static String arenaNotJoinableMessage = "{GameIsStarted}";

    private static String gameStartingSoon;
    private static String gameEnding;
    private static String gameRestarting;
    public static String alreadyInGame = "{GameAlreadyIngame}";

    public static String d = "{GameRestrictedCommand}";

    public static String playerJoinMessage = "{GameBroadcastJoin}";

    public static String playerLeaveMessage = "{GameBroadcastLeave}";

    public static String leaveStartMessage = "{GameLeaveDelay}";

    public static String leaveWaitMessage = "{GameLeaveCancelled}";

    private static String gameJoinDenied;

    public static String countdownSubtitle = "{GameStart}";

    public static String notEnoughPlayersMessage = "{GameStartCancelled}";

    public static String noArenaAvailable = "{GameNotFound}";

    public static String l = "{GameChatFormat}";

    public static String leaveItemName = "{ItemLeave}";

    /**
     * Lore fields are arrays, one element per line. Each default holds a single placeholder line.
     */
    public static String[] leaveItemLore = new String[]{"{ItemLeaveLore}"};
    public static String infoItemName = "{ItemPlayAgain}";
    public static String[] infoItemLore = new String[]{"{ItemPlayAgainLore}"};
    public static String menuItemName = "{ItemSettings}";
    public static String[] menuItemLore = new String[]{"{ItemSettingsLore}"};
    public static String itemTeleporter = "{ItemTeleporter}";
    public static String[] itemTeleporterLore = new String[]{"{ItemTeleporterLore}"};
    /**
     * The leaderboard strings run from the period labels through title, entry, footer and the
     * empty, unranked and loading cases; each is a separate field, so loading can set each one on
     * its own.
     */
    public static String weeklyLabel = "{LeaderboardWeekly}";
    public static String monthlyLabel = "{LeaderboardMonthly}";
    public static String lifetimeLabel = "{LeaderboardLifetime}";
    public static String gamesMenuTitle = "{LeaderboardGame}";
    public static String leaderboardClickHint = "{LeaderboardClick}";
    public static String leaderboardChanged = "{LeaderboardTogglerClick}";
    public static String leaderboardSubtitle = "{LeaderboardWins}";
    public static String leaderboardOwnEntry = "{LeaderboardRank}";
    public static String leaderboardTitle = "{LeaderboardTop}";


    public static String leaderboardEntry = "{LeaderboardPosition}";

    public static String leaderboardFooter = "{LeaderboardShowPosition}";

    public static String leaderboardEmptyName = "{LeaderboardNone}";


    public static String leaderboardNotRanked = "{LeaderboardNoData}";

    public static String leaderboardLoading = "{LeaderboardLoading}";
    public static String D = "{SpectatorPage}";

    public static String E = "{SpectatorExit}";

    public static String spectatingNameMessage = "{SpectatorTarget}";

    public static String spectatingDistanceMessage = "{SpectatorTargetFirstPerson}";

    public static String H = "{SpectatorTeleporter}";

    public static String I = "{SpectatorTeleporterPage}";


    public static String J = "{SpectatorSpectate}";

    public static String K = "{SpectatorSpectateTitle}";

    public static String L = "{SpectatorSpectateSubtitle}";

    public static String menuTitle = "{SpectatorSettingTitle}";

    public static String bootsEquipMessage = "{SpectatorSettingNoSpeed}";
    public static String tierEquipMessage = "{SpectatorSettingSpeed}";

    public static String trackingOnMessage = "{SpectatorSettingTeleportOn}";

    public static String trackingOffMessage = "{SpectatorSettingTeleportOff}";

    public static String nightVisionOnMessage = "{SpectatorSettingNightVisionOn}";
    public static String nightVisionOffMessage = "{SpectatorSettingNightVisionOff}";

    public static String clockOnMessage = "{SpectatorSettingFirstPersonOn}";

    public static String clockOffMessage = "{SpectatorSettingFirstPersonOff}";

    public static String bootsName = "{SpectatorSettingItemNoSpeed}";

    public static String tierBootsName = "{SpectatorSettingItemSpeed}";

    public static String trackingOffName = "{SpectatorSettingItemTeleportOn}";

    public static String trackingOnName = "{SpectatorSettingItemTeleportOff}";

    public static String nightVisionOffName = "{SpectatorSettingItemNightVisionOn}";

    public static String nightVisionOnName = "{SpectatorSettingItemNightVisionOff}";

    public static String clockOffName = "{SpectatorSettingItemFirstPersonOn}";

    public static String clockOnName = "{SpectatorSettingItemFirstPersonOff}";

    public static String stateWaiting = "{StateWaiting}";

    public static String stateIngame = "{StateIngame}";

    public static String stateResetting = "{StateReseting}";

    /**
     * Multi-line messages are arrays too. Each default has one placeholder line.
     */
    public static String[] scoreboardLines = new String[]{"{SidebarLines}"};

    /**
     * The array fields hand out the array itself, so code holding a reference can change an
     * element in place and the change shows through the field; assigning a new array to the field
     * leaves old references pointing at the previous array.
     */
    public static String[] hologramLines = new String[]{"{JoinNPC}"};

    public static String[] signLines = new String[]{"{JoinSign}"};
    public static String noPermission = "{NoPermission}";

    /**
     * Created once in the static block and shared by every call to load, so repeated loads go
     * through the same loader instance.
     */
    private static MessageLoader messageLoader;

    /**
     * Hands the config file to messageLoader with a transform that turns every '&' in a string
     * into '§', so "&aWin" becomes "§aWin". Every ampersand is replaced, including ones not
     * followed by a code.
     */
    public static void load(YamlConfig file) {
        // The cast gives the lambda its Function<String, String> target type. String.replace(char,
        // char) returns a new string and swaps each '&' on its own, so "&&a" becomes "§§a". The
        // lambda calls a method on its argument, so a null message passed to it would throw
        // NullPointerException.
        messageLoader.loadFrom(file, (Function<String, String>) message -> message.replace('&', '§'));
    }

    static {
        // Assigned in the static initialiser after every field. Class initialisation finishes
        // first, so it is set before load can be called.
        messageLoader = new MessageLoader(Messages.class);
    }
}
