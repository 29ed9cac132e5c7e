/*
 * Holds message texts as public static fields, each starting as its own name in braces, such as
 * "{WallsFall}". registerPlaceholders passes a config file to the ClassLogger bound to this class,
 * along with a transform that turns "<3" into a heart. The fields are not final, so other code may
 * reassign them. Nothing in this class formats or fills them.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class Messages3 {
    /**
     * Array fields hold multi-line texts, and each one starts with a single token line.
     */
    public static String[] topLines = {"{Top}"};
    public static String wallsFall = "{WallsFall}";
    public static String wallsFallen = "{WallsFallen}";
    public static String stageWallsFall = "{StageWallsFall}";
    public static String stageMidgame = "{StageMidgame}";
    public static String stageDeathmatch = "{StageDeathmatch}";
    public static String[] sidebarLines = {"{SidebarLines}"};
    public static String[] startLines = {"{Start}"};
    /**
     * Each kit name has a matching lore array under the same prefix.
     */
    public static String kitSoldier = "{KitSoldier}";
    public static String[] kitSoldierLore = {"{KitSoldierLore}"};
    public static String kitArcher = "{KitArcher}";
    public static String[] kitArcherLore = {"{KitArcherLore}"};
    public static String kitBuilder = "{KitBuilder}";
    public static String[] kitBuilderLore = {"{KitBuilderLore}"};
    public static String guiKitFormat = "{GuiKitFormat}";
    public static String guiKitSelected = "{GuiKitSelected}";
    public static String guiKitAlready = "{GuiKitAlready}";
    public static String guiTeamFormat = "{GuiTeamFormat}";
    public static String guiTeamSelected = "{GuiTeamSelected}";
    public static String guiTeamAlready = "{GuiTeamAlready}";
    public static String guiTeamFull = "{GuiTeamFull}";
    public static String chatFormat = "{ChatFormat}";
    /**
     * Title texts come in pairs, a title field and a subtitle field with the same stem.
     */
    public static String deathmatchStartTitle = "{DeathmatchStartTitle}";
    public static String deathmatchStartSubtitle = "{DeathmatchStartSubtitle}";
    public static String respawnTitle = "{RespawnTitle}";
    public static String respawnSubtitle = "{RespawnSubtitle}";
    public static String blockBreakWall = "{BlockBreakWall}";
    public static String blockBreakGeneric = "{BlockBreakGeneric}";
    public static String blockBreakMiniWither = "{BlockBreakMiniWither}";
    public static String blockPlaceWall = "{BlockPlaceWall}";
    public static String blockPlaceGeneric = "{BlockPlaceGeneric}";
    public static String blockPlaceMiniWither = "{BlockPlaceMiniWither}";
    /**
     * If nothing reassigns it, a message prints its raw token, e.g. playerKilledByYou prints
     * "{PlayerKilledByYou}".
     */
    public static String playerKilledByYou = "{PlayerKilledByYou}";
    public static String playerKilledByPlayer = "{PlayerKilledByPlayer}";
    public static String playerKilledYou = "{PlayerKilledYou}";
    public static String playerShotByYou = "{PlayerShotByYou}";
    public static String playerShotByYouHP = "{PlayerShotByYouHP}";
    public static String playerShotByPlayer = "{PlayerShotByPlayer}";
    public static String playerShotYou = "{PlayerShotYou}";
    public static String playerVoidByYou = "{PlayerVoidByYou}";
    public static String playerVoidByPlayer = "{PlayerVoidByPlayer}";
    public static String playerVoidYou = "{PlayerVoidYou}";
    public static String playerFellYou = "{PlayerFellYou}";
    public static String playerFell = "{PlayerFell}";
    public static String endDraw = "{EndDraw}";
    public static String endWin = "{EndWin}";
    public static String endLose = "{EndLose}";
    public static String witherDied = "{WitherDied}";
    public static String witherDiedTitle = "{WitherDiedTitle}";
    public static String witherDiedSubtitle = "{WitherDiedSubtitle}";
    public static String witherLowHP = "{WitherLowHP}";
    public static String witherKilledByYou = "{WitherKilledByYou}";
    public static String witherKilledByPlayer = "{WitherKilledByPlayer}";
    public static String witherKilledYou = "{WitherKilledYou}";
    public static String witherKilledYouWithHelp = "{WitherKilledYouWithHelp}";
    public static String witherKilledPlayer = "{WitherKilledPlayer}";
    public static String witherKilledPlayerWithHelp = "{WitherKilledPlayerWithHelp}";
    public static String witherDamageByArrow = "{WitherDamageByArrow}";
    public static String witherActionbarDead = "{WitherActionbarDead}";
    public static String witherActionbarAlive = "{WitherActionbarAlive}";
    public static String[] waitingTitle = {"{WaitingTitle}"};
    /**
     * Four team names are defined: red, blue, green and yellow.
     */
    public static String teamRed = "{TeamRed}";
    public static String teamBlue = "{TeamBlue}";
    public static String teamGreen = "{TeamGreen}";
    public static String teamYellow = "{TeamYellow}";
    public static String teamStart = "{TeamStart}";
    public static String teamHealth = "{TeamHealth}";
    public static String teamWitherName = "{TeamWitherName}";
    private static String pendingText;
    /**
     * Created during class initialization, so it exists before registerPlaceholders can run.
     */
    private static ClassLogger logger = new ClassLogger(Messages3.class);

    public static void registerPlaceholders(final ConfigFile file) {
        // The transform replaces every "<3" with U+2764, so "I <3 TNT" gets a heart in place of
        // the pair; text without "<3" passes through unchanged.
        logger.load(file, (Function<String, String>) text -> text.replace("<3", "\u2764"));
    }
}
