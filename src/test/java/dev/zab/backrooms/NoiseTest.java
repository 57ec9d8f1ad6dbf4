/*
 * Measures noise from movement by gait and surface, from each action with the cause the meter
 * shows, and from actions that should make none. It also checks that repeated uses make one pulse
 * and that noise resets. The client meter's bands, easing, visibility rules, and settings screen
 * with its saved config are tested as well. heard() reads the value the monster hears on the
 * server, while NoiseHud reflects the client's copy, so each check is tied to the side it reads.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

/** In the overworld on stone after an escape, unless said. */
class NoiseTest {
    @TempDir Path dir;
    private Game game;

    @BeforeEach
    void escape() throws Exception {
        game = Game.entered(dir);
        game.run("/backrooms escape", "tick 20");
    }

    private float heard() { return NoiseEvents.hearing(game.player()); }

    /** The action's noise as the monster hears it, then its cause as the meter shows it; then the noise is let go. */
    private void pulse(String action, float noise, NoiseCause cause) {
        // Reads the pulse at once and the meter's cause 4 ticks later, then waits 3 more ticks.
        // That makes 7, one past the six-tick freshness window checked in NoiseModelTest, so the
        // next pulse starts from silence.
        game.run(action);
        assertEquals(noise, heard(), 0.01, action);
        game.run("tick 4");
        assertEquals(cause, NoiseHud.cause(), action);
        game.run("tick 3");
    }

    @Test
    void movingMakesNoiseByGaitAndSurface() {
        // On stone, walking gives 18, sprinting 55, sneaking 4 and spectator 0. In the maze,
        // sprinting gives 39.6, which is 0.72 of 55.
        game.run("go 0.5 200", "tick 5");
        assertEquals(18, heard());
        game.run("sprint", "tick 5");
        assertEquals(55, heard());
        game.run("sneak", "tick 5");
        assertEquals(4, heard());
        game.run("mode spectator", "tick 5");
        assertEquals(0, heard());
        game.run("mode survival", "/backrooms enter", "tick 1", "sprint", "go 2.5 40", "tick 5");
        assertEquals(39.6f, heard(), 0.01, "on damp carpet");
        game.run("tick 8");
        assertEquals(NoiseCause.SPRINT, NoiseHud.cause());
    }

    @Test
    void actionsMakeTheirNoise() {
        game.run("jump", "tick 1");
        assertEquals(36, heard());
        // Falling from y 74 to the player's footing at y 64 is a 10-block drop; up to 60 ticks are
        // allowed for the landing.
        game.run("tp 0.5 74 0.5");
        for (int i = 0; i < 60 && !game.player().m_20096_(); i++) game.run("tick 1");
        assertEquals(95, heard(), "landing from 10 blocks, at most 95");
        // Seven ticks let the landing pulse go stale before the first pulse check.
        game.run("tick 7");
        pulse("mine 0 63 2", 42, NoiseCause.MINE);
        // Mining repeats its 42 every 4 ticks, so it is still heard after the helper's 7 ticks.
        assertEquals(42, heard(), "every 4 ticks while mining");
        game.run("stopmine", "tick 7");
        assertEquals(0, heard());
        pulse("break 0 63 2", 75, NoiseCause.BREAK);
        // Placing either block costs 48, while using the oak door gives 35 and using the lever 24.
        pulse("place 0 64 3 minecraft:oak_door", 48, NoiseCause.PLACE);
        pulse("use 0 64 3", 35, NoiseCause.INTERACT);
        pulse("place 1 64 3 minecraft:lever", 48, NoiseCause.PLACE);
        pulse("use 1 64 3", 24, NoiseCause.INTERACT);
        pulse("open", 32, NoiseCause.CONTAINER);
        pulse("close", 22, NoiseCause.CONTAINER);
        pulse("throw", 70, NoiseCause.PROJECTILE);
        game.run("tick 40");
        Game.spawn(game.example.server().m_129783_(), 0.5, 64, 50.5);
        pulse("attack", 65, NoiseCause.ATTACK);
        post(new LivingEntityUseItemEvent.Start(game.player(), new ItemStack(BackroomsEscape.EGG.get(), 1), 20));
        assertEquals(16, heard(), "an item that is not food");
        game.run("tick 7");
        // Eating pulses 24, is silent after the helper's 7 ticks, and pulses again on the 8th
        // tick.
        pulse("eat", 24, NoiseCause.EAT);
        assertEquals(0, heard());
        game.run("tick 1");
        assertEquals(24, heard(), "every 8 ticks of eating");
        game.run("tick 30");
        pulse("hurt 2", 51, NoiseCause.HURT);
        pulse("hurt 15", 90, NoiseCause.HURT);
    }

