/*
 * Resolves named Minecraft sound constants when the class loads, so the plugin can use one fixed
 * set of names whatever naming scheme the running server's Sound enum uses. Each lookup in the
 * static initializer passes a legacy name and a newer name to findSound, which scans the enum and
 * returns the matching constant or null. The public final fields hold their lookup results, and
 * callers read them directly. A null value means that neither name was found on this server.
 */
package ro.syrilor.arcade;

import org.bukkit.Sound;

/**
 * Holds static members only, and the public constants are fixed once class initialization
 * finishes.
 */
public final class Sounds {
    /**
     * Private and not final, so the compiler does not require the static initializer to assign it,
     * unlike the public blank finals, and only code in this class can read or set it.
     */
    private static Sound AMBIENCE_CAVE;
    private static Sound AMBIENCE_RAIN;
    /**
     * A blank final: Java requires the static initializer to assign it exactly once, and it holds
     * whatever findSound returns for its pair of names, which is null when the running server's
     * Sound enum has neither name.
     */
    public static final Sound AMBIENCE_THUNDER;
    private static Sound ANVIL_BREAK;
    public static final Sound ANVIL_LAND;
    private static Sound ANVIL_USE;
    private static Sound ARROW_HIT;
    private static Sound BURP;
    private static Sound CHEST_CLOSE;
    private static Sound CHEST_OPEN;
    /**
     * Like the other public constants here, the first access to it triggers class initialization,
     * so every lookup in the static block runs before the value is read. Code that passes it to a
     * sound API should expect null on a server that has neither of its names.
     */
    public static final Sound CLICK;
    private static Sound DOOR_CLOSE;
    private static Sound DOOR_OPEN;
    private static Sound DRINK;
    private static Sound EAT;
    public static final Sound EXPLODE;
    private static Sound FALL_BIG;
    private static Sound FALL_SMALL;
    private static Sound FIRE;
    private static Sound FIRE_IGNITE;
    private static Sound FIZZ;
    private static Sound FUSE;
    private static Sound GLASS;
    private static Sound HURT_FLESH;
    private static Sound ITEM_BREAK;
    public static final Sound ITEM_PICKUP;
    private static Sound LAVA;
    private static Sound LAVA_POP;
    public static final Sound LEVEL_UP;
    private static Sound MINECART_BASE;
    private static Sound MINECART_INSIDE;
    /**
     * Looked up with the same newer name as the private NOTE_BASS_GUITAR field, so on a server
     * that has only the newer name both lookups find the same constant.
     */
    public static final Sound NOTE_BASS;
    /**
     * Its newer-name lookup uses the harp constant name rather than a piano one, so a server
     * without the legacy NOTE_PIANO resolves it to the harp constant.
     */
    public static final Sound NOTE_PIANO;
    public static final Sound NOTE_BASS_DRUM;
    public static final Sound NOTE_STICKS;
    private static Sound NOTE_BASS_GUITAR;
    private static Sound NOTE_SNARE_DRUM;
    public static final Sound NOTE_PLING;
    private static Sound ORB_PICKUP;
    private static Sound PISTON_EXTEND;
    private static Sound PISTON_RETRACT;
    private static Sound PORTAL;
    private static Sound PORTAL_TRAVEL;
    private static Sound PORTAL_TRIGGER;
    private static Sound SHOOT_ARROW;
    private static Sound SPLASH;
    private static Sound SPLASH2;
    private static Sound STEP_GRASS;
    private static Sound STEP_GRAVEL;
    private static Sound STEP_LADDER;
    private static Sound STEP_SAND;
    public static final Sound STEP_SNOW;
    private static Sound STEP_STONE;
    private static Sound STEP_WOOD;
    private static Sound STEP_WOOL;
    private static Sound SWIM;
    private static Sound WATER;
    public static final Sound WOOD_CLICK;
    /**
     * Mob sounds start here. Fields and static lookups appear in the same order throughout, which
     * makes it easier to pair each field with its lookup when adding a name.
     */
    private static Sound BAT_DEATH;
    private static Sound BAT_HURT;
    private static Sound BAT_IDLE;
    private static Sound BAT_LOOP;
    private static Sound BAT_TAKEOFF;
    private static Sound BLAZE_BREATH;
    public static final Sound BLAZE_DEATH;
    public static final Sound BLAZE_HIT;
    private static Sound CAT_HISS;
    public static final Sound CAT_HIT;
    private static Sound CAT_MEOW;
    private static Sound CAT_PURR;
    private static Sound CAT_PURREOW;
    private static Sound CHICKEN_IDLE;
    private static Sound CHICKEN_HURT;
    public static final Sound CHICKEN_EGG_POP;
    private static Sound CHICKEN_WALK;
    private static Sound COW_IDLE;
    private static Sound COW_HURT;
    private static Sound COW_WALK;
    private static Sound CREEPER_HISS;
    private static Sound CREEPER_DEATH;
    private static Sound ENDERDRAGON_DEATH;
    private static Sound ENDERDRAGON_GROWL;
    private static Sound ENDERDRAGON_HIT;
    public static final Sound ENDERDRAGON_WINGS;
    private static Sound ENDERMAN_DEATH;
    private static Sound ENDERMAN_HIT;
    private static Sound ENDERMAN_IDLE;
    public static final Sound ENDERMAN_TELEPORT;
    private static Sound ENDERMAN_SCREAM;
    private static Sound ENDERMAN_STARE;
    private static Sound GHAST_SCREAM;
    private static Sound GHAST_SCREAM2;
    private static Sound GHAST_CHARGE;
    private static Sound GHAST_DEATH;
    public static final Sound GHAST_FIREBALL;
    private static Sound GHAST_MOAN;
    private static Sound IRONGOLEM_DEATH;
    private static Sound IRONGOLEM_HIT;
    private static Sound IRONGOLEM_THROW;
    private static Sound IRONGOLEM_WALK;
    private static Sound MAGMACUBE_WALK;
    private static Sound MAGMACUBE_WALK2;
    private static Sound MAGMACUBE_JUMP;
    private static Sound PIG_IDLE;
    private static Sound PIG_DEATH;
    private static Sound PIG_WALK;
    private static Sound SHEEP_IDLE;
    private static Sound SHEEP_SHEAR;
    private static Sound SHEEP_WALK;
    private static Sound SILVERFISH_HIT;
    private static Sound SILVERFISH_KILL;
    private static Sound SILVERFISH_IDLE;
    private static Sound SILVERFISH_WALK;
    private static Sound SKELETON_IDLE;
    private static Sound SKELETON_DEATH;
    private static Sound SKELETON_HURT;
    private static Sound SKELETON_WALK;
    private static Sound SLIME_ATTACK;
    private static Sound SLIME_WALK;
    private static Sound SLIME_WALK2;
    private static Sound SPIDER_IDLE;
    private static Sound SPIDER_DEATH;
    private static Sound SPIDER_WALK;
    public static final Sound WITHER_DEATH;
    private static Sound WITHER_HURT;
    private static Sound WITHER_IDLE;
    public static final Sound WITHER_SHOOT;
    private static Sound WITHER_SPAWN;
    private static Sound WOLF_BARK;
    private static Sound WOLF_DEATH;
    private static Sound WOLF_GROWL;
    private static Sound WOLF_HOWL;
    private static Sound WOLF_HURT;
    private static Sound WOLF_PANT;
    private static Sound WOLF_SHAKE;
    private static Sound WOLF_WALK;
    private static Sound WOLF_WHINE;
    private static Sound ZOMBIE_METAL;
    private static Sound ZOMBIE_WOOD;
    private static Sound ZOMBIE_WOODBREAK;
    private static Sound ZOMBIE_IDLE;
    private static Sound ZOMBIE_DEATH;
    private static Sound ZOMBIE_HURT;
    private static Sound ZOMBIE_INFECT;
    private static Sound ZOMBIE_UNFECT;
    private static Sound ZOMBIE_REMEDY;
    private static Sound ZOMBIE_WALK;
    private static Sound ZOMBIE_PIG_IDLE;
    private static Sound ZOMBIE_PIG_ANGRY;
    private static Sound ZOMBIE_PIG_DEATH;
    private static Sound ZOMBIE_PIG_HURT;
    /**
     * Digging sounds resolve to block break names in the newer scheme, while the step group above
     * resolves to block step names.
     */
    private static Sound DIG_WOOL;
    private static Sound DIG_GRASS;
    private static Sound DIG_GRAVEL;
    private static Sound DIG_SAND;
    private static Sound DIG_SNOW;
    private static Sound DIG_STONE;
    private static Sound DIG_WOOD;
    /**
     * In the firework group, the variants ending in 2 are looked up with the far-distance newer
     * names.
     */
    private static Sound FIREWORK_BLAST;
    private static Sound FIREWORK_BLAST2;
    private static Sound FIREWORK_LARGE_BLAST;
    private static Sound FIREWORK_LARGE_BLAST2;
    private static Sound FIREWORK_TWINKLE;
    private static Sound FIREWORK_TWINKLE2;
    private static Sound FIREWORK_LAUNCH;
    /**
     * Looked up with the arrow-hit-player name, not the plain arrow hit name that ARROW_HIT uses.
     */
    public static final Sound SUCCESSFUL_HIT;
    /**
     * Horse and donkey fields pair with newer names of the same family, but the skeleton and
     * zombie horse fields reverse the word order, as in HORSE_SKELETON_DEATH versus
     * ENTITY_SKELETON_HORSE_DEATH.
     */
    private static Sound HORSE_ANGRY;
    private static Sound HORSE_ARMOR;
    private static Sound HORSE_BREATHE;
    private static Sound HORSE_DEATH;
    private static Sound HORSE_GALLOP;
    private static Sound HORSE_HIT;
    private static Sound HORSE_IDLE;
    private static Sound HORSE_JUMP;
    private static Sound HORSE_LAND;
    private static Sound HORSE_SADDLE;
    private static Sound HORSE_SOFT;
    private static Sound HORSE_WOOD;
    private static Sound DONKEY_ANGRY;
    private static Sound DONKEY_DEATH;
    private static Sound DONKEY_HIT;
    private static Sound DONKEY_IDLE;
    private static Sound HORSE_SKELETON_DEATH;
    private static Sound HORSE_SKELETON_HIT;
    private static Sound HORSE_SKELETON_IDLE;
    private static Sound HORSE_ZOMBIE_DEATH;
    private static Sound HORSE_ZOMBIE_HIT;
    private static Sound HORSE_ZOMBIE_IDLE;
    private static Sound VILLAGER_DEATH;
    private static Sound VILLAGER_HAGGLE;
    private static Sound VILLAGER_HIT;
    private static Sound VILLAGER_IDLE;
    public static final Sound VILLAGER_NO;
    /**
     * Any sound added later needs both a field and a lookup call, and a public final one must also
     * be assigned in the static block or the class will not compile.
     */
    private static Sound VILLAGER_YES;

