/*
 * Bukkit wrapper for a team's wither boss that also carries a hologram. Liveness checks and
 * getHandle go to the wrapped server entity, and hologram text is replaced through
 * setHologramLines. remove clears the hologram before removing the entity. shootSkull plays the
 * shoot sound for the game's players and spawns a skull from the handle.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityWither;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftWither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public final class ArenaWither
extends CraftWither
implements GameWither {
    private MultiLineHologram display;
    private GameTeam2 game;
    private WitherBoss witherHandle;

    public ArenaWither(CraftServer craftServer, GameTeam2 team, WitherBoss handle) {
        super(craftServer, handle);
        this.game = team;
        this.witherHandle = handle;
        // The hologram is placed once, one block above the wither's position at construction, and
        // is not moved here.
        this.display = new MultiLineHologram(team.getGame().getArcade(), team.getGame().getEntityTracker(), this.getLocation().add(0.0, 1.0, 0.0));
    }

    @Override
    public final boolean isAlive() {
        return this.witherHandle.isAlive();
    }

    @Override
    public final GameTeam2 getTeam() {
        return this.game;
    }

    @Override
    public final void setHologramLines(String ... arrstring) {
        this.display.setLines(arrstring);
    }

    @Override
    public final void remove() {
        // The hologram is reset first so that it does not outlive the wither.
        this.display.reset();
        super.remove();
    }

    private WitherBoss getWitherHandle() {
        return this.witherHandle;
    }

    @Override
    public final WitherSkull shootSkull(Vector vector) {
        this.getGame().getPlayers().playSoundAt(Sound.ENTITY_WITHER_SHOOT, this.getLocation(), 1.0f, 1.0f);
        // The vector's components become the skull's direction and motion arguments; the new
        // entity adds itself to the world.
        return (WitherSkull)new WitherSkull2(this.witherHandle, vector.getX(), vector.getY(), vector.getZ()).getBukkitEntity();
    }

    @Override
    public final EntityWither getHandle() {
        return this.witherHandle;
    }
}
