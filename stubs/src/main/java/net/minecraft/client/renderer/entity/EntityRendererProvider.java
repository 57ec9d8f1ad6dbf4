// Stand-in for Minecraft's EntityRendererProvider: builds a renderer from the client's resources.
package net.minecraft.client.renderer.entity;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ResourceManager resources;

        public Context(ResourceManager resources) { this.resources = resources; }

        public ResourceManager m_174026_() { return resources; }
    }
}
