/*
 * Spawns fireworks at a location, either from three shared effects built once in five fixed
 * colours or in a single given colour with a randomly picked shape. detonate makes the firework
 * explode at once; createFirework returns it undetonated and leaves that to the caller.
 */
package ro.syrilor.arcade;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public final class FireworkHelper {

    private static FireworkEffect[] effects = new FireworkEffect[3];
    /**
     * Shape for each effect slot: index i of effects gets type i of this array.
     */
    private static FireworkEffect.Type[] effectTypes = { FireworkEffect.Type.BURST, FireworkEffect.Type.BALL, FireworkEffect.Type.BALL_LARGE };

    static {
        // One builder is reused: the colours are set once, and each with call only changes the
        // type before build, so all three effects share the five colours.
        FireworkEffect.Builder builder = FireworkEffect.builder();
        builder.withColor(new Color[] { Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.PURPLE });
        for (int i = 0; i < 3; i++) {
            effects[i] = builder.with(effectTypes[i]).build();
        }
    }

    public static void spawnRandomFirework(Location loc) {
        Firework firework = (Firework) loc.getWorld().spawnEntity(loc, EntityType.FIREWORK);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(effects[RandomUtil.nextIntBetween(0, 2)]);
        firework.setFireworkMeta(meta);
        firework.detonate();
    }

    public static void spawnFirework(Location loc, Color color) {
        Firework firework = createFirework(loc, color);
        firework.detonate();
    }

    public static Firework createFirework(Location loc, Color color) {
        Firework firework = (Firework) loc.getWorld().spawnEntity(loc, EntityType.FIREWORK);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(FireworkEffect
                .builder()
                .withColor(color)
                .with((FireworkEffect.Type) RandomUtil.pick(effectTypes))
                .build());
        firework.setFireworkMeta(meta);
        return firework;
    }
}
