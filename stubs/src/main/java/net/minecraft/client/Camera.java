// Stand-in for Minecraft's Camera: the stand-in has no fluids, so the camera is always in open air.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;

public class Camera {
    public FogType m_167685_() { return FogType.NONE; }
}
