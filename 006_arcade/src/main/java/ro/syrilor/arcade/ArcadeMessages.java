/*
 * Holds the game's message texts as public static, non-final fields, so any code can read them or
 * assign new values at run time. Single strings hold titles, action bars, item names and disguise
 * names, and string arrays hold lores and multi-line texts such as sidebar lines. Each default is
 * a placeholder token in braces. addReplacements passes a config to the class logger along with a
 * function that turns short markers into symbols.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class ArcadeMessages {
	// Ingame
	public static String sidebarTitle = "{SidebarTitle}";
	public static String hiderWarmupTimer = "{HiderWarmupTimer}", seekerWarmupExpired = "{SeekerWarmupExpired}", hiderWarmupExpired = "{HiderWarmupExpired}";
	public static String seekerStartTitle = "{SeekerStartTitle}", seekerStartSubtitle = "{SeekerStartSubtitle}", hiderStartTitle = "{HiderStartTitle}", hiderStartSubtitle = "{HiderStartSubtitle}";
	public static String seekerWinTitle = "{SeekerWinTitle}", seekerWinSubtitle = "{SeekerWinSubtitle}", hiderWinTitle = "{HiderWinTitle}", hiderWinSubtitle = "{HiderWinSubtitle}", hiderWinByQuitSubtitle = "{HiderWinByQuitSubtitle}";
	public static String hiderAbilityActionbar = "{HiderAbilityActionbar}", hiderAbilityActionbarCooldown = "{HiderAbilityActionbarCooldown}", hiderDiscoveredByKiller = "{HiderDiscoveredByKiller}";
	public static String hiderKilledTitle = "{HiderKilledTitle}", hiderKilledSubtitle = "{HiderKilledSubtitle}";
	public static String hiderPropStick = "{HiderPropStick}";

	public static String markedChecked = "{MarkedChecked}", markedAsChecked = "{MarkedAsChecked}", markedSuspicious = "{MarkedSuspicious}", markedAsSuspicious = "{MarkedAsSuspicious}", markedAsNone = "{MarkedAsNone}";
	public static String propAlreadyOwned = "{PropAlreadyOwned}", propDisguisedAs = "{PropDisguisedAs}";

	public static String abilityExplosedUsedOnYou = "{AbilityExplosedUsedOnYou}", abilityExplosedUsedByYou = "{AbilityExplosedUsedByYou}", abilityExplosedNoHit = "{AbilityExplosedNoHit}", abilityExplosedYouHit = "{AbilityExplosedYouHit}";
	public static String abilityStunUsedOnYou = "{AbilityStunUsedOnYou}", abilityStunUsedByYou = "{AbilityStunUsedByYou}", abilityStunnedFor = "{AbilityStunnedFor}", abilityStunNoHit = "{AbilityStunNoHit}", abilityStunYouHit = "{AbilityStunYouHit}";
	public static String abilityCooldown = "{AbilityCooldown}";
	public static String hiderTeam = "{HiderTeam}", seekerTeam = "{SeekerTeam}";
	public static String seekerSword = "{SeekerSword}", seekerBow = "{SeekerBow}", seekerMarkingTool = "{SeekerMarkingTool}";
	public static String heartbeat1st = "{Hearthbeat1st}", heartbeat2nd = "{Hearthbeat2nd}";

	// Disguise Names
	public static String disguiseIronSword = "{DisguiseIronSword}", disguiseDiamondSword = "{DisguiseDiamondSword}";
	public static String disguiseIronPickaxe = "{DisguiseIronPickaxe}", disguiseDiamondPickaxe = "{DisguiseDiamondPickaxe}";
	public static String disguiseIronAxe = "{DisguiseIronAxe}", disguiseDiamondAxe = "{DisguiseDiamondAxe}";
	public static String disguiseIronHoe = "{DisguiseIronHoe}", disguiseDiamondHoe = "{DisguiseDiamondHoe}";
	public static String disguiseStick = "{DisguiseStick}", disguiseTNT = "{DisguiseTNT}";
	public static String disguiseFurnace = "{DisguiseFurnace}", disguiseBookshelf = "{DisguiseBookshelf}", disguiseCoalOre = "{DisguiseCoalOre}", disguiseOakLog = "{DisguiseOakLog}", disguiseOakPlanks = "{DisguiseOakPlanks}";
	private static String placeholderText1, placeholderText2, placeholderText3, placeholderText4, placeholderText5, placeholderText6;
	public static String disguiseNoteBlock = "{DisguiseNoteBlock}", disguiseHayBlock = "{DisguiseHayBlock}", disguiseEmeraldBlock = "{DisguiseEmeraldBlock}", disguiseCraftingTable = "{DisguiseCraftingTable}", disguiseEnchantingTable = "{DisguiseEnchantingTable}";

	// Lores and multi-line texts
	public static String[] hiderStartLore = {"{HiderStart}"};
	public static String[] hiderAbilityExplodeLore = {"{HiderAbilityExplodeLore}"}, hiderAbilityCamouflageLore = {"{HiderAbilityCamouflageLore}"}, hiderAbilityStunLore = {"{HiderAbilityStunLore}"};
	public static String[] seekerStartLore = {"{SeekerStart}"}, seekerMarkingToolLore = {"{SeekerMarkingToolLore}"};
	public static String[] topLines = {"{Top}"}, sidebarLines = {"{SidebarLines}"}, waitingTitleLore = {"{WaitingTitle}"};
	/**
	 * Logger bound to this class; addReplacements calls its load method with the config.
	 */
	private static ClassLogger log = new ClassLogger(ArcadeMessages.class);

	/**
	 * Passes the config and a transforming function to log.load. The function runs three literal
	 * replacements in order, so "I <3 %dot% you" becomes "I ❤ ▪ you".
	 */
	public static void addReplacements(ConfigFile config) {
		log.load(config, (Function<String, String>) (x) -> {
			// These are plain substring replaces, not patterns: every occurrence of each marker is
			// swapped, and case must match exactly.
			return x.replace("<3", "❤").replace("%mark%", "◆").replace("%dot%", "▪");
		});
	}
}
