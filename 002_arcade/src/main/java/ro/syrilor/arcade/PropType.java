/*
 * Lists every disguise a prop can take. Each constant ties together a message supplier, the
 * Material shown on the prop and the Ability that goes with it. PropEntity reads the ability to
 * choose how the item is attached, and the material to build that item. The static stunProps and
 * camouflageProps arrays are ready-made pools. getDisguiseName resolves the name from Messages at
 * call time.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.Material;

public enum PropType {

	/**
	 * Nine STUN props, the weapons, tools and the stick; PropEntity gives each of these a separate
	 * PropItemStand.
	 */
	IRON_SWORD(() -> Messages.disguiseIronSword, Material.IRON_SWORD, Ability.STUN),
	DIAMOND_SWORD(() -> Messages.disguiseDiamondSword, Material.DIAMOND_SWORD, Ability.STUN),
	IRON_PICKAXE(() -> Messages.disguiseIronPickaxe, Material.IRON_PICKAXE, Ability.STUN),
	DIAMOND_PICKAXE(() -> Messages.disguiseDiamondPickaxe, Material.DIAMOND_PICKAXE, Ability.STUN),
	IRON_AXE(() -> Messages.disguiseIronAxe, Material.IRON_AXE, Ability.STUN),
	DIAMOND_AXE(() -> Messages.disguiseDiamondAxe, Material.DIAMOND_AXE, Ability.STUN),
	IRON_HOE(() -> Messages.disguiseIronHoe, Material.IRON_HOE, Ability.STUN),
	DIAMOND_HOE(() -> Messages.disguiseDiamondHoe, Material.DIAMOND_HOE, Ability.STUN),
	STICK(() -> Messages.disguiseStick, Material.STICK, Ability.STUN),
	
	/**
	 * TNT is the only EXPLODE prop.
	 */
	TNT(() -> Messages.disguiseTNT, Material.TNT, Ability.EXPLODE),
	
	/**
	 * The remaining sixteen constants are CAMOUFLAGE props.
	 */
	FURNACE(() -> Messages.disguiseFurnace, Material.FURNACE, Ability.CAMOUFLAGE),
	BOOKSHELF(() -> Messages.disguiseBookshelf, Material.BOOKSHELF, Ability.CAMOUFLAGE),
	COAL_ORE(() -> Messages.disguiseCoalOre, Material.COAL_ORE, Ability.CAMOUFLAGE),
	OAK_LOG(() -> Messages.disguiseOakLog, Material.OAK_LOG, Ability.CAMOUFLAGE),
	OAK_PLANKS(() -> Messages.disguiseOakPlanks, Material.OAK_PLANKS, Ability.CAMOUFLAGE),
	BIRCH_LOG(() -> Messages.disguiseBirchLog, Material.BIRCH_LOG, Ability.CAMOUFLAGE),
	BIRCH_PLANKS(() -> Messages.disguiseBirchPlanks, Material.BIRCH_PLANKS, Ability.CAMOUFLAGE),
	JUNGLE_LOG(() -> Messages.disguiseJungleLog, Material.JUNGLE_LOG, Ability.CAMOUFLAGE),
	JUNGLE_PLANKS(() -> Messages.disguiseJunglePlanks, Material.JUNGLE_PLANKS, Ability.CAMOUFLAGE),
	DARK_OAK_LOG(() -> Messages.disguiseDarkOakLog, Material.DARK_OAK_LOG, Ability.CAMOUFLAGE),
	DARK_OAK_PLANKS(() -> Messages.disguiseDarkOakPlanks, Material.DARK_OAK_PLANKS, Ability.CAMOUFLAGE),
	NOTE_BLOCK(() -> Messages.disguiseNoteBlock, Material.NOTE_BLOCK, Ability.CAMOUFLAGE),
	HAY_BLOCK(() -> Messages.disguiseHayBlock, Material.HAY_BLOCK, Ability.CAMOUFLAGE),
	EMERALD_BLOCK(() -> Messages.disguiseEmeraldBlock, Material.EMERALD_BLOCK, Ability.CAMOUFLAGE),
	CRAFTING_TABLE(() -> Messages.disguiseCraftingTable, Material.CRAFTING_TABLE, Ability.CAMOUFLAGE),
	ENCHANTING_TABLE(() -> Messages.disguiseEnchantingTable, Material.ENCHANTING_TABLE, Ability.CAMOUFLAGE);
	
	private Ability ability;
	private Material material;
	/**
	 * Raw Supplier, so getDisguiseName casts its result to String. Each constant's lambda reads
	 * its Messages field when called, not when the enum is initialised.
	 */
	private Supplier disguiseName;
	
	/**
	 * The nine STUN constants, in declaration order.
	 */
	private static PropType[] stunProps = {
			IRON_SWORD, DIAMOND_SWORD,
			IRON_PICKAXE, DIAMOND_PICKAXE,
			IRON_AXE, DIAMOND_AXE,
			IRON_HOE, DIAMOND_HOE,
			STICK
	};
	
	/**
	 * Seventeen entries: all sixteen CAMOUFLAGE constants plus TNT, whose ability is EXPLODE. An
	 * entry taken from here therefore cannot be assumed to have CAMOUFLAGE ability.
	 */
	private static PropType[] camouflageProps = {
			BOOKSHELF, TNT, FURNACE,
			OAK_LOG, OAK_PLANKS,
			DARK_OAK_LOG, DARK_OAK_PLANKS,
			BIRCH_LOG, BIRCH_PLANKS,
			JUNGLE_LOG, JUNGLE_PLANKS,
			NOTE_BLOCK, HAY_BLOCK, 
			CRAFTING_TABLE, ENCHANTING_TABLE, COAL_ORE, EMERALD_BLOCK
	};
	
	private PropType(Supplier disguiseName, Material material, Ability ability) {
		this.disguiseName = disguiseName;
		this.ability = ability;
		this.material = material;
	}
	
	/**
	 * Example: IRON_SWORD returns whatever Messages.disguiseIronSword holds at this moment, which
	 * is "{DisguiseIronSword}" until that field is assigned.
	 */
	public final String getDisguiseName() {
		return (String) disguiseName.get();
	}
	
	public final Material getMaterial() {
		return this.material;
	}
	
	public final Ability getAbility() {
		return ability;
	}
	
	/**
	 * Returns the shared static array itself, so writing into it changes the pool for every later
	 * caller.
	 */
	public static PropType[] getStunProps() {
		return stunProps;
	}
	
	/**
	 * Returns the shared array in the same way as getStunProps.
	 */
	public static PropType[] getCamouflageProps() {
		return camouflageProps;
	}
	
}
