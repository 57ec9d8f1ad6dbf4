// Stand-in for Minecraft's GuiGraphics: shows each text drawn as a line, and counts the rectangles filled.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Minecraft minecraft;
    private int rectangles;

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    public int rectangles() { return rectangles; }

    /**
     * Draws nothing here, unlike Minecraft; the fill is only counted.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { rectangles++; }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        minecraft.show("[gui]", "\"" + text + "\"", x, y);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }
}
