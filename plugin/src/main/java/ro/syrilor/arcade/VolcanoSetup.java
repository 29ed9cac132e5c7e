/*
 * Walks an admin through the four commands that configure a Volcano game, filling in a VolcanoGame
 * as it goes. The step field drives both getAliases and execute. The spawn and spectator points
 * come from the player's current position, then the floor zone and the play zone are each built
 * from the inherited firstPos and secondPos selection. Setting the play zone passes the game to
 * applySetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class VolcanoSetup extends PartyGameSetup
{
    private static final String[] spawnArgs;
    private static final String[] spectatorArgs;
    private static final String[] floorZoneArgs;
    private static final String[] playZoneArgs;
    /**
     * 0 for the spawn, 1 for the spectator point, 2 for the floor zone, 3 or higher for the play
     * zone.
     */
    private byte step;
    private VolcanoGame game;
    
    public VolcanoSetup(final PartyArena arena, final PartyGameType type, final Player player) {
        super(arena);
        this.game = new VolcanoGame(arena, type);
        this.runWithBanner(player, () -> {
            player.sendMessage("§e Welcome to the Volcano §asetup§e. Please follow the commands!");
            player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
            return;
        });
    }
    
    private PartyManager getManager() {
        return this.arena.getManager();
    }
    
    @Override
    public final String[] getAliases() {
        if (this.step == 0) {
            return VolcanoSetup.spawnArgs;
        }
        if (this.step == 1) {
            return VolcanoSetup.spectatorArgs;
        }
        if (this.step == 2) {
            return VolcanoSetup.floorZoneArgs;
        }
        return VolcanoSetup.playZoneArgs;
    }
    
    @Override
    public final void execute(final GamePlayer2 gamePlayer, final String arg) {
        final Player player = gamePlayer.getPlayer();
        if (this.step == 0) {
            // The point steps need no selection, so selecting is left alone here.
            this.game.setSpawn(player.getLocation());
            ++this.step;
            this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator spawn§e."));
            return;
        }
        if (this.step == 1) {
            // VolcanoGame teleports players to this location when they leave the play zone.
            this.game.setSpectator(player.getLocation());
            // Turned on only now, since only the two zone steps read the selection corners.
            this.selecting = true;
            ++this.step;
            this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §afloor zone§e."));
            return;
        }
        if (this.step == 2) {
            // An incomplete selection gets an error and step does not move, so the same command
            // can be retried.
            if (this.firstPos == null || this.secondPos == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }
            this.game.setFloorZone(new CuboidRegion(this.firstPos, this.secondPos));
            // Clearing the corners forces a new selection for the play zone.
            this.secondPos = null;
            this.firstPos = null;
            ++this.step;
            this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
        }
        else if (this.step == 3) {
            if (this.firstPos == null || this.secondPos == null) {
                player.sendMessage("§cPlease make a selection first!");
                return;
            }
            this.game.setPlayZone(new CuboidRegion(this.firstPos, this.secondPos));
            // The game holding all four settings is passed to the inherited applySetup.
            super.applySetup(gamePlayer, this.game);
        }
    }

	@Override
	public final GameType2 getGameType() {
		return this.getManager();
	}
    
    static {
        spawnArgs = new String[] { "setspawn" };
        spectatorArgs = new String[] { "setspectator" };
        floorZoneArgs = new String[] { "setfloorzone" };
        playZoneArgs = new String[] { "setplayzone" };
    }
}
