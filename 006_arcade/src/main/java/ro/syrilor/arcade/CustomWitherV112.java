/*
 * Wraps a MiniWitherEntityV112 as a Bukkit wither for one team, with a hologram that shows its
 * name lines. The NMS entity builds this wrapper in its own constructor and returns it from
 * getBukkitEntity, so the two objects refer to each other for the entity's life.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityWither;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftWither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public final class CustomWitherV112 extends CraftWither implements CustomWither {
    private Hologram nameHolder;
    private TeamSetup game;
    private MiniWitherEntityV112 entity;

    public CustomWitherV112(final CraftServer server, final TeamSetup game, final MiniWitherEntityV112 entity) {
        super(server, entity);
        this.game = game;
        this.entity = entity;
        // Placed one block above the wither's location at construction and not moved by this
        // class.
        this.nameHolder = new Hologram(game.getGame().getScoreboard(), this.getLocation().add(0.0, 1.0, 0.0));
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
        // The hologram is reset before the entity is removed, so no name lines outlive the wither.
        this.nameHolder.reset();
        super.remove();
    }

    private MiniWitherEntityV112 getNmsEntity() {
        return this.entity;
    }

    @Override
    public final WitherSkull launchSkull(final Vector dir) {
        this.getGameSettings().getPlayers().playSoundAt(Sounds.witherShoot, this.getLocation(), 1.0f, 1.0f);
        // The sound goes through the game's player collection, then the skull adds itself to the
        // world and its Bukkit entity is returned.
        return (WitherSkull) new MiniWitherSkullV112(this.entity, dir.getX(), dir.getY(), dir.getZ()).getBukkitEntity();
    }

    @Override
    public final EntityWither getHandle() {
        return this.entity;
    }
}
