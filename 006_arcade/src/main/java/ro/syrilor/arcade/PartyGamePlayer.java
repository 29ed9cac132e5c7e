/*
 * Holds per-player state for the party games: a team colour, the current minigame score and a
 * stats record. saveStats passes the player to that stats record. formatText fills team, score,
 * ranking and remaining-player placeholders only while the game is playing, and then hands the
 * text to the base class. announceWinner installs a 160-tick Countdown named Winner whose action
 * at tick 20 spawns a random firework at the player's eyes and plays a sound there.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public final class PartyGamePlayer extends ArcadePlayer {

    private WoolColor team;
    private ArcadePlugin game;
    /**
     * The score stays null until setScore is called. formatText uses it inside a minigame, so a
     * game must set it first, as AnimalSlaughterGame does in onStart.
     */
    private PlayerReset2 score;
    private PartyGameStats stats;

    public PartyGamePlayer(final ArcadePlugin game, final PartyGameStats stats) {
        super(game, stats);
        this.game = game;
        this.stats = stats;
        // The start lines are sent as soon as the player object exists.
        this.player.sendMessage(Messages2.StartLines);
    }

    public void saveStats() {
        this.stats.recordGame(this);
    }

    private ArcadePlugin getPartyGame() {
        return this.game;
    }

    public WoolColor getTeam() {
        return this.team;
    }

    public void setTeam(final WoolColor team) {
        this.team = team;
    }

    public PlayerReset2 getScore() {
        return this.score;
    }

    public void setScore(final PlayerReset2 score) {
        this.score = score;
    }

    public void announceWinner() {
        final Countdown c;
        (c = new Countdown("Winner", 160)).setTick(20, () -> {
            final Location l;
            Fireworks.spawnRandomFirework(l = this.player.getEyeLocation());
            this.game.getPlayers().playSoundAt(Sounds.catHit, l, 1.0f, 1.0f);
        });
        this.setCountdown(c);
    }

    @Override
    public String formatText(String s) {
        if (this.game.getState().isPlaying()) {
            // Without a team, %color_name% and %color% are left as they are.
            if (this.team != null) {
                s = s.replace("%color_name%", this.team.getName());
                s = s.replace("%color%", this.team.getChatColor().toString());
            }
            if (this.game.isInMinigame()) {
                // IN_TOP is filled from a check against the minigame's ranking with 3 passed as
                // the limit. Outside a minigame, the overall ranking is checked instead.
                s = TextUtil.replacePlaceholder(this.score.formatScore(s), "IN_TOP", SpectatorMenu.contains(this.game.getMinigame().getRanking(), this, 3));
                s = s.replace("%game_score%", String.valueOf(this.score.getPoints()));
            } else {
                s = TextUtil.replacePlaceholder(s, "IN_TOP", SpectatorMenu.contains(this.game.getOverallRanking(), this, 3));
            }
            // %left% becomes the number of players the game still counts as remaining.
            s = s.replace("%left%", String.valueOf(this.game.getPlayers().getRemaining()));
        }
        return super.formatText(s);
    }

    @Override
    public Game getGame() {
        return this.game;
    }
}
