/*
 * Enforces Block Party rules for one ColorFloorGame arena through two Bukkit event handlers. The
 * move handler knocks out players who fall far enough below the floor region and then asks the
 * game to declare winners, but it does nothing while the floor is pending or being removed. The
 * interact handler uses up right-clicked ender pearls and feathers. It also handles left-clicks on
 * the game's current floor marker block, which consume the marker and apply one of seven random
 * power-up effects. Both handlers ignore anyone not found in the arena's player list.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class BlockPartyListener implements Listener {
	
	/**
	 * The arena whose players, floor region, floor colour and marker both handlers read.
	 */
	private ColorFloorGame game;
	
	public BlockPartyListener(ColorFloorGame colorFloorGame) {
		this.game = colorFloorGame;
	}
	
    @EventHandler
    private void onPlayerMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        ArenaPlayer2 player = (ArenaPlayer2) game.getPlayers().getByObject(event.getPlayer());
        // Moves inside the same block are skipped, so the fall check runs only when a player
        // crosses into a new block.
        if (player == null || !player.isPlaying() || to == null || SpectatorMenu2.isSameBlock(event.getFrom(), to)) {
            return;
        }
        // No one is eliminated while the game waits for the floor or removes it.
        if (game.isWaitingForFloor() || game.isFloorRemoving()) {
            return;
        }
        // A player more than 10 blocks below the floor is out
        if (game.getFloorRegion().getMin().getY() > player.getPlayer().getLocation().getY() + 10) {
            player.leaveGame();
            game.declareWinners();
        }
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player p = event.getPlayer();
        ArenaPlayer2 player = (ArenaPlayer2) game.getPlayers().getByObject(p);
        if (player == null) {
            return;
        }
        // PlayerInteractEvent can fire once per hand. Only main-hand events get past this check,
        // so an item is used, or a marker hit counted, once per click.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        JukeboxHolder marker = game.getFloorMarker();
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR) {
            ItemStack itemStack = p.getItemInHand();
            if (itemStack.getType() == Material.ENDER_PEARL) {
                // The code launches the pearl itself and takes one item from the stack. A stack of
                // 1 is cleared from the hand instead of being set to 0.
                p.launchProjectile(EnderPearl.class);
                if (itemStack.getAmount() > 1) {
                    itemStack.setAmount(itemStack.getAmount() - 1);
                } else {
                    p.getInventory().setItemInHand(null);
                }
            } else if (itemStack.getType() == Material.FEATHER) {
                // The feather pushes the player along their look direction at twice unit length
                // and uses up one feather, the same way the pearl branch does.
                p.setVelocity(p.getEyeLocation().getDirection().multiply(2));
                if (itemStack.getAmount() > 1) {
                    itemStack.setAmount(itemStack.getAmount() - 1);
                } else {
                    p.getInventory().setItemInHand(null);
                }
            }
        }
        if (event.getAction() == Action.LEFT_CLICK_BLOCK && marker != null) {
            Block block = event.getClickedBlock();
            Block block2 = marker.getBlock();
            // Blocks are matched by X, Y and Z only; the world is not compared.
            if (block2.getX() == block.getX() && block2.getY() == block.getY() && block2.getZ() == block.getZ()) {
                // The marker is stopped and cleared through clearFloorMarker(null) before any
                // effect runs. The clicker's power-up count rises by one whichever effect follows.
                marker.stop();
                game.clearFloorMarker(null);
                player.setPowerups(player.getPowerups() + 1);
                block.getWorld().spawnParticle(Particle.LAVA, block.getLocation(), 50, 2, 5, 2);
                // RandomUtil.nextInt(7) selects one of cases 0 to 6. Cases 4, 5 and 6 also send
                // the clicker the blindness, jump-curse or teleport-curse message.
                switch (RandomUtil.nextInt(7)) {
                    case 0: {
                        // Case 0 centres a radius-4 sphere one block below the clicked block.
                        SphereRegion l = new SphereRegion(
                                block.getLocation().subtract(0.0, 1.0, 0.0), 4);
                        String playerName = MessageTags.POWERUP_BOMB.replace("%player%",
                                player.getPlayer().getName());
                        l.forEachBlock((Consumer<Block>) (b) -> {
                            b.setType(game.getFloorColor().getMaterial());
                        }, (Predicate<Block>) (b) -> {
                            // A block is repainted with the current floor colour only if
                            // FloorColor.fromMaterial recognises its material and
                            // RandomUtil.nextFloat() is at most 0.9, so non-floor blocks in the
                            // sphere stay untouched.
                            return RandomUtil.nextFloat() <= 0.9f && FloorColor.fromMaterial(b.getType()) != null;
                        });
                        // Every arena player hears an explosion and gets the bomb message naming
                        // the clicker.
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                            p2.sendMessage3(playerName);
                        });
                        break;
                    }
                    case 1: {
                        // Potion durations are counted in ticks, so this lasts 210 ticks.
                        // Amplifier 0 is level I, and the three false flags turn off ambient,
                        // particles and icon.
                        player.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 210, 0, false, false, false));
                        player.sendMessage2(MessageTags.POWERUP_NIGHT_VISION);
                        String playerName = MessageTags.POWERUP_ACCEPTED.replace("%player%",
                                player.getPlayer().getName());
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                            p2.sendMessage3(playerName);
                        });
                        break;
                    }
                    case 2: {
                        // Gives a feather, which the right-click branch above turns into a single
                        // forward push.
                        player.getPlayer().getInventory().addItem(new ItemBuilder(Material.FEATHER, MessageTags.POWERUP_JUMP_BOOST));
                        String playerName = MessageTags.POWERUP_ACCEPTED.replace("%player%",
                                player.getPlayer().getName());
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                            p2.sendMessage3(playerName);
                        });
                        break;
                    }
                    case 3: {
                        // Gives an ender pearl, which the right-click branch above launches by
                        // hand.
                        player.getPlayer().getInventory().addItem(new ItemBuilder(Material.ENDER_PEARL, MessageTags.POWERUP_TELEPORT));
                        String playerName = MessageTags.POWERUP_ACCEPTED.replace("%player%",
                                player.getPlayer().getName());
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                            p2.sendMessage3(playerName);
                        });
                        break;
                    }
                    case 4: {
                        player.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 210, 0, false, false, false));
                        String playerName = MessageTags.POWERUP_ACCEPTED.replace("%player%",
                                player.getPlayer().getName());
                        player.sendMessage2(MessageTags.POWERUP_BLINDNESS);
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                            p2.sendMessage2(playerName);
                        });
                        break;
                    }
                    case 5: {
                        // Uses the same 210-tick, hidden setup as the night vision case, but with
                        // amplifier 250.
                        player.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 210, 250, false, false, false));
                        String playerName = MessageTags.POWERUP_ACCEPTED.replace("%player%",
                            player.getPlayer().getName());
                        player.sendMessage2(MessageTags.POWERUP_JUMP_CURSE);
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                            p2.sendMessage2(playerName);
                        });
                        break;
                    }
                    case 6: {
                        // The offsets come from RandomUtil.nextInt, bounded by the floor's X and Z
                        // sizes. They are added to copyLocation of the floor minimum, plus one
                        // block up, to pick the clicker's landing point over the floor.
                        int l = RandomUtil.nextInt(game.getFloorRegion().getSizeX());
                        int l2 = RandomUtil.nextInt(game.getFloorRegion().getSizeZ());
                        player.getPlayer().teleport(
                                SpectatorMenu2.copyLocation(game.getFloorRegion().getMin()).add(l, 1.0, l2));
                        String playerName = MessageTags.POWERUP_ACCEPTED.replace("%player%",
                                player.getPlayer().getName());
                        player.sendMessage2(MessageTags.POWERUP_TELEPORT_CURSE);
                        game.getPlayers().forEach((Consumer<ArenaPlayer>) (p2) -> {
                            p2.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                            p2.sendMessage2(playerName);
                        });
                        break;
                    }
                }
            }
        }
    }
	
}
