/*
 * Runs the hoe painting round: all players start on one spawn, each gets a wool colour, and
 * right-clicking blocks inside the colour zone turns them into that colour and scores a point.
 * tick counts the timer down once per second, re-sorting the ranking and refreshing the sidebar,
 * action bar and timer title. When the timer has reached 0 it calls onBegin. onStop hands out the
 * hoe in slot 0, which the interact handler requires.
 */
package ro.syrilor.arcade;

import java.util.Arrays;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public final class HoeHoeHoeGame extends ArenaGame {
	/**
	 * The four horizontal neighbours checked when deciding whether a new block touches the
	 * player's own colour.
	 */
	private static BlockFace[] sideFaces = new BlockFace[] { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };
	
	public HoeHoeHoeGame(ArcadePlugin plugin, ArenaConfig config) {
		super(plugin, config);
	}
	
	private Location spawn;
	private Region colorZone;
	
	/**
	 * Seconds left in the round; one more than the configured time when the round starts.
	 */
	private int timer;
	
	@Override
	public final void onStart() {
		timer = (int) arena.getSetting(ArcadePlugin.HOE_HOE_HOE_TIME) + 1;
		
		super.onStart();

		int i = 0;
		for (PartyGamePlayer player : arena.getPlayerManager()) {
			player.setSpawn(spawn);
			player.setScore(new PlayerReset2());
			// Colours are taken from WoolColor in player order, so there must be at least as many
			// colours as players.
			player.setTeam(WoolColor.values()[i]);
			player.setSidebar(formatLines(Messages2.HoeHoeHoeStartLines));
			i++;
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();

		for (PartyGamePlayer player : arena.getPlayerManager()) {
			player.getPlayer().getInventory().setItem(0,
					new ItemBuilder(Material.DIAMOND_HOE, player.formatText(Messages2.HoeHoeHoeItem), 0));
		}
	}
	
	@Override
	public final void tick(long time) {
		// For example, with a setting of 60 the timer starts at 61 and the first tick at a
		// multiple of 20 shows 60.
		if (time % 20L == 0L) {
			if (timer > 0) {
				timer--;

				Arrays.sort(ranking, rankComparator);
				String lines[] = formatLines(Messages2.PartyGameSidebarLines);
				for (PartyGamePlayer player : arena.getPlayerManager()) {
					player.updateScoreboard(lines);
					player.sendActionBar(Messages2.HoeHoeHoeYour);
				}

				arena.getTimer().setTitle(formatText(Messages2.HoeHoeHoeTimeLeft));
			} else {
				onBegin();
			}
		}
		
		super.tick(time);
	}
	
	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}
	
	public final void setColorZone(Region colorZone) {
		this.colorZone = colorZone;
	}
	
	@Override
	public final void save(ConfigSection config) {
		super.save(config);

		config.set("Spawn", spawn);
		config.set("ColorZone", colorZone);
	}
	
	@Override
	public final void load(ConfigSection config) {
		super.load(config);

		spawn = config.getLocation("Spawn");
		colorZone = config.getSelection("ColorZone");
	}
	
	@Override
	public final String formatText(String line) {
		line = line.replace("%timer%", String.valueOf(timer));
		return super.formatText(line);
	}
	
	@EventHandler
	private final void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		PartyGamePlayer apla = (PartyGamePlayer) arena.getPlayerManager().findArenaPlayer(player);
		if (apla != null) {
			// Every interaction by an arena player is cancelled; painting happens only through the
			// block changes below.
			event.setCancelled(true);
			if (!apla.isSpectator() && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				Block block = event.getClickedBlock();
				// The block must be right-clicked with the hotbar slot 0 item held, lie in the
				// colour zone and not already be wool, so no colour can be painted over.
				if (player.getInventory().getHeldItemSlot() == 0 && colorZone.matches(block) && block.getType() != Material.WOOL) {
					// A player's first block can go anywhere; after that, a new block must sit
					// next to one of the player's own wool blocks on the north, south, east or
					// west side.
					if (apla.getScore().getCount() > 0) {
						boolean extend = true;
						for (BlockFace sf : sideFaces) {
							Block next = block.getRelative(sf);
							if (next.getType() == Material.WOOL && next.getData() == apla.getTeam().getWoolData()) {
								extend = false;
								break;
							}
						}
						
						if (extend) {
							apla.sendMessage(Messages2.HoeHoeHoeOnly);
							return;
						}
					}

					apla.getScore().add(1);
					// The old state is recorded before the block changes so the arena's
					// changed-blocks list holds the original block.
					arena.getChangedBlocks().add(block.getState());
					block.setType(Material.WOOL);
					block.setData((byte) apla.getTeam().getWoolData());
					
					// The particles appear near the top centre of the painted block.
					Location loc = block.getLocation().add(0.5, 0.9, 0.5);
					player.spigot().playEffect(loc, Effect.CLOUD, 0, 0, 0.1f, 0.1f, 0.1f, 2F, 3, 5);
					player.spigot().playEffect(loc, Effect.SMOKE, 0, 0, 0.1f, 0.1f, 0.1f, 2F, 3, 5);
				}
			}
		}
	}
}
