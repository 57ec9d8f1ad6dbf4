// Stand-in for Forge's IEventBus: listeners by event class, posted in priority order.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object's @SubscribeEvent instance methods, or a class's static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** True when the event was cancelled. */
    boolean post(Event event);
}
