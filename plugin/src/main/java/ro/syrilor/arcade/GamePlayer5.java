/*
 * Holds per-player state for one Quake round and keeps a points counter beside the inherited data.
 * saveStats feeds that counter, with the rest of the round's numbers, into PlayerStats5.
 */
package ro.syrilor.arcade;

public final class GamePlayer5 extends ArenaPlayer {

    private int points;
    private QuakeArena arena;
    private PlayerStats5 stats;

    public GamePlayer5(QuakeArena arena, PlayerStats5 stats) {
        super(arena, stats);
        this.arena = arena;
        this.stats = stats;
        this.player.sendMessage(Placeholders.startLines);
    }

    private QuakeArena getQuakeArena() {
        return this.arena;
    }

    private PlayerStats5 getStats() {
        return this.stats;
    }

    public final int getPoints() {
        return this.points;
    }

    public final void setPoints(int points) {
        this.points = points;
    }

    public final void saveStats() {
        this.stats.accumulate(this);
    }

    @Override
    public final Arena3 getArena() {
        return this.arena;
    }



    @Override
    public final String formatMessage(String message) {
        // topPlayers only holds data while the arena is active, so IN_TOP sections are handled
        // only then. The flag comes from BlockDistanceIndex.containsUpTo over topPlayers with this
        // player and the limit 3.
        if (this.arena.getState().isActive()) {
            message = TextUtil.stripTaggedSections(message, "IN_TOP", BlockDistanceIndex.containsUpTo(this.arena.getTopPlayers(), this, 3));
        }
        return super.formatMessage(message);
    }
}
