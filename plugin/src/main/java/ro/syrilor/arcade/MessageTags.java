/*
 * Declares the default messages as public static tag fields that MessageField turns into config
 * paths. loadMessages overwrites each field with its configured text after symbol replacement.
 * String[] fields are list messages.
 */
package ro.syrilor.arcade;

import java.util.function.Function;

public class MessageTags {
	/**
	 * Fields are non-final so the loader can overwrite them through reflection.
	 */
	public static String BLACK = "{Black}";
	public static String BLUE = "{Blue}";
	public static String BROWN = "{Brown}";
	public static String CYAN = "{Cyan}";
	public static String GRAY = "{Gray}";
	public static String GREEN = "{Green}";
	public static String LIGHT_BLUE = "{LightBlue}";
	public static String LIGHT_GRAY = "{LightGray}";
	public static String LIME = "{Lime}";
	public static String MAGENTA = "{Magenta}";
	public static String ORANGE = "{Orange}";
	public static String PINK = "{Pink}";
	public static String PURPLE = "{Purple}";
	public static String RED = "{Red}";
	public static String WHITE = "{White}";
	public static String YELLOW = "{Yellow}";
	public static String MUSIC_ON = "{MusicOn}";
	public static String MUSIC_OFF = "{MusicOff}";
	public static String FLOOR_WAITING = "{FloorWaiting}";
	public static String FLOOR_STOP = "{FloorStop}";
	public static String POINTS_RECEIVED = "{PointsReceived}";
	public static String PLAYER_ELIMINATED = "{PlayerEliminated}";
	public static String BOSSBAR_TITLE = "{BossbarTitle}";
	public static String START_TITLE = "{StartTitle}";
	public static String START_SUBTITLE = "{StartSubtitle}";
	public static String ENDING_TITLE = "{EndingTitle}";
	public static String ENDING_SUBTITLE = "{EndingSubtitle}";
	public static String ENDING_SUBTITLE_TIE = "{EndingSubtitleTie}";
	public static String POWERUP_ACCEPTED = "{PowerupAccepted}";
	public static String POWERUP_BOMB = "{PowerupBomb}";
	public static String POWERUP_NIGHT_VISION = "{PowerupNightVision}";
	public static String POWERUP_JUMP_BOOST = "{PowerupJumpBoost}";
	public static String POWERUP_TELEPORT = "{PowerupTeleport}";
	public static String POWERUP_BLINDNESS = "{PowerupBlindness}";
	public static String POWERUP_JUMP_CURSE = "{PowerupJumpCurse}";
	public static String POWERUP_TELEPORT_CURSE = "{PowerupTeleportCurse}";
	public static String SIDEBAR_TITLE = "{SidebarTitle}";
	/**
	 * The single element only names the config path; loading replaces the whole array with the
	 * configured list.
	 */
	public static String[] TOP_TAGS = new String[]{"{Top}"};
	public static String[] START_TAGS = new String[]{"{Start}"};
	public static String[] POWERUP_BLOCK_TAGS = new String[]{"{PowerupBlock}"};
	public static String[] SIDEBAR_LINES_TAGS = new String[]{"{SidebarLines}"};
	public static String[] WAITING_TITLE_TAGS = new String[]{"{WaitingTitle}"};
	/**
	 * Declared after every tag field, so static initialization has set all defaults before
	 * MessageLoader reads them. Moving it higher would leave those fields null and make their
	 * MessageField construction fail.
	 */
	private static MessageLoader loader = new MessageLoader(MessageTags.class);

	public static void loadMessages(YamlConfig config) {
		// These symbol placeholders are replaced before the color-code and %line% step that
		// loadFrom appends.
		loader.loadFrom(config, (Function<String, String>) text -> text.replace("%arrow%", "➲").replace("%bar%", "▎ ").replace("%tiny_bar%", "▏ ").replace("%plus%", "✚").replace("%x%", "✖").replace("%d%", "☣").replace("%s%", "✷"));
	}
}
