/*
 * Collects a pig fishing game's layout in five phases: eight spawns taken from where the operator
 * stands, eight hole selections, eight zone selections, one pig spawn and finally the play zone.
 * After the play zone is set, finishSetup receives the game. Each list is filled one entry per
 * command, and step tracks which entry comes next so the hints can name the matching Tier. The
 * game later pairs entries by the same index, so spawn, hole and zone number i belong to one
 * player. getCommands exposes only the current phase's subcommand.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class PigFishingSetup extends GameSetup
{
    private static final String[] addSpawnArgs = {"addspawn"};
    private static final String[] addHoleArgs = {"addhole"};
    private static final String[] addZoneArgs = {"addzone"};
    private static final String[] setPigSpawnArgs = {"setpigspawn"};
    private static final String[] setPlayZoneArgs = {"setplayzone"};

    /**
     * Index of the next entry within the current phase, used as Tier.values()[step] in the hints;
     * it reaches 7, so Tier must have at least eight constants.
     */
    private int step;
    /**
     * 0 is spawns, 1 holes, 2 zones, 3 the pig spawn and 4 the play zone.
     */
    private byte phase;

    private PigFishingGame game;

    public PigFishingSetup(final ArcadeManager plugin, final GameType type, final Player player) {
        super(plugin);

        this.game = new PigFishingGame(plugin, type);

        prompt(player, () -> {
            player.sendMessage("§e Welcome to the PigFishing §asetup§e. Please follow the commands!");
            showSpawnHint(player);
        });
    }

    private ArenaSession getSession() {
        return plugin.getSession();
    }

    @Override
    public String[] getCommands() {
        if (phase == 0) {
            return addSpawnArgs;
        }
        else if (phase == 1) {
            return addHoleArgs;
        }
        else if (phase == 2) {
            return addZoneArgs;
        }
        else if (phase == 3) {
            return setPigSpawnArgs;
        }
        else {
            return setPlayZoneArgs;
        }
    }

    private void showSpawnHint(final Player player) {
        Tier tier = Tier.values()[step];

        player.sendMessage("§e Use §b/arcade setup addspawn §eto add the " + tier.getColor() + tier.getName() + "§a spawns§e.");
    }

    private void showHoleHint(final Player player) {
        Tier tier = Tier.values()[step];

        player.sendMessage("§e Use §b/arcade setup addhole §eto add the " + tier.getColor() + tier.getName() + "§a pig hole.§e.");
    }

    private void showZoneHint(final Player player) {
        Tier tier = Tier.values()[step];

        player.sendMessage("§e Use §b/arcade setup addzone §eto add the " + tier.getColor() + tier.getName() + "§a player zone.§e.");
    }

    @Override
    public void handleInput(final CommandContext context, final String command) {
        final Player player = context.getPlayer();

        if (phase == 0) {
            this.game.getSpawns().add(player.getLocation());

            // The eighth spawn ends the phase and resets step for the holes; before that, step
            // rises by one so the next hint names the next tier.
            if (this.game.getSpawns().size() == 8) {
                this.ready = true;
                this.step = 0;
                this.phase++;
                prompt(player, () -> showHoleHint(player));
            }
            else {
                this.step++;
                prompt(player, () -> showSpawnHint(player));
            }
        }
        else if (phase == 1) {
            if (pos1 != null && pos2 != null) {
                this.game.getHoles().add(new Region(pos1, pos2));

                // Each hole needs its own fresh selection, so the corners are cleared after every
                // use.
                pos2 = null;
                pos1 = null;

                if (this.game.getHoles().size() == 8) {
                    this.phase++;
                    this.step = 0;

                    prompt(player, () -> showZoneHint(player));
                }
                else {
                    this.step++;
                    prompt(player, () -> showHoleHint(player));
                }
            }
            else {
                player.sendMessage("§cPlease make a selection first!");
            }
        }
        else if (phase == 2) {
            if (pos1 != null && pos2 != null) {
                this.game.getZones().add(new Region(pos1, pos2));

                pos2 = null;
                pos1 = null;

                if (this.game.getZones().size() == 8) {
                    // ready is cleared once the zones are done and set again in phase 3 after the
                    // pig spawn.
                    this.ready = false;
                    this.phase++;
                    this.step = 0;

                    prompt(player, () -> player.sendMessage("§e Use §b/arcade setup setpigspawn §eto set the §apig spawn location.§e."));
                }
                else {
                    this.step++;
                    prompt(player, () -> showZoneHint(player));
                }
            }
            else {
                player.sendMessage("§cPlease make a selection first!");
            }
        }
        else if (phase == 3) {
            this.game.setPigSpawn(player.getLocation());
            this.ready = true;
            phase++;

            prompt(player, () -> player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplayer border§e."));
        }
        else if (phase == 4) {
            // Missing corners leave phase at 4 so the command can be retried.
            if (pos1 == null || pos2 == null) {
                player.sendMessage("§cPlease make a selection first!");
            }
            else {
                this.game.setPlayZone(new Region(pos1, pos2));

                finishSetup(context, this.game);
            }
        }
    }

    @Override
    public Session getView() {
        return getSession();
    }
}
