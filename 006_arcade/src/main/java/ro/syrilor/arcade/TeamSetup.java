/*
 * Holds one MiniWalls team: its scoreboard team, spawn and wither spawn, wither captain and member
 * list. Only the two spawns are saved and loaded; the captain is set separately through
 * setCaptain.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public final class TeamSetup
{
	private ScoreTeam team;
	
	private Location spawn;
	private Location witherSpawn;
	
	private WallsArena game;
	private CustomWither captain;
	private TeamColor color;
	
	private PlayerList members;
	
	public TeamSetup(WallsArena game, TeamColor color)
	{
		this.members = new PlayerList();
		// The scoreboard team is named after the color id, for example "2" for BLUE, and gets the
		// color's chat code as its prefix, so construction needs the arena's scoreboard.
		this.team = game.getScoreboard().registerTeam(String.valueOf(color.getId()));
		this.team.setPrefix(color.getChatColor().toString());
		this.color = color;
		this.game = game;
	}
	
	public ScoreTeam getTeam()
	{
		return this.team;
	}
	
	public WallsArena getGame()
	{
		return this.game;
	}
	
	public Location getSpawn()
	{
		return this.spawn;
	}
	
	public void setSpawn(Location spawn)
	{
		this.spawn = spawn;
	}
	
	public Location getWitherSpawn()
	{
		return this.witherSpawn;
	}
	
	public void setWitherSpawn(Location witherSpawn)
	{
		this.witherSpawn = witherSpawn;
	}
	
	public CustomWither getCaptain()
	{
		return this.captain;
	}
	
	public void setCaptain(CustomWither captain)
	{
		this.captain = captain;
	}
	
	public PlayerList getMembers()
	{
		return this.members;
	}
	
	public TeamColor getColor()
	{
		return this.color;
	}
	
	public boolean isAlive()
	{
		// The team counts as alive while its captain or any member is alive; a captain must have
		// been set before this is called.
		if(this.captain.isAlive())
		{
			return true;
		}
		for(Object target : this.members)
		{
			if(((ArenaPlayer) target).isAlive())
			{
				return true;
			}
		}
		return false;
	}
	
	public String formatName(String name)
	{
		String str = name.replace("%team%", this.color.getName());
		str = str.replace("%color%", this.color.getChatColor().toString());
		// %health% is replaced only when the game state shows health and the captain lives;
		// otherwise the placeholder stays in the text. For example, "%color%%team%" for RED
		// becomes the red chat code followed by the red team's name.
		if(this.game.getState().showHealth() && this.captain.isAlive())
		{
			str = str.replace("%health%", TextUtil.format((int)this.captain.getHealth()));
		}
		return str;
	}
	
	public void save(ConfigSection section)
	{
		// Only the two locations are stored, under the Spawn and WitherSpawn keys.
		section.setLocation("Spawn", this.spawn);
		section.setLocation("WitherSpawn", this.witherSpawn);
	}
	
	public void load(ConfigSection section)
	{
		this.spawn = section.getLocation("Spawn");
		this.witherSpawn = section.getLocation("WitherSpawn");
	}
}
