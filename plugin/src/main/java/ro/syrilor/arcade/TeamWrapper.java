/*
 * Wraps a Bukkit Team and keeps its own list of the entries added through it, so clearEntries
 * removes exactly those. Prefix, suffix, colour, invisibles and option setters pass straight to
 * the team.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.Option;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class TeamWrapper
{
	private Team team;
	/**
	 * Records only entries added through addEntry; an entry added twice is listed twice.
	 */
	private List entries= new ArrayList();
	
	public TeamWrapper(Team team)
	{
		this.team = team;
	}
	
	private String getTeamName()
	{
		return this.team.getName();
	}
	
	public final void addEntry(String entry)
	{
		this.team.addEntry(entry);
		// The team is updated first, so if Bukkit rejects the entry the list stays unchanged.
		this.entries.add(entry);
	}
	
	public final void removeEntry(String entry)
	{
		this.team.removeEntry(entry);
		// Removes one occurrence from the list, so an entry added twice stays listed once more.
		this.entries.remove(entry);
	}
	
	public final void clearEntries()
	{
		Iterator iterator = this.entries.iterator();
		
		while(iterator.hasNext())
		{
			String entry = (String)iterator.next();
			this.team.removeEntry(entry);
		}
		
		// The list is cleared after the loop rather than during it, so the iterator is never
		// invalidated.
		this.entries.clear();
	}
	
	private void unregisterTeam()
	{
		this.team.unregister();
	}
	
	public final void setPrefix(String prefix)
	{
		this.team.setPrefix(prefix);
	}
	
	private void setSuffix(String suffix)
	{
		this.team.setSuffix(suffix);
	}
	
	public final void setColor(ChatColor color)
	{
		this.team.setColor(color);
	}
	
	public final void setFriendlyInvisibles(boolean visible)
	{
		this.team.setCanSeeFriendlyInvisibles(visible);
	}
	
	private void setNameTagVisibility(OptionStatus status)
	{
		this.team.setOption(Option.NAME_TAG_VISIBILITY, status);
	}
	
	public final void setCollisionRule(OptionStatus status)
	{
		this.team.setOption(Option.COLLISION_RULE, status);
	}
}
