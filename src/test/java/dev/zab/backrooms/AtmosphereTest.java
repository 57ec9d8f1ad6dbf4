/*
 * Checks the ambient timers in a maze world: the welcome sting, hum, scares and particle trails,
 * silences with fake steps, sprint warnings, light outages, and the commands that turn these off.
 * Tick counts add up from Game.entered, which has already run 44 ticks. Each run call returns only
 * the output written since the previous call, so a test reads its events window by window.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** Peaceful, so that no Bacteria comes. */
class AtmosphereTest {
    /**
     * Two lights that the first outage darkens; the light at (10, 70, 2) is asserted to stay lit.
     */
    private static final BlockPos NEAR_LIGHT = new BlockPos(6, 70, 2), OTHER_LIGHT = new BlockPos(2, 70, 6);
    @TempDir Path dir;
    private Game game;

    @BeforeEach
    void enter() throws Exception {
        game = Game.entered(dir);
        game.run("difficulty peaceful");
    }

    private Block block(BlockPos pos) { return game.backrooms().m_8055_(pos).m_60734_(); }

    @Test
    void scaresHumAndTrailsFollowTheirTimers() {
        // The sting is due on the 60th tick after entry, so 59 ticks pass without it.
        assertFalse(game.run("tick 59").contains("welcome_sting"));
        String out = game.run("tick 1") + game.run("tick 400");
        assertTrue(out.startsWith("[sound] welcome_sting"), out);
        assertEquals(1, Game.count(out, "welcome_sting"));
        assertEquals(3, Game.count(out, "[sound] fluorescent_hum"));
        // Besides the sting, some sound whose fifth field is between 0.48 and 0.6 must play within
        // these 401 ticks.
        assertTrue(out.matches("(?s).*\\[sound] (?!welcome_sting)\\w+ \\S+ \\S+ \\S+ 0\\.(4[89]|5\\d?|6) .*"), "a scare 180 to 399 ticks after the sting");
        // 401 ticks hold 20 particle bursts of 8 motes each, 160 lines in all.
        assertEquals(20 * 8, Game.count(out, "[particles]"), "8 motes every 20 ticks");
        assertFalse(out.contains("GREEN LIGHT AHEAD"));
        // The cell at route index i has exit distance exitDistance[2][2] minus i, so this picks
        // the route cell 30 steps from the goal.
        int[] near = new MazeLayout(Game.SEED).exitRoute(2, 2, 10_000).get(new MazeLayout(Game.SEED).exitDistance[2][2] - 30);
        assertTrue(game.run("tp " + (near[0] + .5) + " 65 " + (near[1] + .5), "tick 20").contains("[actionbar] GREEN LIGHT AHEAD. THE EXIT IS CLOSE."));
        assertFalse(game.run("/backrooms nightmare on", "tick 40").contains("[particles]"));
    }

    @Test
    void aSilenceStopsTheHumAndFakesTwoStepsBehind() {
        // The hum stops on entry tick 660. The silence then lasts 100 ticks, with both fake steps
        // placed at z -0.5, and the hum sounds again on the tick after.
        assertFalse(game.run("tick 659").contains("[stop sound]"));
        assertTrue(game.run("tick 1").contains("[stop sound] fluorescent_hum"));
        String silence = game.run("tick 99");
        assertEquals(2, Game.count(silence, "[sound] bacteria_step 2.5 65 -0.5 0.38"), silence);
        assertFalse(silence.contains("fluorescent_hum"));
        assertTrue(game.run("tick 1").contains("[sound] fluorescent_hum"));
    }

