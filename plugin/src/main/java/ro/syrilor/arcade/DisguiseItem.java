/*
 * Lists the items a hider can disguise as. Each pairs a Bukkit material, the ability it grants and
 * a supplier of its display name. Two hand-written groups, stun and camouflage, are built once in
 * the static initializer and handed out by the static getters.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.Material;

public enum DisguiseItem {
	/**
	 * The lambdas defer the MessageKeys lookup. Each getDisguiseName call reads the field's
	 * current value, so a later reassignment of that field shows up in the name. Storing the
	 * string directly would freeze whatever the field held when this enum was initialized.
	 */
	IRON_SWORD(() -> MessageKeys.disguiseIronSword, Material.IRON_SWORD, AbilityType.STUN),
	DIAMOND_SWORD(() -> MessageKeys.disguiseDiamondSword, Material.DIAMOND_SWORD, AbilityType.STUN),
	IRON_PICKAXE(() -> MessageKeys.disguiseIronPickaxe, Material.IRON_PICKAXE, AbilityType.STUN),
	DIAMOND_PICKAXE(() -> MessageKeys.disguiseDiamondPickaxe, Material.DIAMOND_PICKAXE, AbilityType.STUN),
	IRON_AXE(() -> MessageKeys.disguiseIronAxe, Material.IRON_AXE, AbilityType.STUN),
	DIAMOND_AXE(() -> MessageKeys.disguiseDiamondAxe, Material.DIAMOND_AXE, AbilityType.STUN),
	IRON_HOE(() -> MessageKeys.disguiseIronHoe, Material.IRON_HOE, AbilityType.STUN),
	DIAMOND_HOE(() -> MessageKeys.disguiseDiamondHoe, Material.DIAMOND_HOE, AbilityType.STUN),
	STICK(() -> MessageKeys.disguiseStick, Material.STICK, AbilityType.STUN),
	
	/**
	 * TNT is the only constant with EXPLODE; every other block constant below grants CAMOUFLAGE.
	 */
	TNT(() -> MessageKeys.disguiseTnt, Material.TNT, AbilityType.EXPLODE),
	FURNACE(() -> MessageKeys.disguiseFurnace, Material.FURNACE, AbilityType.CAMOUFLAGE),
	BOOKSHELF(() -> MessageKeys.disguiseBookshelf, Material.BOOKSHELF, AbilityType.CAMOUFLAGE),
	COAL_ORE(() -> MessageKeys.disguiseCoalOre, Material.COAL_ORE, AbilityType.CAMOUFLAGE),
	OAK_LOG(() -> MessageKeys.disguiseOakLog, Material.OAK_LOG, AbilityType.CAMOUFLAGE),
	OAK_PLANKS(() -> MessageKeys.disguiseOakPlanks, Material.OAK_PLANKS, AbilityType.CAMOUFLAGE),
	BIRCH_LOG(() -> MessageKeys.disguiseBirchLog, Material.BIRCH_LOG, AbilityType.CAMOUFLAGE),
	BIRCH_PLANKS(() -> MessageKeys.disguiseBirchPlanks, Material.BIRCH_PLANKS, AbilityType.CAMOUFLAGE),
	JUNGLE_LOG(() -> MessageKeys.disguiseJungleLog, Material.JUNGLE_LOG, AbilityType.CAMOUFLAGE),
	JUNGLE_PLANKS(() -> MessageKeys.disguiseJunglePlanks, Material.JUNGLE_PLANKS, AbilityType.CAMOUFLAGE),
	DARK_OAK_LOG(() -> MessageKeys.disguiseDarkOakLog, Material.DARK_OAK_LOG, AbilityType.CAMOUFLAGE),
	DARK_OAK_PLANKS(() -> MessageKeys.disguiseDarkOakPlanks, Material.DARK_OAK_PLANKS, AbilityType.CAMOUFLAGE),
	NOTE_BLOCK(() -> MessageKeys.disguiseNoteBlock, Material.NOTE_BLOCK, AbilityType.CAMOUFLAGE),
	HAY_BLOCK(() -> MessageKeys.disguiseHayBlock, Material.HAY_BLOCK, AbilityType.CAMOUFLAGE),
	EMERALD_BLOCK(() -> MessageKeys.disguiseEmeraldBlock, Material.EMERALD_BLOCK, AbilityType.CAMOUFLAGE),
	CRAFTING_TABLE(() -> MessageKeys.disguiseCraftingTable, Material.CRAFTING_TABLE, AbilityType.CAMOUFLAGE),
	ENCHANTING_TABLE(() -> MessageKeys.disguiseEnchantingTable, Material.ENCHANTING_TABLE, AbilityType.CAMOUFLAGE);
	
	/**
	 * Field abilityType.
	 */
	private AbilityType abilityType;
	/**
	 * Field material.
	 */
	private Material material;
	/**
	 * Field disguiseName.
	 */
	private Supplier disguiseName;

	
	/**
	 * Field stunItems.
	 */
	private static DisguiseItem[] stunItems;
	/**
	 * Field camouflageItems.
	 */
	private static DisguiseItem[] camouflageItems;
	
	static {
		// The stun group holds the nine tool and weapon constants, exactly those whose ability is
		// STUN.
		DisguiseItem[] stunItems = new DisguiseItem[] { IRON_SWORD, DIAMOND_SWORD, IRON_PICKAXE, DIAMOND_PICKAXE, IRON_AXE, DIAMOND_AXE, IRON_HOE, DIAMOND_HOE, STICK };
		// The groups are listed by hand rather than filtered by abilityType. TNT, whose ability is
		// EXPLODE, sits among these seventeen camouflage items, and together the two arrays hold
		// each constant once. A new constant lands in neither group until it is written in here.
		DisguiseItem[] camouflageItems = new DisguiseItem[] { BOOKSHELF, TNT, FURNACE, OAK_LOG, OAK_PLANKS, DARK_OAK_LOG, DARK_OAK_PLANKS, BIRCH_LOG, BIRCH_PLANKS, JUNGLE_LOG, JUNGLE_PLANKS, NOTE_BLOCK, HAY_BLOCK, CRAFTING_TABLE, ENCHANTING_TABLE, COAL_ORE,  EMERALD_BLOCK };
		
		// Enum constants are constructed before this static block runs, so every element stored
		// here is non-null.
		DisguiseItem.stunItems = stunItems;
		DisguiseItem.camouflageItems = camouflageItems;
	}
	
	/**
	 * Constructor for DisguiseItem.
	 * 
	 * @param supplier Supplier
	 * @param material Material
	 * @param abilityType AbilityType
	 */
	private DisguiseItem(Supplier supplier, Material material, AbilityType abilityType) {
		this.disguiseName = supplier;
		this.abilityType = abilityType;
		this.material = material;
	}
	
	/**
	 * Method getDisguiseName.
	 * @return String
	 */
	public final String getDisguiseName() {
		// The raw Supplier's result is cast to String. Each supplier above returns a String field,
		// so the cast holds as long as new constants follow that pattern.
		return (String) this.disguiseName.get();
	}
	
	/**
	 * Method getMaterial.
	 * @return Material
	 */
	public final Material getMaterial() {
		return this.material;
	}
	
	/**
	 * Method getAbilityType.
	 * @return AbilityType
	 */
	public final AbilityType getAbilityType() {
		return this.abilityType;
	}
	
	/**
	 * Method getStunItems.
	 * @return DisguiseItem[]
	 */
	public static DisguiseItem[] getStunItems()
	{
		// Returns the shared array itself, not a copy, so writing into it changes the stun group
		// for every later caller.
		return stunItems;
	}
	
	/**
	 * Method getCamouflageItems.
	 * @return DisguiseItem[]
	 */
	public static DisguiseItem[] getCamouflageItems()
	{
		// Same as the stun getter: the one shared array is returned, so callers should only read
		// it.
		return camouflageItems;
	}
	
}
