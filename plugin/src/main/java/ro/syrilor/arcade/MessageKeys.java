/*
 * Holds the plugin's text as public static, non-final fields, each starting as its own key wrapped
 * in braces. loadMessages passes a YAML config and a symbol-substitution function to a
 * MessageLoader built for this class. Other code reads the fields directly, and DisguiseItem reads
 * them through suppliers, so whatever a field holds at read time is what gets shown.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class MessageKeys {
	/**
	 * Until a field is reassigned, readers get the literal brace text; a sidebar titled from this
	 * field would show {SidebarTitle}.
	 */
	public static String sidebarTitle = "{SidebarTitle}";
	public static String hiderWarmupTimer = "{HiderWarmupTimer}";

	/**
	 * Titles and subtitles come in seeker and hider pairs for the start and for each win. The
	 * hider side has one extra subtitle for a win by quit.
	 */
	public static String seekerWarmupExpired = "{SeekerWarmupExpired}";
	public static String hiderWarmupExpired = "{HiderWarmupExpired}";
	public static String seekerStartTitle = "{SeekerStartTitle}";
	public static String seekerStartSubtitle = "{SeekerStartSubtitle}";
	public static String hiderStartTitle = "{HiderStartTitle}";
	public static String hiderStartSubtitle = "{HiderStartSubtitle}";
	public static String seekerWinTitle = "{SeekerWinTitle}";
	public static String seekerWinSubtitle = "{SeekerWinSubtitle}";
	public static String hiderWinTitle = "{HiderWinTitle}";
	public static String hiderWinSubtitle = "{HiderWinSubtitle}";
	public static String hiderWinByQuitSubtitle = "{HiderWinByQuitSubtitle}";
	/**
	 * The ability action bar has separate entries for the ready state and for the cooldown state.
	 */
	public static String hiderAbilityActionbar = "{HiderAbilityActionbar}";
    public static String hiderAbilityActionbarCooldown = "{HiderAbilityActionbarCooldown}";

    public static String hiderDiscoveredByKiller = "{HiderDiscoveredByKiller}";
    public static String hiderKilledTitle = "{HiderKilledTitle}";
    public static String hiderKilledSubtitle = "{HiderKilledSubtitle}";
    public static String hiderPropStick = "{HiderPropStick}";
    public static String markedChecked = "{MarkedChecked}";
    public static String markedAsChecked = "{MarkedAsChecked}";
    public static String markedSuspicious = "{MarkedSuspicious}";
    public static String markedAsSuspicious = "{MarkedAsSuspicious}";
    public static String markedAsNone = "{MarkedAsNone}";
    public static String propAlreadyOwned = "{PropAlreadyOwned}";
    public static String propDisguisedAs = "{PropDisguisedAs}";
    public static String abilityExplosedUsedOnYou = "{AbilityExplosedUsedOnYou}";
    public static String abilityExplosedUsedByYou = "{AbilityExplosedUsedByYou}";
    public static String abilityExplosedNoHit = "{AbilityExplosedNoHit}";
    public static String abilityExplosedYouHit = "{AbilityExplosedYouHit}";
    public static String abilityStunUsedOnYou = "{AbilityStunUsedOnYou}";
    public static String abilityStunUsedByYou = "{AbilityStunUsedByYou}";
    public static String abilityStunnedFor = "{AbilityStunnedFor}";
    public static String abilityStunNoHit = "{AbilityStunNoHit}";
    public static String abilityStunYouHit = "{AbilityStunYouHit}";
    public static String abilityCooldown = "{AbilityCooldown}";
    
    
    /**
     * Team names and the seeker's gear names; the two heartbeat entries are separate fields, one
     * per stage.
     */
    public static String hiderTeam = "{HiderTeam}";
    public static String seekerTeam = "{SeekerTeam}";
    public static String seekerSword = "{SeekerSword}";
    public static String seekerBow = "{SeekerBow}";
    public static String seekerMarkingTool = "{SeekerMarkingTool}";
    public static String heartbeatFirst = "{Hearthbeat1st}";
    public static String heartbeatSecond = "{Hearthbeat2nd}";
    /**
     * Each disguise entry from here down is read by one DisguiseItem constant through its
     * supplier, so renaming a field here means changing the matching lambda there.
     */
    public static String disguiseIronSword = "{DisguiseIronSword}";
    public static String disguiseDiamondSword = "{DisguiseDiamondSword}";
    public static String disguiseIronPickaxe = "{DisguiseIronPickaxe}";
    public static String disguiseDiamondPickaxe = "{DisguiseDiamondPickaxe}";
    public static String disguiseIronAxe = "{DisguiseIronAxe}";
    public static String disguiseDiamondAxe = "{DisguiseDiamondAxe}";
    public static String disguiseIronHoe = "{DisguiseIronHoe}";
    public static String disguiseDiamondHoe = "{DisguiseDiamondHoe}";
    public static String disguiseStick = "{DisguiseStick}";
    public static String disguiseTnt = "{DisguiseTNT}";
    public static String disguiseFurnace = "{DisguiseFurnace}";
    public static String disguiseBookshelf = "{DisguiseBookshelf}";
    public static String disguiseCoalOre = "{DisguiseCoalOre}";
    public static String disguiseOakLog = "{DisguiseOakLog}";
    public static String disguiseOakPlanks = "{DisguiseOakPlanks}";
    public static String disguiseBirchLog = "{DisguiseBirchLog}";
    public static String disguiseBirchPlanks = "{DisguiseBirchPlanks}";
    public static String disguiseJungleLog = "{DisguiseJungleLog}";
    public static String disguiseJunglePlanks = "{DisguiseJunglePlanks}";
    public static String disguiseDarkOakLog = "{DisguiseDarkOakLog}";
    public static String disguiseDarkOakPlanks = "{DisguiseDarkOakPlanks}";
    public static String disguiseNoteBlock = "{DisguiseNoteBlock}";
    public static String disguiseHayBlock = "{DisguiseHayBlock}";
    public static String disguiseEmeraldBlock = "{DisguiseEmeraldBlock}";
    public static String disguiseCraftingTable = "{DisguiseCraftingTable}";
    public static String disguiseEnchantingTable = "{DisguiseEnchantingTable}";
    
    /**
     * Lore and other multi-line entries are arrays that start with a single placeholder element,
     * so a caller looping over one prints one line until the array is replaced.
     */
    public static String[] hiderStartLore = { "{HiderStart}" };
    public static String[] hiderAbilityExplodeLore = { "{HiderAbilityExplodeLore}" };
    public static String[] hiderAbilityCamouflageLore = { "{HiderAbilityCamouflageLore}" };
    public static String[] hiderAbilityStunLore = { "{HiderAbilityStunLore}" };
    public static String[] seekerStartLore = { "{SeekerStart}" };
    public static String[] seekerMarkingToolLore = { "{SeekerMarkingToolLore}" };
	public static String[] topLore = { "{Top}" };

	/**
	 * Sidebar lines and the waiting title are arrays as well, each starting as a single brace
	 * placeholder.
	 */
	public static String[] sidebarLines = { "{SidebarLines}" };
	public static String[] waitingTitle = { "{WaitingTitle}" };

	/**
	 * The loader is created once, when this class initializes, and is given this class as its
	 * target.
	 */
	private static MessageLoader log = new MessageLoader(MessageKeys.class);

    /**
     * Loads the messages from the given config, replacing the symbol placeholders.
     */
    public static void loadMessages(YamlConfig yamlConfig) {
        // The function returns its input with three tokens swapped in sequence: "<3" becomes a
        // heart, "%mark%" a diamond and "%dot%" a small square. For example, "Lives <3 %dot%"
        // turns into "Lives ❤ ▪". Any "<3" is replaced even inside other text, so "<30" becomes
        // "❤0", and all other text passes through unchanged.
        log.loadFrom(yamlConfig, (Function<String, String>) (original) -> original
                .replace("<3", "❤")
                .replace("%mark%", "◆")
                .replace("%dot%", "▪")
        );
	}
}
