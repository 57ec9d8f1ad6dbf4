/*
 * Exercises the overworld stalker that comes after a player's escape, driving the Game harness
 * with input lines and reading its printed log. Every test starts in escape(), 16 ticks after
 * /backrooms escape, and takes overworld from the running server. Tests wait for a stalker with
 * untilStalker, then check where it spawns, the sounds and effects it causes, its chase and search
 * modes, the stalking and stalker commands, and when it is removed.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** After an escape, in the overworld: survival, Normal. */
class StalkingTest {
    /**
     * Captures the x, y and z printed when a bacteria entity is added.
     */
    private static final Pattern ADDED = Pattern.compile("\\[entity] added bacteria (\\S+) (\\S+) (\\S+)");
    @TempDir Path dir;
    private Game game;
    private ServerLevel overworld;

    @BeforeEach
    void escape() throws Exception {
        game = Game.entered(dir);
        game.run("/backrooms escape", "tick 16");
        overworld = game.example.server().m_129783_();
    }

    private ServerPlayer player() { return game.player(); }

    /** Ticks until a stalker comes, and gives what was shown meanwhile. */
    private String untilStalker(int ticks) {
        String out = "";
        // Stops after the first tick whose output reports an added bacteria, so at most the given
        // number of ticks run, and the returned log ends with that tick.
        for (int i = 0; i < ticks && !out.contains("[entity] added bacteria"); i++) out += game.run("tick 1");
        return out;
    }

    @Test
    void stepsBehindThenAStalkerWhoseOwnerIsThePlayer() {
        // There are no steps or breath in the first 220 ticks, one of them plays within the next
        // 40, none spawns in the following 119, and one must come within 40 after that.
        String out = game.run("tick 220");
        assertFalse(out.contains("close_breath") || out.contains("bacteria_step"), out);
        out = game.run("tick 40");
        assertTrue(out.matches("(?s).*\\[sound] (close_breath|bacteria_step) 0.5 65 -3.5 0.4 0.85\n.*"), out);
        assertFalse(game.run("tick 119").contains("[entity] added"));
        out = untilStalker(40);
        Matcher added = ADDED.matcher(out);
        assertTrue(added.find(), out);
        double x = Double.parseDouble(added.group(1)), y = Double.parseDouble(added.group(2)), z = Double.parseDouble(added.group(3));
        // Distance is measured from 0.5, 0.5; for example, at 20 blocks z must be below 0.5 - 8 =
        // -7.5, which is what makes it count as behind.
        double distance = Math.hypot(x - 0.5, z - 0.5);
        assertTrue(distance >= 15 && distance <= 29, "distance " + distance);
        assertTrue(z - 0.5 < -0.4 * distance, "behind the player");
        assertEquals(64, y, "on the ground");
        assertTrue(out.contains("[sound] bacteria_chase") && out.contains("[title] IT FOLLOWED YOU.") && out.contains("[chat] Something escaped with you."), out);
        Bacteria stalker = Game.bacteria(overworld).get(0);
        // The stalker carries the player's UUID as owner, and only its own UUID counts as the
        // player's active one.
        assertEquals(player().m_20148_(), stalker.getHauntingOwner());
        assertTrue(OverworldHaunting.isActiveEntity(player(), stalker.m_20148_()));
        assertFalse(OverworldHaunting.isActiveEntity(player(), UUID.randomUUID()));
    }

    @Test
    void theStalkerHuntsAndIsFelt() {
        untilStalker(420);
        Bacteria stalker = Game.bacteria(overworld).get(0);
        String out = game.run("tick 60");
        // Moved to 20 blocks away, under the 24 named in the message, a heartbeat must play within
        // 20 ticks.
        stalker.m_7678_(0.5, 64, 20.5, 0, 0);
        String heard = game.run("tick 20");
        assertTrue(heard.contains("[sound] heartbeat 0.5 64 0.5 0.38 1"), "under 24 blocks: " + heard);
        out += heard + game.run("tick 80");
        // At 5 blocks, under 10, a chase pulse and darkness must come within 40 ticks.
        stalker.m_7678_(0.5, 64, 5.5, 0, 0);
        heard = game.run("tick 20") + game.run("tick 20");
        assertTrue(heard.contains("[sound] chase_pulse") && heard.contains("[effect] darkness 35 0"), "under 10 blocks: " + heard);
        // Single ticks, up to 100, until the first hit, which must leave the player at health 16.
        for (int i = 0; i < 100 && !out.contains("[hurt]"); i++) out += game.run("tick 1");
        assertTrue(out.contains("[hurt] health 16"), out);
        assertEquals(SenseMemory.Mode.CHASE, stalker.senseMode());
        // The value after the sound's position must be 0.8 for at least one chase roar.
        assertTrue(out.matches("(?s).*\\[sound] bacteria_chase \\S+ \\S+ \\S+ 0.8 .*"), "a roar while chasing");

        // Teleporting to z 60 loses the player: within 5 ticks it searches, after 50 more it is
        // still searching and closer to the last known spot, and after 70 more (125 in all, past
        // 120) it is idle.
        game.run("tp 0.5 64 60", "tick 5");
        assertEquals(SenseMemory.Mode.SEARCH, stalker.senseMode());
        Vec3 lost = stalker.lastKnownPosition();
        double before = stalker.m_20275_(lost.f_82479_, lost.f_82480_, lost.f_82481_);
        game.run("tick 50");
        assertEquals(SenseMemory.Mode.SEARCH, stalker.senseMode());
        assertTrue(stalker.m_20275_(lost.f_82479_, lost.f_82480_, lost.f_82481_) < before, "goes where the player was last");
        game.run("tick 70");
        assertEquals(SenseMemory.Mode.IDLE, stalker.senseMode());
    }

