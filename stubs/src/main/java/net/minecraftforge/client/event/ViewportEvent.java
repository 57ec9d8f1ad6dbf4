// Stand-in for Forge's ViewportEvent: the fog colour, and the fog distances (used only when the event is cancelled).
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

/**
 * Both events drop the partial tick that Forge's events return from getPartialTick, and RenderFog
 * carries no fog mode or type.
 */
public class ViewportEvent extends Event {
    private final Camera camera;

    protected ViewportEvent(Camera camera) { this.camera = camera; }

    public Camera getCamera() { return camera; }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
            super(camera);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }

        public float getGreen() { return green; }

        public float getBlue() { return blue; }

        public void setRed(float red) { this.red = red; }

        public void setGreen(float green) { this.green = green; }

        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class RenderFog extends ViewportEvent {
        private float near, far;

        public RenderFog(Camera camera, float partialTick, float near, float far) {
            super(camera);
            this.near = near;
            this.far = far;
        }

        public float getNearPlaneDistance() { return near; }

        public float getFarPlaneDistance() { return far; }

        public void setNearPlaneDistance(float near) { this.near = near; }

        public void setFarPlaneDistance(float far) { this.far = far; }
    }
}
