/*
 * Per-round stats for SnowballSurvival: counts shots for the %shots% placeholder and keeps the
 * last player whose snowball hit this player, who gets a sound when this player is eliminated.
 */
package ro.syrilor.arcade;

public final class SnowballPlayerState extends PlayerStats6 {
	private int shots;
	private ArcadeGamePlayer shooter;

	public final void recordShot(int amount) {
		++shots;
	}

	@Override
	public final String format(String line) {
		return line.replace("%shots%", TextUtil.withThousandsSeparators(shots));
	}

	public final ArcadeGamePlayer getShooter() {
		return shooter;
	}

	public final void setShooter(ArcadeGamePlayer shooter) {
		this.shooter = shooter;
	}
}
