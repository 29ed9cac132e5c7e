/*
 * Holds every configurable game text as a public static field, together with a MessageLoader bound
 * to this class. Callers read the fields directly, so which text they get depends on whether
 * loadMessages has run yet. The fields are not final, so their values can be replaced at runtime.
 * Single messages are plain strings; messages made of several lines are string arrays.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class Messages2
{
	/**
	 * Each default is a key name wrapped in braces, so a text that was never loaded shows up in
	 * game as, for example, "{WallsFall}" rather than as null.
	 */
	public static String wallsFall = "{WallsFall}"; //$NON-NLS-1$
	public static String wallsFallen = "{WallsFallen}"; //$NON-NLS-1$
	public static String stageWallsFall = "{StageWallsFall}"; //$NON-NLS-1$
	public static String stageMidgame = "{StageMidgame}"; //$NON-NLS-1$
	public static String stageDeathmatch = "{StageDeathmatch}"; //$NON-NLS-1$
	/**
	 * Kit names here pair with the one-element lore arrays further down, one per kit.
	 */
	public static String kitSoldier = "{KitSoldier}"; //$NON-NLS-1$
	public static String kitArcher = "{KitArcher}"; //$NON-NLS-1$
	public static String kitBuilder = "{KitBuilder}"; //$NON-NLS-1$
	/**
	 * The gui texts come in groups of format, selected and already, for kits and for teams; teams
	 * add a full message as well.
	 */
	public static String guiKitFormat = "{GuiKitFormat}"; //$NON-NLS-1$
	public static String guiKitSelected = "{GuiKitSelected}"; //$NON-NLS-1$
	public static String guiKitAlready = "{GuiKitAlready}"; //$NON-NLS-1$
	public static String guiTeamFormat = "{GuiTeamFormat}"; //$NON-NLS-1$
	public static String guiTeamSelected = "{GuiTeamSelected}"; //$NON-NLS-1$
	public static String guiTeamAlready = "{GuiTeamAlready}"; //$NON-NLS-1$
	public static String guiTeamFull = "{GuiTeamFull}"; //$NON-NLS-1$
	public static String chatFormat = "{ChatFormat}"; //$NON-NLS-1$
	/**
	 * Titles and subtitles are kept as separate fields, so each part of a title can be configured
	 * on its own.
	 */
	public static String deathmatchStartTitle = "{DeathmatchStartTitle}"; //$NON-NLS-1$
	public static String deathmatchStartSubtitle = "{DeathmatchStartSubtitle}"; //$NON-NLS-1$
	public static String respawnTitle = "{RespawnTitle}"; //$NON-NLS-1$
	public static String respawnSubtitle = "{RespawnSubtitle}"; //$NON-NLS-1$
	public static String blockBreakWall = "{BlockBreakWall}"; //$NON-NLS-1$
	public static String blockBreakGeneric = "{BlockBreakGeneric}"; //$NON-NLS-1$
	public static String blockBreakMiniWither = "{BlockBreakMiniWither}"; //$NON-NLS-1$
	public static String blockPlaceWall = "{BlockPlaceWall}"; //$NON-NLS-1$
	public static String blockPlaceGeneric = "{BlockPlaceGeneric}"; //$NON-NLS-1$
	public static String blockPlaceMiniWither = "{BlockPlaceMiniWither}"; //$NON-NLS-1$
	/**
	 * Kill texts are split by cause (killed, shot, void, fell) and by who reads them: the killer,
	 * onlookers or the victim.
	 */
	public static String playerKilledByYou = "{PlayerKilledByYou}"; //$NON-NLS-1$
	public static String playerKilledByPlayer = "{PlayerKilledByPlayer}"; //$NON-NLS-1$
	public static String playerKilledYou = "{PlayerKilledYou}"; //$NON-NLS-1$
	public static String playerShotByYou = "{PlayerShotByYou}"; //$NON-NLS-1$
	/**
	 * The key in this default is spelled "HP" while the field name uses "Hp"; the brace key does
	 * not always match the field name letter for letter, as witherLowHp shows too.
	 */
	public static String playerShotByYouHp = "{PlayerShotByYouHP}"; //$NON-NLS-1$
	public static String playerShotByPlayer = "{PlayerShotByPlayer}"; //$NON-NLS-1$
	public static String playerShotYou = "{PlayerShotYou}"; //$NON-NLS-1$
	public static String playerVoidByYou = "{PlayerVoidByYou}"; //$NON-NLS-1$
	public static String playerVoidByPlayer = "{PlayerVoidByPlayer}"; //$NON-NLS-1$
	public static String playerVoidYou = "{PlayerVoidYou}"; //$NON-NLS-1$
	public static String playerFellYou = "{PlayerFellYou}"; //$NON-NLS-1$
	public static String playerFell = "{PlayerFell}"; //$NON-NLS-1$
	/**
	 * End texts cover three outcomes: a draw, a win and a loss.
	 */
	public static String endDraw = "{EndDraw}"; //$NON-NLS-1$
	public static String endWin = "{EndWin}"; //$NON-NLS-1$
	public static String endLose = "{EndLose}"; //$NON-NLS-1$
	/**
	 * Wither texts cover its death, low health, kills with and without help, arrow damage and two
	 * actionbar states.
	 */
	public static String witherDied = "{WitherDied}"; //$NON-NLS-1$
	public static String witherDiedTitle = "{WitherDiedTitle}"; //$NON-NLS-1$
	public static String witherDiedSubtitle = "{WitherDiedSubtitle}"; //$NON-NLS-1$
	public static String witherLowHp = "{WitherLowHP}"; //$NON-NLS-1$
	public static String witherKilledByYou = "{WitherKilledByYou}"; //$NON-NLS-1$
	public static String witherKilledByPlayer = "{WitherKilledByPlayer}"; //$NON-NLS-1$
	public static String witherKilledYou = "{WitherKilledYou}"; //$NON-NLS-1$
	public static String witherKilledYouWithHelp = "{WitherKilledYouWithHelp}"; //$NON-NLS-1$
	public static String witherKilledPlayer = "{WitherKilledPlayer}"; //$NON-NLS-1$
	public static String witherKilledPlayerWithHelp = "{WitherKilledPlayerWithHelp}"; //$NON-NLS-1$
	public static String witherDamageByArrow = "{WitherDamageByArrow}"; //$NON-NLS-1$
	public static String witherActionbarDead = "{WitherActionbarDead}"; //$NON-NLS-1$
	public static String witherActionbarAlive = "{WitherActionbarAlive}"; //$NON-NLS-1$
	/**
	 * One name per team colour: red, blue, green and yellow.
	 */
	public static String teamRed = "{TeamRed}"; //$NON-NLS-1$
	public static String teamBlue = "{TeamBlue}"; //$NON-NLS-1$
	public static String teamGreen = "{TeamGreen}"; //$NON-NLS-1$
	public static String teamYellow = "{TeamYellow}"; //$NON-NLS-1$
	public static String teamStart = "{TeamStart}"; //$NON-NLS-1$
	public static String teamHealth = "{TeamHealth}"; //$NON-NLS-1$
	public static String teamWitherName = "{TeamWitherName}"; //$NON-NLS-1$
	public static String sidebarTitle = "{SidebarTitle}"; //$NON-NLS-1$
	/**
	 * The array defaults hold exactly one placeholder element, so code that loops over them before
	 * loading shows a single line.
	 */
	public static String[] topLines = new String[] { "{Top}" }; //$NON-NLS-1$
	public static String[] waitingTitle = new String[] { "{WaitingTitle}" }; //$NON-NLS-1$
	public static String[] sidebarLines = new String[] { "{SidebarLines}" }; //$NON-NLS-1$
	public static String[] start = new String[] { "{Start}" }; //$NON-NLS-1$
	public static String[] kitSoldierLore = new String[] { "{KitSoldierLore}" }; //$NON-NLS-1$
	public static String[] kitArcherLore = new String[] { "{KitArcherLore}" }; //$NON-NLS-1$
	public static String[] kitBuilderLore = new String[] { "{KitBuilderLore}" }; //$NON-NLS-1$
	/**
	 * Declared after every message field, so by the time this initializer runs each field above
	 * already holds its default.
	 */
	private static MessageLoader loader = new MessageLoader(Messages2.class);
	
	public static void loadMessages(YamlConfig config) {
		// The transform turns every "<3" in a text into the character U+2764, so that character
		// can be written in the config as "<3".
		loader.loadFrom(config, (Function<String, String>) text -> text.replace( "<3", "\u2764"));
	}
}
