// Stand-in for Minecraft's Screen: a titled screen with buttons, sized by the client when it opens.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        font = minecraft.font;
        this.width = width;
        this.height = height;
        buttons.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    public List<Button> buttons() { return buttons; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { for (Button button : buttons) button.render(graphics, font); }

    /**
     * Minecraft fills a gradient when a level is loaded and a dirt background when none is; this
     * stub always fills one flat rectangle.
     */
    public void renderBackground(GuiGraphics graphics) { graphics.fill(0, 0, width, height, 0xC0101010); }

    public boolean isPauseScreen() { return true; }

    public void onClose() { minecraft.setScreen(null); }
}
