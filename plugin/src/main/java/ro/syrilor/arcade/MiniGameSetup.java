package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Step-driven setup wizard for one MiniWalls map. Steps: 0 lobby, 1 play zone, 2 spectator spawn,
 * 3 walls, 4 to 7 spawns for RED, BLUE, GREEN and YELLOW. Each call to execute handles one command
 * and moves forward at most one step.
 */
public final class MiniGameSetup extends SetupCommand2 {
    private byte step;
    private WallsGame game;
    private MiniWallsGame manager;
    private final static String[] playZoneHints = {"setplayzone"};
    private final static String[] spectatorHints = {"setspectator"};
    private final static String[] wallHints = {"addwall", "next"};
    private final static String[] teamSpawnHints = {"setspawn", "setwitherspawn", "next"};
    private final static String[] finishHints = {"setspawn", "setwitherspawn", "finish"};
    
    /**
     * Nothing is registered or saved here. The game only reaches the manager and the config when
     * step 7 finishes.
     */
    public MiniGameSetup(Arcade arcade, MiniWallsGame manager, String id, String displayName, int dropTimeSeconds, int maxBlocks) {
        this.manager = manager;
        this.game = new WallsGame(arcade, manager, id);
        this.game.setDisplayName(displayName);
        this.game.setMinPlayers(dropTimeSeconds);
        this.game.setMaxPlayers(maxBlocks);
    }
    
    private MiniWallsGame getManager() {
        return this.manager;
    }
    
    /**
     * Tab hints follow the step. Steps 4 to 6 offer "next", and step 7 offers "finish" because it
     * is the last team.
     */
    @Override
    public final String[] getAliases() {
        if (this.step == 0)
            return super.aliases;
        if (this.step == 1)
            return playZoneHints;
        if (this.step == 2)
            return spectatorHints;
        if (this.step == 3)
            return wallHints;
        if (this.step < 7)
            return teamSpawnHints;
        return finishHints;
    }
    
    private void  showTeamIntro(Player pl, TeamColor2 tc, boolean isEntitySpawn) {
        super.runWithBanner(pl, () -> {
            pl.sendMessage("§e  Now you are about to set spawns for the team");
            pl.sendMessage("  " + tc.getChatColor() + tc.getName() + "§e. Use §c/arcade");
            pl.sendMessage("§c  setup setspawn §eto set where the team will spawn");
            pl.sendMessage("§e  during the match and then use §c/arcade setup setwitherspawn");
            pl.sendMessage("§e  to set where the wither will spawn. After you're");
            pl.sendMessage("§e  done with both use §c/arcade setup " + (isEntitySpawn ? "finish" : "next"));
            pl.sendMessage("§e  to get to the next team!");
        });
    }
    
