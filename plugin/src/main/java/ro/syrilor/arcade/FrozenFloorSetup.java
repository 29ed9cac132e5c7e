/*
 * Walks an admin through configuring a Frozen Floor game as a fixed series of subcommands, with
 * the byte step counter choosing both the accepted alias and the action taken. Eight player spawns
 * are collected first, then one spectator spawn, then two cuboid regions built from the inherited
 * corner positions. The finished SnowballSurvival object is passed to applySetup. Each successful
 * stage sends the prompt for the next one through runWithBanner.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class FrozenFloorSetup
extends PartyGameSetup {
    /**
     * Current stage, 0 to 3. It only ever increases, so a stage cannot be redone within one setup
     * object.
     */
    private byte step;
    private SnowballSurvival game;
    private static final String[] addSpawnCommand = new String[]{"addspawn"};
    private static final String[] setSpectatorCommand = new String[]{"setspectator"};
    private static final String[] setFloorZoneCommand = new String[]{"setfloorzone"};
    private static final String[] setPlayZoneCommand = new String[]{"setplayzone"};

    public FrozenFloorSetup(PartyArena partyArena, PartyGameType gameType, Player sender) {
        super(partyArena);
        this.game = new SnowballSurvival(partyArena, gameType);
        this.runWithBanner(sender, () -> {
            sender.sendMessage("§e Welcome to the Frozen Floor §asetup§e. Please follow the commands!");
            sender.sendMessage("§e Use §b/arcade setup addspawn §eto set the §aplayer spawns§e.");
        });
    }

    /**
     * Returns the single subcommand name valid at the current stage; stage 3 and above map to
     * setplayzone.
     */
    @Override
    public String[] getAliases() {
        if (this.step == 0) {
            return addSpawnCommand;
        }
        if (this.step == 1) {
            return setSpectatorCommand;
        }
        if (this.step == 2) {
            return setFloorZoneCommand;
        }
        return setPlayZoneCommand;
    }

    @Override
    public void execute(GamePlayer2 gamePlayer, String command) {
        Player sender = gamePlayer.getPlayer();
        // Stage 0 adds the sender's location on each call. While fewer than eight are stored,
        // control falls through the later stage checks without a reply. The eighth call advances
        // the stage.
        if (this.step == 0) {
            this.game.getSpawns().add(sender.getLocation());
            if (this.game.getSpawns().size() >= 8) {
                ++this.step;
                this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator spawn§e."));
                return;
            }
        } else if (this.step == 1) {
            this.game.setSpectatorSpawn(sender.getLocation());
            // Turns on corner selection so that firstPos and secondPos can be filled before the
            // two zone stages.
            this.selecting = true;
            ++this.step;
            this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §afloor zone§e."));
            return;
        }
        if (this.step == 2) {
            if (this.firstPos != null && this.secondPos != null) {
                this.game.setFloorZone(new CuboidRegion(this.firstPos, this.secondPos));
                // Both corners are cleared so the play zone needs a fresh selection instead of
                // reusing the floor zone's corners.
                this.secondPos = null;
                this.firstPos = null;
                ++this.step;
                this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
                return;
            }
            // Without both corners the stage stays at 2, so the command can be retried after
            // selecting.
            sender.sendMessage("§cPlease make a selection first!");
            return;
        }
        if (this.step == 3) {
            if (this.firstPos != null && this.secondPos != null) {
                // Final stage: the play zone completes the game object, which applySetup then
                // receives.
                this.game.setPlayZone(new CuboidRegion(this.firstPos, this.secondPos));
                super.applySetup(gamePlayer, this.game);
            } else {
                sender.sendMessage("§cPlease make a selection first!");
            }
        }
    }

    @Override
    public GameType2 getGameType() {
        return this.getSetupHost();
    }

    private PartyManager getSetupHost() {
        return this.arena.getManager();
    }
}
