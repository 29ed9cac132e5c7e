/*
 * Holds the arcade games' texts as non-final static fields. Each field starts as its own name in
 * braces, and multi-line texts are one-element arrays. The static initializer builds a ClassLogger
 * for this class. registerPlaceholders passes that logger the config file together with a function
 * that replaces %star% with a fixed character. Games read these fields when they send messages;
 * AnimalSlaughterGame, for example, uses AnimalSlaughterStartLines, PartyGameSidebarLines and
 * AnimalSlaughterTimeLeft.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class Messages2 {

    /**
     * Team colour labels. Like every text here, they start as their own braced key.
     */
    public static String ColorRed = "{ColorRed}";
    public static String ColorBlue = "{ColorBlue}";
    public static String ColorGreen = "{ColorGreen}";
    public static String ColorYellow = "{ColorYellow}";
    public static String ColorOrange = "{ColorOrange}";
    public static String ColorPurple = "{ColorPurple}";
    public static String ColorBlack = "{ColorBlack}";
    public static String ColorWhite = "{ColorWhite}";

    private static String unusedText;
    /**
     * Single-line texts for the individual minigames. The games apply their own placeholders, such
     * as %timer%, before showing them.
     */
    public static String AvalancheCanHit = "{AvalancheCanHit}";
    public static String AvalancheStartsIn = "{AvalancheStartsIn}";
    public static String HoeHoeHoeItem = "{HoeHoeHoeItem}";
    public static String HoeHoeHoeOnly = "{HoeHoeHoeOnly}";
    public static String HoeHoeHoeYour = "{HoeHoeHoeYour}";
    public static String HoeHoeHoeTimeLeft = "{HoeHoeHoeTimeLeft}";
    public static String PunchTheBatsBat = "{PunchTheBatsBat}";
    public static String PunchTheBatsBonusBat = "{PunchTheBatsBonusBat}";
    public static String PunchTheBatsKilled = "{PunchTheBatsKilled}";
    public static String PunchTheBatsTimeLeft = "{PunchTheBatsTimeLeft}";
    public static String ParkourFinished = "{ParkourFinished}";
    public static String ParkourCheckpoint = "{ParkourCheckpoint}";
    public static String ParkourTimeLeft = "{ParkourTimeLeft}";
    /**
     * AnimalSlaughterGame shows this on the action bar every second, after its replacePlaceholders
     * swaps in the seconds left.
     */
    public static String AnimalSlaughterTimeLeft = "{AnimalSlaughterTimeLeft}";
    public static String MinecartRacingBps = "{MinecartRacingBPS}";
    public static String PigFishingSuperBacon = "{PigFishingSuperBacon}";
    public static String PigFishingTimeLeft = "{PigFishingTimeLeft}";
    public static String BossBarAvalancheCover = "{BossBarAvalancheCover}";
    public static String BossBarAvalancheNext = "{BossBarAvalancheNext}";
    public static String BossBarPartyGameStart = "{BossBarPartyGameStart}";
    /**
     * Multi-line messages are arrays so that a text can span several lines. Each one starts with a
     * single key line.
     */
    public static String[] TopLines = new String[] { "{Top}" };
    /**
     * Each PartyGamePlayer sends these lines to its player on construction.
     */
    public static String[] StartLines = new String[] { "{Start}" };
    public static String[] RoundTopLines = new String[] { "{RoundTop}" };
    public static String[] WaitingTitleLines = new String[] { "{WaitingTitle}" };
    public static String[] SidebarLines = new String[] { "{SidebarLines}" };
    public static String[] AvalancheStartLines = new String[] { "{AvalancheStart}" };
    public static String[] AvalancheSidebarLines = new String[] { "{AvalancheSidebar}" };
    public static String[] HoeHoeHoeStartLines = new String[] { "{HoeHoeHoeStart}" };
    public static String[] ParkourStartLines = new String[] { "{ParkourStart}" };
    public static String[] VolcanoStartLines = new String[] { "{VolcanoStart}" };
    public static String[] VolcanoSidebarLines = new String[] { "{VolcanoSidebar}" };
    public static String[] PigFishingStartLines = new String[] { "{PigFishingStart}" };
    public static String[] PunchTheBatsStartLines = new String[] { "{PunchTheBatsStart}" };
    /**
     * AnimalSlaughterGame sends these to every player in onStart, through formatLines.
     */
    public static String[] AnimalSlaughterStartLines = new String[] { "{AnimalSlaughterStart}" };
    public static String[] TrampolinoStartLines = new String[] { "{TrampolinoStart}" };
    public static String[] MinecartRacingStartLines = new String[] { "{MinecartRacingStart}" };
    public static String[] FrozenFloorStartLines = new String[] { "{FrozenFloorStart}" };
    public static String[] FrozenFloorSidebarLines = new String[] { "{FrozenFloorSidebar}" };
    /**
     * AnimalSlaughterGame rebuilds the sidebar from these lines every second.
     */
    public static String[] PartyGameSidebarLines = new String[] { "{PartyGameSidebar}" };

    private static ClassLogger logger;

    public static void registerPlaceholders(ConfigFile config) {
        // The config and the lambda are both handed to load. The cast fixes the lambda's type as
        // Function<String, String>.
        Messages2.logger.load(config, (Function<String, String>) s -> s.replace("%star%", "\u272c"));
    }

    static {
        // The logger is created when the class is first initialised, so it exists before
        // registerPlaceholders can call it.
        Messages2.logger = new ClassLogger(Messages2.class);
    }
}
