/*
 * Holds one player's TNT Tag round state: whether they are it, who last tagged them, and the kill
 * and death counts that TntTagStats adds to the stored totals when finish runs. setIt swaps the
 * TNT loadout, the team entry and the speed level. blowUp turns an exploded player into a
 * spectator and credits their tagger. findNearestTarget picks the closest runner who is neither it
 * nor spectating. formatMessage fills the goal line and spectator sections while the game is
 * active.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class TntTagPlayer extends ArenaPlayer
{
    private int kills;
    private int deaths;
    private TntTagStats stats;
    private Arena game;
    /**
     * The player this one was last tagged by, which setTagger assigns and blowUp credits with a
     * kill.
     */
    private TntTagPlayer tagger;
    private boolean it;
    
    public TntTagPlayer(final Arena game, final TntTagStats stats) {
        super(game, stats);
        this.game = game;
        this.stats = stats;
        this.player.sendMessage(TntTagMessages.start);
    }
    
    public final int getKills() {
        return this.kills;
    }
    
    private void setKills(final int kills) {
        this.kills = kills;
    }
    
    public final int getDeaths() {
        return this.deaths;
    }
    
    private void setDeaths(final int deaths) {
        this.deaths = deaths;
    }
    
    public final void finish() {
        this.stats.recordResult(this);
    }
    
    private Arena getGame() {
        return this.game;
    }
    
    /**
     * Runs when this player blows up. It sets deaths to 1, which TntTagStats adds,
     * clears the it status and moves the player to spectator at spawn.
     */
    public final void blowUp() {
        this.deaths = 1;
        this.setIt(false);
        this.teleportTo(this.game.getSpawn());
        // The score is the alive count read before setSpectating runs. Moving this line below that
        // call could change the value if the alive list leaves out spectators.
        this.score = this.game.getAlivePlayers().size();
        this.setSpectating(true, true);
        for (final TntTagPlayer next : (Iterable<TntTagPlayer>)this.game.getPlayers()) {
            // The tagger gains one kill, and every player in the game's list hears the explosion
            // and gets the message.
            if (this.tagger == next) {
                ++next.kills;
            }
            next.playSound3(Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.0f);
            next.sendMessage3(TntTagMessages.itBlewUp.replace("%player%", this.getName2()));
        }
    }
    
    public final TntTagPlayer findNearestTarget() {
        double nearestDistance = 0.0;
        TntTagPlayer nearest = null;
        for (final TntTagPlayer next : (Iterable<TntTagPlayer>)this.game.getPlayers()) {
            // Squared distance orders players the same way as real distance without taking a
            // square root.
            final double distanceSquared = this.player.getLocation().distanceSquared(next.getPlayer().getLocation());
            // Spectators and it players are skipped. The first eligible player is kept until a
            // strictly closer one appears, so ties keep the earlier player. With no eligible
            // player, the result is null.
            if (!next.isSpectating() && !next.it && (nearest == null || nearestDistance > distanceSquared)) {
                nearest = next;
                nearestDistance = distanceSquared;
            }
        }
        return nearest;
    }
    
    public final boolean isIt() {
        return this.it;
    }
    
    public final void setIt(final boolean it) {
        // Speed is removed first so that the effect added below sets the level, whichever way the
        // flag moves.
        this.player.removePotionEffect(PotionEffectType.SPEED);
        if (it) {
            final ItemBuilder itemBuilder = new ItemBuilder(Material.TNT);
            // The same TNT item goes in slot 0 and on the head, and slot 1 gets a compass named
            // with nearestPlayer.
            this.player.getInventory().setItem(0, itemBuilder);
            this.player.getInventory().setHelmet(itemBuilder);
            this.player.getInventory().setItem(1, new ItemBuilder(Material.COMPASS, TntTagMessages.nearestPlayer));
            this.game.getItTeam().addEntry(this.player.getName());
            this.game.getPlayers().broadcastMessage(TntTagMessages.isIt.replace("%player%", this.getName2()));
            // Amplifier 3 gives Speed IV while it, compared with amplifier 1 (Speed II) in the
            // other branch.
            this.player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 63636366, 3));
        }
        else {
            // Clearing the whole inventory also removes the TNT and compass given in the branch
            // above.
            this.player.getInventory().clear();
            this.player.getInventory().setHelmet(null);
            this.game.getItTeam().removeEntry(this.player.getName());
            this.player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 63636366, 1));
        }
        this.it = it;
    }
    
    private TntTagPlayer getTagger() {
        return this.tagger;
    }
    
    public final void setTagger(final TntTagPlayer tagger) {
        this.tagger = tagger;
    }
    
    private TntTagStats getStats() {
        return this.stats;
    }
    
    @Override
    public final String formatMessage(String message) {
        // Outside an active state, the SPECTATOR section and %goal% are passed to the base class
        // untouched.
        if (this.game.getState().isActive()) {
            message = TextUtil.stripTaggedSections(message, "SPECTATOR", this.isSpectating());
            message = message.replace("%goal%", this.it ? TntTagMessages.goalTagSomeone : TntTagMessages.goalRunAway);
        }
        return super.formatMessage(message);
    }
    
    @Override
    public final Arena3 getArena() {
        return this.game;
    }
}
