/*
 * Wraps a player taking part in a party arena. It holds the player's wool color and per-round
 * stats, fills chat placeholders from the game state before passing each line to the superclass,
 * and schedules a winner celebration. finishGame hands this player to the stats object given at
 * construction, which adds its wins and plays to the stored totals.
 */
package ro.syrilor.arcade;


import org.bukkit.Location;
import org.bukkit.Sound;

public final class ArcadeGamePlayer extends ArenaPlayer {

    /**
     * Null until setColor is called; formatMessage skips the color placeholders while it is null.
     */
    private WoolColor color;
    private PartyArena game;
    /**
     * Set through setScore. formatMessage dereferences it whenever the game is playing, so it must
     * be assigned before any message is formatted then.
     */
    private PlayerStats6 roundStats;

    private PlayerGameStats stats;

    public ArcadeGamePlayer(final PartyArena arena, final PlayerGameStats stats) {
        super(arena, stats);
        this.game = arena;
        this.stats = stats;
        // The start lines are sent once, when the wrapper is created; player is inherited from the
        // superclass.
        this.player.sendMessage(PlaceholderText.startLines);
    }

    public final void finishGame() {
        stats.recordResult(this);
    }

    private PartyArena getPartyArena() {
        return this.game;
    }

    public final WoolColor getColor() {
        return this.color;
    }

    public final void setColor(final WoolColor color) {
        this.color = color;
    }

    public final PlayerStats6 getRoundStats() {
        return roundStats;
    }

    public final void setScore(final PlayerStats6 score) {
        this.roundStats = score;
    }

    public final void announceWinner() {
        // The tick action is registered with 20 against the countdown's 160. The eye location is
        // read inside the lambda, so each firework follows where the player is at that moment.
        final Countdown c = new Countdown("Winner", 160);
        c.setTickAction(20, () -> {
            final Location loc = this.player.getEyeLocation();
            FireworkHelper.spawnRandomFirework(loc);
            game.getPlayers().playSoundAt(Sound.ENTITY_OCELOT_HURT, loc, 1.0f, 1.0f);
        });
        this.addData(c);
    }

    @Override
    public final String formatMessage(String line) {
        // Outside a running or ending game, the line reaches the superclass with its placeholders
        // untouched.
        if (game.getState().isActive()) {
            if (color != null) {
                line = line.replace("%color_name%", color.getName());
                line = line.replace("%color%", color.getChatColor().toString());
            }
            // While playing, IN_TOP sections use the current ranking and roundStats must already be
            // set. Otherwise they use the winners.
            line = game.isPlaying()
                    ? TextUtil.stripTaggedSections(roundStats.format(line), "IN_TOP",
                            BlockDistanceIndex.containsUpTo(game.getCurrentGame().getRankedPlayers(), this, 3))
                            .replace("%game_score%", String.valueOf(roundStats.getScore()))
                    : TextUtil.stripTaggedSections(line, "IN_TOP",
                            BlockDistanceIndex.containsUpTo(game.getWinners(), this, 3));
            // Recounted on every call: players that are not spectating, so a player who starts
            // spectating drops out of the next message.
            line = line.replace("%left%",
                    String.valueOf(game.getPlayers().countMatching(j -> !j.isSpectating())));
        }

        return super.formatMessage(line);
    }

    @Override
    public final Arena3 getArena() {
        // Returns the same PartyArena held in game, as an Arena3.
        return game;
    }
}
