/*
 * Guides a player through configuring a MinecartRace: eight player spawns, eight cart spawns, then
 * the break, finish and play zones. Each addspawn or addcart call appends the setter's current
 * location, and the stage advances once the list holds eight entries. Zone steps need both
 * selection corners and clear them after use, and the last step hands the game to the parent
 * handler.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class MinecartRaceSetup extends GameSetup
{
	/**
	 * Runs from 0 to 4; every value past 3 maps to setplayzone.
	 */
	private byte stage;
	private MinecartRace game;
	
	private static final String[] spawnArgs = new String[] { "addspawn" };
	private static final String[] cartArgs = new String[] { "addcart" };
	private static final String[] breakArgs = new String[] { "setbreakzone" };
	private static final String[] finishArgs = new String[] { "setfinishzone" };
	private static final String[] playArgs = new String[] { "setplayzone" };
	
	public MinecartRaceSetup(ArcadeManager plugin, GameType type, Player setter)
	{
		super(plugin);
		game = new MinecartRace(plugin, type);
		showPrompt(setter, () ->
		{
			setter.sendMessage("§e Welcome to the MinecartRacing §asetup§e. "
					+ "Please follow the commands!");
			setter.sendMessage("§e Use §b/arcade setup addspawn §eto add the " +
					"§aplayer's spawns§e.");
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
			return cartArgs;
		else if (stage == 2)
			return breakArgs;
		else if (stage == 3)
			return finishArgs;
		else
			return playArgs;
	}

	@Override
	public final void handle(CommandContext ctx, String subCommand)
	{
		Player setter = ctx.getPlayer();
		if (stage == 0)
		{
			game.getSpawns().add(setter.getLocation());
			// Entry i of the spawn list and entry i of the cart list are used together for the
			// i-th member, so eight of each allows up to eight racers.
			if (game.getSpawns().size() >= 8)
			{
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b"
						+ "/arcade setup addcart §eto add the " +
						"§aplayer's carts§e."));
			}
		}
		else if (stage == 1)
		{
			game.getMinecartSpawns().add(setter.getLocation());
			if (game.getMinecartSpawns().size() >= 8)
			{
				// The setup is marked ready once both lists hold eight entries, before any zone
				// exists.
				ready = true;
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b"
						+ "/arcade setup setbreakzone §eto set the §a"
						+ "break zones§e."));
			}
		}
		else if (stage == 2)
		{
			if (pos1 != null && pos2 != null)
			{
				game.setBreakZone(new Region(pos1, pos2));
				// Clearing the corners means the finish zone needs a fresh selection.
				pos1 = pos2 = null;
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b"
						+ "/arcade setup setfinishzone §eto set the §afinish " +
						"zone§e."));
			}
			else
				setter.sendMessage("§cPlease make a selection first!");
		}
		else if (stage == 3)
		{
			if (pos1 != null && pos2 != null)
			{
				game.setFinishZone(new Region(pos1, pos2));
				pos1 = pos2 = null;
				stage++;
				showPrompt(setter, () -> setter.sendMessage("§e Use §b"
						+ "/arcade setup setplayzone §eto set the §aplay zone§e."));
			}
			else
				setter.sendMessage("§cPlease make a selection first!");
		}
		else if (stage == 4)
		{
			if (pos1 != null && pos2 != null)
			{
				game.setPlayZone(new Region(pos1, pos2));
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
