// Stand-in for Forge's RegistryObject: a registry entry that is filled when its registry fires.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    ResourceLocation id() { return id; }

    @Override public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }
}
