/*
 * Runs a timed round in which players punch bats for points, with the bats spawned at random block
 * positions inside a configured zone. start() teleports and resets every player and sets the
 * countdown. begin() re-enables attacking and spawns the first wave. tick() counts down once every
 * 20 ticks, refreshing the ranking, sidebar and boss bar, and calls end() when the count runs out.
 * Damage events from tracked players on tracked bats award points by bat name and top the bats
 * back up. end() removes any remaining bats and turns attacking off again.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.util.Vector;

public final class BatPunchGame extends ArenaGame {

	private int timeLeft;
	
	private Location spawn;
	
	private Region batZone;
	
	/**
	 * Bats from this game that have not yet been punched; removal from this set is what decides a
	 * hit, so each bat scores at most once.
	 */
	private Set bats = new HashSet<>();
	
	public BatPunchGame(ArcadePlugin plugin, ArenaConfig phase) {
		super(plugin, phase);
	}

	@Override
	public final void start() {
		// One is added because tick() decrements before displaying; a setting of 60 stores 61, so
		// the first countdown step shows 60.
		timeLeft = ((Integer) plugin.getSetting(ArcadePlugin.PUNCH_THE_BATS_TIME)).intValue() + 1;
		
		for(PartyGamePlayer player : (Iterable<PartyGamePlayer>) plugin.getPlayers()) {
			player.teleport(spawn);
			player.reset(new PlayerReset2());
			player.setSidebar(formatText(Messages2.PunchTheBatsStartLines));
		}
		
		super.start();
	}
	
	@Override
	public final void begin() {
		super.begin();
		
		// Removing ATTACK is what lets players hurt the bats; end() adds it back.
		plugin.getDisabledFlags().remove(GameFlag.ATTACK);
		
		spawnBats();
	}
	
	@Override
	public final void end() {
		for(Bat bat : (Set<Bat>) bats)
			bat.remove();
		
		bats.clear();
		
		plugin.getDisabledFlags().add(GameFlag.ATTACK);
	
		super.end();
	}
	
	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}
	
	public final void setBatZone(Region zone) {
		this.batZone = zone;
	}
	
	@Override
	public final void writeConfig(ConfigSection config) {
		super.writeConfig(config);
		
		config.setLocation("Spawn", spawn);
		config.setSelection("BatZone", batZone);
	}
	
	@Override
	public final void readConfig(ConfigSection config) {
		super.readConfig(config);

		this.spawn = config.getLocation("Spawn");
		this.batZone = config.getSelection("BatZone");
	}
	
	@Override
	public final String formatText(String text) {
		// The timer placeholder is filled in before the base formatting runs.
		return super.formatText(text.replace("%timer%", String.valueOf(timeLeft)));
	}
	
	@Override
	public final void tick(long ticks) {
		if(ticks % 20 == 0) {
			if(timeLeft > 0) {
				timeLeft--;
				
				// The ranking is re-sorted once per second, before the sidebar and boss bar text
				// is built.
				Arrays.sort(ranking, rankingOrder);
			
				plugin.getPlayers().setSidebar(formatText(Messages2.PartyGameSidebarLines));
				plugin.getBossBar().setTitle(formatText(Messages2.PunchTheBatsTimeLeft));
			} else end();
		}
		
		super.tick(ticks);
	}
	
	private void spawnBats() {
		// A single zero vector is shared by every bat, so each one spawns motionless.
		Vector newVelocity = new Vector(0, 0, 0);
		
		// Each call adds 60 bats, each coordinate drawn separately between the zone's minimum and
		// maximum block coordinates.
		for(int i = 0; i < 60; ++i) {
			int x = RandomUtils.nextIntInRange(batZone.getMin().getBlockX(), batZone.getMax().getBlockX());
			int y = RandomUtils.nextIntInRange(batZone.getMin().getBlockY(), batZone.getMax().getBlockY());
			int z = RandomUtils.nextIntInRange(batZone.getMin().getBlockZ(), batZone.getMax().getBlockZ());
			
			Bat bat = (Bat) batZone.getWorld().spawn(new Location(batZone.getWorld(), x, y, z), Bat.class);
			
			bats.add(bat);
			
			bat.setVelocity(newVelocity);
			bat.setCustomNameVisible(true);
			
			// About 90% of bats get the normal name and the rest the bonus name; onBatDamaged
			// scores by that name.
			if(RandomUtils.nextFloat() > .1)
				bat.setCustomName(Messages2.PunchTheBatsBat);
			else
				bat.setCustomName(Messages2.PunchTheBatsBonusBat);
		}
	}
	
	@EventHandler
	private void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
		Player player = event.getPlayer();
		
		PartyGamePlayer gamePlayer = (PartyGamePlayer) plugin.getPlayers().get(player);
		if(gamePlayer != null) {
			// Cancelling the toggle and revoking flight turns a double jump into one launch along
			// the view direction at 1.3 times speed, with vertical speed fixed at 1; onPlayerMove
			// grants flight again over empty blocks.
			event.setCancelled(true);
			player.setAllowFlight(false);
			player.setFlying(false);
			player.setVelocity(player.getLocation().getDirection().multiply(1.3).setY(1));
			player.playSound(player.getLocation(), Sounds.enderDragonWings, 1, 1);
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		// Flight is granted only so that the toggle event can fire; it is granted when the block
		// under the destination is empty.
		if(plugin.getPlayers().contains(player) && event.getTo().getBlock().getRelative(BlockFace.DOWN).isEmpty())
			player.setAllowFlight(true);
	}
		
	@EventHandler
	private void onBatDamaged(EntityDamageByEntityEvent event) {
		if(event.getDamager().getType() == EntityType.PLAYER && event.getEntityType() == EntityType.BAT) {
			Entity bat = event.getEntity();
			
			PartyGamePlayer gamePlayer = (PartyGamePlayer) plugin.getPlayers().get(event.getDamager());
			// remove() returns false for a bat already punched or not spawned by this game, so
			// such hits score nothing.
			if(gamePlayer != null && bats.remove(bat)) {
				event.setDamage(20); // the bat dies in one hit no matter what weapon
				
				if(bat.getCustomName().equals(Messages2.PunchTheBatsBat))
					gamePlayer.getScore().addPoints(1);
				else if(bat.getCustomName().equals(Messages2.PunchTheBatsBonusBat))
					gamePlayer.getScore().addPoints(5);
				
				// The rename stops the same bat's name from matching either scoring name again.
				bat.setCustomName(Messages2.PunchTheBatsKilled);
				// Each refill adds 60 bats, so 60 bats with 20 punched leaves 40, which triggers a
				// refill to 100.
				if(bats.size() <= 40)
					spawnBats();
			}
		}
	}
}
