// Stand-in for Minecraft's SynchedEntityData: an entity's synced values (one process, so nothing is sent).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /**
     * Ids count up across all classes here, where Minecraft numbers them per entity class.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) { return new EntityDataAccessor<>(nextId++); }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) { values.put(accessor, value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) { return (T) values.get(accessor); }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) { values.put(accessor, value); }
}
