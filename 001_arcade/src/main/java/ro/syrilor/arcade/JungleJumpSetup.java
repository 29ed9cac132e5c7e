/*
 * Walks a player through configuring a JungleJump in five command stages: spawn, play zone,
 * barrier, checkpoint and finish zone. getSubcommands offers only the command for the current
 * stage. handle acts on the stage counter, advances it only when a step succeeds and prompts for
 * the next step. Region steps need both selection corners, and the last stage passes the finished
 * game to the parent handler.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class JungleJumpSetup extends GameSetup
{
	/**
	 * Runs from 0 to 4; every value past 3 maps to the finish-zone command.
	 */
	private byte stage;
	private JungleJump game;
	
	private static final String[] spawnArgs = new String[] { "setspawn" };
	private static final String[] playArgs = new String[] { "setplayzone" };
	private static final String[] barrierArgs = new String[] { "setbarrier" };
	private static final String[] checkpointArgs
			= new String[] { "setcheckpointzone" };
	private static final String[] finishArgs
			= new String[] { "setfinishzone" };
	
	public JungleJumpSetup(ArcadeManager plugin, GameType type, Player setter)
	{
		super(plugin);
		game = new JungleJump(plugin, type);
		showPrompt(setter, () ->
		{
			setter.sendMessage("§e Welcome to the JungleJump §asetup§e. "
					+ "Please follow the commands!");
			setter.sendMessage("§e Use §b/arcade setup setspawn §eto "
					+ "set the §aspawn§e.");
		});
	}
	
	private ArenaSession getContext()
	{
		return plugin.getSession();
	}
	
	@Override
	public final String[] getSubcommands()
	{
		if (stage == 0)
			return spawnArgs;
		else if (stage == 1)
			return playArgs;
		else if (stage == 2)
			return barrierArgs;
		else if (stage == 3)
			return checkpointArgs;
		else
			return finishArgs;
	}
	
	@Override
	public final void handle(CommandContext ctx, String subCommand)
	{
		// The stage counter, not subCommand, decides which step runs.
		Player setter = ctx.getPlayer();
		if (stage == 0)
		{
			game.setSpawn(setter.getLocation());
			// The setup is marked ready as soon as the spawn is set, before any region exists.
			ready = true;
			stage++;
			showPrompt(setter, () -> setter.sendMessage("§e Use §b/arcade "
					+ "setup setplayzone §eto set the §aplay zone§e."));
		}
		else if (stage == 1)
		{
			// The selection is cleared once the play zone is set, so the barrier
			// needs a new selection.
			if (pos1 != null && pos2 != null)
			{
				game.setPlayZone(new Region(pos1, pos2));
				pos1 = null;
				pos2 = null;
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b/arcade "
						+ "setup setbarrier §eto set the §abarrier§e."));
			}
			else
				setter.sendMessage("§cPlease make a selection first!");
		}
		else if (stage == 2)
		{
			if (pos1 != null && pos2 != null)
			{
				game.setBarrier(new Region(pos1, pos2));
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b/arcade "
						+ "setup setcheckpointzone §eto set the §acheckpoint§e."));
			}
			else
				setter.sendMessage("§cPlease make a selection first!");
		}
		else if (stage == 3)
		{
			if (pos1 != null && pos2 != null)
			{
				game.setCheckpoint(new Region(pos1, pos2));
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b/arcade "
						+ "setup setfinishzone §eto set the §afinish zone§e."));
			}
			else
				setter.sendMessage("§cPlease make a selection first!");
		}
		else if (stage == 4)
		{
			if (pos1 != null && pos2 != null)
			{
				game.setFinishZone(new Region(pos1, pos2));
				// The stage is not advanced here, so a repeated setfinishzone runs this branch
				// again.
				super.handle(ctx, game);
			}
			else
				setter.sendMessage("§cPlease make a selection first!");
		}
	}

	@Override
	public final Session getGameType()
	{
		return plugin.getSession();
	}
}
