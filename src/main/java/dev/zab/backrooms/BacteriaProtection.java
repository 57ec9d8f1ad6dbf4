/*
 * Listens for explosion detonations on the Forge event bus and removes every Bacteria instance
 * from the list of affected entities before the explosion applies to them.
 */
package dev.zab.backrooms;

import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "backrooms_escape")
public final class BacteriaProtection {
    // Explosions never affect the bacteria.
    @SubscribeEvent
    public static void explosion(ExplosionEvent.Detonate event) {
        event.getAffectedEntities().removeIf(entity -> entity instanceof Bacteria);
    }
}
