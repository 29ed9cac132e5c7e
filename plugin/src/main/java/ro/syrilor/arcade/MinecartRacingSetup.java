/*
 * Guides an admin through Minecart Racing configuration in five stages chosen by the byte step
 * counter: eight player spawns, eight cart locations, then the break, finish and play zones taken
 * from the inherited corner selection. The list stages add the sender's location on each call and
 * move on at the eighth entry. The zone stages move on only when both corners are set, and clear
 * the corners for the next zone. The last stage hands the built MinecartRaceArena to applySetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class MinecartRacingSetup
extends PartyGameSetup {
    /**
     * Current stage, 0 to 4; it only ever increases.
     */
    private byte step;
    private MinecartRaceArena game;
    private static final String[] addSpawnCommand = new String[]{"addspawn"};
    private static final String[] addCartCommand = new String[]{"addcart"};
    private static final String[] setBreakZoneCommand = new String[]{"setbreakzone"};
    private static final String[] setFinishZoneCommand = new String[]{"setfinishzone"};
    private static final String[] setPlayZoneCommand = new String[]{"setplayzone"};

    public MinecartRacingSetup(PartyArena partyArena, PartyGameType gameType, Player sender) {
        super(partyArena);
        this.game = new MinecartRaceArena(partyArena, gameType);
        this.runWithBanner(sender, () -> {
            sender.sendMessage("§e Welcome to the MinecartRacing §asetup§e. Please follow the commands!");
            sender.sendMessage("§e Use §b/arcade setup addspawn §eto add the §aplayer's spawns§e.");
        });
    }

    @Override
    public String[] getAliases() {
        // Returns the single subcommand name valid at the current stage; stage 4 and above map to
        // setplayzone.
        if (this.step == 0) {
            return addSpawnCommand;
        }
        if (this.step == 1) {
            return addCartCommand;
        }
        if (this.step == 2) {
            return setBreakZoneCommand;
        }
        if (this.step == 3) {
            return setFinishZoneCommand;
        }
        return setPlayZoneCommand;
    }

    @Override
    public void execute(GamePlayer2 gamePlayer, String command) {
        Player sender = gamePlayer.getPlayer();
        if (this.step == 0) {
            // Spawns one to seven are added silently, since the later stage checks do not match.
            // The first message comes with the eighth spawn.
            this.game.getSpawns().add(sender.getLocation());
            if (this.game.getSpawns().size() >= 8) {
                ++this.step;
                this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup addcart §eto add the §aplayer's carts§e."));
                return;
            }
        } else if (this.step == 1) {
            // The sender's facing is stored with the location and later becomes that cart's travel
            // direction through getDirection in the arena's loadPlayers.
            this.game.getMinecarts().add(sender.getLocation());
            if (this.game.getMinecarts().size() >= 8) {
                // Only the eighth cart turns corner selection on.
                this.selecting = true;
                ++this.step;
                this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setbreakzone §eto set the §abreak zones§e."));
                return;
            }
        } else {
            if (this.step == 2) {
                if (this.firstPos != null && this.secondPos != null) {
                    this.game.setBreakZone(new CuboidRegion(this.firstPos, this.secondPos));
                    // Corners are cleared so the finish zone needs its own selection.
                    this.secondPos = null;
                    this.firstPos = null;
                    ++this.step;
                    this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setfinishzone §eto set the §afinish zone§e."));
                    return;
                }
                sender.sendMessage("§cPlease make a selection first!");
                return;
            }
            if (this.step == 3) {
                if (this.firstPos != null && this.secondPos != null) {
                    this.game.setFinishZone(new CuboidRegion(this.firstPos, this.secondPos));
                    // Clearing again forces a separate selection for the play zone.
                    this.secondPos = null;
                    this.firstPos = null;
                    ++this.step;
                    this.runWithBanner(sender, () -> sender.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
                    return;
                }
                sender.sendMessage("§cPlease make a selection first!");
                return;
            }
            if (this.step == 4) {
                // Without both corners the stage stays at 4, so the command can be retried after
                // selecting.
                if (this.firstPos == null || this.secondPos == null) {
                    sender.sendMessage("§cPlease make a selection first!");
                    return;
                }
                this.game.setPlayZone(new CuboidRegion(this.firstPos, this.secondPos));
                super.applySetup(gamePlayer, this.game);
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
