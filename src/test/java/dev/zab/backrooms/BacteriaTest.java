/*
 * Runs the monster in a booted world and checks when and where encounters are added, how its sense
 * mode moves through chase, search and idle, and how hearing follows maze paths. It also checks
 * the attack cycle and its damage, presence cues, immunity, the difficulty and game-mode rules,
 * and persistence across a restart. The tests build a MazeLayout from the same seed as the world,
 * so the maze distances computed here match the world's walls.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

class BacteriaTest {
    /**
     * Captures the x and z of a Bacteria added at height 65.
     */
    private static final Pattern ADDED = Pattern.compile("\\[entity] added bacteria (\\S+) 65 (\\S+)");
    @TempDir Path dir;
    private final MazeLayout maze = new MazeLayout(Game.SEED);
    private Game game;
    private ServerLevel level;

    @BeforeEach
    void enter() throws Exception {
        game = Game.entered(dir);
        level = game.backrooms();
    }

    /** Maze steps from the player's cell to where the output says a Bacteria came. */
    private int stepsToAdded(String out) {
        Matcher added = ADDED.matcher(out);
        assertTrue(added.find(), out);
        // Truncation turns a centre such as 10.5 into 10, and 10 % 4 is 2, which marks a cell
        // centre; distances are then read from the player's block.
        int x = (int) Double.parseDouble(added.group(1)), z = (int) Double.parseDouble(added.group(2));
        assertTrue(x % 4 == 2 && z % 4 == 2, "on a cell centre");
        return maze.distances(game.player().m_20183_().m_123341_(), game.player().m_20183_().m_123343_())[x][z];
    }

    @Test
    void encountersComeCloseFirstThenFartherAndAtMostFour() {
        // Creative keeps the first Bacteria from targeting the player, so only the encounter
        // schedule is measured.
        game.run("mode creative");
        // The first encounter comes on tick 160 after entry, 8 to 15 maze steps away and in clear
        // sight of the start cell.
        assertFalse(game.run("tick 159").contains("[entity] added"));
        String first = game.run("tick 1");
        assertTrue(first.contains("[actionbar] THOSE FOOTSTEPS ARE NOT YOURS.") && first.contains("[sound] bacteria_chase"), first);
        int steps = stepsToAdded(first);
        assertTrue(steps >= 8 && steps <= 15, "first: " + steps);
        Bacteria near = Game.bacteria(level).get(0);
        assertTrue(maze.clearSight(2.5, 2.5, near.m_20185_(), near.m_20189_()));
        assertFalse(game.run("tick 420").contains("[entity] added"), "not while one is within 28 steps");
        String wait = "tick 180";
        // Each teleport moves the player to a far cell. The first wait is only 180 because 420
        // ticks have already passed since the first encounter.
        for (String cell : new String[]{"42.5 65 42.5", "82.5 65 82.5", "42.5 65 2.5"}) {
            String later = game.run("tp " + cell, wait);
            wait = "tick 420";
            steps = stepsToAdded(later);
            assertTrue(steps >= 12 && steps <= 20, "later: " + steps);
        }
        // Four Bacteria now exist, and a fifth far cell with another 420 ticks adds none.
        assertEquals(4, Game.bacteria(level).size());
        assertFalse(game.run("tp 2.5 65 82.5", "tick 420").contains("[entity] added"), "at most 4");
    }

    @Test
    void afterItsGraceItChasesUntilItLosesThePlayerThenSearches() {
        // The command adds one at once. It holds still through its first 49 ticks and is chasing
        // by tick 59.
        game.run("/backrooms monster");
        Bacteria bacteria = Game.bacteria(level).get(0);
        float distance = bacteria.m_20270_(game.player());
        game.run("tick 49");
        assertEquals(distance, bacteria.m_20270_(game.player()), "still during its grace");
        game.run("tick 10");
        assertEquals(SenseMemory.Mode.CHASE, bacteria.senseMode());
        assertTrue(bacteria.m_20270_(game.player()) < distance);
        // Allows up to 100 more ticks, stopping as soon as it is within 2 blocks.
        for (int i = 0; i < 100 && bacteria.m_20270_(game.player()) > 2; i++) game.run("tick 1");
        assertTrue(bacteria.m_20270_(game.player()) <= 2, "reaches the player");
        // Turning creative drops the target within 5 ticks. Search then lasts past 115 ticks and
        // ends by 125.
        game.run("mode creative", "tick 5");
        assertEquals(SenseMemory.Mode.SEARCH, bacteria.senseMode());
        assertNull(bacteria.m_5448_());
        game.run("tick 110");
        assertEquals(SenseMemory.Mode.SEARCH, bacteria.senseMode());
        game.run("tick 10");
        assertEquals(SenseMemory.Mode.IDLE, bacteria.senseMode());
    }

    @Test
    void aJumpBehindAWallIsHeardByTheMazePath() {
        game.run("mode creative", "tick 156", "mode survival");
        Game.bacteria(level).forEach(Entity::m_146870_);
        Bacteria bacteria = Game.spawn(level, 6.5, 65, 2.5);
        game.run("tick 54", "jump", "tick 1");
        // 36 is the same jump noise that NoiseTest measures.
        assertEquals(36, NoiseEvents.hearing(game.player()));
        game.run("tick 5");
        assertEquals(SenseMemory.Mode.IDLE, bacteria.senseMode(), "4 blocks through the wall, 240 steps by the maze");
    }

    @Test
    void attacksCycleLandOnceAtTheirImpactAndEndInAFinisher() {
        game.player().m_21195_(MobEffects.f_19606_);
        game.run("/backrooms monster");
        Bacteria bacteria = Game.bacteria(level).get(0);
        // Each change of attackSequence marks a new attack: its type is recorded and its start
        // tick kept, so each hurt is stored as ticks since that start.
        List<Integer> types = new ArrayList<>(), hits = new ArrayList<>();
        String hurt = "";
        long start = 0;
        for (int i = 0; i < 400 && hits.size() < 5; i++) {
            int sequence = bacteria.attackSequence();
            String out = game.run("tick 1");
            if (bacteria.attackSequence() != sequence) { types.add(bacteria.attackType()); start = level.m_46467_(); }
            if (out.contains("[hurt]")) {
                hits.add((int) (level.m_46467_() - start));
                hurt += out.substring(out.indexOf("[hurt]")).lines().findFirst().orElseThrow() + "\n";
            }
        }
        // Health starts at 20 and loses 4 per hit, so after the third hit it is 8 and the fourth
        // attack is the finisher, type 3; the fifth is type 1 again.
        assertEquals(List.of(0, 1, 2, 3, 1), types, "a finisher once health is 8 or less, at most every 200 ticks");
        // These are the impact ticks AnimationTest expects for types 0 to 3.
        assertEquals(List.of(10, 12, 17, 23, 12), hits, "damage at each type's impact tick");
        assertEquals("[hurt] health 16\n[hurt] health 12\n[hurt] health 8\n[hurt] health 4\n[hurt] health 0\n", hurt);
    }

    @Test
    void itsPresenceIsFeltByStepsDistanceAndDirection() {
        // Peaceful and creative for 356 ticks keep any encounter away; then one is placed four
        // blocks along z from the player.
        game.run("difficulty peaceful", "mode creative", "look 180 0", "tick 356", "difficulty normal");
        Bacteria bacteria = Game.spawn(level, 2.5, 65, 6.5);
        game.run("tick 19");
        // Putting it back at its spawn point after 19 ticks keeps it at that distance when the
        // check runs on tick 20.
        bacteria.m_7678_(2.5, 65, 6.5, 0, 0);
        String out = game.run("tick 1");
        for (String line : new String[]{"[sound] chase_pulse", "[effect] darkness 45 0", "[title] DON'T LOOK BACK.", "[sound] static_burst"}) assertTrue(out.contains(line), line + " in " + out);
        int[][] d = maze.distances(2, 2);
        game.run("tick 99");
        // Moves it to a cell exactly 16 maze steps from the start, the last such cell the scan
        // finds.
        for (int x = 1; x < 84; x++) for (int z = 1; z < 84; z++) if (d[x][z] == 16) bacteria.m_7678_(x + .5, 65, z + .5, 0, 0);
        out = game.run("tick 1");
        // At 16 steps the heartbeat plays, without the chase pulse that sounded at four blocks.
        assertTrue(out.contains("[sound] heartbeat") && !out.contains("chase_pulse"), out);
    }

    @Test
    void explosionsAndBlowsDoNotHurtIt() {
        game.run("tick 180");
        Bacteria bacteria = Game.spawn(level, 2.5, 65, 3.5);
        List<Entity> affected = new ArrayList<>();
        // The listener records every entity the explosion touches; the list must hold only the
        // player.
        MinecraftForge.EVENT_BUS.addListener((ExplosionEvent.Detonate event) -> affected.addAll(event.getAffectedEntities()));
        assertTrue(game.run("explode").contains("[hurt] health 12"));
        assertEquals(List.of(game.player()), affected);
        game.run("attack");
        assertEquals(36, bacteria.m_21223_());
    }

    @Test
    void peacefulKeepsItAwayAndMonsterAddsOneAtOnceOtherwise() {
        // On Normal the command adds one right away. Peaceful removes it within a tick, and the
        // command then refuses.
        assertTrue(game.run("/backrooms monster").contains("[entity] added bacteria"));
        assertTrue(game.run("difficulty peaceful", "tick 1").contains("[entity] removed bacteria"));
        assertTrue(game.run("/backrooms monster").contains("[chat] Choose Easy/Normal/Hard first: Peaceful removes hostile monsters."));
        // When the 160-tick encounter is due, Peaceful shows this notice instead.
        assertTrue(game.run("tick 160").contains("[actionbar] Peaceful disables Bacteria. Select Easy, Normal or Hard for monsters."));
        assertTrue(Game.bacteria(level).isEmpty());
    }

    @Test
    void creativePlayersAreNotTargeted() {
        game.run("mode creative", "/backrooms monster", "tick 100");
        assertNull(Game.bacteria(level).get(0).m_5448_());
        assertEquals(SenseMemory.Mode.IDLE, Game.bacteria(level).get(0).senseMode());
    }

    @Test
    void quietSneakingPutsOffLaterEncounters() {
        // After the first encounter, 620 ticks of sneaking add no other Bacteria, but 100 ticks of
        // walking do.
        game.run("mode creative", "tick 160");
        Game.bacteria(level).forEach(Entity::m_146870_);
        assertFalse(game.run("sneak", "tick 620").contains("[entity] added"));
        assertTrue(game.run("walk", "tick 100").contains("[entity] added"));
    }

    @Test
    void aRestartBringsEachBacteriaBackWithItsOwner() {
        Bacteria bacteria = Game.spawn(level, 10.5, 65, 10.5);
        UUID owner = UUID.randomUUID();
        bacteria.setHauntingOwner(owner);
        game.run("restart");
        Bacteria back = Game.bacteria(game.backrooms()).get(0);
        assertEquals(bacteria.m_20148_(), back.m_20148_());
        assertEquals(owner, back.getHauntingOwner());
        assertEquals(10.5, back.m_20185_());
    }
}
