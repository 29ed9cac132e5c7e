/*
 * Holds the three kits as singletons built once in the static block; the KITS order of soldier,
 * archer, builder sets the order of kit icons and menu slots and of name lookup.
 */
package ro.syrilor.arcade;

public abstract class Kit {
	public static final Kit SOLDIER;
	private static Kit ARCHER;
	private static Kit BUILDER;
	private static final Kit[] KITS;
	
	static {
		SOLDIER = new SoldierKit();
		Kit.ARCHER = new ArcherKit();
		Kit.BUILDER = new BuilderKit();
		KITS = new Kit[] { Kit.SOLDIER, Kit.ARCHER, Kit.BUILDER };
	}
	
	public abstract String getName();
	
	public abstract int getArrowCount();
	
	public abstract int getInterval();
	
	public abstract int getHealAmount();
	
	public abstract String getDisplayName();
	
	public abstract ItemBuilder getIcon();
	
	public abstract void giveItems(final ArenaPlayer3 p0);
	
	/**
	 * Exact, case-sensitive match on getName(); null when nothing matches.
	 */
	public static Kit byName(final String name) {
		Kit[] kits;
		for (int length = (kits = Kit.KITS).length, i = 0; i < length; ++i) {
			final Kit kit = kits[i];
			if (kit.getName().equals(name)) {
				return kit;
			}
		}
		return null;
	}
	
	public static Kit[] values() {
		return Kit.KITS;
	}
}
