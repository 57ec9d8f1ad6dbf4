/*
 * Options screen for the sound meter, opened with the N key. It lays out a live meter preview,
 * help text, a show/hide toggle and a Done button in a 220 px column centred vertically. The
 * toggle flips the config value, saves it at once and relabels itself. The screen reports itself
 * as pausing.
 */
package dev.zab.backrooms;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Small vertical options screen for the sound meter. */
public final class NoiseSettingsScreen extends Screen {
    public NoiseSettingsScreen() {
        super(Component.literal("Sound Meter"));
    }

    private int top() {
        // A height of 400 gives a top of 90, while a height of 200 gives -10 and is raised to 8.
        return Math.max(8, (height - 220) / 2);
    }

    @Override
    protected void init() {
        int top = top();
        addRenderableWidget(Button.builder(buttonText(), button -> {
            NoiseConfig.SHOW.set(!NoiseConfig.SHOW.get());
            // Saves on each click, so the choice persists without pressing Done.
            NoiseConfig.SPEC.save();
            button.setMessage(buttonText());
        }).bounds(width / 2 - 100, top + 171, 200, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 100, top + 197, 200, 20).build());
    }

    private Component buttonText() {
        return Component.literal("HUD: " + (NoiseConfig.SHOW.get() ? "Shown" : "Hidden"));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics);
        int top = top();

        graphics.drawCenteredString(font, title, width / 2, top + 10, 0xEAEDE6);
        // The panel is 164 px wide, so width/2 - 82 centres it. It shows the eased value without
        // partial-tick blending.
        NoiseHud.panel(graphics, width / 2 - 82, top + 28, NoiseHud.value());

        graphics.drawCenteredString(font, "Estimated game noise, not microphone audio.",
                width / 2, top + 98, 0xBFC8BF);
        graphics.drawCenteredString(font, "Sneak: quiet  |  Sprint: loud", width / 2, top + 120, 0xE8D289);
        graphics.drawCenteredString(font, "Blocks, combat and item use make noise.",
                width / 2, top + 134, 0xBFC8BF);
        graphics.drawCenteredString(font, "Break sight, stay quiet, let it search.",
                width / 2, top + 148, 0xBFC8BF);

        // Called last, so the buttons draw over the background and text.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