    static {
        // Runs once when the class is initialized. Each call scans the whole Sound enum, and
        // Sound.values() returns a fresh array copy each time, so the cost of initialization grows
        // with the number of lookups times the size of the enum.
        findSound("AMBIENCE_CAVE", "AMBIENT_CAVE");
        findSound("AMBIENCE_RAIN", "WEATHER_RAIN");
        // Assigning the result here satisfies the blank final; without this assignment the class
        // would fail to compile rather than leave the constant null.
        AMBIENCE_THUNDER = findSound("AMBIENCE_THUNDER", "ENTITY_LIGHTNING_THUNDER");
        findSound("ANVIL_BREAK", "BLOCK_ANVIL_BREAK");
        ANVIL_LAND = findSound("ANVIL_LAND", "BLOCK_ANVIL_LAND");
        findSound("ANVIL_USE", "BLOCK_ANVIL_USE");
        findSound("ARROW_HIT", "ENTITY_ARROW_HIT");
        findSound("BURP", "ENTITY_PLAYER_BURP");
        findSound("CHEST_CLOSE", "ENTITY_CHEST_CLOSE");
        findSound("CHEST_OPEN", "ENTITY_CHEST_OPEN");
        // Example: each enum constant is compared first with CLICK and then with UI_BUTTON_CLICK.
        // On an enum holding only the second name, the scan stops at that constant and returns it;
        // on one holding neither, the result is null.
        CLICK = findSound("CLICK", "UI_BUTTON_CLICK");
        findSound("DOOR_CLOSE", "BLOCK_WOODEN_DOOR_CLOSE");
        findSound("DOOR_OPEN", "BLOCK_WOODEN_DOOR_OPEN");
        findSound("DRINK", "ENTITY_GENERIC_DRINK");
        findSound("EAT", "ENTITY_GENERIC_EAT");
        EXPLODE = findSound("EXPLODE", "ENTITY_GENERIC_EXPLODE");
        findSound("FALL_BIG", "ENTITY_GENERIC_BIG_FALL");
        findSound("FALL_SMALL", "ENTITY_GENERIC_SMALL_FALL");
        findSound("FIRE", "BLOCK_FIRE_AMBIENT");
        findSound("FIRE_IGNITE", "ITEM_FLINTANDSTEEL_USE");
        findSound("FIZZ", "BLOCK_FIRE_EXTINGUISH");
        findSound("FUSE", "ENTITY_TNT_PRIMED");
        findSound("GLASS", "BLOCK_GLASS_BREAK");
        findSound("HURT_FLESH", "ENTITY_PLAYER_HURT");
        findSound("ITEM_BREAK", "ENTITY_ITEM_BREAK");
        ITEM_PICKUP = findSound("ITEM_PICKUP", "ENTITY_ITEM_PICKUP");
        findSound("LAVA", "BLOCK_LAVA_AMBIENT");
        findSound("LAVA_POP", "BLOCK_LAVA_POP");
        LEVEL_UP = findSound("LEVEL_UP", "ENTITY_PLAYER_LEVELUP");
        findSound("MINECART_BASE", "ENTITY_MINECART_RIDING");
        // Shares its newer name with MINECART_BASE, so on an enum without the legacy names both
        // lookups return the same constant.
        findSound("MINECART_INSIDE", "ENTITY_MINECART_RIDING");
        NOTE_BASS = findSound("NOTE_BASS", "BLOCK_NOTE_BASS");
        NOTE_PIANO = findSound("NOTE_PIANO", "BLOCK_NOTE_HARP");
        NOTE_BASS_DRUM = findSound("NOTE_BASS_DRUM", "BLOCK_NOTE_BASEDRUM");
        NOTE_STICKS = findSound("NOTE_STICKS", "BLOCK_NOTE_HAT");
        // Uses the same newer name as NOTE_BASS, so the two results can differ only when at least
        // one of the legacy names exists.
        findSound("NOTE_BASS_GUITAR", "BLOCK_NOTE_BASS");
        findSound("NOTE_SNARE_DRUM", "BLOCK_NOTE_SNARE");
        NOTE_PLING = findSound("NOTE_PLING", "BLOCK_NOTE_PLING");
        findSound("ORB_PICKUP", "ENTITY_EXPERIENCE_ORB_PICKUP");
        findSound("PISTON_EXTEND", "BLOCK_PISTON_EXTEND");
        // The newer name says CONTRACT rather than RETRACT, so a word-for-word rename of the
        // legacy name would not find it.
        findSound("PISTON_RETRACT", "BLOCK_PISTON_CONTRACT");
        findSound("PORTAL", "BLOCK_PORTAL_AMBIENT");
        findSound("PORTAL_TRAVEL", "BLOCK_PORTAL_TRAVEL");
        findSound("PORTAL_TRIGGER", "BLOCK_PORTAL_TRIGGER");
        findSound("SHOOT_ARROW", "ENTITY_ARROW_SHOOT");
        findSound("SPLASH", "ENTITY_GENERIC_SPLASH");
        findSound("SPLASH2", "ENTITY_BOBBER_SPLASH");
        findSound("STEP_GRASS", "BLOCK_GRASS_STEP");
        findSound("STEP_GRAVEL", "BLOCK_GRAVEL_STEP");
        findSound("STEP_LADDER", "BLOCK_LADDER_STEP");
        findSound("STEP_SAND", "BLOCK_SAND_STEP");
        STEP_SNOW = findSound("STEP_SNOW", "BLOCK_SNOW_STEP");
        findSound("STEP_STONE", "BLOCK_STONE_STEP");
        findSound("STEP_WOOD", "BLOCK_WOOD_STEP");
        // Wool maps to the cloth name in the newer scheme, here and in the DIG_WOOL lookup.
        findSound("STEP_WOOL", "BLOCK_CLOTH_STEP");
        findSound("SWIM", "ENTITY_GENERIC_SWIM");
        findSound("WATER", "BLOCK_WATER_AMBIENT");
        // Resolves to the wooden button's click-on name, which differs from the interface button
        // name that CLICK uses.
        WOOD_CLICK = findSound("WOOD_CLICK", "BLOCK_WOOD_BUTTON_CLICK_ON");
        findSound("BAT_DEATH", "ENTITY_BAT_DEATH");
        findSound("BAT_HURT", "ENTITY_BAT_HURT");
        findSound("BAT_IDLE", "ENTITY_BAT_AMBIENT");
        findSound("BAT_LOOP", "ENTITY_BAT_LOOP");
        findSound("BAT_TAKEOFF", "ENTITY_BAT_TAKEOFF");
        findSound("BLAZE_BREATH", "ENTITY_BLAZE_AMBIENT");
        BLAZE_DEATH = findSound("BLAZE_DEATH", "ENTITY_BLAZE_DEATH");
        BLAZE_HIT = findSound("BLAZE_HIT", "ENTITY_BLAZE_HURT");
        findSound("CAT_HISS", "ENTITY_CAT_HISS");
        CAT_HIT = findSound("CAT_HIT", "ENTITY_CAT_HURT");
        findSound("CAT_MEOW", "ENTITY_CAT_AMBIENT");
        findSound("CAT_PURR", "ENTITY_CAT_PURR");
        findSound("CAT_PURREOW", "ENTITY_CAT_PURREOW");
        findSound("CHICKEN_IDLE", "ENTITY_CHICKEN_AMBIENT");
        findSound("CHICKEN_HURT", "ENTITY_CHICKEN_HURT");
        // Maps to the plain egg name in the newer scheme.
        CHICKEN_EGG_POP = findSound("CHICKEN_EGG_POP", "ENTITY_CHICKEN_EGG");
        findSound("CHICKEN_WALK", "ENTITY_CHICKEN_STEP");
        findSound("COW_IDLE", "ENTITY_COW_AMBIENT");
        findSound("COW_HURT", "ENTITY_COW_HURT");
        findSound("COW_WALK", "ENTITY_COW_STEP");
        findSound("CREEPER_HISS", "ENTITY_CREEPER_PRIMED");
        findSound("CREEPER_DEATH", "ENTITY_CREEPER_DEATH");
        findSound("ENDERDRAGON_DEATH", "ENTITY_ENDERDRAGON_DEATH");
        findSound("ENDERDRAGON_GROWL", "ENTITY_ENDERDRAGON_GROWL");
        findSound("ENDERDRAGON_HIT", "ENTITY_ENDERDRAGON_HURT");
        ENDERDRAGON_WINGS = findSound("ENDERDRAGON_WINGS", "ENTITY_ENDERDRAGON_FLAP");
        // Enderman names in the newer scheme use the plural ENDERMEN, and the match is exact, so
        // the spelling must agree character for character.
        findSound("ENDERMAN_DEATH", "ENTITY_ENDERMEN_DEATH");
        findSound("ENDERMAN_HIT", "ENTITY_ENDERMEN_HURT");
        findSound("ENDERMAN_IDLE", "ENTITY_ENDERMEN_AMBIENT");
        ENDERMAN_TELEPORT = findSound("ENDERMAN_TELEPORT", "ENTITY_ENDERMEN_TELEPORT");
        findSound("ENDERMAN_SCREAM", "ENTITY_ENDERMEN_SCREAM");
        findSound("ENDERMAN_STARE", "ENTITY_ENDERMEN_STARE");
        findSound("GHAST_SCREAM", "ENTITY_GHAST_SCREAM");
        findSound("GHAST_SCREAM2", "ENTITY_GHAST_HURT");
        findSound("GHAST_CHARGE", "ENTITY_GHAST_WARN");
        findSound("GHAST_DEATH", "ENTITY_GHAST_DEATH");
        GHAST_FIREBALL = findSound("GHAST_FIREBALL", "ENTITY_GHAST_SHOOT");
        findSound("GHAST_MOAN", "ENTITY_GHAST_AMBIENT");
        findSound("IRONGOLEM_DEATH", "ENTITY_IRONGOLEM_DEATH");
        findSound("IRONGOLEM_HIT", "ENTITY_IRONGOLEM_HURT");
        findSound("IRONGOLEM_THROW", "ENTITY_IRONGOLEM_ATTACK");
        findSound("IRONGOLEM_WALK", "ENTITY_IRONGOLEM_STEP");
        findSound("MAGMACUBE_WALK", "ENTITY_MAGMACUBE_SQUISH");
        // Both magma cube walk lookups use the same newer name, like the minecart and bass pairs.
        findSound("MAGMACUBE_WALK2", "ENTITY_MAGMACUBE_SQUISH");
        findSound("MAGMACUBE_JUMP", "ENTITY_MAGMACUBE_JUMP");
        findSound("PIG_IDLE", "ENTITY_PIG_AMBIENT");
        findSound("PIG_DEATH", "ENTITY_PIG_DEATH");
        findSound("PIG_WALK", "ENTITY_PIG_STEP");
        findSound("SHEEP_IDLE", "ENTITY_SHEEP_AMBIENT");
        findSound("SHEEP_SHEAR", "ENTITY_SHEEP_SHEAR");
        findSound("SHEEP_WALK", "ENTITY_SHEEP_STEP");
        findSound("SILVERFISH_HIT", "ENTITY_SILVERFISH_HURT");
        findSound("SILVERFISH_KILL", "ENTITY_SILVERFISH_DEATH");
        findSound("SILVERFISH_IDLE", "ENTITY_SILVERFISH_AMBIENT");
        findSound("SILVERFISH_WALK", "ENTITY_SILVERFISH_STEP");
        findSound("SKELETON_IDLE", "ENTITY_SKELETON_AMBIENT");
        findSound("SKELETON_DEATH", "ENTITY_SKELETON_DEATH");
        findSound("SKELETON_HURT", "ENTITY_SKELETON_HURT");
        findSound("SKELETON_WALK", "ENTITY_SKELETON_STEP");
        findSound("SLIME_ATTACK", "ENTITY_SLIME_ATTACK");
        // The slime walk lookups map to the jump and squish names.
        findSound("SLIME_WALK", "ENTITY_SLIME_JUMP");
        findSound("SLIME_WALK2", "ENTITY_SLIME_SQUISH");
        findSound("SPIDER_IDLE", "ENTITY_SPIDER_AMBIENT");
        findSound("SPIDER_DEATH", "ENTITY_SPIDER_DEATH");
        findSound("SPIDER_WALK", "ENTITY_SPIDER_STEP");
        WITHER_DEATH = findSound("WITHER_DEATH", "ENTITY_WITHER_DEATH");
        findSound("WITHER_HURT", "ENTITY_WITHER_HURT");
        findSound("WITHER_IDLE", "ENTITY_WITHER_AMBIENT");
        WITHER_SHOOT = findSound("WITHER_SHOOT", "ENTITY_WITHER_SHOOT");
        findSound("WITHER_SPAWN", "ENTITY_WITHER_SPAWN");
        findSound("WOLF_BARK", "ENTITY_WOLF_AMBIENT");
        findSound("WOLF_DEATH", "ENTITY_WOLF_DEATH");
        findSound("WOLF_GROWL", "ENTITY_WOLF_GROWL");
        findSound("WOLF_HOWL", "ENTITY_WOLF_HOWL");
        findSound("WOLF_HURT", "ENTITY_WOLF_HURT");
        findSound("WOLF_PANT", "ENTITY_WOLF_PANT");
        findSound("WOLF_SHAKE", "ENTITY_WOLF_SHAKE");
        findSound("WOLF_WALK", "ENTITY_WOLF_STEP");
        findSound("WOLF_WHINE", "ENTITY_WOLF_WHINE");
        findSound("ZOMBIE_METAL", "ENTITY_ZOMBIE_ATTACK_IRON_DOOR");
        findSound("ZOMBIE_WOOD", "ENTITY_ZOMBIE_ATTACK_DOOR_WOOD");
        findSound("ZOMBIE_WOODBREAK", "ENTITY_ZOMBIE_BREAK_DOOR_WOOD");
        findSound("ZOMBIE_IDLE", "ENTITY_ZOMBIE_AMBIENT");
        findSound("ZOMBIE_DEATH", "ENTITY_ZOMBIE_DEATH");
        findSound("ZOMBIE_HURT", "ENTITY_ZOMBIE_HURT");
        findSound("ZOMBIE_INFECT", "ENTITY_ZOMBIE_INFECT");
        // UNFECT and REMEDY map to the villager converted and cure names.
        findSound("ZOMBIE_UNFECT", "ENTITY_ZOMBIE_VILLAGER_CONVERTED");
        findSound("ZOMBIE_REMEDY", "ENTITY_ZOMBIE_VILLAGER_CURE");
        findSound("ZOMBIE_WALK", "ENTITY_ZOMBIE_STEP");
        findSound("ZOMBIE_PIG_IDLE", "ENTITY_ZOMBIE_PIG_AMBIENT");
        findSound("ZOMBIE_PIG_ANGRY", "ENTITY_ZOMBIE_PIG_ANGRY");
        findSound("ZOMBIE_PIG_DEATH", "ENTITY_ZOMBIE_PIG_DEATH");
        findSound("ZOMBIE_PIG_HURT", "ENTITY_ZOMBIE_PIG_HURT");
        findSound("DIG_WOOL", "BLOCK_CLOTH_BREAK");
        findSound("DIG_GRASS", "BLOCK_GRASS_BREAK");
        findSound("DIG_GRAVEL", "BLOCK_GRAVEL_BREAK");
        findSound("DIG_SAND", "BLOCK_SAND_BREAK");
        findSound("DIG_SNOW", "BLOCK_SNOW_BREAK");
        findSound("DIG_STONE", "BLOCK_STONE_BREAK");
        findSound("DIG_WOOD", "BLOCK_WOOD_BREAK");
        findSound("FIREWORK_BLAST", "ENTITY_FIREWORK_BLAST");
        findSound("FIREWORK_BLAST2", "ENTITY_FIREWORK_BLAST_FAR");
        findSound("FIREWORK_LARGE_BLAST", "ENTITY_FIREWORK_LARGE_BLAST");
        findSound("FIREWORK_LARGE_BLAST2", "ENTITY_FIREWORK_LARGE_BLAST_FAR");
        findSound("FIREWORK_TWINKLE", "ENTITY_FIREWORK_TWINKLE");
        findSound("FIREWORK_TWINKLE2", "ENTITY_FIREWORK_TWINKLE_FAR");
        findSound("FIREWORK_LAUNCH", "ENTITY_FIREWORK_LAUNCH");
        SUCCESSFUL_HIT = findSound("SUCCESSFUL_HIT", "ENTITY_ARROW_HIT_PLAYER");
        findSound("HORSE_ANGRY", "ENTITY_HORSE_ANGRY");
        findSound("HORSE_ARMOR", "ENTITY_HORSE_ARMOR");
        findSound("HORSE_BREATHE", "ENTITY_HORSE_BREATHE");
        findSound("HORSE_DEATH", "ENTITY_HORSE_DEATH");
        findSound("HORSE_GALLOP", "ENTITY_HORSE_GALLOP");
        findSound("HORSE_HIT", "ENTITY_HORSE_HURT");
        findSound("HORSE_IDLE", "ENTITY_HORSE_AMBIENT");
        findSound("HORSE_JUMP", "ENTITY_HORSE_JUMP");
        findSound("HORSE_LAND", "ENTITY_HORSE_LAND");
        findSound("HORSE_SADDLE", "ENTITY_HORSE_SADDLE");
        findSound("HORSE_SOFT", "ENTITY_HORSE_STEP");
        findSound("HORSE_WOOD", "ENTITY_HORSE_STEP_WOOD");
        findSound("DONKEY_ANGRY", "ENTITY_DONKEY_ANGRY");
        findSound("DONKEY_DEATH", "ENTITY_DONKEY_DEATH");
        findSound("DONKEY_HIT", "ENTITY_DONKEY_HURT");
        findSound("DONKEY_IDLE", "ENTITY_DONKEY_AMBIENT");
        findSound("HORSE_SKELETON_DEATH", "ENTITY_SKELETON_HORSE_DEATH");
        findSound("HORSE_SKELETON_HIT", "ENTITY_SKELETON_HORSE_HURT");
        findSound("HORSE_SKELETON_IDLE", "ENTITY_SKELETON_HORSE_AMBIENT");
        findSound("HORSE_ZOMBIE_DEATH", "ENTITY_ZOMBIE_HORSE_DEATH");
        findSound("HORSE_ZOMBIE_HIT", "ENTITY_ZOMBIE_HORSE_HURT");
        findSound("HORSE_ZOMBIE_IDLE", "ENTITY_ZOMBIE_HORSE_AMBIENT");
        findSound("VILLAGER_DEATH", "ENTITY_VILLAGER_DEATH");
        findSound("VILLAGER_HAGGLE", "ENTITY_VILLAGER_TRADING");
        findSound("VILLAGER_HIT", "ENTITY_VILLAGER_HURT");
        findSound("VILLAGER_IDLE", "ENTITY_VILLAGER_AMBIENT");
        // The last public assignment; once the block ends, every blank final is set, possibly to
        // null.
        VILLAGER_NO = findSound("VILLAGER_NO", "ENTITY_VILLAGER_NO");
        findSound("VILLAGER_YES", "ENTITY_VILLAGER_YES");
    }
    
    // Returns the first sound whose name matches the legacy or the newer name, or null if none exists
    private static Sound findSound( final String... names ) {
        // Because the enum constants form the outer loop and the names the inner loop, the result
        // is the earliest matching constant in enum declaration order, not the first name passed.
        // When both names exist, argument order does not decide which one wins.
        for ( Sound sound : Sound.values() ) {
            // With two names, each enum constant costs at most two string comparisons before the
            // scan moves on.
            for ( String name : names ) {
                // Exact, case-sensitive match against the constant's declared name; a null entry
                // in names simply never matches, because equals on a non-null String returns false
                // for null.
                if ( sound.name().equals( name ) )
                    return sound;
            }
        }

        // Reached when no constant matched any name, including a call with no names at all; the
        // callers store this null as it is.
        return null;
    }
}
