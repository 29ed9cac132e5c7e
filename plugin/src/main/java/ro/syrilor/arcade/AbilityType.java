package ro.syrilor.arcade;

/**
 * The display names are fixed labels and are not loaded through MessageKeys.
 */
public enum AbilityType {
	STUN("Stun"), CAMOUFLAGE("Camouflage"), EXPLODE("Explode");
	
	private String displayName;
	
	/**
	 * Constructor for AbilityType.
	 * 
	 * @param str String
	 */
	private AbilityType(String str) {
		this.displayName = str;
	}
	
	
	/**
	 * Method getDisplayName.
	 * 
	 * @return String
	 */
	public final String getDisplayName() {
		return this.displayName;
	}
	
	
}
