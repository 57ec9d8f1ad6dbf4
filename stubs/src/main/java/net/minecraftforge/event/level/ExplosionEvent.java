// Stand-in for Forge's ExplosionEvent: Detonate lists the entities an explosion will hit; listeners may take some out.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> affected;

        public Detonate(Level level, List<Entity> affected) { this.affected = affected; }

        public List<Entity> getAffectedEntities() { return affected; }
    }
}
