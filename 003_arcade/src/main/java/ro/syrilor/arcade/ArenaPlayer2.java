/*
 * Holds one player's match state in the wall-fall game: the selected kit, the team they asked for,
 * the team they were given, kill and death counters, and the player last credited with hurting
 * them. In the lobby the hotbar works as a menu. updateInventory places kit icons and team items
 * in fixed slots, and handleClick turns a clicked slot back into a kit or team by counting through
 * the same arrays. onDeath spawns a dying skeleton copy of the player. It then either starts a
 * timed respawn or makes the player a permanent spectator and asks the arena to check for a
 * winner.
 */
package ro.syrilor.arcade;

import org.bukkit.EntityEffect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ArenaPlayer2 extends ArenaPlayer
{
    /**
     * The selected kit. It starts as the manager's default, and only a hotbar click in handleClick
     * changes it. onDeath compares it with the kit held at death to decide how the inventory is
     * restored.
     */
    private Kit kit;
    private int deaths;
    private int finalKills;
    private int kills;
    private int assists;
    private int streak;
    private int multiKill;
    /**
     * The team requested in the lobby. It is counted against team capacity in handleClick, while
     * the team field is the one used in game for names, messages and the enemy test.
     */
    private Team choice;
    private Team team;
    private WallFallGame arena;
    /**
     * The player to credit for this player's next death. onDeath reads it to award a final kill
     * and a heal, then clears it. Other players' references to this player are also cleared when
     * it is eliminated.
     */
    private ArenaPlayer2 killer;
    private ArenaManager arenaManager;

    public ArenaPlayer2(WallFallGame arena, ArenaManager arenaManager)
    {
        super(arena, arenaManager);
        this.arena = arena;
        this.kit = arenaManager.getDefaultKit();
        this.arenaManager = arenaManager;
        // The join lines are sent only after arena, kit and manager are assigned, with the arena's
        // placeholders filled in.
        for (String string : Messages.JOIN_LINES) {
            player.sendMessage(arena.replacePlaceholders(string));
        }
    }

    public final void leave()
    {
        arenaManager.removeFromArena(this);
    }

    public final Kit requestLeave()
    {
        return kit;
    }

    public final WallFallGame getArena()
    {
        return arena;
    }

    public final int getFinalKills() {
        return finalKills;
    }

    private void setFinalKills(int finalKills) {
        this.finalKills = finalKills;
    }

    public final int getKills()
    {
        return kills;
    }

    public final void setKills(int kills) {
        this.kills = kills;
    }

    public final int getAssists()
    {
        return assists;
    }

    public final void setAssists(int assists) {
        this.assists = assists;
    }

    public final int getStreak()
    {
        return streak;
    }

    public final void setStreak(int streak) {
        this.streak = streak;
    }

    public final int getMultiKill() {
        return multiKill;
    }

    public final void setMultiKill(int multiKill) {
        this.multiKill = multiKill;
    }

    public final int getDeaths()
    {
        return deaths;
    }

    private void setDeaths(int deaths) {
        this.deaths = deaths;
    }

    @Override
    public final String getName2()
    {
        // While the arena is in game, the name gets the assigned team's display prefix, so team
        // must be set by then. In any other state the base name is returned.
        if (arena.getState().isInGame())
        {
            return team.getDisplay().getPrefix() + player.getName();
        }
        return super.getName2();
    }

    public final Team getChoice()
    {
        return choice;
    }

    public final void setChoice(Team choice)
    {
        this.choice = choice;
    }

    public final Team getTeam()
    {
        return team;
    }

    public final void setTeam(Team team) {
        this.team = team;
    }

    public final ArenaPlayer2 getKiller() {
        return killer;
    }

    public final void setKiller(ArenaPlayer2 killer) {
        this.killer = killer;
    }

    @Override
    public final String format(String message)
    {
        if (arena.getState().isInGame())
        {
            // Team formatting runs first. %kills% is then filled from the inherited score field
            // and %final_kills% from finalKills, both with comma grouping, before the base class
            // formats the result.
            message = ((team.formatMessage(message))
                .replace("%kills%", TextUtils.formatWithCommas(this.score)))
                .replace("%final_kills%", TextUtils.formatWithCommas(this.finalKills));
        }
        return super.format(message);
    }

    /**
     * Scans every arena player and skips teammates and inactive players. It keeps the smallest
     * squared distance, which orders players the same way as true distance without a square root.
     * For example, active enemies at 9 and 4 give the one at 4. It returns null when no active
     * enemy exists. The starting value of 0 never decides the result, because the first candidate
     * is taken while nearest is still null.
     */
    public final ArenaPlayer2 findNearestEnemy()
    {
        double distance = 0.0D;
        ArenaPlayer2 nearest = null;
        for (ArenaPlayer2 other : arena.getPlayers())
        {
            if (other.team != team)
            {
                double dist = player.getLocation().distanceSquared(other.getPlayer().getLocation());
                if (other.isActive() && (nearest == null || distance > dist))
                {
                    nearest = other;
                    distance = dist;
                }
            }
        }
        return nearest;
    }

    public final void updateInventory()
    {
        // Kit icons start at slot 3 when isWatching is true, otherwise at slot 0. They fill
        // consecutive slots, so three kits take slots 0 to 2 or 3 to 5.
        int index = isWatching() ? 3 : 0;
        Kit[] kits = Kit.getAll();
        int length = kits.length;
        int i;
        for (i = 0; i < length; ++i)
        {
            Kit kit = kits[i];
            // Only the icon of the current kit is drawn as selected.
            player.getInventory().setItem(index++, kit.getIcon().setSelected(this.kit == kit));
        }
        if (arena.getState() == GameState.WAITING)
        {
            // Team items are drawn only in WAITING, one per team, starting at slot 4. The
            // requested team is the one shown as selected.
            index = 4;
            Team[] teams = arena.getTeams();
            length = teams.length;
            for (i = 0; i < length; ++i)
            {
                Team team = teams[i];
                player.getInventory().setItem(index++, new ItemBuilder(team.getDisplay().getMaterial(), team.formatMessage(Messages.TEAM_ITEM_NAME)).setSelected(choice == team));
            }
        }
    }

    public final void onDeath()
    {
        deaths++;
        player.playEffect(EntityEffect.HURT);
        // The skeleton is created with copies of the player's armor and both held items. It is
        // registered with the arena's spawned entities, then damaged by its full health, so it
        // dies on the spot where the player fell.
        Skeleton skeleton = player.getWorld().spawn(player.getLocation(), Skeleton.class, (Skeleton e) ->
        {
            e.setSilent(true);
            e.getEquipment().clear();
            e.getEquipment().setArmorContents(player.getEquipment().getArmorContents());
            e.getEquipment().setItemInMainHand(player.getEquipment().getItemInMainHand());
            e.getEquipment().setItemInOffHand(player.getEquipment().getItemInOffHand());
        });
        arena.getSpawnedEntities().add(skeleton);
        skeleton.damage(skeleton.getHealth());
        // With the team's rules enabled the player respawns. Otherwise this death eliminates them.
        if (team.getRules().isEnabled())
        {
            // The kit, inventory and armor are captured at death for the respawn callback to
            // compare and restore.
            Kit previousKit = this.kit;
            ItemStack[] contents = player.getInventory().getContents();
            ItemStack[] armorContents = this.player.getInventory().getArmorContents();
            // The duration is 120 ticks, doubled to 240 within squared distance 48 of the team
            // spawn (about 6.9 blocks), plus one: 121 or 241.
            AbilityCooldown respawn;
            // respawning takes twice as long when dying close to the team spawn
            (respawn = new AbilityCooldown("Respawn", 120 * (player.getLocation().distanceSquared(team.getSpawnLocation()) <= 48.0D ? 2 : 1) + 1)).setOnFinish(() ->
            {
                super.setSpectating(false, false);
                // If the kit is unchanged, the whole inventory is restored and slot 8 is replaced
                // with a fresh arrow stack sized by the kit.
                if (previousKit == this.kit)
                {
                    this.player.getInventory().setContents(contents);
                    this.player.getInventory().setItem(8, new ItemStack(Material.ARROW, this.kit.getArrows()));
                }
                else
                {
                    // If the kit changed while dead, only stacks whose type BlockUtil marks as
                    // kept on respawn go back, each to its original slot (slot tracks i). The new
                    // kit's requeue then runs for this player.
                    int slot = 0;
                    int length = contents.length;

                    for (int i = 0; i < length; ++i)
                    {
                        ItemStack stack;
                        if ((stack = contents[i]) != null && BlockUtil.isKeepOnRespawn(stack.getType()))
                        {
                            player.getInventory().setItem(slot, stack);
                        }
                        ++slot;
                    }
                    this.kit.requeue(this);
                }
                // Armor is restored and the player is sent to the team spawn in both branches.
                this.player.getInventory().setArmorContents(armorContents);
                this.player.teleport(team.getSpawnLocation());
            });
            // Each 20-tick step shows a title with the remaining ticks divided by 20, using
            // integer division: 121 remaining ticks shows 6.
            respawn.setOnTick(20, () -> this.sendTitle(Messages.RESPAWN_TITLE, Messages.RESPAWN_SUBTITLE.replace("%respawn%", String.valueOf(respawn.getTicks() / 20)), 0, 30, 0));
            this.setComponent(respawn);
            super.setSpectating(true, false);
            // The hotbar is redrawn so kit icons can be clicked while dead. Picking another kit
            // here sends the respawn down the changed-kit path.
            this.updateInventory();
        }
        else
        {
            // Elimination: the player spectates for good, moves to the arena spawn, and the
            // killer, if any, gains a final kill.
            super.setSpectating(true, true);
            this.player.teleport(arena.getSpawn());
            if (this.killer != null)
            {
                this.killer.finalKills = this.killer.finalKills + 1;
            }
            // Other players lose their killer credit pointing at this eliminated player, so no
            // later death credits them.
            for (ArenaPlayer2 other : arena.getPlayers()) {
                if (other.killer == this) {
                    other.killer = null;
                }
            }
            // The winner check runs only after this player is out and the killer references are
            // cleared.
            arena.checkWinner();
        }
        // In both branches the killer hears a hit sound. A killer who is not spectating is healed
        // by their kit's heal amount, capped at 20 (14 health plus 8 gives 20). The credit is then
        // cleared.
        if (this.killer != null)
        {
            this.killer.playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
            if (!this.killer.isSpectating())
            {
                Player killerPlayer = this.killer.getPlayer();
                killerPlayer.setHealth(Math.min(20, killerPlayer.getHealth() + this.killer.kit.getHealAmount()));
            }
            this.killer = null;
        }
    }

    @Override
    public final void handleClick(Inventory inventory, int slot)
    {
        // checkClick is true while spectating in a state whose isAllowed is false. That case and
        // the lobby are the only times the hotbar acts as a menu.
        boolean checkClick = isSpectating() && !getSpectateState().isAllowed();
        // Only clicks in the player's own inventory count. In the lobby a live Click cooldown
        // blocks the click, which limits menu clicks to one per 10 ticks. The spectator path skips
        // this check.
        if (inventory == player.getInventory() && (checkClick || (arena.getState() == GameState.WAITING && getComponent("Click") == null)))
        {
            int index;
            int length;
            int i;
            if (arena.getState() == GameState.WAITING)
            {
                // Team slots start at 4, as in updateInventory. Re-picking the current choice only
                // sends a message and a sound.
                index = 4;
                Team[] teams = arena.getTeams();
                length = teams.length;
                for (i = 0; i < length; ++i)
                {
                    Team e = teams[i];
                    if (slot == index++)
                    {
                        if (choice == e)
                        {
                            player.sendMessage(Messages.TEAM_SAME);
                            playSound(Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
                            break;
                        }
                        // Free places are maxPlayers divided by 4, using integer division, minus
                        // the players who already chose this team. For example, 16 players and
                        // three choices leave 1 place, so the pick succeeds. The clicker is never
                        // counted, because their own team was rejected above.
                        int slots = this.arena.getMaxPlayers() / 4;
                        for (ArenaPlayer2 other : arena.getPlayers())
                        {
                            if (other.choice == e)
                            {
                                slots--;
                            }
                        }
                        if (slots > 0)
                        {
                            choice = e;
                            playSound(Sound.BLOCK_STONE_BUTTON_CLICK_ON, 1, 1);
                            player.sendMessage(e.formatMessage(Messages.TEAM_CHOSEN));
                            this.updateInventory();
                            break;
                        }
                        player.sendMessage(Messages.TEAM_FULL);
                        break;
                    }
                }
            }
            if (checkClick || arena.getState() == GameState.WAITING)
            {
                // Kit slots use offset 3 for the spectator path and 0 in the lobby. A kit click
                // always ends with the button sound, whether or not the kit changed.
                index = checkClick ? 3 : 0;
                Kit[] kits = Kit.getAll();
                length = kits.length;
                for (i = 0; i < length; ++i)
                {
                    Kit type = kits[i];
                    if (slot == index++)
                    {
                        if (kit == type)
                        {
                            player.sendMessage(Messages.KIT_SAME);
                        }
                        else
                        {
                            kit = type;
                            player.sendMessage(Messages.KIT_CHOSEN.replace("%kit%", type.getDisplayName()));
                            this.updateInventory();
                        }
                        player.playSound(player.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 1, 1);
                        break;
                    }
                }
            }
            // The cooldown is set after any click that passed the gate, even when no slot matched.
            setComponent(new AbilityCooldown("Click", 10));
        }
        // The base class handles every click, whether or not it passed the menu gate.
        super.handleClick(inventory, slot);
    }

    @Override
    public final Game2 getGame()
    {
        return arena;
    }
}