    @Test
    void sprintingWarnsAtMostOncePer100Ticks() {
        // The warning comes on the 120th tick of sprinting, with a step sound placed at z 32.1,
        // and not again until 100 ticks later.
        game.run("sprint", "go 2.5 80");
        assertFalse(game.run("tick 119").contains("RUNNING"));
        String warning = game.run("tick 1");
        assertTrue(warning.contains("[actionbar] RUNNING MAKES NOISE. IT CAN HEAR YOU."));
        assertTrue(warning.contains("[sound] bacteria_step 2.5 65 32.1 0.65 0.8"), warning);
        assertFalse(game.run("tick 99").contains("RUNNING"));
        assertTrue(game.run("tick 1").contains("RUNNING"));
    }

    @Test
    void outagesDarkenNearbyLightsFor40TicksAndRestoreOnlyCeilingTiles() {
        game.run("tick 279");
        assertEquals(BackroomsEscape.LIGHT.get(), block(NEAR_LIGHT));
        String out = game.run("tick 1");
        assertTrue(out.contains("[sound] light_pop") && out.contains("[sound] close_breath"), out);
        assertEquals(BackroomsEscape.CEILING.get(), block(NEAR_LIGHT));
        assertEquals(BackroomsEscape.CEILING.get(), block(OTHER_LIGHT));
        assertEquals(BackroomsEscape.LIGHT.get(), block(new BlockPos(10, 70, 2)));
        // Replacing one darkened tile with a wall shows that restoration puts light back only
        // where a ceiling tile still stands.
        game.backrooms().m_7731_(OTHER_LIGHT, BackroomsEscape.WALL.get().m_49966_(), 3);
        game.run("tick 39");
        assertEquals(BackroomsEscape.CEILING.get(), block(NEAR_LIGHT));
        game.run("tick 1");
        assertEquals(BackroomsEscape.LIGHT.get(), block(NEAR_LIGHT));
        assertEquals(BackroomsEscape.WALL.get(), block(OTHER_LIGHT));
    }

    @Test
    void lightsOffRestoresPendingOutagesAndStopsNewOnes() {
        game.run("tick 280");
        assertTrue(game.run("/backrooms lights off").contains("[chat] Light outages disabled for this world."));
        // Seventy checks ten ticks apart cover 700 ticks, longer than the 280-tick wait before the
        // first outage, yet the light stays lit throughout.
        for (int i = 0; i < 70; i++) {
            game.run("tick 10");
            assertEquals(BackroomsEscape.LIGHT.get(), block(NEAR_LIGHT));
        }
        assertTrue(game.run("/backrooms lights on").contains("[chat] Light outages enabled."));
    }

    @Test
    void aRestartRestoresDarkLightsWithoutBuildingTheMazeAgain() {
        // A light placed by hand at (0, 66, 0) is checked after the restart, to show the maze was
        // not rebuilt over it.
        game.backrooms().m_7731_(new BlockPos(0, 66, 0), BackroomsEscape.LIGHT.get().m_49966_(), 3);
        game.run("tick 280", "/backrooms lights off", "restart");
        // After the restart the darkened tile stays dark until one tick runs.
        assertEquals(BackroomsEscape.CEILING.get(), block(NEAR_LIGHT));
        game.run("tick 1");
        assertEquals(BackroomsEscape.LIGHT.get(), block(NEAR_LIGHT));
        assertEquals(BackroomsEscape.LIGHT.get(), block(new BlockPos(0, 66, 0)));
        assertTrue(MazeSave.get(game.backrooms()).lightOutagesDisabled);
    }

    @Test
    void reducedScaresEndASilenceAndStopOutages() {
        // Scares go off on tick 660, the same tick the silence begins, and the hum returns on the
        // next tick.
        game.run("tick 660", "/backrooms scares off");
        assertTrue(game.run("tick 1").contains("[sound] fluorescent_hum"));
        String out = game.run("tick 900");
        assertFalse(out.contains("bacteria_step") || out.contains("[stop sound]") || out.contains("0.65 0.72"), out);
        assertTrue(out.matches("(?s).*\\[sound] \\w+ \\S+ \\S+ \\S+ 0.32 .*"), "quieter scares");
    }
}