    private static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    @Test
    void someInteractionsMakeNone() {
        game.run("place 0 64 3 minecraft:iron_door", "tick 7", "use 0 64 3");
        assertEquals(0, heard(), "an iron door");
        game.run("place 0 64 3 minecraft:oak_door", "tick 7");
        // This listener stays registered, so it denies every later right click on a block in this
        // test, including the oak door use.
        MinecraftForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock event) -> event.setUseBlock(Event.Result.DENY));
        game.run("use 0 64 3");
        assertEquals(0, heard(), "denied");
        post(new PlayerContainerEvent.Open(game.player(), new InventoryMenu()));
        assertEquals(0, heard(), "the player's own inventory");
    }

    @Test
    void repeatedUsesWithinFourTicksPulseOnce() {
        game.run("place 0 64 3 minecraft:oak_door", "tick 20", "use 0 64 3", "use 0 64 3");
        // Two uses in the same tick count as one pulse, and a third use 4 ticks later still does
        // not raise the level.
        assertEquals(35, NoiseEvents.level(game.player()), "not 43.75");
        game.run("tick 4", "use 0 64 3");
        assertEquals(35, NoiseEvents.level(game.player()), "not 25.4");
    }

    @Test
    void noiseStartsAfreshOnLogoutRespawnStopAndDimensionChange() {
        for (String reset : new String[]{"relog", "hurt 100", "restart", "/backrooms enter"}) {
            // 200 ticks let earlier noise fade before each break pulses 75; each reset must then
            // clear it within 2 ticks.
            game.run("tick 200", "break 0 63 2");
            assertEquals(75, heard());
            game.run(reset, "tick 2");
            assertEquals(0, heard(), reset);
        }
    }

    @Test
    void theMeterShowsTheNoiseItsBandAndCause() {
        String frame = game.run("sprint", "go 0.5 80", "tick 30", "frame");
        // At 55, sprinting falls in the LOUD band; the frame ends with the meter's four text lines
        // and its 19 rectangles.
        assertTrue(frame.endsWith("[gui] \"SOUND METER\" 18 17\n[gui] \"55 / 100\" 118 17\n[gui] \"LOUD\" 18 31\n[gui] \"Sprinting\" 18 56\n[gui] 19 rectangles\n"), frame);
        Minecraft client = game.example.client;
        String bands = "";
        // These values sit on each side of the band edges: 14.4 is QUIET, 15 and 39 NOTICEABLE, 40
        // and 69 LOUD, 70 VERY LOUD. The panel drawn at (0, 0) puts its band label at (8, 21), 10
        // less on each axis than the frame's (18, 31).
        for (float value : new float[]{14.4f, 15, 39, 40, 69, 70}) {
            NoiseHud.panel(new GuiGraphics(client), 0, 0, value);
            bands += game.run().lines().filter(line -> line.endsWith(" 8 21")).findFirst().orElseThrow();
        }
        assertEquals("[gui] \"QUIET\" 8 21[gui] \"NOTICEABLE\" 8 21[gui] \"NOTICEABLE\" 8 21[gui] \"LOUD\" 8 21[gui] \"LOUD\" 8 21[gui] \"VERY LOUD\" 8 21", bands);
    }

    @Test
    void theMeterEasesTowardWhatItReceivesAndEmptiesWithoutAWorld() {
        // N opens the settings screen first. After one tick the meter has moved partway toward
        // 100, and each further tick closes 45% of the remaining gap.
        game.run("key n", "tick 1");
        NoiseHud.receive(100, 0);
        game.run("tick 1");
        float eased = NoiseHud.value();
        game.run("tick 1");
        assertEquals(eased + (100 - eased) * 0.45f, NoiseHud.value(), 0.01);
        Minecraft client = game.example.client;
        // With no player, the next client tick empties the meter.
        client.setPlayer(null);
        client.tick();
        assertEquals(0, NoiseHud.value());
    }

    @Test
    void theMeterHidesUnderScreensHiddenGuiThePlayerListAndItsSetting() {
        Minecraft client = game.example.client;
        // Each check hides the meter a different way: the hidden GUI, the held player-list key,
        // and then the HUD button, which leaves no rectangles.
        client.options.hideGui = true;
        assertFalse(game.run("frame").contains("SOUND METER"));
        client.options.hideGui = false;
        client.options.keyPlayerList.setDown(true);
        assertFalse(game.run("frame").contains("SOUND METER"));
        client.options.keyPlayerList.setDown(false);
        assertTrue(game.run("frame").contains("SOUND METER"));
        game.run("key n", "tick 1", "click HUD", "esc");
        assertTrue(game.run("frame").endsWith("[gui] 0 rectangles\n"));
    }

    @Test
    void nOpensTheSettingsWhoseButtonKeepsTheMeterHiddenAcrossStarts() throws Exception {
        String screen = game.run("key n", "tick 1", "frame");
        assertTrue(screen.contains("[screen] NoiseSettingsScreen"));
        for (String text : new String[]{"\"Sound Meter\"", "\"SOUND METER\"", "\"Estimated game noise, not microphone audio.\"", "\"Sneak: quiet  |  Sprint: loud\"", "\"Blocks, combat and item use make noise.\"", "\"Break sight, stay quiet, let it search.\"", "\"HUD: Shown\"", "\"Done\""}) assertTrue(screen.contains("[gui] " + text), text);
        long time = game.player().m_9236_().m_46467_();
        game.run("tick 20");
        assertEquals(time, game.player().m_9236_().m_46467_(), "the game pauses");
        assertTrue(game.run("click HUD", "frame").contains("[gui] \"HUD: Hidden\""));
        // The choice is written to the client config file, which a new Game on the same directory
        // reads back.
        assertTrue(Files.readString(dir.resolve("config/backrooms_escape-client.toml")).contains("showSoundMeter = false"));
        game.run("key n", "click Done", "tick 1");
        assertNull(game.example.client.screen, "N went to the open screen, not to its key mapping");
        Game again = new Game(dir);
        assertFalse(again.run("tick 50", "frame").contains("SOUND METER"));
        again.run("key n", "tick 1", "click HUD", "esc", "tick 1");
        assertTrue(again.run("frame").contains("SOUND METER"));
    }
}
