/*
 * Lists the arcade game types, each with a display name, two command aliases, a chat color and a
 * constructor for its game manager. The enum constructor derives the id from the display name.
 * createGame hands the Arcade and the constant itself to that constructor, so each call produces a
 * new GameManager that knows its own game type.
 */
package ro.syrilor.arcade;

import java.util.function.BiFunction;

import org.bukkit.ChatColor;

public enum ArcadeGame {
    /**
     * Each constructor reference is cast to a typed BiFunction so it has a target type, while the
     * field stores it raw.
     */
    PARTY_GAMES((BiFunction<Arcade, ArcadeGame, GameManager>) ArenaManager::new, "Party Games", "partygames", "pg", ChatColor.GOLD),
    MINI_WALLS((BiFunction<Arcade, ArcadeGame, GameManager>) MiniWallsGame::new, "Mini Walls", "miniwalls", "mw", ChatColor.YELLOW),
    SPLEGG((BiFunction<Arcade, ArcadeGame, GameManager>) SpleggGame::new, "Splegg", "splegg", "spg", ChatColor.RED),
    TEMPLE_RUN((BiFunction<Arcade, ArcadeGame, GameManager>) TempleRunMode::new, "Temple Run", "templerun", "tr", ChatColor.GREEN),
    BOMB_LOBBERS((BiFunction<Arcade, ArcadeGame, GameManager>) BombLobbersGame::new, "Bomb Lobbers", "bomblobbers", "bl", ChatColor.DARK_PURPLE),
    TNT_RUN((BiFunction<Arcade, ArcadeGame, GameManager>) TntRunGame::new, "TNT Run", "tntrun", "trun", ChatColor.WHITE),
    PROP_HUNT((BiFunction<Arcade, ArcadeGame, GameManager>) Arena::new, "Prop Hunt", "prophunt", "ph", ChatColor.AQUA),
    QUAKE((BiFunction<Arcade, ArcadeGame, GameManager>) QuakeGame::new, "Quake", "quake", "qk", ChatColor.DARK_GREEN),
    TNT_TAG((BiFunction<Arcade, ArcadeGame, GameManager>) TntTagGame::new, "TNT Tag", "tnttag", "tg", ChatColor.DARK_RED);

    public final String getDisplayName() {
        return displayName;
    }

    public final String getId() {
        return id;
    }

    public final ChatColor getColor() {
        return color;
    }

    /**
     * For every constant listed, the primary alias equals the id, e.g. "tntrun" for TNT Run.
     */
    public final String getPrimaryAlias() {
        return aliases[0];
    }

    /**
     * Index 1 always exists because the constructor builds a two-element array.
     */
    public final String getShortAlias() {
        return aliases[1];
    }

    public final String[] getAliases() {
        return aliases;
    }

    public final GameManager createGame(Arcade arcade) {
        return (GameManager) factory.apply(arcade, this);
    }

    private String displayName;
    private String[] aliases;
    private ChatColor color;
    private String id;
    private BiFunction factory;

    private ArcadeGame(final BiFunction factory, final String displayName, final String primaryAlias, final String shortAlias, final ChatColor color) {
        // Strips spaces and lowercases, so "Party Games" becomes "partygames" and "TNT Tag"
        // becomes "tnttag".
        this.id = displayName.replace(" ", "").toLowerCase();
        this.aliases = new String[]{primaryAlias, shortAlias};
        this.factory = factory;
        this.color = color;
        this.displayName = displayName;
    }
}
