/*
 * Snowball-fight stats per player: counts shots for the %shots% placeholder and holds the last
 * player whose snowball hit this one. addShot ignores its argument and adds one.
 */
package ro.syrilor.arcade;

public final class SnowFightPlayer extends PlayerStats {
    private int shots;
    private ArenaPlayer2 owner;


    public final void addShot(final int powerLevel) {
        ++shots;
    }

    @Override
    public final String decorate(final String message) {
        return message.replace("%shots%", Format.format(shots));
    }

    public final ArenaPlayer2 getOwner() {
        return owner;
    }

    public final void setOwner(final ArenaPlayer2 owner) {
        this.owner = owner;
    }
}
