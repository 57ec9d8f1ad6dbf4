// Stand-in for Minecraft's client: shows the player what happens as lines of text, ticks, and draws frames by counting.
package net.minecraft.client;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.StringJoiner;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Minecraft implements ClientGamePacketListener {
    public static final int WIDTH = 427, HEIGHT = 240;
    /** Fog when no mod changes it: a clear sky, and terrain fog at the edge of a 12-chunk view. */
    private static final float FOG_RED = 0.75f, FOG_GREEN = 0.85f, FOG_BLUE = 1f, FOG_NEAR = 172.8f, FOG_FAR = 192;
    private static Minecraft instance;
    public Level level, f_91073_;
    public Player player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final PrintStream out;
    private final Camera camera = new Camera();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<KeyMapping> keys = new ArrayList<>(List.of(options.keyPlayerList));
    private final List<IGuiOverlay> overlays = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /** Client start: the mods register their keys, overlays and entity renderers, and the renderers are built. */
    public Minecraft(PrintStream out) {
        instance = this;
        this.out = out;
        ModLoader.postEvent(new RegisterKeyMappingsEvent(keys));
        ModLoader.postEvent(new RegisterGuiOverlaysEvent(overlays));
        var registered = new EntityRenderersEvent.RegisterRenderers();
        ModLoader.postEvent(registered);
        var context = new EntityRendererProvider.Context(new ResourceManager());
        registered.providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    public static Minecraft getInstance() { return instance; }

    public static Minecraft m_91087_() { return getInstance(); }

    @Override public void show(Object... parts) {
        StringJoiner line = new StringJoiner(" ");
        for (Object part : parts) line.add(part instanceof Double || part instanceof Float ? number(((Number) part).doubleValue()) : String.valueOf(part).replaceAll("§.", ""));
        out.println(line);
    }

    /** At most two decimals, without trailing zeros. */
    private static String number(double value) {
        String text = String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
        return text.equals("-0") ? "0" : text;
    }

    @Override public void setPlayer(Player player) {
        this.player = player;
        level = f_91073_ = player == null ? null : player.m_9236_();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // A null screen only closes here, while Minecraft opens the title screen when no level is
        // loaded and calls removed() on the screen being replaced.
        if (screen == null) return;
        show("[screen]", screen.getClass().getSimpleName());
        screen.init(this, WIDTH, HEIGHT);
    }

    /**
     * Unlike Minecraft, pausing here does not also require a singleplayer world that is not open
     * to LAN.
     */
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }

    /** Work from the network, run on the client's next tick. */
    public void tell(Runnable task) { tasks.add(task); }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        // Nothing ticks between the two phases here, where Minecraft ticks the GUI, input and
        // level.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Presses the key mapping bound to that letter, only while no screen is open (the host hands the key to the screen then). */
    public void pressKey(char letter) { if (screen == null) for (KeyMapping key : keys) if (key.key == Character.toUpperCase(letter)) key.click(); }

    /** Fog, then each entity that has a renderer, then the overlays and the open screen. */
    @SuppressWarnings("unchecked")
    public void frame() {
        if (level == null) return;
        // Partial tick is fixed at 1, where Minecraft passes the fraction of the tick that has
        // elapsed at this frame.
        float partial = 1;
        var color = new ViewportEvent.ComputeFogColor(camera, partial, FOG_RED, FOG_GREEN, FOG_BLUE);
        MinecraftForge.EVENT_BUS.post(color);
        var fog = new ViewportEvent.RenderFog(camera, partial, FOG_NEAR, FOG_FAR);
        boolean changed = MinecraftForge.EVENT_BUS.post(fog);
        show("[fog] color", color.getRed(), color.getGreen(), color.getBlue(), "near", changed ? fog.getNearPlaneDistance() : FOG_NEAR, "far", changed ? fog.getFarPlaneDistance() : FOG_FAR);
        for (Entity entity : ((ServerLevel) level).m_8583_()) {
            var renderer = (EntityRenderer<Entity>) renderers.get(entity.getType());
            if (renderer == null) continue;
            int[] vertices = {0};
            // Every entity is lit at full block and sky light here, rather than by the light at
            // its position.
            renderer.m_7392_(entity, entity.yRot(), partial, new PoseStack(), type -> counter(vertices), LightTexture.m_109885_(15, 15));
            show("[render]", entity.name(), "vertices", vertices[0]);
        }
        GuiGraphics graphics = new GuiGraphics(this);
        for (IGuiOverlay overlay : overlays) overlay.render(new ForgeGui(), graphics, partial, WIDTH, HEIGHT);
        // The mouse is always reported at 0, 0.
        if (screen != null) screen.render(graphics, 0, 0, partial);
        show("[gui]", graphics.rectangles(), "rectangles");
    }

    /** Counts the vertices that end at a finite position. */
    private static VertexConsumer counter(int[] count) {
        return new VertexConsumer() {
            private boolean finite;

            public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                Vector3f at = pose.transformPosition(new Vector3f(x, y, z));
                finite = Float.isFinite(at.x + at.y + at.z);
                return this;
            }

            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }

            public VertexConsumer m_7421_(float u, float v) { return this; }

            public VertexConsumer m_86008_(int overlay) { return this; }

            public VertexConsumer m_85969_(int light) { return this; }

            public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }

            public void m_5752_() { if (finite) count[0]++; }
        };
    }
}