    @Test
    void stalkingOffRemovesItAndOnBringsANewOne() {
        untilStalker(420);
        // Turning stalking off removes the present stalker and no other comes in 600 ticks; after
        // turning it back on, none comes in 380 ticks but one comes in the next 40.
        String out = game.run("/backrooms stalking off");
        assertTrue(out.contains("[entity] removed bacteria") && out.contains("[chat] Overworld stalking disabled for you."), out);
        assertFalse(game.run("tick 600").contains("[entity] added"));
        assertTrue(game.run("/backrooms stalking on").contains("[chat] Overworld stalking enabled after your escape."));
        assertFalse(game.run("tick 380").contains("[entity] added"));
        assertTrue(untilStalker(40).contains("[entity] added bacteria"));
    }

    @Test
    void theStalkerCommandAddsOneWhereItCanAndWhenAllowed() {
        assertTrue(game.run("/backrooms stalker").contains("[chat] Your stalker has arrived."));
        assertTrue(game.run("/backrooms stalker").contains("[chat] Your stalker is already here."));
        String refused = "[chat] Escape first, enable stalking, and use Survival/Adventure with Easy/Normal/Hard in the Overworld.";
        assertTrue(game.run("mode creative", "/backrooms stalker").contains(refused));
        assertTrue(game.run("mode survival", "difficulty peaceful", "/backrooms stalker").contains(refused));
        assertTrue(game.run("difficulty normal", "/backrooms stalking off", "/backrooms stalker").contains(refused));
        // Sixteen bacteria with random owners at x 40.5 to 55.5 fill the cap, and the refusal uses
        // the no-safe-ground message.
        for (int i = 0; i < 16; i++) Game.spawn(overworld, 40.5 + i, 64, 40.5).setHauntingOwner(UUID.randomUUID());
        assertTrue(game.run("/backrooms stalking on", "/backrooms stalker").contains("[chat] No safe ground nearby; try a more open area."), "16 stalkers at most");
        game.run("tick 20");
        // Then every block from y -63 to 63 in the ring between radius 14 and 30 around the origin
        // is made air, so no ground is left in range and the command is refused again.
        for (int x = -30; x <= 30; x++) for (int z = -30; z <= 30; z++) if (Math.hypot(x, z) > 14 && Math.hypot(x, z) < 30) for (int y = -63; y <= 63; y++) overworld.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(game.run("/backrooms stalker").contains("[chat] No safe ground nearby; try a more open area."));
        // After entering the Backrooms again, the stalker command is refused.
        assertTrue(game.run("/backrooms enter", "tick 1", "/backrooms stalker").contains(refused), "not after entering again");
    }

    @Test
    void stalkersLeaveWithTheirOwnerAndComeBackAfterACooldown() {
        untilStalker(420);
        // A relog removes the stalker, a restart removes a summoned one, and one tick later the
        // command summons again.
        game.run("relog");
        assertTrue(Game.bacteria(overworld).isEmpty(), "gone on relog");
        assertTrue(game.run("/backrooms stalker", "restart").contains("[entity] removed bacteria"), "gone on restart");
        assertTrue(game.run("tick 1", "/backrooms stalker").contains("[chat] Your stalker has arrived."));
        game.run("relog");
        untilStalker(420);
        // At 130 blocks away, over 96, the stalker is removed within 20 ticks; none returns in 880
        // ticks, one returns within the next 960, and the title is not shown a second time.
        assertTrue(game.run("tp 0.5 64 130.5", "tick 20").contains("[entity] removed bacteria"), "over 96 blocks away");
        assertFalse(game.run("tick 880").contains("[entity] added"));
        String back = untilStalker(960);
        assertTrue(back.contains("[entity] added bacteria"));
        assertFalse(back.contains("IT FOLLOWED YOU."), "announced once a cycle");
    }

    @Test
    void aStalkerNotFlaggedForItsOwnerIsDiscarded() {
        // A bacteria that is only given the player as owner, without being recorded as that
        // player's active stalker, is removed within 20 ticks.
        Game.spawn(overworld, 10.5, 64, 10.5).setHauntingOwner(player().m_20148_());
        assertTrue(game.run("tick 20").contains("[entity] removed bacteria"));
    }

    @Test
    void creativeOrDeathSendsTheStalkerAway() {
        untilStalker(420);
        // Creative mode removes the stalker within 20 ticks, and after 100 damage no bacteria are
        // left in the overworld.
        assertTrue(game.run("mode creative", "tick 20").contains("[entity] removed bacteria"));
        game.run("mode survival");
        untilStalker(420);
        game.run("hurt 100");
        assertTrue(Game.bacteria(overworld).isEmpty());
    }
}
