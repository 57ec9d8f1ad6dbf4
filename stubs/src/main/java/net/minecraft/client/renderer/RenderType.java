// Stand-in for Minecraft's RenderType: how a set of vertices is drawn, here only its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture) {
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType(texture); }
}
