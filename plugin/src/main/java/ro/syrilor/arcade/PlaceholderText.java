/*
 * Holds the configurable game texts as public static strings and string arrays that callers read
 * directly. The static block gives every field a distinct brace token as its default. loadMessages
 * then passes a YAML config, together with a line transform, to the loader bound to this class.
 * Until that happens, any text shown in game is the raw token, which points back to the field
 * still holding its default.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class PlaceholderText {
    
    /**
     * Single-line texts: each field holds one string, such as {ColorRed}, by default.
     */
    public static String colorRed, colorBlue, colorGreen, colorYellow, colorOrange, colorPurple, colorBlack, colorWhite;
    public static String sidebarTitle;
    public static String avalancheCanHit, avalancheStartsIn;
    public static String hoeHoeHoeItem, hoeHoeHoeOnly, hoeHoeHoeYour, hoeHoeHoeTimeLeft;
    public static String punchTheBatsBat, punchTheBatsBonusBat, punchTheBatsKilled, punchTheBatsTimeLeft;
    public static String parkourFinished, parkourCheckpoint, parkourTimeLeft;
    public static String animalSlaughterTimeLeft;
    public static String minecartRacingBps;
    public static String pigFishingSuperBacon, pigFishingTimeLeft;
    public static String bossBarAvalancheCover, bossBarAvalancheNext, bossBarPartyGameStart;
    
    /**
     * Multi-line texts: each defaults to a one-element array, so code looping over the lines sees
     * exactly one line, the token.
     */
    public static String[] topLines, startLines, roundTopLines, waitingTitleLines, sidebarLines;
    public static String[] avalancheStartLines, avalancheSidebarLines;
    public static String[] hoeHoeHoeStartLines;
    public static String[] parkourStartLines;
    public static String[] volcanoStartLines, volcanoSidebarLines;
    public static String[] pigFishingStartLines;
    public static String[] punchTheBatsStartLines;
    public static String[] animalSlaughterStartLines;
    public static String[] trampolinoStartLines;
    public static String[] minecartRacingStartLines;
    public static String[] frozenFloorStartLines, frozenFloorSidebarLines;
    public static String[] partyGameSidebarLines;
    
    static {
        // Each token is written out in full here, and no two fields share a token, so a token seen
        // on screen names exactly one field.
        colorRed = "{ColorRed}";
        colorBlue = "{ColorBlue}";
        colorGreen = "{ColorGreen}";
        colorYellow = "{ColorYellow}";
        colorOrange = "{ColorOrange}";
        colorPurple = "{ColorPurple}";
        colorBlack = "{ColorBlack}";
        colorWhite = "{ColorWhite}";
        sidebarTitle = "{SidebarTitle}";
        avalancheCanHit = "{AvalancheCanHit}";
        avalancheStartsIn = "{AvalancheStartsIn}";
        hoeHoeHoeItem = "{HoeHoeHoeItem}";
        hoeHoeHoeOnly = "{HoeHoeHoeOnly}";
        hoeHoeHoeYour = "{HoeHoeHoeYour}";
        hoeHoeHoeTimeLeft = "{HoeHoeHoeTimeLeft}";
        punchTheBatsBat = "{PunchTheBatsBat}";
        punchTheBatsBonusBat = "{PunchTheBatsBonusBat}";
        punchTheBatsKilled = "{PunchTheBatsKilled}";
        punchTheBatsTimeLeft = "{PunchTheBatsTimeLeft}";
        parkourFinished = "{ParkourFinished}";
        parkourCheckpoint = "{ParkourCheckpoint}";
        parkourTimeLeft = "{ParkourTimeLeft}";
        animalSlaughterTimeLeft = "{AnimalSlaughterTimeLeft}";
        // This token spells BPS in capitals, unlike the field name minecartRacingBps.
        minecartRacingBps = "{MinecartRacingBPS}";
        pigFishingSuperBacon = "{PigFishingSuperBacon}";
        pigFishingTimeLeft = "{PigFishingTimeLeft}";
        bossBarAvalancheCover = "{BossBarAvalancheCover}";
        bossBarAvalancheNext = "{BossBarAvalancheNext}";
        bossBarPartyGameStart = "{BossBarPartyGameStart}";
        // Array tokens drop the Lines suffix, as with {Top} for topLines; sidebarLines is the one
        // exception, keeping it as {SidebarLines}.
        topLines = new String[]{"{Top}"};
        startLines = new String[]{"{Start}"};
        roundTopLines = new String[]{"{RoundTop}"};
        waitingTitleLines = new String[]{"{WaitingTitle}"};
        sidebarLines = new String[]{"{SidebarLines}"};
        avalancheStartLines = new String[]{"{AvalancheStart}"};
        avalancheSidebarLines = new String[]{"{AvalancheSidebar}"};
        hoeHoeHoeStartLines = new String[]{"{HoeHoeHoeStart}"};
        parkourStartLines = new String[]{"{ParkourStart}"};
        volcanoStartLines = new String[]{"{VolcanoStart}"};
        volcanoSidebarLines = new String[]{"{VolcanoSidebar}"};
        pigFishingStartLines = new String[]{"{PigFishingStart}"};
        punchTheBatsStartLines = new String[]{"{PunchTheBatsStart}"};
        animalSlaughterStartLines = new String[]{"{AnimalSlaughterStart}"};
        trampolinoStartLines = new String[]{"{TrampolinoStart}"};
        minecartRacingStartLines = new String[]{"{MinecartRacingStart}"};
        frozenFloorStartLines = new String[]{"{FrozenFloorStart}"};
        frozenFloorSidebarLines = new String[]{"{FrozenFloorSidebar}"};
        partyGameSidebarLines = new String[]{"{PartyGameSidebar}"};
    }
    
    /**
     * Bound to this class; send hands it the config to load from. Declared after the static block,
     * so the fields already hold their tokens when the loader reads them.
     */
    private static MessageLoader logger = new MessageLoader(PlaceholderText.class);
    
    /**
     * Builds the transform and passes it with the config to logger.loadFrom; what is loaded, and
     * when the transform is applied, is up to that loader.
     */
    public static void loadMessages(YamlConfig wrapper){
        logger.loadFrom(wrapper, (Function<String, String>) (line)->{
            return line.replace("%star%", "\u272c");
        });
    }
    
}
