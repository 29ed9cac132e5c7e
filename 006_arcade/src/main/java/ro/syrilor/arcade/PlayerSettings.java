/*
 * Holds one player's spectator state and, when asked for, a 36-slot settings menu that edits it,
 * followed by static location and block geometry helpers. The menu constructor adds five fixed
 * speed buttons, then refreshMenu adds three toggle buttons whose items depend on the current
 * flags. Each toggle flips its flag, messages the player and calls refreshMenu again, so the item
 * shown swaps. The spectator target and the visibility flag are read and written by the spectator
 * teleporter menu, which clears the target once that player is no longer alive.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerSettings
{
    /**
     * The player this spectator last chose to watch. It is null until one is picked and is set
     * back to null when the watched player is no longer alive.
     */
    private ArcadePlayer spectatorTarget;
    
    private boolean menuEnabled;
    
    /**
     * Null unless the menu constructor ran with true.
     */
    private Menu menu;
    
    private boolean nightVision;
    
    private boolean showPlayers;
    
    /**
     * When true, picking a player puts this spectator in spectator mode attached to that player;
     * when false, the spectator is only teleported there. The menu constructor starts it true,
     * while the no-argument constructor leaves it false.
     */
    private boolean visibilityEnabled;

    public PlayerSettings(boolean menu)
    {
        this.visibilityEnabled = true;
        // The argument is stored and tested in one step, so the menu stays null when it is false.
        if (this.menuEnabled = menu)
        {
            this.menu = new Menu(Messages.spectatorSettingTitle, 36);
            this.menu.setButton(11, (Consumer<Player>) p ->
            {
                p.setFlySpeed(.2f);
                p.setWalkSpeed(.2f);
                p.sendMessage(Messages.spectatorSettingNoSpeed);
            }, new ItemBuilder<>(Material.LEATHER_BOOTS, Messages.spectatorSettingItemNoSpeed, 0));
            this.menu.setButton(12, (Consumer<Player>) p ->
            {
                p.setFlySpeed(.3f);
                p.setWalkSpeed(.3f);
                p.sendMessage(Messages.spectatorSettingSpeed.replace("%tier%", "I"));
            }, new ItemBuilder<>(Material.CHAINMAIL_BOOTS, Messages.spectatorSettingItemSpeed.replace("%tier%", "I"), 0));
            this.menu.setButton(13, (Consumer<Player>) p ->
            {
                p.setFlySpeed(.4f);
                p.setWalkSpeed(.4f);
                p.sendMessage(Messages.spectatorSettingSpeed.replace("%tier%", "II"));
            }, new ItemBuilder<>(Material.IRON_BOOTS, Messages.spectatorSettingItemSpeed.replace("%tier%", "II"), 0));
            this.menu.setButton(14, (Consumer<Player>) p ->
            {
                p.setFlySpeed(.5f);
                p.setWalkSpeed(.5f);
                p.sendMessage(Messages.spectatorSettingSpeed.replace("%tier%", "III"));
            }, new ItemBuilder<>(Material.GOLD_BOOTS, Messages.spectatorSettingItemSpeed.replace("%tier%", "III"), 0));
            this.menu.setButton(15, (Consumer<Player>) p ->
            {
                p.setFlySpeed(.6f);
                p.setWalkSpeed(.6f);
                p.sendMessage(Messages.spectatorSettingSpeed.replace("%tier%", "IV"));
            }, new ItemBuilder<>(Material.DIAMOND_BOOTS, Messages.spectatorSettingItemSpeed.replace("%tier%", "IV"), 0));
            // Must run after the menu exists, since it writes slots 20 to 22 of it.
            this.refreshMenu();
        }
    }

    public final boolean isMenuEnabled()
    {
        return this.menuEnabled;
    }

    public final Menu getMenu()
    {
        return this.menu;
    }

    public final ArcadePlayer getSpectatorTarget()
    {
        return this.spectatorTarget;
    }
    
    public final void setSpectatorTarget(ArcadePlayer target)
    {
        this.spectatorTarget = target;
    }

    public final boolean isVisibilityEnabled()
    {
        return this.visibilityEnabled;
    }
    
    private void setVisibilityEnabled(boolean visibilityEnabled)
    {
        this.visibilityEnabled = visibilityEnabled;
    }

    private boolean isNightVision()
    {
        return this.nightVision;
    }
    
    private void setNightVision(boolean nightVision)
    {
        this.nightVision = nightVision;
    }

    public final boolean isShowPlayers()
    {
        return this.showPlayers;
    }
    
    private void setShowPlayers(boolean showPlayers)
    {
        this.showPlayers = showPlayers;
    }

    /**
     * Rewrites the three toggle slots from the current flags. Each item offers the opposite of the
     * current state, so with showPlayers true the compass carries the off label.
     */
    private void refreshMenu()
    {
        this.menu.setButton(20, (Consumer<Player>) p ->
        {
            // Only the flag and the message change here; this class applies no change to what
            // other players can see.
            this.showPlayers = !this.showPlayers;
            if (this.showPlayers)
            {
                p.sendMessage(Messages.spectatorSettingTeleportOn);
            }
            else
            {
                p.sendMessage(Messages.spectatorSettingTeleportOff);
            }
            this.refreshMenu();
        }, new ItemBuilder<>(Material.COMPASS, this.showPlayers ? Messages.spectatorSettingItemTeleportOff : Messages.spectatorSettingItemTeleportOn, 0));
        this.menu.setButton(21, (Consumer<Player>) p ->
        {
            this.nightVision = !this.nightVision;
            if (this.nightVision)
            {
                // 80000 ticks is 4000 seconds at 20 ticks per second, and amplifier 1 is the
                // second effect level.
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 80000, 1));
                p.sendMessage(Messages.spectatorSettingNightVisionOn);
            }
            else
            {
                p.removePotionEffect(PotionEffectType.NIGHT_VISION);
                p.sendMessage(Messages.spectatorSettingNightVisionOff);
            }
            this.refreshMenu();
        }, new ItemBuilder<>(this.nightVision ? Material.EYE_OF_ENDER : Material.ENDER_PEARL, this.nightVision ? Messages.spectatorSettingItemNightVisionOff : Messages.spectatorSettingItemNightVisionOn, 0));
        this.menu.setButton(22, (Consumer<Player>) p ->
        {
            // The new value decides the path taken the next time this spectator picks a player
            // from the teleporter.
            this.visibilityEnabled = !this.visibilityEnabled;
            if (this.visibilityEnabled)
            {
                p.sendMessage(Messages.spectatorSettingFirstPersonOn);
            }
            else
            {
                p.sendMessage(Messages.spectatorSettingFirstPersonOff);
            }
            this.refreshMenu();
        }, new ItemBuilder<>(Material.WATCH, this.visibilityEnabled ? Messages.spectatorSettingItemFirstPersonOff : Messages.spectatorSettingItemFirstPersonOn, 0));
    }

    /**
     * Leaves every flag false and the menu null, so isMenuEnabled reports false and the teleporter
     * lists this player as someone to watch.
     */
    public PlayerSettings()
    {
    }

    /**
     * Builds a new Location with the same world reference, coordinates, yaw and pitch, so later
     * changes to the copy leave the original untouched.
     */
    public static Location cloneLocation(Location location)
    {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /**
     * Takes the smaller value on each axis separately, with yaw and pitch left at zero. For
     * example, (5, 70, -3) and (1, 80, 2) give (1, 70, -3), and maxCorner gives (5, 80, 2) for the
     * same pair.
     */
    public static Location minCorner(World world, double x1, double y1, double z1, double x2, double y2, double z2)
    {
        return new Location(world, Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
    }

    public static Location maxCorner(World world, double x1, double y1, double z1, double x2, double y2, double z2)
    {
        return new Location(world, Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
    }

    /**
     * Averages each axis and takes the world from the first location without comparing it to the
     * second.
     */
    public static Location midpoint(Location first, Location second)
    {
        return new Location(first.getWorld(), (first.getX() + second.getX()) / 2.0, (first.getY() + second.getY()) / 2.0, (first.getZ() + second.getZ()) / 2.0);
    }

    // Returns null when the locations are in different worlds
    public static Location minCornerOf(Location first, Location second)
    {
        // Worlds are compared by reference.
        if (first.getWorld() == second.getWorld())
        {
            return minCorner(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ());
        }
        return null;
    }

    // Returns null when the locations are in different worlds
    public static Location maxCornerOf(Location first, Location second)
    {
        if (first.getWorld() == second.getWorld())
        {
            return maxCorner(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ());
        }
        return null;
    }

    // Returns null when the blocks are in different worlds
    public static Location minCornerOfBlocks(Block first, Block second)
    {
        if (first.getWorld() == second.getWorld())
        {
            return minCorner(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ());
        }
        return null;
    }

    // Returns null when the blocks are in different worlds
    public static Location maxCornerOfBlocks(Block first, Block second)
    {
        if (first.getWorld() == second.getWorld())
        {
            // Block coordinates are the block's integer origin. For blocks at x 2 and 5, the
            // corner has x 5.0, so a point at x 5.5 inside block 5 lies beyond it.
            return maxCorner(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ());
        }
        return null;
    }

    public static boolean sameBlock(Location first, Location second)
    {
        // Compares floored block coordinates and ignores the world. For example, x 3.1 and 3.9
        // both fall in block 3, while -0.5 falls in block -1.
        if (first.getBlockX() == second.getBlockX() && first.getBlockY() == second.getBlockY() && first.getBlockZ() == second.getBlockZ())
        {
            return true;
        }
        return false;
    }

    public static boolean isAtBlock(Location location, Block block)
    {
        // Uses the same floored comparison against the block's own coordinates, and the world is
        // not checked.
        if (location.getBlockX() == block.getX() && location.getBlockY() == block.getY() && location.getBlockZ() == block.getZ())
        {
            return true;
        }
        return false;
    }
}
