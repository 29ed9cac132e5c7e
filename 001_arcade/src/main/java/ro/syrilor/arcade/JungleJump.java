/*
 * Runs a timed jump course. start gives every member the spawn as both start point and saved
 * location, and assignPlayers clears the barrier blocks. tick then counts the timer down once per
 * 20 ticks until it ends the game. A move handler scores each member by distance from spawn,
 * returns anyone who leaves the play zone or touches liquid to their saved location, records one
 * checkpoint, and places finishers in order. The spawn and the regions come from the setters or
 * from load, and start and the handlers read them directly.
 */
package ro.syrilor.arcade;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

public final class JungleJump extends ArcadeGame
{
	/**
	 * Count of members who have finished this round. Each finisher takes ++finishers as their
	 * place, so places start at 1, and endGame resets it to 0.
	 */
	private int finishers;
	private int timer;
	private Location spawn;
	private Region finishZone;
	private Region barrier;
	private Region checkpoint;
	
	public JungleJump(ArcadeManager plugin, GameType type)
	{
		super(plugin, type);
	}
	
	public final void setSpawn(Location spawn)
	{
		this.spawn = spawn;
	}
	
	public final void setFinishZone(Region finishZone)
	{
		this.finishZone = finishZone;
	}
	
	public final void setBarrier(Region barrier)
	{
		this.barrier = barrier;
	}
	
	public final void setCheckpoint(Region checkpoint)
	{
		this.checkpoint = checkpoint;
	}
	
	@Override
	public final void start()
	{
		// The extra second is used up by the first tick's decrement: a setting of 60 stores 61,
		// and the first bar shows 60.
		timer = ((int) plugin.getSetting(ArcadeManager.JUNGLE_JUMP_TIME)) + 1;
		plugin.getFlags().add(GameFlag.INTERACT);
		for (ArenaPlayer member : plugin.getMembers())
		{
			member.setStartLocation(spawn);
			member.getPlayer().setWalkSpeed(0.4f);
			PlayerStats stats = new PlayerStats();
			// -1 marks a member who has no place yet.
			stats.setPlace(-1);
			stats.setLocation(spawn);
			member.setData(stats);
			member.setDisplayName(replacePlaceholders(Messages.JUNGLE_DISPLAY_NAME));
		}
		super.start();
	}
	
	@Override
	public final void assignPlayers()
	{
		super.assignPlayers();
		// Each barrier block's state is added to the plugin's removed-block list before the block
		// is turned to air; the filter accepts every block.
		barrier.forEachBlock(block ->
		{
			plugin.getRemovedBlocks().add(block.getState());
			block.setType(Material.AIR);
		}, block -> true);
	}
	
	@Override
	public final void endGame()
	{
		super.endGame();
		finishers = 0;
		plugin.getFlags().remove(GameFlag.INTERACT);
	}
	
	@Override
	public final void tick(long t)
	{
		// Once the timer is 0, the next 20-tick call ends the game instead of decrementing.
		if (t % 20 == 0)
			if (timer > 0)
			{
				timer--;
				Arrays.sort(players, SCORE_ORDER);
				plugin.getMembers().broadcast
						(replacePlaceholders(Messages.ACTION_BAR));
				plugin.getBossBar().setTitle(
						replacePlaceholders(Messages.TIMER_BAR));
			}
			else
				endGame();
		super.tick(t);
	}
	
	@Override
	public final void save(ConfigSection section)
	{
		super.save(section);
		section.set("Spawn", spawn);
		section.set("Barrier", barrier);
		section.set("Checkpoint", checkpoint);
		section.set("Finish", finishZone);
	}
	
	@Override
	public final void load(ConfigSection section)
	{
		super.load(section);
		spawn = section.getLocation("Spawn");
		barrier = section.getRegion("Barrier");
		checkpoint = section.getRegion("Checkpoint");
		finishZone = section.getRegion("Finish");
	}
	
	@Override
	public final String replacePlaceholders(String message)
	{
		message = message.replace("%timer%", String.valueOf(timer));
		return super.replacePlaceholders(message);
	}
	
	private int countFinished()
	{
		int finished = 0;
		for (ArenaPlayer member : plugin.getMembers())
			if (member.isFinished())
				finished++;
		return finished;
	}
	
	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event)
	{
		// Moves inside one block are skipped, so the handler runs only when a member changes
		// block.
		if (!LocationUtil.isSameBlock(event.getFrom(), event.getTo()))
		{
			Player player = event.getPlayer();
			ArenaPlayer member;
			if ((member = plugin.getMembers().findPlayer(player)) != null
					&& !member.isFinished())
			{
				member.getData().setScore((int) player.getLocation()
						.distance(spawn));
				if (!playZone.contains(event.getTo()) ||
						event.getTo().getBlock().isLiquid())
				{
					// Sends the player back to their saved location: the spawn until a checkpoint
					// is reached, then the checkpoint spot.
					event.setTo(member.getData().getLocation());
					player.setFireTicks(0);
					return;
				}
				if (checkpoint.contains(event.getTo()))
				{
					// This compares identity with spawn, so only the first entry into the
					// checkpoint saves a location; later entries leave it unchanged.
					if (member.getData().getLocation() == spawn)
					{
						member.playSound(Sound.UI_BUTTON_CLICK, 1, 1);
						member.getData().setLocation(player.getLocation());
						member.sendMessage(Messages.CHECKPOINT_REACHED);
					}
				}
				else if (finishZone.contains(event.getTo()))
				{
					member.getData().setPlace(++finishers);
					member.setFlags(true, false);
					member.sendTitle("", "", 0, 0, 0);
					// The game ends when every member has finished. Otherwise, with more than 3
					// members, the third finish cuts the remaining time to 10 seconds: 45 becomes
					// 10, but 8 stays 8.
					if (countFinished() == plugin.getMembers().size())
						endGame();
					else if (timer > 10 && plugin.getMembers().size() > 3 &&
							countFinished() == 3)
						timer = 10;
					member.playSound(Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
					plugin.getMembers().broadcast(Messages.PLAYER_FINISHED
							.replace("%player%", member.getName()));
				}
			}
		}
	}
}
