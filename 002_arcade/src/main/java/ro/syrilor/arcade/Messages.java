/*
 * Holds the plugin's message texts as public static, non-final fields, each starting as a
 * brace-wrapped placeholder such as "{SidebarTitle}" until something assigns it. Single-line
 * messages are Strings. Multi-line ones are String arrays whose default has one placeholder
 * element. loadMessages hands a config to a MessageLogger built for this class, together with a
 * function that swaps symbol tokens for characters. Readers such as PropType's disguise suppliers
 * look a field up at the moment of use, so they see whatever it holds then.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class Messages {
	
	/**
	 * A field read before anything assigns it yields the literal placeholder, braces included. So
	 * a brace-wrapped name in game output points to a message that was not assigned.
	 */
	public static String sidebarTitle = "{SidebarTitle}";
	public static String hiderWarmupTimer = "{HiderWarmupTimer}";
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
	public static String propAlreadyOwned =  "{PropAlreadyOwned}";
	public static String propDisguisedAs = "{PropDisguisedAs}";
	public static String abilityExplodedUsedOnYou = "{AbilityExplosedUsedOnYou}";
	public static String abilityExplodedUsedByYou = "{AbilityExplosedUsedByYou}";
	public static String abilityExplodedNoHit = "{AbilityExplosedNoHit}";
	public static String abilityExplodedYouHit = "{AbilityExplosedYouHit}";
	public static String abilityStunUsedOnYou = "{AbilityStunUsedOnYou}";
	public static String abilityStunUsedByYou = "{AbilityStunUsedByYou}";
	public static String abilityStunnedFor = "{AbilityStunnedFor}";
	public static String abilityStunNoHit = "{AbilityStunNoHit}";
	public static String abilityStunYouHit = "{AbilityStunYouHit}";
	public static String abilityCooldown = "{AbilityCooldown}";
	public static String hiderTeam = "{HiderTeam}";
	public static String seekerTeam = "{SeekerTeam}";
	public static String seekerSword = "{SeekerSword}";
	public static String seekerBow = "{SeekerBow}";
	public static String seekerMarkingTool = "{SeekerMarkingTool}";
	public static String heartbeatFirst = "{Hearthbeat1st}";
	public static String heartbeatSecond = "{Hearthbeat2nd}";
	/**
	 * The disguise fields, disguiseIronSword through disguiseEnchantingTable, are one per PropType
	 * constant, 26 in all. Each is read by the constant with the matching suffix through a
	 * Supplier lambda every time getDisguiseName is called, so assigning a new value here takes
	 * effect without touching the enum.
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
	public static String disguiseTNT = "{DisguiseTNT}";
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
	 * Array defaults hold a single placeholder element, so code that loops over one of these emits
	 * one line until a longer array is assigned.
	 */
	public static String[] hiderStart = {"{HiderStart}"};
	public static String[] hiderAbilityExplodeLore = {"{HiderAbilityExplodeLore}"};
	public static String[] hiderAbilityCamouflageLore = {"{HiderAbilityCamouflageLore}"};
	public static String[] hiderAbilityStunLore = {"{HiderAbilityStunLore}"};
	public static String[] seekerStart = {"{SeekerStart}"};
	public static String[] seekerMarkingToolLore = {"{SeekerMarkingToolLore}"};
	public static String[] top = {"{Top}"};
	public static String[] sidebarLines = {"{SidebarLines}"};
	public static String[] waitingTitle = {"{WaitingTitle}"};
	
	/**
	 * Created once when the class is initialised, with Messages.class as its argument; every
	 * loadMessages call reuses this instance.
	 */
	private static MessageLogger logger = new MessageLogger(Messages.class);
	
	/**
	 * The transformer applies three literal String.replace calls in a fixed order: "<3", then
	 * "%mark%", then "%dot%", each swapped for one Unicode character. Any other text passes
	 * through unchanged. Example: "%dot% 5 <3" keeps " 5 " and has both tokens replaced by single
	 * characters. The cast to Function<String, String> fixes the lambda's type for the call.
	 */
	public static void loadMessages(Config config) 
			{ logger.load(config, (Function<String, String>) s -> s.replace("<3", "\u2764").replace("%mark%", "\u25c6").replace("%dot%", "\u25AA")); }
	
}
