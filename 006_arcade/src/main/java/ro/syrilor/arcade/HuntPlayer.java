/*
 * Per-player state for a hide-and-seek round: team, the prop stand a hider is disguised as, hider
 * and seeker win counts, and an availability flag. It gives seekers combat and marking items and
 * gives hiders ability sticks whose lore depends on the stand's ability. It fills role and
 * disguise placeholders in messages before the parent formatter runs, and saveStats hands the
 * player to HuntStats.recordRound. The team must be set before in-game formatting, and a prop
 * stand before a hider's items or text are built.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public final class HuntPlayer extends ArcadePlayer {
  private PropArmorStand propStand;
  private Team2 team;
  private int hiderWins;
  private int seekerWins;
  private boolean available;
  private HideAndSeekGame game;
  private HuntStats stats;

  public HuntPlayer(HideAndSeekGame game, HuntStats stats) {
    super(game, stats);
    this.available = true;
    this.game = game;
    this.stats = stats;
  }

  public final void saveStats() {
    this.stats.recordRound(this);
  }

  private HideAndSeekGame getHideAndSeekGame() {
    return this.game;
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

  public final String getDisplayName2() {
    return this.team.getColor() + " " + this.player.getName();
  }

  public final Team2 getTeam() {
    return this.team;
  }

  public final void setTeam(Team2 team) {
    this.team = team;
  }

  public final boolean isAvailable() {
    return this.available;
  }

  public final void makeUnavailable(boolean unavailable) {
    this.available = unavailable;
  }

  public final PropArmorStand getPropStand() {
    return this.propStand;
  }

  public final void setPropStand(PropArmorStand propStand) {
    this.propStand = propStand;
  }

  private HuntStats getStats() {
    return this.stats;
  }

  public final void giveSeekerItems() {
    // Sets the seeker's walk speed, then fills hotbar slots 0 to 2 with the sword, the Infinity
    // bow and the marking rod with its lore.
    this.player.setWalkSpeed(0.23F);
    this.player.getInventory().setItem(0, new ItemBuilder(Material.IRON_SWORD, ArcadeMessages.seekerSword, 0));
    this.player.getInventory().setItem(1, (new ItemBuilder(Material.BOW, ArcadeMessages.seekerBow, 0)).enchant(Enchantment.ARROW_INFINITE, 1));
    this.player.getInventory().setItem(2, new ItemBuilder(Material.BLAZE_ROD, ArcadeMessages.seekerMarkingTool, 0, ArcadeMessages.seekerMarkingToolLore));
    // Slot 9 is the first main-inventory slot; one arrow there lets the Infinity bow fire.
    this.player.getInventory().setItem(9, new ItemBuilder(Material.ARROW, 0));
  }

  public final void giveAbilityItems() {
    // Stun lore is the fallback for any ability other than EXPLODE or CAMOUFLAGE.
    String[] string = ArcadeMessages.hiderAbilityStunLore;
    if(this.propStand.getAbility().getAbility() == Ability.EXPLODE) {
      string = ArcadeMessages.hiderAbilityExplodeLore;
    } else if(this.propStand.getAbility().getAbility() == Ability.CAMOUFLAGE) {
      string = ArcadeMessages.hiderAbilityCamouflageLore;
    }

    // Fills all nine hotbar slots, 0 to 8, with the same stick, so every hotbar slot holds the
    // ability item.
    for(int i = 0; i < 9; ++i) {
      this.player.getInventory().setItem(i, new ItemBuilder(Material.CARROT_STICK, ArcadeMessages.hiderPropStick, 0, string));
    }
  }

  @Override
  public final String formatText(String string) {
    if(this.game.getState().isIngame()) {
      // Seekers skip the %disguise% swap, so a seeker's text never reads the prop stand.
      boolean equals = this.team.getRole() == Role.SEEKER;
      string = MessageUtils.replaceRole(string, "SEEKER", equals);
      if(!equals) {
        string = string.replace("%disguise%", this.propStand.getAbility().getDisguiseName());
      }

      string = string.replace("%team%", this.team.getRole().getPrefix() + this.team.getRole().getSuffix());
    }

    // Outside the game, text reaches the parent formatter unchanged.
    return super.formatText(string);
  }

  @Override
  public final Game getGame() {
    return this.game;
  }
}
