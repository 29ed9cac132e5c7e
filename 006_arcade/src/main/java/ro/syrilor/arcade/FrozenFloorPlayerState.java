/*
 * Per-player state for the frozen-floor round: it counts snowballs thrown for the %shots%
 * placeholder and keeps the last player whose snowball hit this one.
 */
package ro.syrilor.arcade;

public final class FrozenFloorPlayerState extends PlayerReset2 {
	private int shots;
	private PartyGamePlayer target;
	
	/**
	 * Each call adds exactly one shot.
	 */
	public final void addShot(int i) {
		shots++;
	}
	
	@Override
	public final String formatText(String line) {
		// Only %shots% is replaced here; other placeholders are left in the line.
		line = line.replace("%shots%", TextUtil.format(shots));
		return line;
	}

	public final PartyGamePlayer getTarget() {
		return target;
	}

	public final void setTarget(PartyGamePlayer target) {
		this.target = target;
	}
}
