// Stand-in for Minecraft's OverlayTexture: the packed value for no hurt or flash overlay.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
