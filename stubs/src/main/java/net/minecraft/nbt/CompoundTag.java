// Stand-in for Minecraft's CompoundTag: named values (compounds, flags, numbers, strings, UUIDs, long arrays).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public void m_128365_(String key, CompoundTag tag) { values.put(key, tag); }

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.m_6426_() : value instanceof long[] array ? array.clone() : value));
        return copy;
    }

    public boolean m_128471_(String key) { return Boolean.TRUE.equals(values.get(key)); }

    public void m_128379_(String key, boolean value) { values.put(key, value); }

    public long[] m_128467_(String key) { return values.get(key) instanceof long[] array ? array : new long[0]; }

    public void m_128388_(String key, long[] value) { values.put(key, value); }

    /**
     * Gives null for a missing key, where Minecraft's getUUID fails.
     */
    public UUID m_128342_(String key) { return (UUID) values.get(key); }

    public void m_128362_(String key, UUID value) { values.put(key, value); }

    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }

    public void m_128473_(String key) { values.remove(key); }

    /**
     * Only a stored double is read here, where Minecraft also converts any other numeric tag.
     */
    public double getDouble(String key) { return values.get(key) instanceof Double value ? value : 0; }

    public void putDouble(String key, double value) { values.put(key, value); }

    public String getString(String key) { return values.get(key) instanceof String value ? value : ""; }

    public void putString(String key, String value) { values.put(key, value); }
}
