/*
 * Wraps a MiniWitherEntityV18 as a Bukkit wither for one team, with a hologram one block above its
 * starting point for the name lines. The NMS entity creates this wrapper during its own
 * construction and hands it out from getBukkitEntity, so each side holds the other.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityWither;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftWither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public final class CustomWitherV18 extends CraftWither implements CustomWither {
    private TeamSetup game;
    private MiniWitherEntityV18 bukkitWither;
    private Hologram nameHolder;

    public CustomWitherV18(final CraftServer server, final TeamSetup game, final MiniWitherEntityV18 wither) {
        super(server, wither);
        this.bukkitWither = wither;
        // Uses the game parameter, because the field is only assigned on the next line.
        this.nameHolder = new Hologram(game.getGame().getScoreboard(), this.getLocation().add(0.0, 1.0, 0.0));
        this.game = game;
    }

    @Override
    public final boolean isAlive() {
        return this.getNmsEntity().isAlive();
    }

    @Override
    public final TeamSetup getGame() {
        return this.game;
    }

    @Override
    public final void setNameLines(final String... lines) {
        this.nameHolder.setLines(lines);
    }

    @Override
    public final void remove() {
        this.nameHolder.reset();
        // Resets the hologram first so its lines do not stay behind once the wither is gone.
        super.remove();
    }

    private MiniWitherEntityV18 getNmsEntity() {
        return this.bukkitWither;
    }

    @Override
    public final WitherSkull launchSkull(final Vector dir) {
        this.getGameSettings().getPlayers().playSoundAt(Sounds.witherShoot, this.getLocation(), 1.0f, 1.0f);
        // Plays the shot sound through the game's player collection, then spawns an
        // ArenaWitherSkull from the wither's handle and returns its Bukkit entity.
        return (WitherSkull) new ArenaWitherSkull(this.bukkitWither, dir.getX(), dir.getY(), dir.getZ()).getBukkitEntity();
    }

    @Override
    public final EntityWither getHandle() {
        return this.bukkitWither;
    }
}
