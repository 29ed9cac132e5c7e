/*
 * Step-by-step setup tool for a new Quake arena, driven by setupStep. Step 0 stores the lobby and
 * turns on region selection. Step 1 takes the selected region as the play zone. Step 2 accepts
 * addspawn inside that zone, or finish once enough spawns exist. Finish registers the arena in the
 * game, writes it under Games.<id> in the database config, clears the user's setup command and
 * saves the file. getAliases offers only the commands valid for the current step.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class QuakeSetupCommand extends SelectionTool {
  /**
   * 0 means the lobby is not yet set, 1 means it is waiting for the play zone, and 2 means it is
   * adding spawns or finishing.
   */
  private byte setupStep;
  private QuakeArena arena;
  private QuakeGame game;

  private static final String[] playZoneArgs = new String[]{"setplayzone"};
  private static final String[] spawnArgs = new String[]{"addspawn", "finish"};

  public QuakeSetupCommand(Arcade arcade, QuakeGame spleggGame, String id, String name, int min, int max) {
    this.game = spleggGame;
    this.arena = new QuakeArena(arcade, spleggGame, id);
    arena.setName(name);
    arena.setMinPlayers(min);
    arena.setMaxPlayers(max);
  }

  private QuakeGame getGame() {
    return game;
  }

  @Override
  public final String[] getAliases() {
    // Step 0 offers the inherited subcommands.
    if (setupStep == 0)
      return subcommands;

    return setupStep == 1 ? playZoneArgs : spawnArgs;
  }

  @Override
  public final void execute(ArcadeUser arenaPlayer, String label) {
    Player player = arenaPlayer.getPlayer();

    if (setupStep == 0) {
      // The lobby is stored 0.5 above the player's position.
      arena.setLobby(player.getLocation().add(0, 0.5, 0));
      runWithBanner(player, () -> {
        player.sendMessage("§e Please make a selection and then use §c/arcade");
        player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
      });
      selecting = true;
      setupStep++;
    } else if (setupStep == 1) {
      // The step moves forward only inside the callback, once takeRegion delivers a region.
      takeRegion(player, (r) -> {
        arena.setPlayZone(r);
        runWithBanner(player, () -> {
          player.sendMessage("§e Please use §c/arcade setup addspawn §eto add");
          player.sendMessage("§e spawn points to your players.");
        });
        selecting = false;
        setupStep++;
      });
    } else if (setupStep == 2) {
      // Any label other than addspawn at this step is treated as finish.
      if (label.equals("addspawn")) {
        Location loc = player.getLocation();

        if (!arena.getRegion().contains(loc)) {
          player.sendMessage("§cMust be inside the play zone!");
        } else {
          arena.getSpawns().add(loc);
          player.sendMessage("§ePlayer spawn added! §8(§b" + arena.getSpawns().size() + "§8)");
          // The message fires only when the count equals the maximum, at exactly that number, not
          // for later additions.
          if (arena.getSpawns().size() == arena.getMaxPlayers()) {
            player.sendMessage("§eMinimal spawn point reached! You can set");
            player.sendMessage("§emore or you can use §c/arcade setup finish");
          }
        }
      } else if (arena.getSpawns().size() < arena.getMaxPlayers()) {
        player.sendMessage("§cYou need to set at least " + arena.getMaxPlayers() + " spawns!");
      } else {
        ConfigFile config = game.getDatabaseConfig();
        // The arena is put in the games map and the setup is cleared before config.save, so an
        // IOException leaves both changes in memory.
        game.getGames().put(arena.getId(), arena);
        arena.save(config.createSection("Games." + arena.getId()));
        arenaPlayer.setSetupCommand(null);

        try {
          config.save();
          runWithBanner(player, () -> player.sendMessage("§e The Quake setup has been §acompleted§e!"));
        } catch (IOException e) {
          player.sendMessage("§cThe config has reported an error: " + e.getMessage());
          return;
        }
      }
    }
  }

  @Override
  public final GameManager getManager() {
    return game;
  }
}
