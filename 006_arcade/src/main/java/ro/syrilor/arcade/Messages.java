package ro.syrilor.arcade;

import java.util.function.Function;

/**
 * Static message strings. Each default is a braced placeholder, shown as-is unless loading assigns
 * a new value.
 */
public class Messages {
    public static String gameIsFull = "{GameIsFull}";

    /**
     * Fields without a default stay null unless loading assigns them.
     */
    private static String gameCountdown;

    public static String gameIsStarted = "{GameIsStarted}";

    private static String gameStartingSoon;
    private static String gameEnding;
    private static String gameRestarting;
    public static String gameAlreadyIngame = "{GameAlreadyIngame}";

    public static String gameRestrictedCommand = "{GameRestrictedCommand}";

    public static String gameBroadcastJoin = "{GameBroadcastJoin}";

    public static String gameBroadcastLeave = "{GameBroadcastLeave}";

    public static String gameLeaveDelay = "{GameLeaveDelay}";

    public static String gameLeaveCancelled = "{GameLeaveCancelled}";

    private static String gameJoinDenied;

    public static String gameStart = "{GameStart}";

    public static String gameStartCancelled = "{GameStartCancelled}";

    public static String gameNotFound = "{GameNotFound}";

    public static String gameChatFormat = "{GameChatFormat}";

    public static String itemLeave = "{ItemLeave}";

    /**
     * Lore fields are arrays, one element per line. Each default holds a single placeholder line.
     */
    public static String[] itemLeaveLore = new String[]{"{ItemLeaveLore}"};
    public static String itemPlayAgain = "{ItemPlayAgain}";
    public static String[] itemPlayAgainLore = new String[]{"{ItemPlayAgainLore}"};
    public static String itemSettings = "{ItemSettings}";
    public static String[] itemSettingsLore = new String[]{"{ItemSettingsLore}"};
    public static String itemTeleporter = "{ItemTeleporter}";
    public static String[] itemTeleporterLore = new String[]{"{ItemTeleporterLore}"};
    public static String leaderboardWeekly = "{LeaderboardWeekly}";
    public static String leaderboardMonthly = "{LeaderboardMonthly}";
    public static String leaderboardLifetime = "{LeaderboardLifetime}";
    public static String leaderboardGame = "{LeaderboardGame}";
    public static String leaderboardClick = "{LeaderboardClick}";
    public static String leaderboardTogglerClick = "{LeaderboardTogglerClick}";
    public static String leaderboardWins = "{LeaderboardWins}";
    public static String leaderboardRank = "{LeaderboardRank}";
    public static String leaderboardTop = "{LeaderboardTop}";


    public static String leaderboardPosition = "{LeaderboardPosition}";

    public static String leaderboardShowPosition = "{LeaderboardShowPosition}";

    public static String leaderboardNone = "{LeaderboardNone}";


    public static String leaderboardNoData = "{LeaderboardNoData}";

    public static String leaderboardLoading = "{LeaderboardLoading}";
    public static String spectatorPage = "{SpectatorPage}";

    public static String spectatorExit = "{SpectatorExit}";

    public static String spectatorTarget = "{SpectatorTarget}";

    public static String spectatorTargetFirstPerson = "{SpectatorTargetFirstPerson}";

    public static String spectatorTeleporter = "{SpectatorTeleporter}";

    public static String spectatorTeleporterPage = "{SpectatorTeleporterPage}";


    public static String spectatorSpectate = "{SpectatorSpectate}";

    public static String spectatorSpectateTitle = "{SpectatorSpectateTitle}";

    public static String spectatorSpectateSubtitle = "{SpectatorSpectateSubtitle}";

    public static String spectatorSettingTitle = "{SpectatorSettingTitle}";

    public static String spectatorSettingNoSpeed = "{SpectatorSettingNoSpeed}";
    public static String spectatorSettingSpeed = "{SpectatorSettingSpeed}";

    public static String spectatorSettingTeleportOn = "{SpectatorSettingTeleportOn}";

    public static String spectatorSettingTeleportOff = "{SpectatorSettingTeleportOff}";

    public static String spectatorSettingNightVisionOn = "{SpectatorSettingNightVisionOn}";
    public static String spectatorSettingNightVisionOff = "{SpectatorSettingNightVisionOff}";

    public static String spectatorSettingFirstPersonOn = "{SpectatorSettingFirstPersonOn}";

    public static String spectatorSettingFirstPersonOff = "{SpectatorSettingFirstPersonOff}";

    public static String spectatorSettingItemNoSpeed = "{SpectatorSettingItemNoSpeed}";

    public static String spectatorSettingItemSpeed = "{SpectatorSettingItemSpeed}";

    public static String spectatorSettingItemTeleportOn = "{SpectatorSettingItemTeleportOn}";

    public static String spectatorSettingItemTeleportOff = "{SpectatorSettingItemTeleportOff}";

    public static String spectatorSettingItemNightVisionOn = "{SpectatorSettingItemNightVisionOn}";

    public static String spectatorSettingItemNightVisionOff = "{SpectatorSettingItemNightVisionOff}";

    public static String spectatorSettingItemFirstPersonOn = "{SpectatorSettingItemFirstPersonOn}";

    public static String spectatorSettingItemFirstPersonOff = "{SpectatorSettingItemFirstPersonOff}";

    public static String stateWaiting = "{StateWaiting}";

    public static String stateIngame = "{StateIngame}";

    public static String stateResetting = "{StateReseting}";

    /**
     * Multi-line messages are arrays too. Each default has one placeholder line.
     */
    public static String[] sidebarLines = new String[]{"{SidebarLines}"};

    public static String[] joinNpc = new String[]{"{JoinNPC}"};

    public static String[] joinSign = new String[]{"{JoinSign}"};
    private static ClassLogger messageLoader;

    /**
     * Hands the config file to messageLoader with a transform that turns every '&' in a string
     * into '§', so "&aWin" becomes "§aWin". Every ampersand is replaced, including ones not
     * followed by a code.
     */
    public static void loadMessages(ConfigFile file) {
        messageLoader.load(file, (Function<String, String>) message -> message.replace('&', '§'));
    }

    static {
        // Assigned in the static initialiser after every field. Class initialisation finishes
        // first, so it is set before loadMessages can be called.
        messageLoader = new ClassLogger(Messages.class);
    }
}
