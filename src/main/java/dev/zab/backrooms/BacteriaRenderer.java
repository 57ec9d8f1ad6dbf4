/*
 * Draws the Bacteria entity from a mesh and animation clips loaded once from the bundled
 * bacteria-motion.json. The constructor turns each JSON part into pivot-relative vertices in
 * Minecraft's axes with one flat normal per triangle, tones the material colours, and stores each
 * clip as frames of per-joint values. Each frame, the render method samples the Idle, Walk and Run
 * clips and blends them by the entity's speed and attack weight. It layers ambient, attack or
 * death poses from BacteriaAnimation and passes the result to BacteriaRig for the matrices. Part
 * p, in JSON order, is drawn with transform p, so the part order must match the rig's joint order.
 */
package dev.zab.backrooms;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BacteriaRenderer extends EntityRenderer<Bacteria> {
    private static final ResourceLocation WHITE = BackroomsEscape.id("textures/entity/white.png");
    /**
     * Parts in JSON order; a part's index picks its rig transform both when drawing and in
     * groundLift.
     */
    private final List<Part> parts = new ArrayList<>();
    /**
     * Maps a clip name to its frames; each frame is a flat float array of 7 values per joint
     * (position, then quaternion x, y, z, w), as BacteriaRig reads them.
     */
    private final Map<String, float[][]> clips = new HashMap<>();
    /**
     * One RGB triple per material, indexed by a triangle's material id.
     */
    private final int[][] colors;
    private float[][] rigVertices;

    /**
     * vertices holds x, y, z triples; indices holds three vertex numbers per triangle; materials
     * holds one id per triangle; normals holds one face normal per triangle, stored at that
     * triangle's first index offset.
     */
    private static class Part {
        String name;
        float[] vertices;
        float[] normals;
        int[] indices;
        int[] materials;
    }

    public BacteriaRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.35F;
        // A missing resource makes orElseThrow throw NoSuchElementException, which the IOException
        // catch below does not wrap; only read errors become IllegalStateException.
        try (var reader = new InputStreamReader(context.m_174026_().m_213713_(BackroomsEscape.id("bacteria-motion.json")).orElseThrow().m_215507_(), StandardCharsets.UTF_8)) {
            var root = JsonParser.parseReader(reader).getAsJsonObject();
            var materials = root.getAsJsonArray("materials");
            colors = new int[materials.size()][3];
            // Gamma-correct the material colours and brighten them, with a floor of 48 and a cap of 255
            for (int i = 0; i < materials.size(); i++) for (int c = 0; c < 3; c++) {
                // Example: 0.2 becomes 0.2^(1/2.2) = 0.481, times 255 times 1.6 = 196. A 0 channel
                // becomes 0 and is then raised to 48; 0.5 would give 280 and is held at 255.
                colors[i][c] = Math.min(255, Math.max(0x30, Math.round((float) Math.pow(materials.get(i).getAsJsonObject().getAsJsonArray("color").get(c).getAsFloat(), 1 / 2.2) * 255f * 1.60f)));
            }
            for (var element : root.getAsJsonArray("parts")) {
                var object = element.getAsJsonObject();
                var part = new Part();
                part.name = object.get("name").getAsString();
                var pivot = floats(object.getAsJsonArray("pivot"));
                part.vertices = floats(object.getAsJsonArray("vertices"));
                part.indices = ints(object.getAsJsonArray("indices"));
                part.materials = ints(object.getAsJsonArray("materialIds"));
                // Make vertices pivot-relative and convert the model's axes into Minecraft's
                for (int i = 0; i < part.vertices.length; i += 3) {
                    float x = part.vertices[i] - pivot[0], y = part.vertices[i + 1] - pivot[1], z = part.vertices[i + 2] - pivot[2];
                    // Mapping (x, y, z) to (-x, z, y) is the same swap BacteriaRig applies to
                    // joint positions, so parts and joints share one space.
                    part.vertices[i] = -x;
                    part.vertices[i + 1] = z;
                    part.vertices[i + 2] = y;
                }
                // Sized like indices: normals[i..i+2] is the face normal of the triangle starting
                // at indices[i].
                part.normals = new float[part.indices.length];
                for (int i = 0; i < part.indices.length; i += 3) {
                    // Each index is a vertex number, so times 3 gives the offset of its x
                    // coordinate.
                    int a = part.indices[i] * 3, b = part.indices[i + 1] * 3, c = part.indices[i + 2] * 3;
                    var ab = new Vector3f(part.vertices[b] - part.vertices[a], part.vertices[b + 1] - part.vertices[a + 1], part.vertices[b + 2] - part.vertices[a + 2]);
                    var ac = new Vector3f(part.vertices[c] - part.vertices[a], part.vertices[c + 1] - part.vertices[a + 1], part.vertices[c + 2] - part.vertices[a + 2]);
                    ab.cross(ac);
                    // The normal is (b - a) x (c - a); a triangle of near-zero area gets straight
                    // up (0, 1, 0) instead of the NaN that normalising a zero vector would give.
                    if (ab.lengthSquared() > 1e-10f) ab.normalize();
                    else ab.set(0, 1, 0);
                    part.normals[i] = ab.x;
                    part.normals[i + 1] = ab.y;
                    part.normals[i + 2] = ab.z;
                }
                parts.add(part);
            }
            for (var clip : root.getAsJsonObject("clips").entrySet()) {
                var array = clip.getValue().getAsJsonArray();
                var frames = new float[array.size()][];
                for (int i = 0; i < frames.length; i++) frames[i] = floats(array.get(i).getAsJsonArray());
                clips.put(clip.getKey(), frames);
            }
            // These are the same array objects as part.vertices, in part order, so groundLift can
            // pair rigVertices[p] with transforms[p].
            rigVertices = parts.stream().map(part -> part.vertices).toArray(float[][]::new);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot load bundled Bacteria model", exception);
        }
    }

    /**
     * Both helpers copy a JSON array element by element; Gson throws on an element it cannot read
     * as a number.
     */
    private static float[] floats(JsonArray a) { var values = new float[a.size()]; for (int i = 0; i < values.length; i++) values[i] = a.get(i).getAsFloat(); return values; }
    private static int[] ints(JsonArray a) { var values = new int[a.size()]; for (int i = 0; i < values.length; i++) values[i] = a.get(i).getAsInt(); return values; }

    @Override
    public ResourceLocation m_5478_(Bacteria entity) { return WHITE; }

    /**
     * Samples a clip at 30 frames per second, with time wrapped into [0, 4) seconds, interpolating
     * between the two frames around that point. Example: seconds = -1 wraps to 3, giving f = 90, i
     * = 90 and weight 0 for a clip of 92 frames. The index is held at the second-to-last frame, so
     * the named clip must exist and have at least two frames.
     */
    private float[] clip(String name, float seconds) {
        var frames = clips.get(name);
        float f = (seconds % 4 + 4) % 4 * 30;
        int i = Math.min((int) f, frames.length - 2);
        return BacteriaRig.interpolate(frames[i], frames[i + 1], f - i);
    }

    @Override
    public void m_7392_(Bacteria entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Age in ticks plus the partial tick, so the Idle clip below plays at time / 20 seconds.
        float time = entity.f_19797_ + partial;
        float speed = entity.visualSpeed(partial), phase = entity.locomotionPhase(partial), elapsed = entity.attackElapsed(partial);
        boolean attacking = entity.isAttacking();
        var attack = attacking ? BacteriaAnimation.attack(entity.attackType(), elapsed) : new BacteriaAnimation.Pose();
        var idle = clip("Idle", time / 20);
        var walk = clip("Walk", phase);
        var run = clip("Run", phase);
        // running is driven by (speed - 0.5) / 0.4 and moving by speed / 0.3, both passed through
        // BacteriaAnimation.ease; at speed 0.7 their inputs are 0.5 and about 2.33.
        float running = BacteriaAnimation.ease((speed - .5f) / .4f), moving = BacteriaAnimation.ease(speed / .3f);
        // Idle blends toward the walk/run mix by moving, scaled by 1 - attack.weight, so a
        // full-weight attack leaves just the idle clip.
        var base = BacteriaRig.interpolate(idle, BacteriaRig.interpolate(walk, run, running), moving * (1 - attack.weight));
        // Flagged airborne only when m_20096_ and m_20069_ are both false and the f_82480_
        // velocity component exceeds 0.06 in size.
        boolean airborne = !entity.m_20096_() && !entity.m_20069_() && Math.abs(entity.m_20184_().f_82480_) > .06;
        // roar traces half a sine wave over an 18-tick countdown: roarTicks 18 gives 0, 9 gives 1,
        // and 1 gives about 0.17; with no roar it is 0.
        float roar = entity.roarTicks() > 0 ? (float) Math.sin(Math.PI * Mth.m_14036_((18 - entity.roarTicks() + partial) / 18f, 0, 1)) : 0;
        // The sixth argument ramps from 0 to 1 over the first 25 ticks of the entity's age.
        var ambient = BacteriaAnimation.ambient(time, speed, entity.senseMode() == SenseMemory.Mode.SEARCH, roar, 0, Mth.m_14036_(time / 25f, 0, 1), airborne, entity.m_20069_());
        // During an attack, ambient motion is faded by 1 - attack.weight and the attack pose is
        // added at full strength.
        if (attacking) { var mixed = new BacteriaAnimation.Pose(); mixed.add(ambient, 1 - attack.weight); mixed.add(attack, 1); ambient = mixed; }
        // While f_20919_ is positive, the death pose replaces both the locomotion blend and any
        // attack mix, with the Idle clip as the base.
        if (entity.f_20919_ > 0) { base = idle; ambient = BacteriaAnimation.death(entity.f_20919_ + partial); }
        var transforms = BacteriaRig.transforms(base, ambient);
        // The lift raises the model so its lowest posed vertex sits just below zero; none is
        // applied when m_20069_ is true.
        float lift = entity.m_20069_() ? 0 : BacteriaRig.groundLift(transforms, rigVertices);

        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180 - yaw));
        pose.m_252880_(0, lift, 0);
        // One buffer serves all parts, since they share the WHITE texture.
        var consumer = buffers.m_6299_(RenderType.m_110458_(WHITE));
        for (int p = 0; p < parts.size(); p++) {
            var part = parts.get(p);
            // The pose matrix times the part's rig transform; the normal matrix adds the
            // transform's 3x3 part, so face normals turn with the part.
            var matrix = new Matrix4f(pose.m_85850_().m_252922_()).mul(transforms[p]);
            var normalMatrix = new Matrix3f(pose.m_85850_().m_252943_()).mul(new Matrix3f(transforms[p]));
            // Part 0 is always drawn at full brightness. The other parts never drop below block
            // light 8 (the low half of the packed light); their sky light is kept.
            int partLight = p == 0 ? 0xF000F0 : Math.max(light & 0xFFFF, LightTexture.m_109885_(8, 0)) | light & 0xFFFF0000;
            for (int t = 0; t < part.indices.length; t += 3) {
                // Material ids are stored per triangle, hence t / 3.
                int[] color = colors[part.materials[t / 3]];
                // Each triangle is emitted as a quad with the last corner repeated
                for (int corner = 0; corner < 4; corner++) {
                    int index = part.indices[t + Math.min(corner, 2)] * 3;
                    // The UV is fixed at the texture centre and every corner carries the
                    // triangle's one face normal, so each part is flat-shaded in its material
                    // colour.
                    consumer.m_252986_(matrix, part.vertices[index], part.vertices[index + 1], part.vertices[index + 2]).m_6122_(color[0], color[1], color[2], 255).m_7421_(.5f, .5f).m_86008_(OverlayTexture.f_118083_).m_85969_(partLight).m_252939_(normalMatrix, part.normals[t], part.normals[t + 1], part.normals[t + 2]).m_5752_();
                }
            }
        }
        // The pop comes before super, so the parent render gets the pose stack as it was passed
        // in.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }
}
