/*
 * Spawns firework rockets at a location with either a random prebuilt effect or a given colour and
 * random shape, then passes each rocket to VersionBridge.playFirework. The static block fills the
 * shared effect and type tables once, at class load.
 */
package ro.syrilor.arcade;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public final class Fireworks {

	private static FireworkEffect[] effects;
	private static FireworkEffect.Type[] effectTypes;
	
	static {
		effects = new FireworkEffect[3];
		effectTypes = new FireworkEffect.Type[] {
				FireworkEffect.Type.BURST,
				FireworkEffect.Type.BALL,
				FireworkEffect.Type.BALL_LARGE
		};
		FireworkEffect.Builder builder = FireworkEffect.builder();
		builder.withColor(new Color[] { Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.PURPLE });
		// The one builder keeps its five colours while each pass sets a different type, giving one
		// effect per shape.
		for (int i = 0; i < 3; i++) {
			effects[i] = builder.with(effectTypes[i]).build();
		}
	}
	
	public static void spawnRandomFirework(Location location) {
		Firework firework = (Firework) location.getWorld().spawnEntity(location, EntityType.FIREWORK);
		FireworkMeta fireworkMeta = firework.getFireworkMeta();
		fireworkMeta.addEffect(effects[RandomUtils.nextIntInRange(0, 2)]);
		firework.setFireworkMeta(fireworkMeta);
		VersionBridge.playFirework(firework);
	}
	
	public static void spawnFirework(Location location, Color color) {
		Firework firework = (Firework) location.getWorld().spawnEntity(location, EntityType.FIREWORK);
		FireworkMeta fireworkMeta = firework.getFireworkMeta();
		// Built per call because the colour is the caller's; the shape is drawn from the same
		// three types.
		fireworkMeta.addEffect(FireworkEffect.builder().withColor(color)
				.with(RandomUtils.pickElement(effectTypes)).build());
		firework.setFireworkMeta(fireworkMeta);
		VersionBridge.playFirework(firework);
	}
	
}