    @Override
    public final void execute(GamePlayer2 gp, String message) {
        Player pl = gp.getPlayer();
        // Step 0 takes the lobby from where the player stands and turns on area selection for the
        // play zone.
        if (this.step == 0) {
            this.game.setLobby(pl.getLocation());
            pl.sendMessage("§7  The lobby location has been set. Please use §c/arcade");
            pl.sendMessage("§c  setup setplayzone§7 to set the play zone where they can");
            pl.sendMessage("§7  play or spectate while in game.");
            this.selecting = true;
            ++this.step;
            return;
        }
        if (this.step == 1) {
            // Both corners are needed. Without a full selection the wizard stays on this step.
            if (super.firstPos == null || super.secondPos == null) {
                pl.sendMessage("§cPlease make a selection first!");
                return;
            }
            this.game.setPlayZone(new CuboidRegion(super.firstPos, super.secondPos));
            pl.sendMessage("§7  The play zone has been set. Please use §c/arcade setup");
            pl.sendMessage("§c  setspectator §7to set where the players gets teleported");
            pl.sendMessage("§7  once they die or if they get outside the play zone.");
            // The corners are cleared so the wall selection at step 3 starts empty and cannot
            // reuse the play zone cuboid.
            super.secondPos = null;
            super.firstPos = null;
            this.selecting = false;
            ++this.step;
            return;
        }
        if (this.step == 2) {
            Location loc = pl.getLocation();
            // The spectator spawn is accepted only inside the game's region. Otherwise the player
            // stays on step 2.
            if (this.game.getRegion().containsLocation(loc)) {
                this.game.setSpectatorSpawn(loc);
                pl.sendMessage("§7  The spectator location has been set. Please use");
                pl.sendMessage("§c  /arcade setup addwall §7to add walls that will");
                pl.sendMessage("§7  separate the teams until their drop time comes.");
                this.selecting = true;
                ++this.step;
                return;
            }
            pl.sendMessage("§cYou can only set it inside the play zone!");
            return;
        }
        if (this.step == 3) {
            // The corners are not cleared after adding a wall. Running addwall again without a new
            // selection adds the same cuboid again.
            if (message.equalsIgnoreCase("addwall")) {
                if (super.firstPos == null || super.secondPos == null) {
                    pl.sendMessage("§cPlease make a selection first!");
                    return;
                }
                this.game.getWalls().add(new CuboidRegion(super.firstPos, super.secondPos));
                pl.sendMessage("§7 Wall selection added. §8(§d" + this.game.getWalls().size() + "§8)");
                return;
            }
            // Any other command ends wall adding, even when no wall has been added.
            ++this.step;
            this.selecting = false;
            // Each team is created only when its step starts. At step N, teams 0 to N-4 exist, and
            // later slots are never read before then.
            this.game.getTeams()[0] = new GameTeam2(this.game, TeamColor2.RED);
            this.showTeamIntro(pl, TeamColor2.RED, false);
            return;
        }
        if (this.step == 4) {
            if (message.equalsIgnoreCase("setspawn")) {
                // The stored point is half a block above the player's feet. For example, y 64.0 is
                // saved as 64.5.
                this.game.getTeams()[0].setSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team spawn has been set!");
                return;
            }
            if (message.equalsIgnoreCase("setwitherspawn")) {
                this.game.getTeams()[0].setWitherSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team wither spawn has been set!");
                return;
            }
            // Both spawns must be set before moving on. setspawn and setwitherspawn can be
            // repeated, and the last call wins.
            if (this.game.getTeams()[0].getSpawn() == null) {
                pl.sendMessage("§c The team spawn has not been set!");
                return;
            }
            if (this.game.getTeams()[0].getWitherSpawn() == null) {
                pl.sendMessage("§c The team  wither spawn has not been set!");
                return;
            }
            ++this.step;
            this.game.getTeams()[1] = new GameTeam2(this.game, TeamColor2.BLUE);
            this.showTeamIntro(pl, TeamColor2.BLUE, false);
            return;
        }
        if (this.step == 5) {
            if (message.equalsIgnoreCase("setspawn")) {
                this.game.getTeams()[1].setSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team spawn has been set!");
                return;
            }
            if (message.equalsIgnoreCase("setwitherspawn")) {
                this.game.getTeams()[1].setWitherSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team wither spawn has been set!");
                return;
            }
            if (this.game.getTeams()[1].getSpawn() == null) {
                pl.sendMessage("§c The team spawn has not been set!");
                return;
            }
            if (this.game.getTeams()[1].getWitherSpawn() == null) {
                pl.sendMessage("§c The team  wither spawn has not been set!");
                return;
            }
            ++this.step;
            this.game.getTeams()[2] = new GameTeam2(this.game, TeamColor2.GREEN);
            this.showTeamIntro(pl, TeamColor2.GREEN, false);
            return;
        }
        if (this.step == 6) {
            if (message.equalsIgnoreCase("setspawn")) {
                this.game.getTeams()[2].setSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team spawn has been set!");
                return;
            }
            if (message.equalsIgnoreCase("setwitherspawn")) {
                this.game.getTeams()[2].setWitherSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team wither spawn has been set!");
                return;
            }
            if (this.game.getTeams()[2].getSpawn() == null) {
                pl.sendMessage("§c The team spawn has not been set!");
                return;
            }
            if (this.game.getTeams()[2].getWitherSpawn() == null) {
                pl.sendMessage("§c The team  wither spawn has not been set!");
                return;
            }
            ++this.step;
            this.game.getTeams()[3] = new GameTeam2(this.game, TeamColor2.YELLOW);
            this.showTeamIntro(pl, TeamColor2.YELLOW, true);
            return;
        }
        if (this.step == 7) {
            if (message.equalsIgnoreCase("setspawn")) {
                this.game.getTeams()[3].setSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team spawn has been set!");
                return;
            }
            if (message.equalsIgnoreCase("setwitherspawn")) {
                this.game.getTeams()[3].setWitherSpawn(pl.getLocation().add(0.0, 0.5, 0.0));
                pl.sendMessage("§7 The team wither spawn has been set!");
                return;
            }
            if (this.game.getTeams()[3].getSpawn() == null) {
                pl.sendMessage("§c The team spawn has not been set!");
                return;
            }
            if (this.game.getTeams()[3].getWitherSpawn() == null) {
                pl.sendMessage("§c The team  wither spawn has not been set!");
                return;
            }
            // Order of the last step: register the game, write its section, build the walls, end
            // the selection, then write the file. If the file write fails, the game is still
            // registered and the walls are already built.
            final YamlConfig config = this.manager.getDatabase();
            this.manager.getArenas().put(this.game.getArenaId(), this.game);
            this.game.saveConfig(config.createSection("Games." + this.game.getArenaId()));
            this.game.buildBlockTracker();
            gp.setSetup(null);
            try {
                config.save();
                super.runWithBanner(pl, () -> pl.sendMessage("§e The MiniWalls setup has been §acompleted§e!"));
            } catch (IOException ex) {
                pl.sendMessage("§cThe config has reported an error: " + ex.getMessage());
            }
        }
    }
    
    @Override
    public final GameType2 getGameType() {
        return this.manager;
    }
}
