/*
 * Walks an admin through building a Block Party arena as an eleven-stage wizard driven by the step
 * counter. getAliases offers only the sub-command words valid at the current stage. execute does
 * that stage's work, checks it against the play zone or floor zone already set, prints the next
 * instruction, and advances step only on success. Two-corner selections come through the inherited
 * firstPos, secondPos and selecting fields, which this class switches on for the zone and floor
 * stages and clears after each use. Nothing is registered or saved until stage 10 puts the arena
 * into the game and writes its config section.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class BlockPartySetup extends SetupCommand2 {

    /**
     * The current wizard stage, from 0 to 10. Each successful stage raises it by one, and no path
     * lowers it.
     */
    private byte step;
	private ColorFloorGame arena;
	private BlockPartyGame game;
	
	public BlockPartySetup(Arcade arcade, BlockPartyGame game, String arenaId, String name, int minPlayers, int maxPlayers) {
		this.game = game;
		// The arena is built here but stays outside the game's arena map until stage 10.
		this.arena = new ColorFloorGame(arcade, game, arenaId);
        this.arena.setDisplayName(name);
        this.arena.setMinPlayers(minPlayers);
        this.arena.setMaxPlayers(maxPlayers);
	}
	
	private BlockPartyGame getBlockPartyGame() {
		return game;
	}
	
	/**
	 * Each array holds the one word accepted at its stage, except floorArgs, which lets stage 5
	 * take three.
	 */
	private static final String[] setPlayZoneArgs = new String[] { "setplayzone" },
            addSpawnArgs = new String[] { "addspawn" },
            setSpectatorArgs = new String[] { "setspectator" },
    		setFloorZoneArgs = new String[] { "setfloorzone" },
    		floorArgs = new String[] { "addpatterns", "addfloors", "next" },
    		setEndZoneArgs = new String[] { "setendzone" },
    		setTopLobbyArgs = new String[] { "settoplobby" },
    		setTopFirstArgs = new String[] { "settopfirst" },
    		setTopSecondArgs = new String[] { "settopsecond" },
    		setTopThirdArgs = new String[] { "settopthird" };
	
	@Override
	public final String[] getAliases() {
		// Stage 0 offers the command's own aliases; any stage past 10 offers null.
		if (step == 0) return aliases;
		if (step == 1) return setPlayZoneArgs;
		if (step == 2) return addSpawnArgs;
		if (step == 3) return setSpectatorArgs;
		if (step == 4) return setFloorZoneArgs;
		if (step == 5) return floorArgs;
		if (step == 6) return setEndZoneArgs;
		if (step == 7) return setTopLobbyArgs;
		if (step == 8) return setTopFirstArgs;
		if (step == 9) return setTopSecondArgs;
		if (step == 10) return setTopThirdArgs;
		return null;
	}

	@Override
	public final void execute(GamePlayer2 gamePlayer, String arg) {
		Player p = gamePlayer.getPlayer();
		if (step == 0) {
			// The lobby is the admin's position raised half a block.
			arena.setLobby(p.getLocation().add(0, 0.5, 0));
			runWithBanner(p, () -> {
			    p.sendMessage("§e Please make a selection and then use §c/arcade");
			    p.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
			});
            // Selection is enabled here so firstPos and secondPos can mark the play zone.
            selecting = true;
            step++;
            return;
        }
		if (step == 1) {
			if (firstPos != null && secondPos != null) {
			    // The two stored corners become the play zone. Clearing them afterwards stops the
			    // same corners from being reused in a later stage.
			    CuboidRegion region = new CuboidRegion(firstPos, secondPos);
			    arena.setPlayZone(region);
			    runWithBanner(p, () -> {
			        p.sendMessage("§e Please use §c/arcade setup addspawn §eto set");
			        p.sendMessage("§e the players spawn onto the floor.");
			    });
			    secondPos = null; firstPos = null;
                selecting = false;
				step++;
				return;
			}
			p.sendMessage("§cPlease make a selection first!");
			return;
		}
		if (step == 2) {
			Location l = p.getLocation();
			if (arena.getRegion().containsLocation(l)) {
			    arena.getSpawns().add(p.getLocation());
			    // Each call adds one spawn, which must be inside the play zone. The stage ends
			    // exactly when the count equals the maximum player count: with a maximum of 8, the
			    // eighth addspawn advances.
			    if (arena.getSpawns().size() == arena.getMaxPlayers()) {
			        runWithBanner(p, () -> {
			            p.sendMessage("§e Please use §c/arcade setup setspectator §eto set");
			            p.sendMessage("§e the spectators are teleported.");
			        });
			        step++;
			        return;
			    }
			    p.sendMessage("§ePlayer spawn added! §8(§b" + arena.getSpawns().size() + "/" + arena.getMaxPlayers() + "§8)");
				return;
			}
			p.sendMessage("§cMust be inside the PlayZone!");
			return;
		}
		if (step == 3) {
            Location l = p.getLocation();
            // The spectator point must be inside the play zone. selecting is switched back on here
            // so stage 4 can take the floor zone corners.
            if (arena.getRegion().containsLocation(l)) {
                arena.setSpectator(l);
                selecting = true;
                runWithBanner(p, () -> {
                    p.sendMessage("§e Please use §c/arcade setup setfloorzone §eto set");
                    p.sendMessage("§e where the floor is located.");
                });
                step++;
                return;
            }
            p.sendMessage("§cMust be inside the PlayZone!");
            return;
		}
		if (step == 4) {
			if (firstPos != null && secondPos != null) {
			    CuboidRegion region = new CuboidRegion(firstPos, secondPos);
			    // The floor zone must lie inside the play zone. selecting stays on after this,
			    // because stages 5 and 6 also use two-corner selections.
			    if (arena.getRegion().containsRegion(region)) {
    				arena.setFloorRegion(region);
    				runWithBanner(p, () -> {
    				    p.sendMessage("§e Please use §c/arcade setup addfloors §eto add");
    				    p.sendMessage("§e coloured floors or §c/arcade setup addpatterns");
    				    p.sendMessage("§e to add floors that will change colours each time.");
    				});
    				secondPos = null; firstPos = null;
    				step++;
    				return;
			    }
		        p.sendMessage("§cMust be inside the PlayZone!");
		        return;
			}
			p.sendMessage("§cPlease make a selection first!");
			return;
		}
		if (step == 5) {
			if (arg.equals("addfloors")) {
				if (firstPos != null && secondPos != null) {
				    CuboidRegion floor = new CuboidRegion(firstPos, secondPos);
				    // Each selection must have the floor zone's size before it is sliced into
				    // layouts.
				    if (arena.getFloorRegion().hasSameSize(floor)) {
				        List floors = new ArrayList<>();
				        // location.add mutates the copy, so each pass starts one block higher than
				        // the last, always ending at floor.getMax(). With min Y 10, the passes
				        // start at Y 10, 11, 12, and so on.
				        Location location = SpectatorMenu2.copyLocation(floor.getMin()).subtract(0, 1, 0);
				        for (int i = 0; i < floor.getSizeY(); i++) {
				            CuboidRegion l = new CuboidRegion(location.add(0, 1, 0), floor.getMax());
				            try {
				                // This branch passes false to FloorLayout, while addpatterns
				                // passes true for the floors its message describes as changing
				                // colours each time.
				                FloorLayout layout = new FloorLayout(l, false);
				                floors.add(layout);
				            } catch (RuntimeException ex) {
				                p.sendMessage("§c" + ex.getMessage());
                                return;
				            }
				        }
	                    // The list can be empty only if the loop ran zero times, that is, if
	                    // getSizeY returned zero or less.
	                    if (floors.isEmpty()) {
	                        p.sendMessage("§cThe floor must be the same size as the Floor Zone!");
	                        return;
	                    }
	                    arena.getFloors().addAll(floors);
                        // After a successful add the corners are cleared and step stays at 5, so
                        // the admin can add more sets, each from a fresh selection.
                        p.sendMessage("§eThe floors have been added! §8(§b" + arena.getFloors().size() + "§8)");
                        secondPos = null;
                        firstPos = null;
                        return;
				    }
				    p.sendMessage("§cThe floor must be the same size as the Floor Zone!");
				    return;
				}
				p.sendMessage("§cPlease make a selection first!");
				return;
			}
			if (arg.equals("addpatterns")) {
				if (firstPos != null && secondPos != null) {
                    CuboidRegion floor = new CuboidRegion(firstPos, secondPos);
                    if (arena.getFloorRegion().hasSameSize(floor)) {
                        List floors = new ArrayList<>();
                        Location location = SpectatorMenu2.copyLocation(floor.getMin()).subtract(0, 1, 0);
                        // Slices the selection the same way as addfloors, one layout per start
                        // height.
                        for (int i = 0; i < floor.getSizeY(); i++) {
                            CuboidRegion l = new CuboidRegion(location.add(0, 1, 0), floor.getMax());
                            try {
                                FloorLayout layout = new FloorLayout(l, true);
                                floors.add(layout);
                            } catch (RuntimeException ex) {
                                p.sendMessage("§c" + ex.getMessage());
                                return;
                            }
                        }
                        if (floors.isEmpty()) {
                            p.sendMessage("§cThe floor must be the same size as the Floor Zone!");
                            return;
                        }
                        arena.getFloors().addAll(floors);
                        p.sendMessage("§eThe floors have been added! §8(§b" + arena.getFloors().size() + "§8)");
                        secondPos = null;
                        firstPos = null;
                        return;
                    }
                    p.sendMessage("§cThe floor must be the same size as the Floor Zone!");
                    return;
                }
                p.sendMessage("§cPlease make a selection first!");
				return;
			}
			if (arg.equals("next")) {
				// At least 25 layouts, counting floors and patterns together, are needed before
				// next moves on to the end zone.
				if (arena.getFloors().size() >= 25) {
					runWithBanner(p, () -> {
					    p.sendMessage("§e Please use §c/arcade setup setendzone §eto set");
					    p.sendMessage("§e the end game floor pattern.");
					});
					step++;
					return;
				}
				p.sendMessage("§cNot enough floors added!");
				return;
			}
            p.sendMessage("§cNo such argument!");
            return;
		}
		if (step == 6) {
			if (firstPos != null && secondPos != null) {
				CuboidRegion floor = new CuboidRegion(firstPos, secondPos);
				if (arena.getFloorRegion().hasSameSize(floor)) {
					// The end floor uses the whole selection as one layout, without slicing.
					try {
					    arena.setEndFloor(new FloorLayout(floor, false));
					} catch (RuntimeException ex) {
					    p.sendMessage("§c" + ex.getMessage());
					    return;
					}
					runWithBanner(p, () -> {
					    p.sendMessage("§e Please use §c/arcade setup settoplobby §eto set");
					    p.sendMessage("§e where the players are send at the end of the game.");
					});
					// selecting is turned off here because every remaining stage uses only the
					// admin's current position.
					selecting = false;
                    secondPos = null; firstPos = null;
					step++;
					return;
				}
                p.sendMessage("§cThe floor must be the same size as the Floor Zone!");
				return;
			}
			p.sendMessage("§cPlease make a selection first!");
			return;
		}
		if (step == 7) {
			Location location = p.getLocation();
			// The top lobby and the three top display points in stages 8 to 10 must each stand
			// inside the play zone.
			if (arena.getRegion().containsLocation(location)) {
				arena.setTopLobby(location);
				runWithBanner(p, () -> {
				    p.sendMessage("§e Please use §c/arcade setup settopfirst §eto set");
				    p.sendMessage("§e where the first in top is displayed.");
				});
				step++;
				return;
			}
			p.sendMessage("§cMust be inside the PlayZone!");
			return;
		}
		if (step == 8) {
            Location location = p.getLocation();
            if (arena.getRegion().containsLocation(location)) {
                // Stages 8, 9 and 10 repeat stage 7's position check, each storing one of the
                // three top display points.
                arena.setTopFirst(location);
                runWithBanner(p, () -> {
                    p.sendMessage("§e Please use §c/arcade setup settopsecond §eto set");
                    p.sendMessage("§e where the second in top is displayed.");
                });
                step++;
                return;
            }
            p.sendMessage("§cMust be inside the PlayZone!");
            return;
        }
        if (step == 9) {
            Location location = p.getLocation();
            if (arena.getRegion().containsLocation(location)) {
                arena.setTopSecond(location);
                runWithBanner(p, () -> {
                    p.sendMessage("§e Please use §c/arcade setup settopthird §eto set");
                    p.sendMessage("§e where the third in top is displayed.");
                });
                step++;
                return;
            }
            p.sendMessage("§cMust be inside the PlayZone!");
            return;
        }
        if (step == 10) {
            Location location = p.getLocation();
            if (arena.getRegion().containsLocation(location)) {
                arena.setTopThird(location);
                // The arena is put into the game's map, written into a new Games.<arenaId>
                // section, and the admin's setup is detached, all before config.save. An
                // IOException then only reports the error and skips the completion banner; the
                // arena stays registered.
                YamlConfig config = game.getDatabase();
                game.getArenas().put(arena.getArenaId(), arena);
                arena.saveConfig(config.createSection("Games." + arena.getArenaId()));
                gamePlayer.setSetup(null);
                try {
                    config.save();
                } catch (IOException ex) {
                    p.sendMessage("§cThe config has reported an error: " + ex.getMessage());
                    return;
                }
                runWithBanner(p, () -> p.sendMessage("§e The Block Party setup has been §acompleted§e!"));
                return;
            }
            p.sendMessage("§cMust be inside the PlayZone!");
            return;
        }
	}

	@Override
	public final GameType2 getGameType() {
		return game;
	}
}
