/*
 * Lists the arcade modes. Each constant holds a factory that builds that mode's GameType2 object,
 * plus a display name, two aliases and a chat colour. createGame applies the factory to the plugin
 * and the constant itself, so each call yields a new game object bound to its own type.
 */
package ro.syrilor.arcade;

import java.util.function.BiFunction;

import org.bukkit.ChatColor;

public enum GameType {
    /**
     * Constructor arguments run: factory, display name, first alias, second alias, colour. The
     * cast gives each lambda its target type.
     */
    PARTY_GAMES((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new PartyManager(arcade, gameType), "Party Games", "partygames", "pg", ChatColor.GOLD),
    MINI_WALLS((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new MiniWallsGame(arcade, gameType), "Mini Walls", "miniwalls", "mw", ChatColor.YELLOW),
    SPLEGG((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new SpleggMode(arcade, gameType), "Splegg", "splegg", "spg", ChatColor.RED),
    TEMPLE_RUN((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new TempleRunGameType(arcade, gameType), "Temple Run", "templerun", "tr", ChatColor.GREEN),
    BOMB_LOBBERS((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new BombLobbersMode(arcade, gameType), "Bomb Lobbers", "bomblobbers", "bl", ChatColor.DARK_PURPLE),
    TNT_RUN((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new TntRunManager(arcade, gameType), "TNT Run", "tntrun", "trun", ChatColor.WHITE),
    PROP_HUNT((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new PropHuntGame2(arcade, gameType), "Prop Hunt", "prophunt", "ph", ChatColor.AQUA),
    QUAKE((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new QuakeArena2(arcade, gameType), "Quake", "quake", "qk", ChatColor.DARK_GREEN),
    BLOCK_PARTY((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new BlockPartyGame(arcade, gameType), "Block Party", "blockparty", "bp", ChatColor.LIGHT_PURPLE),
    TNT_TAG((BiFunction<Arcade, GameType, GameType2>) (arcade, gameType) -> new TntTagGameType(arcade, gameType), "TNT Tag", "tnttag", "tg", ChatColor.DARK_RED);

    private String displayName;
    private String internalName;
    private ChatColor color;
    private String[] aliases;
    /**
     * Kept as a raw BiFunction, so createGame casts the result back to GameType2.
     */
    private BiFunction gameFactory;

    private GameType(BiFunction gameFactory, String displayName, String alias1, String alias2, ChatColor color) {
        // Spaces are removed and the rest lowercased, so "TNT Tag" gives "tnttag". Every
        // constant's first alias starts equal to this id, but the alias setters never change it.
        this.internalName = displayName.replace(" ", "").toLowerCase();
        this.aliases = new String[] {alias1, alias2};
        this.gameFactory = gameFactory;
        this.color = color;
        this.displayName = displayName;
    }

    /*
     *   The name of this Game Type as seen by players
     */
    public final String getDisplayName() {
        return displayName;
    }

    /*
     *   Internal name of this Game Type: the display name lowercased, without spaces
     */
    public final String getId() {
        return internalName;
    }

    /*
     *   The color used to represent this Game Type
     */
    public final ChatColor getColor() {
        return color;
    }

    /*
     *   First alias of this Game Type
     */
    public final String getPrimaryAlias() {
        return aliases[0];
    }

    /*
     *   Change the first alias of this Game Type
     */
    public final void setPrimaryAlias(String name) {
        // Enum constants are single shared instances, so this rename is seen by every user of the
        // constant.
        aliases[0] = name;
    }

    /*
     *   Second, shorter alias of this Game Type
     */
    public final String getSecondaryAlias() {
        return aliases[1];
    }

    /*
     *   Change the second alias of this Game Type
     */
    public final void setSecondaryAlias(String name) {
        aliases[1] = name;
    }

    public final String[] getAliases() {
        // Hands out the array itself, so writes into it change what the alias getters return.
        return aliases;
    }

    /**
     * Each call applies the factory anew; for MINI_WALLS it builds a new MiniWallsGame from the
     * plugin and MINI_WALLS.
     */
    public final GameType2 createGame(Arcade plugin) {
        return (GameType2) gameFactory.apply(plugin, this);
    }
}
