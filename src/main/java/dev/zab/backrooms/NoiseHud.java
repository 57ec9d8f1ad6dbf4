/*
 * Shows the server's noise reading as a client overlay. receive clamps each incoming value into
 * target, and each client tick end moves shown 45% of the way toward target while keeping the
 * prior value in previous. The overlay blends previous and shown by the partial tick so the meter
 * moves smoothly between ticks. panel draws the meter box and is shared with the settings screen.
 * Leaving the world resets every field to zero and IDLE, and the N key opens the settings screen.
 */
package dev.zab.backrooms;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/** Client-side sound meter overlay, fed by values received from the server. */
public final class NoiseHud {
    public static final KeyMapping MENU = new KeyMapping("key.backrooms_escape.noise_menu", GLFW.GLFW_KEY_N,
            "key.categories.backrooms_escape");

    private static float target;
    private static float shown;
    private static float previous;
    private static NoiseCause cause = NoiseCause.IDLE;

    public static void receive(float value, int causeOrdinal) {
        // NaN or infinite values become 0, and finite ones are bounded, so 130 becomes 100 and -5
        // becomes 0.
        target = Float.isFinite(value) ? Math.max(0, Math.min(100, value)) : 0;
        cause = NoiseCause.at(causeOrdinal);
    }

    public static float value() {
        return shown;
    }

    public static NoiseCause cause() {
        return cause;
    }

    public static final IGuiOverlay OVERLAY = (gui, graphics, partial, width, height) -> {
        Minecraft minecraft = Minecraft.getInstance();
        // The meter is skipped with no world, when the GUI is hidden, while any screen is open,
        // when the config turns it off, or while the player list key is held.
        if (minecraft.player == null || minecraft.level == null || minecraft.options.hideGui
                || minecraft.screen != null
                || !NoiseConfig.SHOW.get() || minecraft.options.keyPlayerList.isDown()) {
            return;
        }

        // With partial 0.5, previous 20 and shown 30, this draws 25.
        float displayed = Mth.lerp(partial, previous, shown);
        panel(graphics, 10, 10, displayed);
    };

    public static void panel(GuiGraphics graphics, int left, int top, float value) {
        Minecraft minecraft = Minecraft.getInstance();
        int width = 164;
        int height = 58;
        // The colour and state word use the rounded number, so 14.6 rounds to 15 and reads
        // NOTICEABLE in yellow.
        int number = Mth.clamp(Math.round(value), 0, 100);
        int tone = number < 15 ? 0x8FD0A2 : number < 40 ? 0xE8D289 : number < 70 ? 0xE6A066 : 0xEF8181;
        String state = number < 15 ? "QUIET" : number < 40 ? "NOTICEABLE" : number < 70 ? "LOUD" : "VERY LOUD";

        graphics.fill(left, top, left + width, top + height, 0xDB151917);
        graphics.fill(left, top, left + width, top + 1, 0xFF647468);
        graphics.fill(left, top + height - 1, left + width, top + height, 0xFF39453D);

        graphics.drawString(minecraft.font, "SOUND METER", left + 8, top + 7, 0xEAEDE6, false);
        String reading = number + " / 100";
        // Right-aligns the reading: panel width minus 8 px padding minus the text width.
        graphics.drawString(minecraft.font, reading, left + width - 8 - minecraft.font.width(reading), top + 7, tone,
                false);
        graphics.drawString(minecraft.font, state, left + 8, top + 21, tone, false);

        for (int i = 0; i < 10; i++) {
            int x = left + 8 + i * 15;
            graphics.fill(x, top + 34, x + 13, top + 40, 0xFF303D34);
            // Each of the ten segments covers 10 units over 13 px and uses the unrounded value.
            // For 37, segments 0 to 2 clamp to a full 13 px, segment 3 gets round(0.7 * 13) = 9
            // px, and later segments go negative and clamp to 0.
            int fill = Mth.clamp(Math.round((value - i * 10f) / 10f * 13f), 0, 13);
            if (fill > 0) {
                // tone is plain RGB, so full alpha is OR-ed in for the ARGB fill.
                graphics.fill(x, top + 34, x + fill, top + 40, 0xFF000000 | tone);
            }
        }

        // Trims the cause label to the 148 px inside the padding.
        graphics.drawString(minecraft.font,
                minecraft.font.plainSubstrByWidth(cause.label, width - 16),
                left + 8, top + 46, 0xAFC0B2, false);
    }

    @Mod.EventBusSubscriber(modid = "backrooms_escape", value = Dist.CLIENT)
    public static class Ticking {
        @SubscribeEvent
        public static void tick(TickEvent.ClientTickEvent event) {
            // Runs only on the END phase, so the easing happens once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft minecraft = Minecraft.getInstance();
            // Saved before shown changes, so the overlay interpolates across exactly this tick's
            // step.
            previous = shown;
            if (minecraft.level != null && minecraft.player != null) {
                // From 0 toward 100 this gives 45, then 69.75, then about 83.4, approaching the
                // target without a fixed end.
                shown = Mth.lerp(0.45F, shown, target);
            } else {
                // Clearing here keeps a stale reading from showing on the next join.
                target = 0;
                shown = 0;
                cause = NoiseCause.IDLE;
            }
            // Drains every queued press so none carry over, and opens the screen only when no
            // other screen is up.
            while (MENU.consumeClick()) {
                if (minecraft.player != null && minecraft.screen == null) {
                    minecraft.setScreen(new NoiseSettingsScreen());
                }
            }
        }
    }

    /**
     * Registration events arrive on the mod bus, while Ticking listens on the default game bus.
     */
    @Mod.EventBusSubscriber(modid = "backrooms_escape", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void overlays(RegisterGuiOverlaysEvent event) {
            event.registerAboveAll("sound_meter", OVERLAY);
        }

        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(MENU);
        }
    }
}
