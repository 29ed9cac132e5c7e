/*
 * Holds one participant's per-round state in a hide-and-seek arena: their team, alive flag,
 * disguise and role-specific win counters, plus the item loadout for each role. The arena assigns
 * the team, and for hiders the disguise, before it hands out items. format then reads both to fill
 * per-player text placeholders, and saveStats folds this round's counters into the shared
 * PlayerStats record.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public final class HideSeekPlayer extends ArenaPlayer {
  /**
   * Cumulative record that saveStats adds this round's counters to.
   */
  private PlayerStats stats;
  
  private PropHuntArena arena;
  
  private boolean alive = true;
  
  private PropHuntTeamScoreboard team;
  
  private Disguise disguise;
  
  /**
   * Round-local values of 0 or 1, set by the arena when the round ends and added to the stored
   * totals in PlayerStats.addGame.
   */
  private int hiderWins, seekerWins;
  
  public HideSeekPlayer(PropHuntArena game, PlayerStats stats) {
    super(game, stats);
    this.arena = game;
    this.stats = stats;
  }
  
  public final void saveStats() {
    getStats().addGame(this);
  }
  
  private PropHuntArena getArena() {
    return this.arena;
  }
  
  public final int getHiderWins() {
    return this.hiderWins;
  }
  
  public final void setHiderWins(int wins) {
    this.hiderWins = wins;
  }
  
  public final int getSeekerWins() {
    return this.seekerWins;
  }
  
  public final void setSeekerWins(int wins) {
    this.seekerWins = wins;
  }
  
  public final String getTeamName() {
    return this.team.getDisplayName() + " " + this.player.getName();
  }
  
  public final PropHuntTeamScoreboard getTeam() {
    return this.team;
  }
  
  public final void setTeam(PropHuntTeamScoreboard team) {
    this.team = team;
  }
  
  public final boolean isAlive() {
    return this.alive;
  }
  
  public final void setAlive(boolean alive) {
    this.alive = alive;
  }
  
  public final Disguise getDisguise() {
    return this.disguise;
  }
  
  public final void setDisguise(Disguise disguise) {
    this.disguise = disguise;
  }
  
  private PlayerStats getStats() {
    return this.stats;
  }
  
  public final void giveSeekerItems() {
    // Seekers walk slightly faster than the Bukkit default walk speed of 0.2.
    this.player.setWalkSpeed(0.23F);
    this.player.getInventory().setItem(0, new ItemBuilder(Material.IRON_SWORD, 
          Messages.SWORD_NAME));
    this.player.getInventory().setItem(1, 
        new ItemBuilder(Material.BOW, Messages.BOW_NAME)
        .enchant(Enchantment.ARROW_INFINITE, 1));
    this.player.getInventory().setItem(2, 
        new ItemBuilder(Material.BLAZE_ROD, Messages.BLAZE_ROD_NAME, 
          Messages.BLAZE_ROD_LORE));
    // Slot 9 is the first main-inventory slot outside the hotbar. One arrow is enough because the
    // bow carries Infinity.
    this.player.getInventory().setItem(9, 
        new ItemBuilder(Material.ARROW));
  }
  
  public final void giveHiderItems() {
    // The lore follows the disguise's ability, so the disguise must be set before this is called;
    // the arena does that first. Every hotbar slot from 0 to 8 gets the same item.
    String[] lore = Messages.DEFAULT_LORE;
    if (this.disguise.getType().getAbility() == Ability.EXPLODE) {
      lore = Messages.EXPLODE_LORE;
    } else if (this.disguise.getType().getAbility() == Ability.CAMOUFLAGE) {
      lore = Messages.CAMOUFLAGE_LORE;
    } 
    for (int i = 0; i < 9; i++)
      this.player.getInventory().setItem(i, 
          new ItemBuilder(Material.CARROT_ON_A_STICK, Messages.CARROT_NAME, lore)); 
  }
  
  @Override
  public final String format(String text) {
    // Role and disguise placeholders are only filled while the round runs, because the team is
    // assigned when the round starts.
    if (this.arena.getState().isRunning()) {
      boolean seeker = (this.team.getRole() == PropHuntRole.SEEKER);
      text = TextUtils.stripTaggedSection(text, "SEEKER", seeker);
      // Only hiders carry a disguise, so seekers never have %disguise% replaced.
      if (!seeker)
        text = text.replace("%disguise%", this.disguise
            .getType().getName()); 
      text = text.replace("%team%", this.team
          .getRole().getColor() + this.team
          .getRole().getName());
    } 
    return super.format(text);
  }
  
  @Override
  public final Game2 getGame() {
    return this.arena;
  }
}
