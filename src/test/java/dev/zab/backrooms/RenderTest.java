/*
 * Tests the bacteria's client rendering: the fog a frame reports in the maze and after escaping,
 * that the renderer cannot be built without its bundled mesh, and the shape and colour of what it
 * draws. The draw helper renders one bacteria into a recording VertexConsumer and returns three
 * numbers that the tests assert on: the lowest transformed y, the count of finite vertices and the
 * largest colour channel. Tests that need a world start from Game.entered on their own temp
 * directory.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

class RenderTest {
    @TempDir Path dir;

    @Test
    void theBacteriaIsDrawnFromTheBundledMeshInTheBackroomsFog() throws Exception {
        Game game = Game.entered(dir);
        String frame = game.run("/backrooms monster", "frame");
        // In the maze the fog runs from 7 to 27 blocks, and the bacteria mesh gives 48 vertices.
        assertTrue(frame.contains("[fog] color 0.27 0.25 0.14 near 7 far 27\n[render] bacteria vertices 48\n"), frame);
        game.run("/backrooms escape", "tick 1");
        // One tick after escaping, the fog moves out to 172.8 to 192 blocks; 172.8 is 0.9 of 192.
        assertTrue(game.run("frame").startsWith("[fog] color 0.75 0.85 1 near 172.8 far 192\n"));
    }

    @Test
    void withoutItsMeshTheRendererCannotBeBuilt() {
        // A resource manager that finds nothing makes the constructor throw, so the mesh is read
        // when the renderer is built.
        ResourceManager none = new ResourceManager() {
            @Override public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.empty(); }
        };
        assertThrows(NoSuchElementException.class, () -> new BacteriaRenderer(new EntityRendererProvider.Context(none)));
    }

    /** The lowest point drawn, how many vertices were finite, and the brightest colour channel. */
    private static float[] draw(Bacteria bacteria, ResourceManager resources) {
        // Slot 0 starts at positive infinity so that the first vertex replaces it; slots 1 and 2
        // start at zero and only grow.
        float[] lowest = {Float.POSITIVE_INFINITY, 0, 0};
        VertexConsumer consumer = new VertexConsumer() {
            public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                // Positions go through the pose matrix, so the renderer's translations and
                // rotations are part of the measured height.
                Vector3f at = pose.transformPosition(new Vector3f(x, y, z));
                lowest[0] = Math.min(lowest[0], at.y);
                // The sum is finite only when all three coordinates are, because any NaN or
                // infinity makes it NaN or infinite.
                if (Float.isFinite(at.x + at.y + at.z)) lowest[1]++;
                return this;
            }
            public VertexConsumer m_6122_(int r, int g, int b, int a) {
                lowest[2] = Math.max(lowest[2], Math.max(r, Math.max(g, b)));
                return this;
            }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_86008_(int overlay) { return this; }
            public VertexConsumer m_85969_(int light) { return this; }
            public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
            public void m_5752_() {}
        };
        // Every render type gets the same consumer, so all parts of the model are counted
        // together.
        new BacteriaRenderer(new EntityRendererProvider.Context(resources)).m_7392_(bacteria, 30, 0.5f, new PoseStack(), type -> consumer, 0xF000F0);
        return lowest;
    }

    @Test
    void attacksDrawFiniteAndStayOnTheGround() throws Exception {
        Game game = Game.entered(dir);
        game.run("/backrooms monster");
        Bacteria bacteria = Game.bacteria(game.backrooms()).get(0);
        boolean lifted = false;
        for (int i = 0; i < 200; i++) {
            game.run("tick 1");
            float[] drawn = draw(bacteria, new ResourceManager());
            assertEquals(48, drawn[1], "every vertex finite");
            // The floor allows 0.0121 below zero, and lifted needs an attacking pose below
            // -0.0119, so some attack pose must reach the band between them in the 200 ticks.
            assertTrue(drawn[0] >= -0.0121f, "not below the ground: " + drawn[0]);
            lifted |= bacteria.isAttacking() && drawn[0] < -0.0119f;
        }
        assertTrue(lifted, "an attack pose needs the lift");
    }

    @Test
    void brightMaterialColoursAreHeldAtFull() throws Exception {
        Game game = Game.entered(dir);
        game.run("/backrooms monster");
        Path mesh = dir.resolve("bright.json");
        // The copy differs only where that exact colour text appears; if the text were absent, the
        // mesh would stay dim and the 255 check would fail.
        try (var in = RenderTest.class.getResourceAsStream("/assets/backrooms_escape/bacteria-motion.json")) {
            Files.writeString(mesh, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"color\":[0.2,0.22,0.2]", "\"color\":[1,0.5,0.36]"));
        }
        var url = mesh.toUri().toURL();
        ResourceManager bright = new ResourceManager() {
            @Override public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.of(new Resource(url)); }
        };
        // With a red channel of 1, the brightest channel drawn must be exactly 255.
        assertEquals(255, draw(Game.bacteria(game.backrooms()).get(0), bright)[2]);
    }
}
