/*
 * Guides an admin through HoeHoeHoe configuration in three stages driven by the byte step counter.
 * The sender's location becomes the spawn, then two selected corners become the colour zone and
 * finally the play zone. Each stage advances only on success and sends the next prompt through
 * runWithBanner. The completed arena is handed to applySetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class HoeSetup
extends PartyGameSetup {
    /**
     * Current stage, 0 to 2; it only ever increases.
     */
    private byte step;
    private HoeHoeHoeArena game;
    private static final String[] setSpawnCommand = new String[]{"setspawn"};
    private static final String[] setColorZoneCommand = new String[]{"setcolorzone"};
    private static final String[] setPlayZoneCommand = new String[]{"setplayzone"};

    public HoeSetup(PartyArena partyArena, PartyGameType gameType, Player sender) {
        super(partyArena);
        this.game = new HoeHoeHoeArena(partyArena, gameType);
        this.runWithBanner(sender, () -> {
            sender.sendMessage("§e Welcome to the HoeHoeHoe §asetup§e. Please follow the commands!");
            sender.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
        });
    }

    @Override
    public String[] getAliases() {
        // Returns the one subcommand name accepted at the current stage; stage 2 and above map to
        // setplayzone.
        if (this.step == 0) {
            return setSpawnCommand;
        }
        if (this.step == 1) {
            return setColorZoneCommand;
        }
        return setPlayZoneCommand;
    }

    @Override
    public void execute(GamePlayer2 gamePlayer, String command) {
        Player sender = gamePlayer.getPlayer();
        if (this.step == 0) {
            this.game.setSpawn(sender.getLocation());
            // Enables corner selection right after the spawn is set, because both remaining stages
            // need firstPos and secondPos.
            this.selecting = true;
            ++this.step;
            this.runWithBanner(sender, () -> {
                sender.sendMessage("§e Use §b/arcade setup setcolorzone §eto set where");
                sender.sendMessage("§e players can §cHOE§e!");
            });
            return;
        }
        if (this.step == 1) {
            if (this.firstPos != null && this.secondPos != null) {
                this.game.setColorZone(new CuboidRegion(this.firstPos, this.secondPos));
                // Clearing both corners forces a new selection for the play zone.
                this.secondPos = null;
                this.firstPos = null;
                ++this.step;
                this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
                return;
            }
            // The stage is unchanged on a missing selection, so the command can simply be
            // repeated.
            sender.sendMessage("§cPlease make a selection first!");
            return;
        }
        if (this.step == 2) {
            if (this.firstPos != null && this.secondPos != null) {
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
