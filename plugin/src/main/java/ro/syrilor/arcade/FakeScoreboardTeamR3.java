package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.Scoreboard;
import net.minecraft.server.v1_16_R3.ScoreboardTeam;
import net.minecraft.server.v1_16_R3.ScoreboardTeamBase.EnumNameTagVisibility;

import org.bukkit.scoreboard.Team.OptionStatus;

public final class FakeScoreboardTeamR3 extends ScoreboardTeam {
	private boolean friendlyInvisibles;
	private IChatBaseComponent prefix, suffix;
	private EnumNameTagVisibility nameTagVisibility;
	
	public FakeScoreboardTeamR3(Scoreboard s, String name, String c, String s1, OptionStatus o) {
		super(s, name);
		ScoreboardTeam team = s.getTeam(name);
		
		if(team == null) {
			// Returning here leaves prefix, suffix and visibility null and friendlyInvisibles
			// false.
			return;
        } else {
			if(c == null) {
	        	prefix = team.getPrefix();
	        } else {
	        	prefix = new ChatComponentText(c);
	        }
	
	        if(s1 == null) {
	        	suffix = team.getSuffix();
	        } else {
	        	suffix = new ChatComponentText(s1);
	        }
	
	        if(o == null) {
	        	nameTagVisibility = team.getNameTagVisibility();
	        } else {
	        	// Converted by ordinal only, so values()[o.ordinal()] relies on both enums listing
	        	// constants in the same order.
	        	nameTagVisibility = EnumNameTagVisibility.values()[o.ordinal()];
	        }
	 	        
	        friendlyInvisibles = team.canSeeFriendlyInvisibles();
		}
	}

	@Override
    public final IChatBaseComponent getPrefix() {
        return prefix;
    }

	@Override
    public final IChatBaseComponent getSuffix() {
        return suffix;
    }

	@Override
    public final boolean canSeeFriendlyInvisibles() {
        return friendlyInvisibles;
    }
   
	@Override
    public final EnumNameTagVisibility getNameTagVisibility() {
        return nameTagVisibility;
    }
}
