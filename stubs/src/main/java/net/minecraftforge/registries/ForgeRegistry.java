// Stand-in for Forge's ForgeRegistry: values by id, in the order registered.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    public final String name;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public ForgeRegistry(String name) { this.name = name; }

    /** A value under an id already present replaces it, as when the mods load again. */
    public void register(ResourceLocation id, V value) { entries.put(id, value); }

    public V getValue(ResourceLocation id) { return entries.get(id); }

    public ResourceLocation getKey(V value) { return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null); }

    public long count(String namespace) { return entries.keySet().stream().filter(id -> id.namespace().equals(namespace)).count(); }
}
