/*
 * Covers the mod from loading to the first escape: registry counts at load, the maze built on
 * first login and the player's arrival, the status, hint, enter and escape commands, and what
 * relogging, dying, leaving the maze and op levels do. Each test runs a Game in its own temp
 * directory, either fresh or already entered, and asserts on the printed log. A MazeLayout with
 * the game's seed gives the expected walls, exit cells and distances to compare against what was
 * built.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class StartTest {
    @TempDir Path dir;
    /**
     * Built from the game's seed, so its walls, exit cells, goal and exitDistance match the
     * generated maze.
     */
    private final MazeLayout maze = new MazeLayout(Game.SEED);

    @Test
    void loadingFindsTheModAndFillsItsRegistries() throws Exception {
        Game game = new Game(dir);
        assertTrue(game.run().startsWith("[loader] backrooms_escape 1.0.0: 5 blocks, 6 items, 1 entity types, 25 sounds\n"));
        // A new bacteria reports 36 from m_21223_.
        assertEquals(36, ((Bacteria) BackroomsEscape.BACTERIA.get().m_20615_(game.backrooms())).m_21223_());
    }

    @Test
    void firstLoginBuildsTheMazeOver43TicksThenSendsThePlayerIn() throws Exception {
        Game game = new Game(dir);
        assertTrue(game.run().contains("[chat] Preparing the Backrooms..."));
        // The generated flag is still false after 42 ticks and becomes true on the 43rd.
        game.run("tick 42");
        assertFalse(MazeSave.get(game.backrooms()).generated);
        game.run("tick 1");
        assertTrue(MazeSave.get(game.backrooms()).generated);
        for (int x = 0; x < 85; x++) for (int z = 0; z < 85; z++) {
            // A cell is lit when x%4 and z%4 are both 2 and x/4 + z/4 is not a multiple of 3; x=2,
            // z=6 gives 0+1=1, so lit, while x=6, z=10 gives 1+2=3, so not lit.
            boolean exit = maze.exit(x, z), lit = x % 4 == 2 && z % 4 == 2 && (x / 4 + z / 4) % 3 != 0;
            assertEquals(exit ? BackroomsEscape.EXIT.get() : BackroomsEscape.FLOOR.get(), block(game, x, 64, z));
            // Walls fill y 65 to 69 wherever maze.walls is set; elsewhere those blocks are air,
            // and exit cells use the exit block at both floor and ceiling.
            for (int y = 65; y <= 69; y++) assertEquals(maze.walls[x][z] ? BackroomsEscape.WALL.get() : Blocks.f_50016_, block(game, x, y, z));
            assertEquals(exit ? BackroomsEscape.EXIT.get() : lit ? BackroomsEscape.LIGHT.get() : BackroomsEscape.CEILING.get(), block(game, x, 70, z));
        }
        // The tick after generation puts the player at 2.5 65 2.5 with 16 bread, resistance and
        // the entry title and hint.
        String entry = game.run("tick 1");
        for (String line : new String[]{"[teleport] backrooms 2.5 65 2.5", "[inventory] 16 bread", "[effect] resistance 180 4", "[title] Try to escape!", "[chat] Follow GREEN floor motes"}) assertTrue(entry.contains(line), line);
    }

    private static Block block(Game game, int x, int y, int z) { return game.backrooms().m_8055_(new BlockPos(x, y, z)).m_60734_(); }

    @Test
    void statusShowsNightmareAndScares() throws Exception {
        Game game = new Game(dir);
        assertTrue(game.run("/backrooms help").contains("[chat] BACKROOMS HELP:"));
        assertTrue(game.run("/backrooms status").contains("[chat] Backrooms: STANDARD | Scares: full | Escaped: false"));
        assertTrue(game.run("/backrooms nightmare on", "/backrooms status").contains("Backrooms: NIGHTMARE |"));
        assertTrue(game.run("/backrooms nightmare off", "/backrooms status").contains("Backrooms: STANDARD |"));
        assertTrue(game.run("/backrooms scares off", "/backrooms status").contains("| Scares: reduced |"));
        assertTrue(game.run("/backrooms scares on", "/backrooms status").contains("| Scares: full |"));
    }

    @Test
    void hintShowsTheTrailAndTheRouteLength() throws Exception {
        Game game = Game.entered(dir);
        String hint = game.run("/backrooms hint");
        // 24 particle bursts mark the trail, and the route length shown is exitDistance at the
        // start cell 2,2 minus one.
        assertEquals(24, Game.count(hint, "[particles] 3 at "));
        assertTrue(hint.contains("Exit route: approximately " + (maze.exitDistance[2][2] - 1) + " blocks."));
        game.run("/backrooms escape");
        assertTrue(game.run("/backrooms hint").contains("[chat] Enter the Backrooms before asking for a route."));
    }

    @Test
    void theExitSendsThePlayerHomeAndEnterSendsItBackWithoutBread() throws Exception {
        Game game = Game.entered(dir);
        String out = game.run("tp " + (maze.goalX + .5) + " 65 " + (maze.goalZ + .5), "tick 1");
        // Standing on the goal cell sends the player to 0.5 65 0.5 in the overworld, and the
        // output must end with an empty subtitle, the title and the chime.
        assertTrue(out.endsWith("[teleport] overworld 0.5 65 0.5\n[subtitle] \n[title] You escaped!\n[sound] escape_chime 0.5 65 0.5 0.6 1\n"), out);
        assertTrue(game.run("/backrooms status").contains("Escaped: true"));
        out = game.run("/backrooms enter", "tick 1");
        // Entering again teleports to the start but gives no bread.
        assertTrue(out.contains("[teleport] backrooms 2.5 65 2.5") && !out.contains("[inventory]"), out);
        assertTrue(game.run("/backrooms escape").contains("[title] You escaped!"));
    }

    @Test
    void leavingTheMazeBringsThePlayerBack() throws Exception {
        // 200, 200 lies outside the 85-block maze, so one tick later the player is back at the
        // start.
        assertTrue(Game.entered(dir).run("tp 200 65 200", "tick 1").endsWith("[teleport] backrooms 2.5 65 2.5\n"));
    }

    @Test
    void relogKeepsTheFlagsAndDoesNotQueueAgain() throws Exception {
        Game game = Game.entered(dir);
        // A relog with two ticks neither prepares nor announces entry again, and the nightmare
        // flag is kept.
        String out = game.run("/backrooms nightmare on", "relog", "tick 2", "/backrooms status");
        assertFalse(out.contains("Preparing") || out.contains("Try to escape!"), out);
        assertTrue(out.contains("Backrooms: NIGHTMARE"));
    }

    @Test
    void dyingInTheMazeSendsThePlayerInAgain() throws Exception {
        Game game = Game.entered(dir);
        game.run("tick 200");
        // After 200 ticks in the maze, 100 damage kills the player, and the next tick shows the
        // entry title again.
        String out = game.run("hurt 100", "tick 1");
        assertTrue(out.contains("[death]") && out.contains("[title] Try to escape!"), out);
    }

    @Test
    void opCommandsNeedLevelTwoAndBothTreesShareTheRoot() throws Exception {
        Game game = new Game(dir);
        // At op level 0 the five admin subcommands are unknown, while stalking and status, under
        // the same /backrooms root, still work; at level 4, lights off works.
        game.run("op 0");
        for (String command : new String[]{"lights off", "enter", "escape", "monster", "stalker"}) assertTrue(game.run("/backrooms " + command).contains("[chat] Unknown or incomplete command"), command);
        assertTrue(game.run("/backrooms stalking off").contains("Overworld stalking disabled for you."));
        assertTrue(game.run("/backrooms status").contains("Overworld stalking preference: off"));
        assertTrue(game.run("op 4", "/backrooms lights off").contains("[chat] Light outages disabled for this world."));
    }
}
