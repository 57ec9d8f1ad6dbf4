/*
 * Client-only Forge subscribers: one registers BacteriaRenderer for the BACTERIA entity type on
 * the mod bus, and the other tints and shortens the fog whenever the client level's dimension is
 * BACKROOMS.
 */
package dev.zab.backrooms;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class ClientEvents {
    @Mod.EventBusSubscriber(modid = "backrooms_escape", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
            e.registerEntityRenderer(BackroomsEscape.BACTERIA.get(), BacteriaRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = "backrooms_escape", value = Dist.CLIENT)
    public static class Atmosphere {
        /**
         * False when no level is loaded.
         */
        private static boolean inside() { return Minecraft.m_91087_().f_91073_ != null && Minecraft.m_91087_().f_91073_.m_46472_().equals(BackroomsEscape.BACKROOMS); }

        @SubscribeEvent
        public static void fogColor(ViewportEvent.ComputeFogColor e) {
            if (inside()) { e.setRed(.27f); e.setGreen(.25f); e.setBlue(.14f); }
        }

        @SubscribeEvent
        public static void fog(ViewportEvent.RenderFog e) {
            // Only fog type NONE is replaced, so other fog types keep their own fog. Forge applies
            // the new plane distances only when the event is cancelled.
            if (inside() && e.getCamera().m_167685_() == FogType.NONE) {
                e.setNearPlaneDistance(7);
                e.setFarPlaneDistance(27);
                e.setCanceled(true);
            }
        }
    }
}
