/*
 * Holds one player's prop hunt state for a round: team, disguise, alive flag and win counts for
 * each role. recordStats() passes this state to PlayerStats4.recordGame(), which adds it to the
 * stored totals. PropHuntGame.start() sets the team and, for hiders, the disguise before the item
 * methods run. getDisplayName(), giveHiderItems() and formatMessage() all read those fields.
 * formatMessage() rewrites text by role before the base class formats it.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

/**
 * Player data container for prop hunt.
 */

public final class GamePlayer4 extends ArenaPlayer {
    private PropDisguise disguise;
    private PropHuntGame game;
    private PropHuntTeam team;

    /**
     * Starts true. endRound() and stop() give wins and winner rewards only to players for whom it
     * is still true.
     */
    private boolean alive = true;

    /**
     * Round counts that endRound() sets to 1 for alive winners of that role; recordGame() adds
     * them to the stored totals.
     */
    private int hiderWins;
    private int seekerWins;

    private PlayerStats4 stats;

    public GamePlayer4(PropHuntGame game, PlayerStats4 stats) {
        super(game, stats);
        this.game = game;
        this.stats = stats;
    }

    public final void recordStats() {
        stats.recordGame(this);
    }

    private PropHuntGame getPropHuntGame() {
        return game;
    }

    public final int getHiderWins() {
        return hiderWins;
    }

    public final void setHiderWins(int hiderWins) {
        this.hiderWins = hiderWins;
    }

    public final int getSeekerWins() {
        return seekerWins;
    }

    public final void setSeekerWins(int wins) {
        seekerWins = wins;
    }

    public final String getDisplayName() {
        return team.getDisplayName() + " " + player.getName();
    }

    public final PropHuntTeam getTeam() {
        return team;
    }

    public final void setTeam(PropHuntTeam team) {
        this.team = team;
    }

    public final boolean isAlive() {
        return alive;
    }

    public final void setAlive(boolean alive) {
        this.alive = alive;
    }

    public final PropDisguise getDisguise() {
        return disguise;
    }

    public final void setDisguise(PropDisguise disguise) {
        this.disguise = disguise;
    }

    private PlayerStats4 getStats() {
        return stats;
    }

    public final void giveSeekerItems() {
        // A walk speed of 0.23 is above the Bukkit default of 0.2. Slot 9 is the first main
        // inventory slot above the hotbar; an Infinity bow still needs one arrow in the inventory
        // to shoot.
        player.setWalkSpeed(0.23f);
        player.getInventory().setItem(0, new ItemBuilder(Material.IRON_SWORD, MessageKeys.seekerSword));
        player.getInventory().setItem(1, new ItemBuilder(Material.BOW, MessageKeys.seekerBow).withEnchant(Enchantment.ARROW_INFINITE, 1));
        player.getInventory().setItem(2, new ItemBuilder(Material.BLAZE_ROD, MessageKeys.seekerMarkingTool, MessageKeys.seekerMarkingToolLore));
        player.getInventory().setItem(9, new ItemBuilder(Material.ARROW));
    }

    public final void giveHiderItems() {
        // Stun lore is the default, and only the explode and camouflage abilities replace it. This
        // reads the disguise, so setDisguise() must run first.
        String[] lore = MessageKeys.hiderAbilityStunLore;

        if (disguise.getDisguiseType().getAbilityType() == AbilityType.EXPLODE) {
            lore = MessageKeys.hiderAbilityExplodeLore;
        } else if (disguise.getDisguiseType().getAbilityType() == AbilityType.CAMOUFLAGE) {
            lore = MessageKeys.hiderAbilityCamouflageLore;
        }

        // All nine hotbar slots, 0 to 8, get the same prop stick, so it is in hand whatever slot
        // is selected.
        for (int i = 0; i < 9; ++i) {
            player.getInventory().setItem(i, new ItemBuilder(Material.CARROT_ON_A_STICK, MessageKeys.hiderPropStick, lore));
        }
    }

    @Override
    public final String formatMessage(String message) {
        // Role text is applied only while the game is active; otherwise the message goes unchanged
        // to the base formatter.
        if(game.getState().isActive()) {
            boolean isSeeker = team.getRole() == PropHuntRole.SEEKER;
            // Sections tagged SEEKER are handled according to whether this player is a seeker.
            message = TextUtil.stripTaggedSections(message, "SEEKER", isSeeker);

            // In start() only hiders are given a disguise, so the placeholder is filled only for
            // non-seekers.
            if(!isSeeker) {
                message = message.replace("%disguise%", disguise.getDisguiseType().getDisguiseName());
            }

            message = message.replace("%team%", team.getRole().getChatColor() + team.getRole().getName());
        }

        return super.formatMessage(message);
    }

    @Override
    public final Arena3 getArena() {
        return game;
    }
}
